package unnamed;

public final class BoardPacket
  implements ElementVisitor
{
  private TableId key;
  private Profile2 body;
  
  public BoardPacket(byte[] data)
    throws ParseException
  {
    ByteReader bs = new ByteReader(data);
    try
    {
      this.key = bs.readTable();
      this.body = new Profile2(bs, false, true);
    }
    catch (Throwable t)
    {
      throw new ParseException(t.getMessage());
    }
  }
  
  public final Profile2 getBody()
  {
    return this.body;
  }
  
  public final void visit(AppFlow context)
  {
    PokerTable t;
    if (((t = context.game.cache.currentRoomState) != null) && (t.isReplay) && (t.config.owner.equals(this.key))) {
      t.enqueue(this);
    }
  }
}
