package unnamed;

public final class SessionNameUpdate implements ElementVisitor {
   private String value;

   public SessionNameUpdate(byte[] data) throws ParseException {
      try {
         ByteReader reader;
         this.value = (reader = new ByteReader(data)).readVarLong() + "";
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void visit(AppFlow context) {
      LoginState state = context.game.clientState;
      state.error = this.value;
      state.errorShown = false;
   }
}
