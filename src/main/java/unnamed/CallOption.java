/*
 * Pre-selectable call action for the player's turn. accepts works out whether a call is possible
 * and what it costs, and remembers the bet and amount it showed. apply acts only if both still
 * match when the turn arrives. The subtitle shows the amount, or another string when only the big
 * blind is being matched.
 */
package unnamed;

final class CallOption extends AbstractOption
{
	private final String label;
	private final String altLabel;
	private long amount;
	private long lastBet;
	private boolean bigBlindOnly;

	CallOption(final AppFlow flow) {
		super(flow);
		this.amount = 0L;
		this.lastBet = -1L;
		this.label = flow.app.getStrings().getString(6);
		this.altLabel = flow.app.getStrings().getString(236);
	}

	@Override
	final String getTitle() {
		return this.label;
	}

	@Override
	final String getSubtitle() {
		if (this.bigBlindOnly) {
			return this.altLabel;
		}
		return RecordEntry.formatShort(this.amount);
	}

	@Override
	final boolean accepts(final PokerTable currentTable) {
		try {
			final TablePlayer myPlayer = currentTable.getMyPlayer();
			boolean changed = this
					.setActive(currentTable.hand.getCurrentBet() > myPlayer.bet);
			// Example: current bet 40, own bet 10 and balance 20 give toCall 30 and callAmount 20,
			// the player's whole balance.
			final long toCall = currentTable.hand.getCurrentBet() - myPlayer.bet;
			final long callAmount = Math.min(myPlayer.balance, toCall);
			if (this.active) {
				// Set when the hand type is 1 and the bet still equals the table's big blind.
				this.bigBlindOnly = (currentTable.hand.getType() == 1
						&& currentTable.hand.getCurrentBet() == currentTable.config.model.bigBlind);
				if (changed) {
					this.lastBet = currentTable.hand.getCurrentBet();
					this.amount = callAmount;
				} else if (currentTable.hand.getCurrentBet() != this.lastBet
						|| callAmount != this.amount) {
					this.dirty = false;
					this.lastBet = currentTable.hand.getCurrentBet();
					this.amount = callAmount;
					changed = true;
				}
			}
			return changed;
		} catch (Throwable t) {
			this.owner.log(new ReportBuilder().appendReport(this.owner,
					"call inturn update", t).buffer.toString());
			return false;
		}
	}

	@Override
	final boolean apply(final PokerTableScreen gameScreen2,
			final PokerTable currentTable, final RecordEntry recordEntry) {
		try {
			if (recordEntry.bytes[0] != 5) {
				return false;
			}
			final TablePlayer myPlayer = currentTable.getMyPlayer();
			final long toCall = currentTable.hand.getCurrentBet() - myPlayer.bet;
			final long callAmount = Math.min(myPlayer.balance, toCall);
			// A raise after the option was shown changes these values, and the pre-selection is
			// then not carried out.
			if (currentTable.hand.getCurrentBet() != this.lastBet
					|| callAmount != this.amount) {
				return false;
			}
			gameScreen2.actSecond();
			return true;
		} catch (Throwable t) {
			this.owner.log(new ReportBuilder().appendReport(this.owner,
					"call inturn act", t).buffer.toString());
			return false;
		}
	}
}
