package unnamed;

public final class TimeLimitedTable extends TableMessage
{
    private TableId table;
    private long amount;
    
    public TimeLimitedTable(final byte[] array) throws ParseException {
        final ByteReader reader = new ByteReader(array);
        try {
            this.table = reader.readTable();
            this.amount = reader.readVarLong();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }
    
    public final long getTimeLimit() {
        return this.amount;
    }

    @Override
    protected final TableId getTableId() {
        return this.table;
    }
}
