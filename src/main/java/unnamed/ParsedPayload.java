/*
 * Decodes a binary message into either a list of SpinGameInfo entries or a text label, and hands
 * itself to the tournament list screen when visited. The reader is consumed in a fixed order, so
 * the read order must match the sender's.
 */
package unnamed;

public final class ParsedPayload implements ElementVisitor {
   public final SpinGameInfo[] entries;
   public final String label;

   public ParsedPayload(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         SpinGameInfo[] parsedEntries = null;
         String parsedLabel = null;
         // The leading number is read only to advance the reader.
         reader.readVarLong();
         // Two flags choose the body: both true means an entry list, anything else a string label,
         // and the unused field stays null.
         if(reader.readBoolean()) {
            if(reader.readBoolean()) {
               long count = reader.readVarLong();
               // The count is bounded by the input length, so a corrupt count cannot allocate a
               // huge array.
               if(count < 0L || count > data.length) {
                  throw new ParseException("entry count out of range");
               }

               parsedEntries = new SpinGameInfo[(int)count];

               for(int i = 0; i < parsedEntries.length; ++i) {
                  parsedEntries[i] = new SpinGameInfo(reader);
               }
            } else {
               parsedLabel = reader.readString();
            }
         } else {
            parsedLabel = reader.readString();
         }

         this.entries = parsedEntries;
         this.label = parsedLabel;
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void visit(AppFlow flow) {
      AppScreen screen;
      // Only a TournamentListScreen queues the payload; on any other screen it is dropped.
      if((screen = flow.screen) instanceof TournamentListScreen) {
         ((TournamentListScreen)screen).enqueue(this);
      }

   }
}
