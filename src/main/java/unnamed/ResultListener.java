/*
 * Callback interface that hands a finished server connection to its receiver.
 */
package unnamed;

public interface ResultListener {
    void onResult(ServerConnection connection);
}
