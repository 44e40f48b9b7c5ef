/*
 * When a result arrives, writes a type-56 packet holding the value string and then the name
 * string, and queues its bytes on the given server connection.
 */
package unnamed;

public final class NameValueMessage implements ResultListener
{
    private final String name, value;

    public NameValueMessage (String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public final void onResult (ServerConnection server)
    {
        PacketWriter writer = new PacketWriter ((byte) 56);
        writer.writeString(value);
        writer.writeString(name);
        server.enqueue (writer.toByteArray ());
    }
}
