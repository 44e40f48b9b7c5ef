/*
 * Decodes a count-prefixed array of CashTableInfo and stores it in the cache: under pendingItemKey
 * when an item request is open, otherwise in cachedItems at pendingType. It clears the matching
 * request flag and stamps lastItemsTime.
 */
package unnamed;

public final class TableListMessage implements ElementVisitor{

	private CashTableInfo[] tables;
	
    public TableListMessage(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);
        try {
            // A negative count makes the allocation throw, which surfaces as ParseException.
            int count = (int) reader.readVarLong();
            tables = new CashTableInfo[count];
            for (int i = 0; i < count; i++) {
                tables[i] = new CashTableInfo(reader);
            }
        } catch (Throwable err) {
            throw new ParseException(err.getMessage());
        }
    }

    public final void visit(AppFlow flow) {
    	CacheStore cache = flow.game.cache;
        if (cache.itemsRequested) {
            cache.cache.put(cache.pendingItemKey, tables);
            cache.itemsRequested = false;
        } else {
            cache.cachedItems[cache.pendingType] = tables;
            cache.typeItemsRequested = false;
        }
        cache.lastItemsTime = System.currentTimeMillis();
    }
}
