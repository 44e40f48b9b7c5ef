/*
 * Background writer that drains queued byte arrays to the output stream oldest first, flushing
 * after each one. When the queue is empty it waits on lock until notified, and it loops while
 * running is true. A failed write starts a CloseNotifier thread and ends the current batch.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Vector;

final class OutputQueueWriter implements Runnable {
    final Vector pending;
    final Object lock;
    final ServerConnection connection;
    OutputStream output;
    Thread writerThread;
    boolean running;

    OutputQueueWriter(ServerConnection connection) {
        this.pending = new Vector();
        this.lock = new Object();
        this.connection = connection;
        this.running = false;
    }

    public final void run() {
        this.running = true;
        int size = 0;
        while (this.running) {
            try {
                // The count is taken once, so items added during a batch are written on the next
                // pass; null items are skipped.
                if ((size = this.pending.size()) > 0) {
                    for (int i = 0; i < size; i++) {
                        byte[] item = (byte[]) this.pending.elementAt(0);
                        this.pending.removeElementAt(0);
                        if (item != null) {
                            try {
                                this.output.write(item);
                                this.output.flush();
                            } catch (Throwable t) {
                                new Thread(new CloseNotifier(this)).start();
                                break;
                            }
                        }
                    }
                } else {
                    synchronized (this.lock) {
                        if (this.running && this.pending.size() == 0) {
                            this.lock.wait();
                        }
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
