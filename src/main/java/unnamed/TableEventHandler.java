/*
 * Task that asks the server to open one table for a tournament session and installs the result as
 * the session's current room. execute queues the open command. handle waits for the reply, builds
 * the table only when the reply belongs to the session's pending request, and advances the task
 * either way.
 */
package unnamed;

final class TableEventHandler extends Task {
   private final TableId key;
   private final TournamentSession owner;

   private TableEventHandler(TournamentSession owner, TableId key, byte ignored) {
      super(owner.client);
      this.owner = owner;
      this.key = key;
   }

   public final void execute() {
      this.client.commands.addSender(new OpenTableCommand(this.key));
   }

   public final void handle(ElementVisitor packet) {
      // Only open-table replies matter; one for another request is ignored but still advances the
      // task.
      if (packet instanceof TableOpenReply) {
         TableOpenReply message = (TableOpenReply)packet;
         if (this.owner.pendingRequest.equals(message.info.owner)) {
            AppFlow client = this.client;
            TableConfig info = message.info;
            HandState partner = message.hand;
            ExpiringRecord extra = message.extra;

            PokerTable table = new PokerTable(client, info, partner, null, true);
            table.blocked = extra.locked;
            table.waitingForTimeout = extra.enabled;
            // The expiry time is copied only when the reply marks the timeout as enabled.
            if (table.waitingForTimeout) {
               table.timeout = extra.expiresAt;
            }

            table.stage = extra.mode;
            table.betLimit = extra.minSize;
            table.betCap = extra.maxSize;
            table.currentSeat = extra.kind;
            table.seatInfos = extra.items;
            table.note = extra.label;
            this.owner.currentRoom = table;
         }

         this.advance();
      }
   }

   /**
    * Equal only when both hold the same key instance; hashCode uses the key's own hash.
    */
   public final boolean equals(Object other) {
      if (other instanceof TableEventHandler) {
         if (this.key == ((TableEventHandler)other).key) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final int hashCode() {
      return this.key.hashCode();
   }

   TableEventHandler(TournamentSession owner, TableId key) {
      this(owner, key, (byte)0);
   }
}
