package unnamed;

public final class FlagPacket
  implements ElementVisitor
{
  private TableId key;
  private boolean enabled;
  
  public FlagPacket(byte[] data)
    throws ParseException
  {
    ByteReader bs = new ByteReader(data);
    try
    {
      this.key = bs.readTable();
      this.enabled = bs.readBoolean();
    }
    catch (Throwable t)
    {
      throw new ParseException(t.getMessage());
    }
  }
  
  public final boolean getEnabled()
  {
    return this.enabled;
  }
  
  public final void visit(AppFlow context)
  {
    PokerTable t;
    if (((t = context.game.cache.currentRoomState) != null) && (t.isReplay) && (t.config.owner.equals(this.key))) {
      t.enqueue(this);
    }
  }
}
