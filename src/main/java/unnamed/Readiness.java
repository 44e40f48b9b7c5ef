package unnamed;

/**
 * A task scheduled on a table (an animation or a delay).
 */

public interface Readiness {

    /**
     * @return {@code true} while the task holds back the table's queued messages
     */
    boolean isReady();


    /**
     * @return {@code true} once the task is done and can be removed
     */
    boolean isEnabled();
}
