package unnamed;

public final class SendRecordPacket implements ResultListener {
   private final String textA;
   private final String textB;
   private final long timeValue;
   private final String textC;
   private final String textD;

   public SendRecordPacket(String textA, String textB, long timeValue, String textC, String textD) {
      this.textA = textA;
      this.textB = textB;
      this.timeValue = timeValue;
      this.textC = textC;
      this.textD = textD;
   }

   public final void onResult(ServerConnection writer) {
      PacketWriter builder;
      (builder = new PacketWriter((byte)1)).writeString(this.textA).writeString(this.textB).writeVarLong(this.timeValue).writeString(this.textC).writeString(this.textD);
      writer.enqueue(builder.toByteArray());
   }
}
