package unnamed;

final class DialogAction extends AbstractOption {
	
	private final String label;

	DialogAction(AppFlow flow) {
		super(flow);
		
		label = flow.app.getResources().getString(289);
	}

	final String getTitle() {
		return label;
	}

	final String getSubtitle() {
		return null;
	}

	final boolean accepts(PokerTable table) {
		ContactEntry player = table.getMyPlayer();
		
		return setActive(table.hand.getNumber() > player.lastSeen);
	}

	final boolean apply(GameScreen2 screen, PokerTable table, Formatter formatter) {
		GameScreen2.hideChat(screen);
		
		return true;
	}
}
