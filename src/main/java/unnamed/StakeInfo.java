/*
 * Parses a buy-in message for one table (table id, then min buy-in, max buy-in, table limit and
 * available amount as varlongs) and queues it on the cache's current room when that room's id
 * matches.
 */
package unnamed;

public final class StakeInfo
  implements ElementVisitor
{
  private TableId key;
  private long minBuyIn;
  private long maxBuyIn;
  private long tableLimit;
  private long available;
  
  public StakeInfo(byte[] data)
    throws ParseException
  {
    ByteReader reader = new ByteReader(data);
    try
    {
      this.key = reader.readTable();
      this.minBuyIn = reader.readVarLong();
      this.maxBuyIn = reader.readVarLong();
      this.tableLimit = reader.readVarLong();
      this.available = reader.readVarLong();
    }
    catch (Throwable t)
    {
      throw new ParseException(t.getMessage());
    }
  }
  
  public final long getMinBuyIn()
  {
    return this.minBuyIn;
  }
  
  public final long getMaxBuyIn()
  {
    return this.maxBuyIn;
  }
  
  public final long getTableLimit()
  {
    return this.tableLimit;
  }
  
  public final long getAvailable()
  {
    return this.available;
  }
  
  public final void visit(AppFlow context)
  {
    PokerTable table;
    // Messages for another table, or arriving while no room is open, are dropped.
    if (((table = context.game.cache.currentRoomState) != null) && (table.config.owner.equals(this.key))) {
      table.enqueue(this);
    }
  }
}
