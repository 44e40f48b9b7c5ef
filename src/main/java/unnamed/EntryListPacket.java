package unnamed;

public final class EntryListPacket
  implements ElementVisitor
{
  private IndexInfo[] entries;
  
  public EntryListPacket(byte[] data)
    throws ParseException
  {
    ByteReader bs = new ByteReader(data);
    try
    {
      int count = (int)bs.readVarLong();
      this.entries = new IndexInfo[count];
      for (int i = 0; i < count; i++) {
        this.entries[i] = new IndexInfo(bs);
      }
    }
    catch (Throwable t)
    {
      throw new ParseException(t.getMessage());
    }
  }
  
  public final void visit(AppFlow context)
  {
    CacheStore c = context.game.cache;IndexInfo[] e = this.entries;CacheStore t = c;
    t.cachedZones[(t.zonesArg ? 0 : 1)] = e;
    c.zonesRequested = false;
    c.lastZonesTime = System.currentTimeMillis();
  }
}
