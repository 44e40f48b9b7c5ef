package unnamed;

public final class SpriteFrames implements ElementVisitor{

	private IndexTable[] frames;
	
    public SpriteFrames(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);
        try {
            int count = (int) reader.readVarLong();
            frames = new IndexTable[count];
            for (int i = 0; i < count; i++) {
                frames[i] = new IndexTable(reader);
            }
        } catch (Throwable err) {
            throw new ParseException(err.getMessage());
        }
    }

    public final void visit(AppFlow main) {
    	CacheStore si = main.game.cache;
    	IndexTable[] v = frames;
        if (si.itemsRequested) {
            si.cache.put(si.pendingItemKey, v);
            si.itemsRequested = false;
        } else {
            si.cachedItems[si.pendingType] = v;
            si.typeItemsRequested = false;
        }
        si.lastItemsTime = System.currentTimeMillis();
    }
}
