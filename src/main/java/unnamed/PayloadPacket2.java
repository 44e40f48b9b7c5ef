package unnamed;

public final class PayloadPacket2 extends PacketBase {

    private Key key;
    private byte type;

    public PayloadPacket2(byte[] buffer) throws ParseException {
        DataReader reader = new DataReader(buffer);
        try {
            key = reader.readKey();
            type = (byte)(int)reader.readVarLong();
        } catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    public final byte getType() {
        return type;
    }

    protected final Key getRecord() {
        return key;
    }
}
