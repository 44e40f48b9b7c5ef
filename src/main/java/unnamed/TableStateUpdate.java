package unnamed;

// Record made of a table id, a frame (read and discarded) and a body
public final class TableStateUpdate extends TableMessage {

    private TableId tableId;
    private ByteTable body;

    public TableStateUpdate(byte[] bytes) throws ParseException {
        ByteReader in = new ByteReader(bytes);
        try {
            tableId = in.readTable();
            Frame.read(in);
            body = new ByteTable(in);
        } catch (Throwable ex) {
            throw new ParseException(ex.getMessage());
        }
    }

    protected final TableId getTableId() {
        return tableId;
    }

    public final ByteTable getBody() {
        return body;
    }

}
