/*
 * Declares one query: whether an entry has failed.
 */
package unnamed;

public interface Entry {
    boolean isFailed();
}
