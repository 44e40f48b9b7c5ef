/*
 * Holds a batch of raw byte payloads parsed from one server packet. When visited, it appends them
 * in order to the client's portal message list. If the parsed flag is set, a small packet built
 * from the parsed int follows them.
 */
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

      // Wire order is a boolean, a varint value, a varint count, then count arrays from readBytes.
      // Any failure, including a negative count, becomes a ParseException.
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
      ItemList inbox = client.game.portalMessages;
      byte[][] payloads = this.payloads;
      int index = 0;

      while(true) {
         if (index >= payloads.length) {
            if (this.sendHeartbeat) {
               byte[] packet;
               try {
                  // The packet is five bytes, tag 20 and then value as a big-endian int. If
                  // writing fails, only the tag byte is queued.
                  ByteArrayOutputStream bytes = new ByteArrayOutputStream(5);
                  DataOutputStream out = new DataOutputStream(bytes);
                  out.writeByte(20);
                  out.writeInt(this.value);
                  packet = bytes.toByteArray();
               } catch (IOException e) {
                  packet = new byte[]{20};
               }

               inbox.items.addElement(packet);
            }
            break;
         }

         inbox.items.addElement(payloads[index]);
         ++index;
      }

   }
}
