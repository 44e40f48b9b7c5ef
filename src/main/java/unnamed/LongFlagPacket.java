package unnamed;

public final class LongFlagPacket implements ResultListener
{
    private final long flag;
    private final boolean enable;

    public LongFlagPacket (long flag, boolean enable)
    {
        this.flag = flag;
        this.enable = enable;
    }

    public final void onResult (ServerConnection connection)
    {
        PacketWriter writer = new PacketWriter (
            (byte) 42);
        writer.writeVarLong (flag);
        writer.writeBool (enable);
        connection.enqueue (writer.toByteArray());
    }
}
