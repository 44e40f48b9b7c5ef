/*
 * Builds a table list query as packet type 3: money type, a true flag, slot, then the big blind,
 * or -1 when no stake is given. The slot-only constructor uses money type 1; the stakes
 * constructor passes the type, the variant as slot and the big blind.
 */
package unnamed;

public final class TableListRequest implements ResultListener
{
    private final byte slot, moneyType;
    private final Long stake;

    public TableListRequest (byte slot)
    {
        this ((byte) 1, slot, null);
    }

    public TableListRequest (TableStakes key)
    {
        this (key.type, key.variant, new Long (key.bigBlind));
    }

    private TableListRequest (byte moneyType, byte slot, Long stake)
    {
        this.moneyType = moneyType;
        this.slot = slot;
        this.stake = stake;
    }

    public final void onResult (ServerConnection conn)
    {
        PacketWriter writer = new PacketWriter (
            (byte) 3);
        writer.writeVarLong(moneyType);
        writer.writeBool(true);
        writer.writeVarLong(slot);
        writer.writeVarLong (stake == null ? -1 : stake.longValue());
        conn.enqueue (writer.toByteArray());
    }
}
