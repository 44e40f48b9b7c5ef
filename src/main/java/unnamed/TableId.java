/*
 * Value key for a table: a type byte, where 1 marks a tournament and 2 fast fold, plus a
 * tournament id and table number, compared field by field.
 */
package unnamed;

// Identifies a table by type and two numbers
public final class TableId {

    final byte type;
    public final long tournamentId;
    public final long tableNumber;

    public TableId(byte type, long offset, long length) {
        this.type = type;
        // The second constructor argument becomes tournamentId and the third tableNumber.
        this.tournamentId = offset;
        this.tableNumber = length;
    }

    public final boolean isTournament() {
        return (type == 1);
    }

    public final boolean isFastFold() {
        return (type == 2);
    }

    public final long getTournamentId() {
        return tournamentId;
    }

    public final boolean equals(Object other) {
        if (other == null || (! (other instanceof TableId)))
            return false;
        TableId o = (TableId) other;
        return type == o.type && tableNumber == o.tableNumber
                && tournamentId == o.tournamentId;
    }

    public final int hashCode() {
        // The low 8 bits of tournamentId fill the top byte and the low 24 bits of tableNumber sit
        // below, with type OR-ed in: id 3, table 4, type 1 gives 0x03000005.
        return (int) ((tournamentId & 0xFF) << 24 | tableNumber & 0xFFFFFF | type);
    }

}
