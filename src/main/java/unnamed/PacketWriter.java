/*
 * Builds one outgoing packet: fields are appended to a doubling buffer with sign-aware varints,
 * and toByteArray puts the type and body length in front and then drops the buffer, so each writer
 * yields one packet.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

// Serializes packet fields into a growable byte buffer
public final class PacketWriter {

    byte[] buffer = new byte[64];
    int length = 0;
    private final byte type;

    public PacketWriter(byte type) {
        this.type = type;
    }

    public PacketWriter(byte type, TableId key) {
        this(type);
        writeKey(key);
    }

    private void ensureCapacity(int needed) {
        // Capacity doubles until it covers the need, so at 64 bytes a request for 65 grows the
        // buffer to 128, with existing bytes copied over.
        int cap = buffer.length;
        while (cap < needed)
            cap <<= 1;
        if (cap > buffer.length) {
            byte[] grown = new byte[cap];
            System.arraycopy(buffer, 0, grown, 0, buffer.length);
            buffer = grown;
        }
    }

    // First byte: 6 value bits, sign bit 0x40, continuation 0x80; then 7 bits per byte
    public final PacketWriter writeVarLong(long num) {
        int sign;
        if ((sign = (num < 0 ? 1 : 0)) != 0)
            num = -num;
        long low = num & 0b111111;
        long high = num >> 6;
        if (sign != 0)
            low = low | (1 << 6);
        if (high > 0) {
            // For -100 the magnitude 100 gives low 36 and high 1, and the sign bit makes low 100,
            // so bytes 0xE4 then 0x01 are written.
            writeByte((byte) (low | (1 << 7)));
            while (true) {
                long b = high & 0b1111111;
                // The byte whose shift leaves nothing above it is written without the continuation
                // bit and ends the number.
                if ((high >>= 7) <= 0) {
                    writeByte((byte) b);
                    return this;
                }
                writeByte((byte) (b | (1 << 7)));
            }
        } else
            writeByte((byte) low);
        return this;
    }

    private void writeByte(byte value) {
        ensureCapacity(length + 1);
        buffer[length++] = value;
    }

    public final PacketWriter writeBool(boolean value) {
        writeByte((byte) (value ? 1 : 0));
        return this;
    }

    public final PacketWriter writeString(String text) {
        byte[] raw;
        try {
            raw = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset falls back to an empty string, which encodes as a lone zero
            // length.
            raw = new byte[0];
        }
        if (raw.length > Integer.MAX_VALUE)
            throw new IllegalArgumentException("BLOB length exceeded");
        int len = raw.length;
        writeVarLong(len);
        ensureCapacity(length + len);
        System.arraycopy(raw, 0, buffer, length, len);
        length += len;
        return this;
    }

    public final PacketWriter writeKey(TableId key) {
        writeVarLong(key.type);
        // The tournament id is written only for tournament keys, so any other key takes two
        // varints after its type.
        if (key.isTournament())
            writeVarLong(key.tournamentId);
        writeVarLong(key.tableNumber);
        return this;
    }

    final void reset() {
        length = 0;
        // With the buffer set to null, any later write throws, so a writer must not be used after
        // toByteArray.
        buffer = null;
    }

    // Appends type and body length, then moves that trailer to the front
    public final byte[] toByteArray() {
        int total = length;
        // Type and body length go after the body, and the two copies below swap them to the front:
        // type 7 with a 3-byte body yields 07 03 and then the three body bytes.
        writeVarLong(type);
        writeVarLong(total);
        byte[] out = new byte[length];
        System.arraycopy(buffer, total, out, 0, length - total);
        System.arraycopy(buffer, 0, out, length - total, total);
        reset();
        return out;
    }

}
