/*
 * Result listener that, when invoked, queues on the server connection a packet holding only its
 * type code and an empty body.
 */
package unnamed;

final class OpcodeMessage implements ResultListener {

    private final byte code;

    private OpcodeMessage(byte code, byte reserved) {
        this.code = code;
    }

    public final void onResult(ServerConnection connection) {
        connection.enqueue(new PacketWriter(code).toByteArray());
    }

    OpcodeMessage(byte code) {
        this(code, (byte) 0);
    }

}
