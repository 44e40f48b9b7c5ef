package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PayloadBatch implements ElementVisitor {
   private byte[][] payloads;
   private boolean sendHeartbeat;
   private int value;

   public PayloadBatch(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         this.sendHeartbeat = reader.readBoolean();
         this.value = (int)reader.readVarLong();
         int count = (int)reader.readVarLong();
         this.payloads = new byte[count][];

         for(int i = 0; i < count; ++i) {
            this.payloads[i] = reader.readBytes();
         }
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void visit(AppFlow client) {
      ItemList items = client.game.log;
      PayloadBatch batch = this;
      ItemList target = items;
      byte[][] payloads = batch.payloads;
      int index = 0;

      while(true) {
         if (index >= payloads.length) {
            Object unused = null;
            if (batch.sendHeartbeat) {
               byte[] packet;
               try {
                  ByteArrayOutputStream bytes;
                  DataOutputStream out = new DataOutputStream(bytes = new ByteArrayOutputStream(5));
                  byte type = 20;
                  out.writeByte(type);
                  out.writeInt(batch.value);
                  packet = bytes.toByteArray();
               } catch (IOException e) {
                  packet = new byte[]{20};
               }

               target.items.addElement(packet);
            }
            break;
         }

         target.items.addElement(payloads[index]);
         ++index;
      }

   }
}
