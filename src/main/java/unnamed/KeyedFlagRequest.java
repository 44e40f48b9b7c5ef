/*
 * When the result callback fires, sends the connection one packet of type 62 made of the table key
 * followed by the boolean flag.
 */
package unnamed;

public final class KeyedFlagRequest implements ResultListener {
   private final TableId key;
   private final boolean flag;

   public KeyedFlagRequest(TableId key, boolean flag) {
      this.key = key;
      this.flag = flag;
   }

   public final void onResult(ServerConnection connection) {
      connection.enqueue((new PacketWriter((byte)62, this.key)).writeBool(this.flag).toByteArray());
   }
}
