package unnamed;

public final class StringPairRequest implements ResultListener {
   private final String name;
   private final String value;

   public StringPairRequest(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public final void onResult(ServerConnection connection) {
      PacketWriter writer;
      (writer = new PacketWriter((byte)2)).writeVarLong(0L).writeString(this.name).writeString(this.value);
      connection.enqueue(writer.toByteArray());
   }
}
