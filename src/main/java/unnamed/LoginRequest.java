/*
 * Sends a login packet with opcode 2 carrying a zero varint, then the username and password
 * strings, queued on the connection in onResult.
 */
package unnamed;

public final class LoginRequest implements ResultListener {
   private final String username;
   private final String password;

   public LoginRequest(String username, String password) {
      this.username = username;
      this.password = password;
   }

   public final void onResult(ServerConnection connection) {
      PacketWriter writer = new PacketWriter((byte)2);
      writer.writeVarLong(0L).writeString(this.username).writeString(this.password);
      connection.enqueue(writer.toByteArray());
   }
}
