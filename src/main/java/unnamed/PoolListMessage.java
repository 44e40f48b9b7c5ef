/*
 * Parses a count-prefixed list of PoolInfo entries. When visited, it stores the list in the cache
 * slot for the current money mode and marks the pending request as answered.
 */
package unnamed;

public final class PoolListMessage
  implements ElementVisitor
{
  private PoolInfo[] entries;
  
  public PoolListMessage(byte[] data)
    throws ParseException
  {
    ByteReader reader = new ByteReader(data);
    try
    {
      int count = (int)reader.readVarLong();
      this.entries = new PoolInfo[count];
      for (int i = 0; i < count; i++) {
        this.entries[i] = new PoolInfo(reader);
      }
    }
    catch (Throwable t)
    {
      // Any failure, such as a short buffer, a negative count or a non-fast-fold entry, becomes a
      // ParseException that keeps only the message.
      throw new ParseException(t.getMessage());
    }
  }
  
  public final void visit(AppFlow context)
  {
    CacheStore cache = context.game.cache;
    // Slot 0 holds real-money pools and slot 1 the other mode, chosen by the cache's current flag
    // rather than by anything in the message.
    cache.fastFoldPools[(cache.poolsRealMoney ? 0 : 1)] = this.entries;
    cache.poolsRequested = false;
    cache.lastPoolsTime = System.currentTimeMillis();
  }
}
