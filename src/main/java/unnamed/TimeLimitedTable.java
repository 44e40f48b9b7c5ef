package unnamed;

public final class TimeLimitedTable extends RecordHook
{
    private TableId tableType;
    private long timeLimit;
    
    public TimeLimitedTable(final byte[] array) throws ParseException {
        final ByteReader reader = new ByteReader(array);
        try {
            this.tableType = reader.readTable();
            this.timeLimit = reader.readVarLong();
        } catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }
    
    public final long getTimeLimit() {
        return this.timeLimit;
    }

    @Override
    protected final TableId getRecord() {
        return this.tableType;
    }
}
