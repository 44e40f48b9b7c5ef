/*
 * Queues a packet with opcode 4 built from the stored table id when onResult supplies the
 * connection.
 */
package unnamed;

public final class OpenTableCommand implements ResultListener {
   private final TableId key;

   public OpenTableCommand(TableId key) {
      this.key = key;
   }

   public final void onResult(ServerConnection connection) {
      connection.enqueue((new PacketWriter((byte)4, this.key)).toByteArray());
   }
}
