/*
 * Decodes one frame from a ByteReader: a varint kind code decides how many varint values follow
 * into the payload.
 */
package unnamed;

// Kind code with the parameter bytes that kind carries
public final class Frame {

    final int kind;
    final byte[] payload;

    public static Frame read(ByteReader in) {
        int kind;
        byte[] payload;
        switch (kind = (int) in.readVarLong()) {
            case 1:
            case 5:
                // Each value is cast to byte, keeping only its low 8 bits, so a read value of 300
                // is stored as 44.
                payload = new byte[] { (byte) in.readVarLong(),
                        (byte) in.readVarLong(), (byte) in.readVarLong() };
                break;
            case 0:
            case 4:
                payload = new byte[0];
                break;
            default:
                payload = new byte[] { (byte) in.readVarLong() };
        }
        return new Frame(kind, payload);
    }

    private Frame(int kind, byte[] payload) {
        this.kind = kind;
        this.payload = payload;
    }

}
