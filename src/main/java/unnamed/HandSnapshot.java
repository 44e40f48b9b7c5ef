/*
 * Parses a table id and a HandState, then queues itself on the current room's table only when that
 * table is fast-fold and its config owner equals the parsed id.
 */
package unnamed;

public final class HandSnapshot
  implements ElementVisitor
{
  private TableId key;
  private HandState body;
  
  public HandSnapshot(byte[] data)
    throws ParseException
  {
    ByteReader reader = new ByteReader(data);
    try
    {
      this.key = reader.readTable();
      // With primary false and replay true, the HandState reads no per-record counter and no
      // override list.
      this.body = new HandState(reader, false, true);
    }
    catch (Throwable e)
    {
      throw new ParseException(e.getMessage());
    }
  }
  
  public final HandState getBody()
  {
    return this.body;
  }
  
  public final void visit(AppFlow context)
  {
    PokerTable table;
    // Any failed condition, including no current room, drops the snapshot silently.
    if (((table = context.game.cache.currentRoomState) != null) && (table.fastFold) && (table.config.owner.equals(this.key))) {
      table.enqueue(this);
    }
  }
}
