/*
 * Pre-selectable check action. It is active when the player's bet already equals the current bet,
 * and it applies only to turn entries whose first byte is 4.
 */
package unnamed;

final class CheckOption extends AbstractOption {
   private final String label;

   CheckOption(AppFlow client) {
      super(client);
      this.label = client.app.getStrings().getString(169);
   }

   final String getTitle() {
      return this.label;
   }

   final String getSubtitle() {
      return null;
   }

   /**
    * Nothing to call means a check is possible.
    */
   final boolean accepts(PokerTable table) {
      TablePlayer player = table.getMyPlayer();
      return this.setActive(table.hand.getCurrentBet() == player.bet);
   }

   final boolean apply(PokerTableScreen screen, PokerTable table, RecordEntry entry) {
      if (entry.bytes[0] == 4) {
         screen.actSecond();
         return true;
      } else {
         return false;
      }
   }
}
