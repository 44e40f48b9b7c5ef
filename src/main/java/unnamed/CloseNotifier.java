/*
 * Runnable that tells the owning writer's connection it has closed.
 */
package unnamed;

final class CloseNotifier implements Runnable {
    private final OutputQueueWriter owner;

    CloseNotifier(OutputQueueWriter owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.connection.notifyClosed();
    }
}
