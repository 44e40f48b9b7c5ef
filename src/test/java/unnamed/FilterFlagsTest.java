/*
 * Checks how BitFlags turns its four flags into one byte and back, and the bytes a
 * TournamentListRequest queues on a connection. The first three flags take one bit each, while the
 * fourth takes two. Decoding accepts either of those two bits. The request's bytes are read back
 * from the connection's output queue in the order they were sent.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tournament list's filter: the four flags of BitFlags, their stored byte (record FILTR) and the 37 request. */
public class FilterFlagsTest {

    @Test
    public void eachFlagHasItsBitsAndTheFourthSetsTwo() {
        assertEquals(1, new BitFlags(true, false, false, false).toByte());
        assertEquals(2, new BitFlags(false, true, false, false).toByte());
        assertEquals(4, new BitFlags(false, false, true, false).toByte());
        // 24 is 8 + 16, both bits of the fourth flag, so ALL's 31 is 1 + 2 + 4 + 24.
        assertEquals(24, new BitFlags(false, false, false, true).toByte());
        assertEquals(31, BitFlags.ALL.toByte());
        assertEquals(0, new BitFlags(false, false, false, false).toByte());
    }

    @Test
    public void eitherBitOfTheFourthFlagSetsIt() {
        assertTrue(BitFlags.fromByte((byte) 8).getFlagEighteen());
        assertTrue(BitFlags.fromByte((byte) 16).getFlagEighteen());
        // 7 sets only bits 1, 2 and 4, so neither of the fourth flag's bits is present.
        assertFalse(BitFlags.fromByte((byte) 7).getFlagEighteen());
    }

    @Test
    public void theListRequestCarriesModeTabAndTheFourFlags() {
        // Nothing is sent here: onResult only appends each packet to outputWriter.pending, so
        // elementAt(0..2) follow the three calls in order.
        ServerConnection connection = new ServerConnection(null);
        BitFlags flags = new BitFlags(true, false, true, false);
        new TournamentListRequest((byte) 0, false, false, flags).onResult(connection);
        new TournamentListRequest((byte) 1, true, true, flags).onResult(connection);
        new TournamentListRequest((byte) 1, false, true, BitFlags.ALL).onResult(connection);
        // type 37, body length, then: mode, sit & go tab, [race tab when not sit & go], true, the four flags
        assertArrayEquals(new byte[] {37, 8, 0, 0, 0, 1, 1, 0, 1, 0}, (byte[]) connection.outputWriter.pending.elementAt(0));
        // Sit & go is true, so the race-tab byte is left out and the body shrinks to 7: mode 1,
        // tab 1, true 1 and flags 1, 0, 1, 0.
        assertArrayEquals(new byte[] {37, 7, 1, 1, 1, 1, 0, 1, 0}, (byte[]) connection.outputWriter.pending.elementAt(1));
        // Sit & go is false, so the race tab (1) is written, and ALL gives four 1s.
        assertArrayEquals(new byte[] {37, 8, 1, 0, 1, 1, 1, 1, 1, 1}, (byte[]) connection.outputWriter.pending.elementAt(2));
    }
}
