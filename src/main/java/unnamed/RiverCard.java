/*
 * Parses a table key and one card byte. getTableId exposes the key to TableMessage, and getCard
 * returns the card.
 */
package unnamed;

public final class RiverCard extends TableMessage {

    private TableId key;
    private byte card;

    public RiverCard(byte[] buffer) throws ParseException {
        ByteReader reader = new ByteReader(buffer);
        try {
            key = reader.readTable();
            card = (byte)reader.readVarLong();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final byte getCard() {
        return card;
    }

    protected final TableId getTableId() {
        return key;
    }
}
