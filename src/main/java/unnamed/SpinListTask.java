/*
 * Requests the spin list, with mode 1 when the owner's tourneysMode is set, and on a ParsedPayload
 * stores its entries, label and arrival time on the owner, refills tab 2 and advances.
 */
package unnamed;

final class SpinListTask extends Task {
	
	private final TournamentListScreen owner;

	public SpinListTask(TournamentListScreen owner) {
		super(owner.context);
		this.owner = owner;
	}

	public final void execute() {
		client.commands.addSender(new SpinListRequest(owner.tourneysMode ? (byte) 1 : (byte) 0));
	}

	public final void handle(ElementVisitor action) {
		if (action instanceof ParsedPayload) {
			ParsedPayload payload = (ParsedPayload) action;
			owner.spinSelectedId = TournamentListScreen.getTabGameId(owner, 2);
			owner.spinGames = payload.entries;
			owner.spinNote = payload.label;
			owner.spinFetchTime = System.currentTimeMillis();
			owner.fillTab(2);
			advance();
		}
	}

	/**
	 * All instances are equal, which matches the constant hash.
	 */
	public final boolean equals(Object obj) {
		return obj instanceof SpinListTask;
	}

	public final int hashCode() {
		return 42;
	}
}
