package unnamed;

/**
 * Message addressed to a table, identified by its id.
 *
 */
public final class RecordMessage extends RecordHook {

    /** id of the table this message is for */
    private TableId key;

    public RecordMessage(TableId key) {
        this.key = key;
    }


    /**
     * Parses the table id from the received data.
     *
     */
    public RecordMessage(byte[] data) throws ParseException {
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
