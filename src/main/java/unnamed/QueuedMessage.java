/*
 * Wire message holding one push notice, parsed in the constructor; a parse failure is rethrown as
 * ParseException with the cause's text.
 */
package unnamed;

public final class QueuedMessage implements ElementVisitor {
   private PushNotice message;

   public QueuedMessage(byte[] payload) throws ParseException {
      ByteReader reader = new ByteReader(payload);

      try {
         this.message = new PushNotice(reader);
      } catch (Throwable e) {
         throw new ParseException(e.toString());
      }
   }

   public final void visit(AppFlow context) {
      PushQueue friends = context.game.pushQueue;
      PushNotice message = this.message;
      // Appends the notice to the push queue unless its action is 1 and its argument equals the
      // tournament id already set in the session.
      if (message.action != 1 || friends.controller.game.tournament.tournamentId != message.argument) {
         friends.queue.addElement(message);
      }

   }

   private QueuedMessage() {
   }
}
