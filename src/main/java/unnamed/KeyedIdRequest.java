/*
 * When the result callback fires, sends the connection one packet of type 60 made of the table key
 * followed by the amount as a variable-length long.
 */
package unnamed;

public final class KeyedIdRequest implements ResultListener {
   private final TableId key;
   private final long amount;

   public KeyedIdRequest(TableId key, long amount) {
      this.key = key;
      this.amount = amount;
   }

   public final void onResult(ServerConnection connection) {
      connection.enqueue((new PacketWriter((byte)60, this.key)).writeVarLong(this.amount).toByteArray());
   }
}
