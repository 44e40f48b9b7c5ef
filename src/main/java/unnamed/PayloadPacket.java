package unnamed;

public final class PayloadPacket
  implements ElementVisitor
{
  private final byte[] payload;
  private final TableId key;
  
  public PayloadPacket(byte[] data)
    throws ParseException
  {
    ByteReader bs = new ByteReader(data);
    try
    {
      this.key = bs.readTable();
      this.payload = bs.readVarBytes();
    }
    catch (Throwable t)
    {
      throw new ParseException(t.toString());
    }
  }
  
  public final void visit(AppFlow context)
  {
    PokerTable t;
    if (((t = context.game.scheduler.currentRoom) != null) && (t.config.owner.equals(this.key))) {
      t.enqueue(this);
    }
  }
  
  public final byte[] getPayload()
  {
    return this.payload;
  }
}
