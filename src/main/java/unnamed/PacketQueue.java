/*
 * Holds two queues that any thread may fill: senders, which write outgoing commands to the
 * ServerConnection, and handlers, which apply incoming work to the app. dispatch works on a
 * snapshot. It takes both counts under their locks, runs senders and then handlers without holding
 * a lock, and removes exactly that many items from the front. Items added meanwhile wait for the
 * next call. It then schedules keepalive pings.
 */
package unnamed;

import java.util.Vector;

public final class PacketQueue {

    private final Vector pendingHandlers = new Vector();
    private final Vector pendingSenders = new Vector();
    private final ServerConnection outbox;
    /**
     * Updated only by addHandler, that is, on incoming work, and the ping timer measures idle time
     * from it.
     */
    private long lastActivityTime;

    public PacketQueue() {
        lastActivityTime = System.currentTimeMillis();
        outbox = new ServerConnection(this);
    }

    final void addHandler(ElementVisitor handler) {
        synchronized (pendingHandlers) {
            pendingHandlers.addElement(handler);
        }
        lastActivityTime = System.currentTimeMillis();
    }

    public final void addSender(ResultListener sender) {
        synchronized (pendingSenders) {
            pendingSenders.addElement(sender);
        }
    }

    public final void dispatch(AppFlow ctx) {
        int handlerCount;

        synchronized (pendingHandlers) {
            handlerCount = pendingHandlers.size();
        }

        int senderCount;
        int i;
        ResultListener sender;

        synchronized (pendingSenders) {
            senderCount = pendingSenders.size();
            i = 0;
        }

        for (; i < senderCount; i++) {
            sender = (ResultListener) pendingSenders.elementAt(i);
            try {
                sender.onResult(outbox);
            } catch (Throwable e) {}
        }

        for (i = 0; i < handlerCount; i++) {
            ElementVisitor handler = (ElementVisitor) pendingHandlers.elementAt(i);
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

        NetworkSession net = ctx.game.networkManager;
        if (net.connected) {
            // The delay is 15 seconds while a table or tournament room is set, otherwise 60.
            // Example: 16 seconds idle at a table sends a ping.
            long pingDelay = 60000;

            if (net.app.game.cache.currentRoomState != null || net.app.game.tournament.currentRoom != null) {
                pingDelay = 15000;
            }

            long currentTime = System.currentTimeMillis();
            boolean sendPing = net.pingRequested || (currentTime - net.app.commands.lastActivityTime) >= pingDelay;
            net.pingRequested = false;

            // an unanswered ping older than 7 seconds drops the connection
            if (sendPing) {
                if (!net.pingPending) {
                    net.pingPending = true;
                    net.pingSentTime = currentTime;
                    net.app.commands.addSender(Opcodes.getPing());
                } else if (currentTime - net.pingSentTime >= 7000) {
                    net.app.commands.addSender(new DisconnectCommand());
                    net.pingPending = false;
                }
            }
        }
    }
}
