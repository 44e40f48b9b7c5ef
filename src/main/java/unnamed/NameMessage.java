package unnamed;

/**
 * Sends a packet of type 55 carrying a name.
 *
 */
public final class NameMessage implements ResultListener {


    private final String name;


    public NameMessage(String name) {
        this.name = name;
    }


    public final void onResult(ServerConnection connection) {
        connection.enqueue ( new PacketWriter((byte)55).writeString(this.name).toByteArray() );
    }
}
