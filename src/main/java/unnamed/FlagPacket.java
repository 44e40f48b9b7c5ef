/*
 * Decodes a table id and a boolean from a byte payload; when visited, it queues itself on the
 * current room only if that room has fastFold set and its config owner equals the decoded id.
 */
package unnamed;

public final class FlagPacket
  implements ElementVisitor
{
  private TableId key;
  private boolean enabled;
  
  public FlagPacket(byte[] data)
    throws ParseException
  {
    ByteReader reader = new ByteReader(data);
    try
    {
      this.key = reader.readTable();
      this.enabled = reader.readBoolean();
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
    PokerTable table;
    if (((table = context.game.cache.currentRoomState) != null) && (table.fastFold) && (table.config.owner.equals(this.key))) {
      table.enqueue(this);
    }
  }
}
