/*
 * Writes a type 37 packet asking for a tournament list when the connection calls onResult. The
 * packet holds the list type as a var-long, the SNG-tab flag, an optional MPS flag, then a fixed
 * true and four filter flags.
 */
package unnamed;

public final class TournamentListRequest implements ResultListener {
    private final byte type;
    private final boolean sngTab;
    private final boolean mpsTab;
    private final BitFlags filter;

    public TournamentListRequest(byte type, boolean sngTab, boolean mpsTab, BitFlags filter) {
        this.type = type;
        this.sngTab = sngTab;
        this.filter = filter;
        this.mpsTab = mpsTab;
    }

    public final void onResult(ServerConnection connection) {
        final PacketWriter writer = new PacketWriter((byte)37);
        writer.writeVarLong(this.type).writeBool(this.sngTab);
        // The MPS flag is written only for non-SNG requests, so an SNG packet is one boolean
        // shorter.
        if (!this.sngTab) {
            writer.writeBool(this.mpsTab);
        }

        // The four filter bits always go in the order one, two, four, eighteen, which is also the
        // order the screen's toggles use.
        writer.writeBool(true).writeBool(this.filter.getFlagOne()).writeBool(this.filter.getFlagTwo()).writeBool(this.filter.getFlagFour()).writeBool(this.filter.getFlagEighteen());
        connection.enqueue(writer.toByteArray());
    }
}
