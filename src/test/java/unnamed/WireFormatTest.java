/*
 * Checks the packet encoding end to end. A PacketWriter frame starts with its type and body length
 * as variable-length numbers, and a ByteReader reads the fields back in write order. A number's
 * first byte holds six value bits and the sign bit 0x40, and 0x80 marks that more bytes follow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WireFormatTest {

    @Test
    public void frameCarriesTypeLengthAndFieldsThatByteReaderReadsBack() {
        PacketWriter writer = new PacketWriter((byte) 31, new TableId((byte) 1, 7L, 300L));
        writer.writeVarLong(-5L).writeVarLong(63L).writeVarLong(64L).writeVarLong(Long.MAX_VALUE / 3)
                .writeString("h\u00e9llo").writeBool(true);
        byte[] frame = writer.toByteArray();

        ByteReader reader = new ByteReader(frame);
        assertEquals(31L, reader.readVarLong());
        long bodyLength = reader.readVarLong();
        // Taking the last bodyLength bytes works whatever length the header took.
        ByteReader body = new ByteReader(java.util.Arrays.copyOfRange(frame, frame.length - (int) bodyLength, frame.length));
        assertEquals(new TableId((byte) 1, 7L, 300L), body.readTable());
        assertEquals(-5L, body.readVarLong());
        assertEquals(63L, body.readVarLong());
        assertEquals(64L, body.readVarLong());
        assertEquals(Long.MAX_VALUE / 3, body.readVarLong());
        assertEquals("h\u00e9llo", body.readString());
        assertTrue(body.readBoolean());
    }

    @Test
    public void smallValuesTakeOneByteWithSignBitAndLargerOnesContinue() {
        PacketWriter writer = new PacketWriter((byte) 0);
        writer.writeVarLong(-1L);
        byte[] frame = writer.toByteArray();
        // -1 fits in one byte: the sign bit 0x40 plus the magnitude 1 gives 0x41.
        assertEquals(0x41, frame[frame.length - 1] & 0xFF);

        writer = new PacketWriter((byte) 0);
        writer.writeVarLong(64L);
        frame = writer.toByteArray();
        // 64 needs a seventh bit, so the first byte is 0x80 (more follows, low bits 0) and the
        // next holds 64 >> 6 = 1.
        assertEquals(0x80, frame[frame.length - 2] & 0xFF);
        assertEquals(0x01, frame[frame.length - 1] & 0xFF);
    }

    @Test(expected = IllegalArgumentException.class)
    public void readerRejectsNumbersLongerThanTenBytes() {
        // Every 0xFF byte has the continuation bit set, so twelve of them never end a number
        // within ten bytes.
        byte[] data = new byte[12];
        java.util.Arrays.fill(data, (byte) 0xFF);
        new ByteReader(data).readVarLong();
    }
}
