/*
 * Parses a login reply from bytes: a string, then a success flag. True builds a UserSession from
 * the rest of the reader, and false builds a LoginFailure. Any error while reading is rethrown as
 * a ParseException with the same message. visit passes the parsed result to the client state.
 */
package unnamed;

public final class ResponseHandler implements ElementVisitor {
   private final LoginResult reply;

   public ResponseHandler(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         String text = reader.readString();
         boolean success = reader.readBoolean();
         if(success) {
            this.reply = new UserSession(text, reader);
            return;
         }

         this.reply = new LoginFailure(text, reader);
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void visit(AppFlow context) {
      context.game.clientState.applyResult(this.reply);
   }
}
