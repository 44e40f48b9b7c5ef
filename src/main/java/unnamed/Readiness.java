package unnamed;

/**
 * Reports whether an object is ready and whether it is enabled.
 */

public interface Readiness {

    /**
     * @return {@code true} if ready
     */
    boolean isReady();


    /**
     * @return {@code true} if enabled
     */
    boolean isEnabled();
}
