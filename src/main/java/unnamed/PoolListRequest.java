/*
 * Builds a type 59 packet that holds two opposite booleans for the money mode and enqueues it on
 * the connection.
 */
package unnamed;

public final class PoolListRequest implements ResultListener {
   private final boolean realMoney;

   public PoolListRequest(boolean realMoney) {
      this.realMoney = realMoney;
   }

   public final void onResult(ServerConnection connection) {
      PacketWriter writer = new PacketWriter((byte)59);
      // With realMoney true this writes false then true, and with false it writes true then false.
      writer.writeBool(!this.realMoney).writeBool(this.realMoney);

      connection.enqueue(writer.toByteArray());
   }
}
