/*
 * Parses a registration reply and queues it on the tournament list screen if that screen is
 * showing; otherwise the result is dropped.
 */
package unnamed;

public final class SpinRegisterResult implements ElementVisitor {
   public final boolean registered;
   public final long tournamentId;
   public final boolean isDirect;
   public final String message;

   public SpinRegisterResult(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         // The leading value is read only to advance the reader.
         reader.readVarLong();
         this.registered = reader.readBoolean();
         // On success the tournament id follows; otherwise a direct flag follows, so exactly one
         // of them is read before the message.
         if(this.registered) {
            this.tournamentId = reader.readVarLong();
            this.isDirect = false;
         } else {
            this.tournamentId = -1L;
            this.isDirect = reader.readBoolean();
         }

         this.message = reader.readString();
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void visit(AppFlow context) {
      AppScreen current;
      if((current = context.screen) instanceof TournamentListScreen) {
         ((TournamentListScreen)current).enqueue(this);
      }

   }
}
