/*
 * Asks the server for one tournament's status and stores the answer in its owning session. execute
 * queues a TournamentStatusRequest with the client's commands. handle then waits for a
 * TournamentStatusReply and ignores every other packet.
 */
package unnamed;

final class TournamentStatusTask extends Task {
   private final long id;
   private final TournamentSession owner;

   private TournamentStatusTask(TournamentSession owner, long id, byte marker) {
      super(owner.client);
      this.owner = owner;
      this.id = id;
   }

   public final void execute() {
      this.client.commands.addSender(new TournamentStatusRequest(this.id));
   }

   public final void handle(ElementVisitor packet) {
      if (packet instanceof TournamentStatusReply) {
         TournamentStatus record = ((TournamentStatusReply)packet).status;
         // A null status or a matching id updates the owner and stamps the time. A status for
         // another id is not stored, but the task still advances, so any status reply ends it.
         if (record == null || record.tournamentId == this.id) {
            this.owner.lastStatusTime = System.currentTimeMillis();
            this.owner.currentStatus = record;
         }

         this.advance();
      }
   }

   /**
    * Equality and hash depend on the id alone, whatever the owner. Two tasks for the same
    * tournament compare equal.
    */
   public final boolean equals(Object other) {
      return other instanceof TournamentStatusTask ? this.id == ((TournamentStatusTask)other).id : false;
   }

   public final int hashCode() {
      // Long's hash folds the high and low 32 bits together. An id of 5 hashes to 5.
      return new Long(this.id).hashCode();
   }

   TournamentStatusTask(TournamentSession owner, long id) {
      this(owner, id, (byte)0);
   }
}
