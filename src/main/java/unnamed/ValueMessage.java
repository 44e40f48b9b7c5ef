/*
 * Upon a result, queues on the connection a packet built with code 103, carrying the stored value
 * as a variable-length long.
 */
package unnamed;

public final class ValueMessage implements ResultListener
{
    private final long value;
    
    public ValueMessage(final long value) {
        this.value = value;
    }
    
    @Override
    public final void onResult(final ServerConnection serverConnection) {
        serverConnection.enqueue(new PacketWriter((byte)103).writeVarLong(this.value).toByteArray());
    }
}
