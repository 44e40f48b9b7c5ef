package unnamed;

public final class QueuedMessage implements ElementVisitor {
   private DataRecord message;

   public QueuedMessage(byte[] payload) throws ParseException {
      ByteReader reader = new ByteReader(payload);

      try {
         this.message = new DataRecord(reader);
      } catch (Throwable e) {
         throw new ParseException(e.toString());
      }
   }

   public final void visit(AppFlow context) {
      SessionContext friends = context.game.friends;
      DataRecord message = this.message;
      if (message.flags != 1 || friends.controller.game.scheduler.sessionId != message.sizeLimit) {
         friends.queue.addElement(message);
      }

   }

   private QueuedMessage() {
   }
}
