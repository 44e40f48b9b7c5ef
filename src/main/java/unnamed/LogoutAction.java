package unnamed;

public final class LogoutAction implements ResultListener {
   private final TableId key;

   public LogoutAction(TableId key) {
      this.key = key;
   }

   public final void onResult(ServerConnection connection) {
      connection.enqueue((new PacketWriter((byte)4, this.key)).toByteArray());
   }
}
