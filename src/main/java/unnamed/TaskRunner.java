package unnamed;

final class TaskRunner implements Runnable {
    private final OutputQueueWriter owner;

    TaskRunner(OutputQueueWriter owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.connection.notifyClosed();
    }
}
