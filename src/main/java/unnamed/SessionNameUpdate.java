package unnamed;

public final class SessionNameUpdate implements Handler {
   private String value;

   public SessionNameUpdate(byte[] data) throws ParseException {
      try {
         DataReader reader;
         this.value = (reader = new DataReader(data)).readLong() + "";
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void visit(Context context) {
      LoginState state = context.services.clientState;
      state.sessionName = this.value;
      state.sessionNamePending = false;
   }
}
