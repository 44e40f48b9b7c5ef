/*
 * Encodes a registration request as packet type 102, holding the room id as a varlong.
 */
package unnamed;

public final class SpinRegisterCommand implements ResultListener {
   private final long roomId;

   public SpinRegisterCommand(long roomId) {
      this.roomId = roomId;
   }

   public final void onResult(ServerConnection connection) {
      connection.enqueue(new PacketWriter((byte)102).writeVarLong(this.roomId).toByteArray());
   }
}
