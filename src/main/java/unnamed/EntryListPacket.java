package unnamed;

public final class EntryListPacket
  implements ElementVisitor
{
  private IndexInfo[] entries;
  
  public EntryListPacket(byte[] data)
    throws ParseException
  {
    ByteReader reader = new ByteReader(data);
    try
    {
      int count = (int)reader.readVarLong();
      this.entries = new IndexInfo[count];
      for (int i = 0; i < count; i++) {
        this.entries[i] = new IndexInfo(reader);
      }
    }
    catch (Throwable t)
    {
      throw new ParseException(t.getMessage());
    }
  }
  
  public final void visit(AppFlow context)
  {
    CacheStore cache = context.game.cache;
    cache.fastFoldPools[(cache.poolsRealMoney ? 0 : 1)] = this.entries;
    cache.poolsRequested = false;
    cache.lastPoolsTime = System.currentTimeMillis();
  }
}
