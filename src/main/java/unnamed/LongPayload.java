package unnamed;

public final class LongPayload implements ResultListener {

    private final long value;
    private final Long optionalValue;

    public LongPayload(long value, Long optionalValue) {
        this.value = value;
        this.optionalValue = optionalValue;
    }

    public final void onResult(ServerConnection connection) {
        PacketWriter writer = new PacketWriter((byte) 74);
        // Write first value
        writer.writeVarLong(value);

        // Write optional second value
        if (optionalValue == null) {
            writer.writeVarLong(0);
        } else {
            writer.writeVarLong(1);
            writer.writeVarLong(optionalValue);
        }

        connection.enqueue(writer.toByteArray());
    }
}
