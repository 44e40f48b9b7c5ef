package unnamed;

/**
 * A task scheduled on a table (an animation or a delay).
 */

public interface ScheduledTask {

    /**
     * @return {@code true} while the task holds back the table's queued messages
     */
    boolean isBlocking();


    /**
     * @return {@code true} once the task is done and can be removed
     */
    boolean isFinished();
}
