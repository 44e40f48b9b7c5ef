/*
 * Once the connection is handed over, queues a packet of type 31 holding the table id and the
 * stored string.
 */
package unnamed;

public final class ChatMessage implements ResultListener {
   private final TableId target;
   private final String name;

   public ChatMessage(TableId target, String name) {
      this.target = target;
      this.name = name;
   }

   public final void onResult(ServerConnection connection) {
      connection.enqueue((new PacketWriter((byte)31, this.target)).writeString(this.name).toByteArray());
   }
}
