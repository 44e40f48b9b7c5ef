package unnamed;

public final class StatsPacket
  implements ElementVisitor
{
  private TableId key;
  private long first;
  private long second;
  private long third;
  private long fourth;
  
  public StatsPacket(byte[] data)
    throws ParseException
  {
    ByteReader bs = new ByteReader(data);
    try
    {
      this.key = bs.readTable();
      this.first = bs.readVarLong();
      this.second = bs.readVarLong();
      this.third = bs.readVarLong();
      this.fourth = bs.readVarLong();
    }
    catch (Throwable t)
    {
      throw new ParseException(t.getMessage());
    }
  }
  
  public final long getFirst()
  {
    return this.first;
  }
  
  public final long getSecond()
  {
    return this.second;
  }
  
  public final long getThird()
  {
    return this.third;
  }
  
  public final long getFourth()
  {
    return this.fourth;
  }
  
  public final void visit(AppFlow context)
  {
    PokerTable t;
    if (((t = context.game.cache.currentRoomState) != null) && (t.config.owner.equals(this.key))) {
      t.enqueue(this);
    }
  }
}
