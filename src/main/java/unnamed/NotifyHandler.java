package unnamed;

public final class NotifyHandler implements Handler {
   public final boolean isExtended;
   public final long extendedId;
   public final boolean isDirect;
   public final String message;

   public NotifyHandler(byte[] data) throws ParseException {
      DataReader reader = new DataReader(data);

      try {
         reader.readLong();
         this.isExtended = reader.readBoolean();
         if(this.isExtended) {
            this.extendedId = reader.readLong();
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

   public final void visit(Context context) {
      ScreenBase current;
      if((current = context.screen) instanceof Screen) {
         ((Screen)current).enqueue(this);
      }

   }
}
