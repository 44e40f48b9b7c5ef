/*
 * Callback that starts one ConnectTask to the stored host, port and protocol, unless the
 * connection it receives is already in state 1 or 2.
 */
package unnamed;

public final class ConnectAction implements ResultListener {
   private final AppFlow game;
   private final String host;
   private final int port;
   private final byte protocol;
   private final boolean probeOnly;

   public ConnectAction(AppFlow game, String host, int port, byte protocol, boolean probeOnly) {
      this.game = game;
      this.host = host;
      this.port = port;
      this.protocol = protocol;
      this.probeOnly = probeOnly;
   }

   public final void onResult(ServerConnection connection) {
      // Both the check and the switch to state 1 happen under connection.lock, so concurrent
      // onResult calls on one connection start at most one task.
      synchronized(connection.lock) {
         if(connection.state != 1 && connection.state != 2) {
            connection.state = 1;
            // The closing flag is cleared before the task starts, so the new attempt does not
            // begin with it set.
            connection.closing = false;
            new ConnectTask(connection, this.game, this.host, this.port, false, this.protocol, this.probeOnly).start();
         }
      }
   }
}
