/*
 * Reads packets framed as a varint type, a varint length and then that many body bytes. run polls
 * on its own thread every 50 ms. It keeps its parse state across iterations, so a body may arrive
 * over several passes. Each completed packet is parsed by ServerConnection and queued on the
 * owner's listener. run only loops while running is true, so input and running must be set before
 * the thread starts. stop and run share running under lock.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

final class PacketReader implements Runnable {
    private final ServerConnection owner;
    final Object lock = new Object();
    InputStream input;
    boolean running;
    Thread thread;

    PacketReader(ServerConnection owner) {
        this.owner = owner;
    }

    /**
     * Only acts while running. An exception from close is swallowed, and in that case thread is
     * not cleared.
     */
    final void stop() {
        synchronized (this.lock) {
            if (this.running) {
                this.running = false;
                try {
                    if (this.input != null) {
                        this.input.close();
                    }
                    this.thread = null;
                } catch (Throwable ignored) { }
            }
        }
    }

    /**
     * Blocking one-shot form that returns just the body. The loop is needed because read may
     * return fewer bytes than requested.
     */
    public static byte[] readPacket(InputStream in) throws IOException {
        // the leading type field is skipped
        readLength(in);
        int length = readLength(in);
        byte[] data = new byte[length];

        int count;
        for(int offset = 0; offset < length; offset += count) {
            count = in.read(data, offset, length - offset);
            if (count < 0) {
                throw new IOException("End of stream when reading packet body");
            }
        }

        return data;
    }

    /**
     * Feeds single bytes until the decoder reports a complete varint. End of stream here raises
     * RuntimeException, not IOException.
     */
    private static int readLength(InputStream in) throws IOException {
        VarIntReader reader = new VarIntReader();

        int b;
        do {
            if ((b = in.read()) == -1) {
                throw new RuntimeException("End of stream");
            }
        } while(!reader.feed((byte)b));

        return (int) reader.value;
    }

    @Override
    public final void run() {
        // These locals persist between iterations, so a packet only half read keeps its type, size
        // and byte count.
        boolean hasType = false;
        boolean hasLen = false;
        VarIntReader reader = new VarIntReader();
        int type = -1;
        int read = 0;
        int size = -1;
        // The buffer only grows, to the largest size seen, and is reused. That is why each payload
        // is copied out before dispatch.
        byte[] buf = new byte[128];

        while(true) {
            synchronized (this.lock) {
                if (!this.running) {
                    return;
                }
            }

            try {
                Thread.sleep(50L);
            } catch (InterruptedException ignored) { }

            try {
                int b;
                if (!hasType) {
                    // Reads block until the whole varint is decoded.
                    for(; !hasType; hasType = reader.feed((byte)b)) {
                        if ((b = this.input.read()) == -1) {
                            throw new RuntimeException("End of stream");
                        }
                    }

                    type = (int) reader.value;
                    // The same decoder is reused, so it must be reset before decoding the length.
                    reader.reset();
                }

                if (!hasLen) {
                    for(; !hasLen; hasLen = reader.feed((byte)b)) {
                        if ((b = this.input.read()) == -1) {
                            throw new RuntimeException("End of stream");
                        }
                    }

                    size = (int) reader.value;
                    if (size < 0) {
                        throw new RuntimeException((new StringBuffer()).append("Negative command size: ").append(size).toString());
                    }

                    reader.reset();
                    read = 0;
                    if (size > buf.length) {
                        buf = new byte[size];
                    }
                }

                // At most one read per pass. For example, a 300-byte body delivered in 128-byte
                // reads takes three passes, each after a 50 ms sleep.
                if (read < size) {
                    int n = this.input.read(buf, read, size - read);
                    if (n < 0) {
                        throw new Throwable("End of stream when reading packet body");
                    }

                    read += n;
                }

                // A size of 0 reaches this at once and dispatches an empty payload.
                if (read == size) {
                    byte[] payload = new byte[size];
                    System.arraycopy(buf, 0, payload, 0, size);
                    ElementVisitor message = ServerConnection.parseMessage(type, payload);
                    if (message != null) {
                        this.owner.listener.addHandler(message);
                    }

                    // Clearing both flags makes the next pass start a new packet.
                    hasType = false;
                    hasLen = false;
                }
            } catch (Throwable error) {
                error.printStackTrace();
                this.running = false;
                this.owner.notifyClosed();
                return;
            }
        }
    }
}
