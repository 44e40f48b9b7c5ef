package unnamed;

public final class ZoneRequest implements ResultListener {
   private final boolean active;

   public ZoneRequest(boolean active) {
      this.active = active;
   }

   public final void onResult(ServerConnection connection) {
      PacketWriter writer = new PacketWriter((byte)59);
      writer.writeBool(!this.active).writeBool(this.active);

      connection.enqueue(writer.toByteArray());
   }
}
