package unnamed;

public final class FlagPacket2 implements ResultListener {
    private final long groupId;
    private final boolean flag;

    public FlagPacket2(long groupId, boolean flag) {
        this.groupId = groupId;
        this.flag = flag;
    }

    public final void onResult(ServerConnection conn) {
        byte[] data = (new PacketWriter((byte) 82)).writeVarLong(groupId).writeBool(flag).toByteArray();
        conn.enqueue(data);
    }
}
