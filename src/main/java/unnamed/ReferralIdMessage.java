/*
 * Reads a numeric referral id and keeps it as text. On visit it stores the id in the login state
 * and clears the flag for a pending request.
 */
package unnamed;

public final class ReferralIdMessage implements ElementVisitor {
   private String referralId;

   public ReferralIdMessage(byte[] data) throws ParseException {
      try {
         // String concatenation turns the number into its decimal text.
         this.referralId = new ByteReader(data).readVarLong() + "";
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void visit(AppFlow context) {
      LoginState state = context.game.clientState;
      state.referralId = this.referralId;
      state.referralRequested = false;
   }
}
