package unnamed;

/**
 * Sends a client rebuy, add-on or x2-rebuy request for a table in a
 * tournament.
 *
 */
public final class RebuyMessage implements ResultListener {


    private final TableId target;


    private final byte type;


    private final int amount;


    /**
     * Returns the display text for a rebuy type.
     * @param type rebuy type
     */
    public static final String typeName(byte type) {
        switch (type) {
            case 0:
                return "rebuy";
            case 1:
                return "add-on";
            case 2:
                return "x2 rb";
            default:
                return "";
        }
    }


    /**
     * Constructor for a tournament rebuy request.
     */
    public RebuyMessage(TableId key, byte type, int amount) {
        this.target = key;
        this.type = type;
        this.amount = amount;
    }


    public final void onResult(ServerConnection connection) {
        PacketWriter out = new PacketWriter((byte)76, this.target).writeVarLong(this.type);
        // only rebuy and x2 rebuy carry an amount
        if ((this.type == 0) || (this.type == 2)) {
            out.writeVarLong(this.amount);
        }
        connection.enqueue(out.toByteArray());
    }
}
