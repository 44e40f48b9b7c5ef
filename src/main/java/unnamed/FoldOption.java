/*
 * Action option titled with string 289 of the app's string table, with no subtitle. It is active
 * only when the hand's current bet exceeds my player's bet, and applying it calls actFirst(false)
 * on the screen.
 */
package unnamed;

final class FoldOption extends AbstractOption {
	
	private final String label;

	FoldOption(AppFlow flow) {
		super(flow);
		
		label = flow.app.getStrings().getString(289);
	}

	final String getTitle() {
		return label;
	}

	final String getSubtitle() {
		return null;
	}

	final boolean accepts(PokerTable table) {
		TablePlayer player = table.getMyPlayer();
		
		return setActive(table.hand.getCurrentBet() > player.bet);
	}

	final boolean apply(PokerTableScreen screen, PokerTable table, RecordEntry turn) {
		screen.actFirst(false);
		
		return true;
	}
}
