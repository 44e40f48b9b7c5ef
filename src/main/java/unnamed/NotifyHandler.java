package unnamed;

public final class NotifyHandler implements ElementVisitor {
   public final boolean isExtended;
   public final long extendedId;
   public final boolean isDirect;
   public final String message;

   public NotifyHandler(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         reader.readVarLong();
         this.isExtended = reader.readBoolean();
         if(this.isExtended) {
            this.extendedId = reader.readVarLong();
            this.isDirect = false;
         } else {
            this.extendedId = -1L;
            this.isDirect = reader.readBoolean();
         }

         this.message = reader.readString();
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void visit(AppFlow context) {
      MenuScreen current;
      if((current = context.screen) instanceof TournamentScreen2) {
         ((TournamentScreen2)current).enqueue(this);
      }

   }
}
