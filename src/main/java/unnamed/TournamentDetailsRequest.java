/*
 * Builds the type-74 request for a tournament's details when the connection callback runs. It
 * writes the id, then a presence marker, then the optional value only when it is present. For
 * example, id 5 without a value writes 5, 0, and with 9 it writes 5, 1, 9.
 */
package unnamed;

public final class TournamentDetailsRequest implements ResultListener {

    private final long id;
    private final Long optionalValue;

    public TournamentDetailsRequest(long id, Long optionalValue) {
        this.id = id;
        this.optionalValue = optionalValue;
    }

    public final void onResult(ServerConnection connection) {
        PacketWriter writer = new PacketWriter((byte) 74);
        // Write the id
        writer.writeVarLong(id);

        // Write optional second value
        if (optionalValue == null) {
            writer.writeVarLong(0);
        } else {
            writer.writeVarLong(1);
            // The Long is unboxed here; the null case is handled by the branch above.
            writer.writeVarLong(optionalValue);
        }

        connection.enqueue(writer.toByteArray());
    }
}
