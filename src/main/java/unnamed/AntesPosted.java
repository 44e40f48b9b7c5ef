/*
 * Holds a table id and raw seat bytes parsed from a message. When visited, it is queued on the
 * current room only if that room's owner id equals the parsed id; otherwise it is dropped.
 */
package unnamed;

public final class AntesPosted
  implements ElementVisitor
{
  private final byte[] payload;
  private final TableId key;
  
  public AntesPosted(byte[] data)
    throws ParseException
  {
    ByteReader reader = new ByteReader(data);
    try
    {
      this.key = reader.readTable();
      this.payload = reader.readVarBytes();
    }
    catch (Throwable e)
    {
      throw new ParseException(e.toString());
    }
  }
  
  public final void visit(AppFlow context)
  {
    PokerTable table;
    if (((table = context.game.tournament.currentRoom) != null) && (table.config.owner.equals(this.key))) {
      table.enqueue(this);
    }
  }
  
  public final byte[] getSeats()
  {
    return this.payload;
  }
}
