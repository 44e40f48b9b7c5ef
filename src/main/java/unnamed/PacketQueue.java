package unnamed;

import java.util.Vector;

public final class PacketQueue {

    private final Vector pendingHandlers = new Vector();
    private final Vector pendingSenders = new Vector();
    private final MessageWriter outbox;
    private long lastActivityTime;

    public PacketQueue() {
        lastActivityTime = System.currentTimeMillis();
        outbox = new MessageWriter(this);
    }

    final void addHandler(Handler handler) {
        synchronized (pendingHandlers) {
            pendingHandlers.addElement(handler);
        }
        lastActivityTime = System.currentTimeMillis();
    }

    public final void addSender(Command2 sender) {
        synchronized (pendingSenders) {
            pendingSenders.addElement(sender);
        }
    }

    public final void dispatch(Context ctx) {
        int handlerCount;

        synchronized (pendingHandlers) {
            handlerCount = pendingHandlers.size();
        }

        int senderCount;
        int i;
        Command2 sender;

        synchronized (pendingSenders) {
            senderCount = pendingSenders.size();
            i = 0;
        }

        for (; i < senderCount; i++) {
            sender = (Command2) pendingSenders.elementAt(i);
            try {
                sender.onResult(outbox);
            } catch (Throwable e) {}
        }

        for (i = 0; i < handlerCount; i++) {
            Handler handler = (Handler) pendingHandlers.elementAt(i);
            try {
                handler.visit(ctx);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        synchronized (pendingHandlers) {
            for (i = 0; i < handlerCount; i++) {
                pendingHandlers.removeElementAt(0);
            }
        }

        synchronized (pendingSenders) {
            for (i = 0; i < senderCount; i++) {
                pendingSenders.removeElementAt(0);
            }
        }

        NetState net = ctx.game.session;
        if (net.connected) {
            long pingDelay = 60000;

            if (net.context.game.cache.currentRoom != null || net.context.game.handler.activeBinding != null) {
                pingDelay = 15000;
            }

            long currentTime = System.currentTimeMillis();
            boolean sendPing = net.forcePing || (currentTime - net.context.connection.lastTimestamp) >= pingDelay;
            net.forcePing = false;

            // an unanswered ping older than 7 seconds drops the connection
            if (sendPing) {
                if (!net.pingSent) {
                    net.pingSent = true;
                    net.pingTime = currentTime;
                    net.context.connection.enqueue(Ping.create());
                } else if (currentTime - net.pingTime >= 7000) {
                    net.context.connection.enqueue(new Logout());
                    net.pingSent = false;
                }
            }
        }
    }
}
