package unnamed;

public final class ItemActionPacket implements ResultListener
{
    private final byte slot, type;
    private final Long id;

    public ItemActionPacket (byte slot)
    {
        this ((byte) 1, slot, null);
    }

    public ItemActionPacket (RecordKey key)
    {
        this (key.type, key.variant, new Long (key.secondary));
    }

    private ItemActionPacket (byte type, byte slot, Long id)
    {
        this.type = type;
        this.slot = slot;
        this.id = id;
    }

    public final void onResult (ServerConnection conn)
    {
        PacketWriter writer = new PacketWriter (
            (byte) 3);
        writer.writeVarLong(type);
        writer.writeBool(true);
        writer.writeVarLong(slot);
        writer.writeVarLong (id == null ? -1 : id.longValue());
        conn.enqueue (writer.toByteArray());
    }
}
