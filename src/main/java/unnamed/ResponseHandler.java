package unnamed;

public final class ResponseHandler implements Handler {
   private final LoginResult reply;

   public ResponseHandler(byte[] data) throws ParseException {
      DataReader reader = new DataReader(data);

      try {
         String text = reader.readString();
         boolean isHeader = reader.readBoolean();
         if(isHeader) {
            this.reply = new ResourceHeader(text, reader);
            return;
         }

         this.reply = new SettingOption(text, reader);
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void visit(Context context) {
      context.services.clientState.handleLoginResult(this.reply);
   }
}
