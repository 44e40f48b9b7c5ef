/*
 * Writes a type 42 packet with the tournament id as a var-long and a flag that is true to register
 * and false to unregister, queued on the connection when onResult runs.
 */
package unnamed;

public final class TournamentRegistrationCommand implements ResultListener
{
    private final long id;
    private final boolean enable;

    public TournamentRegistrationCommand (long id, boolean enable)
    {
        this.id = id;
        this.enable = enable;
    }

    public final void onResult (ServerConnection connection)
    {
        PacketWriter writer = new PacketWriter (
            (byte) 42);
        writer.writeVarLong (id);
        writer.writeBool (enable);
        connection.enqueue (writer.toByteArray());
    }
}
