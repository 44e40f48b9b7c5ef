/*
 * Exercises the client's connection in three ways. The first test starts the client against the
 * test server and requires the main menu and a received 71. The second calls a connect action's
 * result directly on a connection already in state 2. The third catches the output writer between
 * finding its queue empty and waiting on its lock, and requires that a packet queued in that gap
 * is still written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ConnectJobTest {

    @Test
    public void clientStartsHandshakesWithTheServerAndReachesTheMainMenuAsAGuest() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.waitForReceived("71", 10000);
    }

    @Test
    public void aConnectRequestWhileConnectedLeavesTheConnectionAlone() {
        ServerConnection connection = new ServerConnection(new PacketQueue());
        connection.state = 2;
        // Called directly on a connection set to state 2, onResult must leave state at 2 instead
        // of resetting it.
        new ConnectAction(null, "127.0.0.1", 1, (byte) 0, false).onResult(connection);
        assertEquals(2, connection.state);
    }

    @Test
    public void aPacketQueuedAsTheWriterFindsItsQueueEmptyIsSent() throws Exception {
        ServerConnection connection = new ServerConnection(new PacketQueue());
        OutputQueueWriter writer = connection.outputWriter;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Swapping in an in-memory stream lets the test count the bytes the writer sends without a
        // socket.
        writer.output = out;
        Thread thread = new Thread(writer);
        // Holding the writer's lock while it starts makes it block after its empty-queue check,
        // and the loop polls for BLOCKED for at most 5 s.
        synchronized (writer.lock) {
            thread.start();
            // the writer has found the queue empty and waits for the lock when the packet comes
            for (long end = System.currentTimeMillis() + 5000; thread.getState() != Thread.State.BLOCKED;) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
            // Enqueuing while the lock is still held puts the packet into exactly that gap.
            connection.enqueue(new byte[] {7});
        }
        // The poll has no assert inside, so a missing packet is reported by the final size check.
        for (long end = System.currentTimeMillis() + 5000; out.size() == 0 && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        // running is cleared and notifyAll is called under the lock, so a writer waiting on it
        // wakes and stops.
        synchronized (writer.lock) {
            writer.running = false;
            writer.lock.notifyAll();
        }
        // The one-byte packet must appear exactly once: 0 means it was lost and 2 means it was
        // written twice.
        assertEquals(1, out.size());
    }
}
