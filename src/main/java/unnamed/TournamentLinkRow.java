/*
 * List row whose column strings are read by StringListData, followed by the tournament id as one
 * varint.
 */
package unnamed;

public final class TournamentLinkRow extends StringListData {
    public final long tournamentId;

    public TournamentLinkRow(int columnCount, ByteReader reader) {
        super(columnCount, reader);
        tournamentId = reader.readVarLong();
    }
}
