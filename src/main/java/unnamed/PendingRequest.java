/*
 * Task that requests one tournament's data by sending a TokenMessage with its id. It then waits
 * for a TournamentNotice carrying the same id, stores that notice on the owning TournamentSession
 * and advances. Equality and the hash use only the id, so two requests for the same tournament
 * compare equal.
 */
package unnamed;

final class PendingRequest extends Task {
   private final long requestId;
   private final TournamentSession owner;

   private PendingRequest(TournamentSession owner, long requestId, byte marker) {
      super(owner.client);
      this.owner = owner;
      this.requestId = requestId;
   }

   public final void execute() {
      this.client.commands.addSender(new TokenMessage(this.requestId));
   }

   public final void handle(ElementVisitor message) {
      if(message instanceof TournamentNotice) {
         TournamentNotice notice = (TournamentNotice)message;
         // Notices for other tournaments are ignored, and this task keeps waiting.
         if(this.requestId == notice.tournamentId) {
            this.owner.notice = notice;
            this.advance();
         }
      }

   }

   public final boolean equals(Object other) {
      if(other instanceof PendingRequest) {
         PendingRequest request = (PendingRequest)other;
         if(this.requestId == request.requestId) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final int hashCode() {
      // The hash is derived from the same id that equals compares, which keeps the two consistent.
      return (new Long(this.requestId)).hashCode();
   }

   PendingRequest(TournamentSession owner, long requestId) {
      this(owner, requestId, (byte)0);
   }
}
