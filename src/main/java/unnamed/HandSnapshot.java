package unnamed;

public final class HandSnapshot
  implements ElementVisitor
{
  private TableId key;
  private Profile2 body;
  
  public HandSnapshot(byte[] data)
    throws ParseException
  {
    ByteReader reader = new ByteReader(data);
    try
    {
      this.key = reader.readTable();
      this.body = new Profile2(reader, false, true);
    }
    catch (Throwable e)
    {
      throw new ParseException(e.getMessage());
    }
  }
  
  public final Profile2 getBody()
  {
    return this.body;
  }
  
  public final void visit(AppFlow context)
  {
    PokerTable table;
    if (((table = context.game.cache.currentRoomState) != null) && (table.fastFold) && (table.config.owner.equals(this.key))) {
      table.enqueue(this);
    }
  }
}
