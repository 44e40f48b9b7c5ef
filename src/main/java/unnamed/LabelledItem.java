package unnamed;

final class LabelledItem extends AbstractOption {
   private final String label;

   LabelledItem(AppFlow client) {
      super(client);
      this.label = client.app.getResources().getString(169);
   }

   final String getTitle() {
      return this.label;
   }

   final String getSubtitle() {
      return null;
   }

   final boolean accepts(PokerTable table) {
      ContactEntry player = table.getMyPlayer();
      return this.setActive(table.hand.getSeat() == player.lastSeen);
   }

   final boolean apply(GameScreen2 screen, PokerTable table, RecordEntry entry) {
      if (entry.bytes[0] == 4) {
         GameScreen2.actOneStatic(screen);
         return true;
      } else {
         return false;
      }
   }
}
