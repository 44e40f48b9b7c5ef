/*
 * Builds a type 1 registration packet from the name, password, referral id, confirmation and an
 * extra string, and enqueues it.
 */
package unnamed;

public final class RegisterRequest implements ResultListener {
   private final String name;
   private final String password;
   private final long referralId;
   private final String confirmation;
   private final String extra;

   public RegisterRequest(String name, String password, long referralId, String confirmation, String extra) {
      this.name = name;
      this.password = password;
      this.referralId = referralId;
      this.confirmation = confirmation;
      this.extra = extra;
   }

   public final void onResult(ServerConnection connection) {
      PacketWriter builder = new PacketWriter((byte)1);
      // The write order is the wire order; the referral id is the only numeric field and is
      // written as a variable-length number.
      builder.writeString(this.name).writeString(this.password).writeVarLong(this.referralId).writeString(this.confirmation).writeString(this.extra);
      connection.enqueue(builder.toByteArray());
   }
}
