/*
 * Closes the connection once it is handed to this listener.
 */
package unnamed;

public final class DisconnectCommand implements ResultListener {

    public final void onResult(ServerConnection connection) {
    	connection.close();
    }
}
