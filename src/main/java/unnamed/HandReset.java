package unnamed;

/**
 * Message addressed to a table, identified by its id.
 *
 */
public final class HandReset extends TableMessage {

    /** id of the table this message is for */
    private TableId key;

    public HandReset(TableId key) {
        this.key = key;
    }


    /**
     * Parses the table id from the received data.
     *
     */
    public HandReset(byte[] data) throws ParseException {
        ByteReader in = new ByteReader(data);
        try {
            this.key = in.readTable();
        }
        catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }


    protected final TableId getTableId() {
        return this.key;
    }
}
