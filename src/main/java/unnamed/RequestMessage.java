package unnamed;

public final class RequestMessage implements ResultListener {

    private final TableId key;
    private final byte op;
    private final long arg;

    public RequestMessage(TableId key, byte op, long arg) {
        this.key = key;
        this.op = op;
        this.arg = arg;
    }

    public final void onResult(ServerConnection connection) {
        connection.enqueue(
                new PacketWriter((byte) 5, key).writeVarLong(op).writeVarLong(
                        arg).toByteArray());
    }

}
