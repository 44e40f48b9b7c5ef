/*
 * Decodes a showdown start message for a table: the table id followed by an amount read as a
 * variable-length integer. A read error of any kind surfaces as a ParseException carrying the
 * original message.
 */
package unnamed;

public final class ShowdownStart extends TableMessage
{
    private TableId table;
    private long amount;
    
    public ShowdownStart(final byte[] array) throws ParseException {
        final ByteReader reader = new ByteReader(array);
        try {
            this.table = reader.readTable();
            this.amount = reader.readVarLong();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }
    
    public final long getAmount() {
        return this.amount;
    }

    @Override
    protected final TableId getTableId() {
        return this.table;
    }
}
