package unnamed;

public final class KeyedIdRequest implements ResultListener {
   private final TableId key;
   private final long id;

   public KeyedIdRequest(TableId key, long id) {
      this.key = key;
      this.id = id;
   }

   public final void onResult(ServerConnection connection) {
      connection.enqueue((new PacketWriter((byte)60, this.key)).writeVarLong(this.id).toByteArray());
   }
}
