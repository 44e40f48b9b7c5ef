package unnamed;

public final class ConnectAction implements ResultListener {
   private final AppFlow game;
   private final String host;
   private final int port;
   private final byte mode;
   private final boolean secure;

   public ConnectAction(AppFlow game, String host, int port, byte mode, boolean secure) {
      this.game = game;
      this.host = host;
      this.port = port;
      this.mode = mode;
      this.secure = secure;
   }

   public final void onResult(ServerConnection writer) {
      synchronized(writer.lock) {
         if(writer.state != 1 && writer.state != 2) {
            writer.state = 1;
            writer.closing = false;
            new ConnectTask(writer, this.game, this.host, this.port, false, this.mode, this.secure).start();
         }
      }
   }
}
