/*
 * Pre-selectable bet or raise of one fixed step. accepts works out whether the step is allowed and
 * what it costs, and remembers the bet and amount it showed. apply queues the turn command only
 * while the bet is unchanged.
 */
package unnamed;

final class FixedRaiseOption extends AbstractOption {
	private final String betLabel;
	private final String raiseLabel;
	private long lastBet = -1L;
	private long lastAmount = 0L;

	FixedRaiseOption(AppFlow flow) {
		super(flow);
		betLabel = flow.app.getStrings().getString(127);
		raiseLabel = flow.app.getStrings().getString(226);
	}

	final String getTitle() {
		// A remembered bet of 0 means there is nothing to raise, so the bet label is shown.
		return lastBet == 0L ? betLabel : raiseLabel;
	}

	final String getSubtitle() {
		return RecordEntry.formatShort(lastAmount);
	}

	final boolean accepts(PokerTable table) {
		try {
			TablePlayer player = table.getMyPlayer();
			boolean enabled = false;
			long limit = 0L;
			// Only variant 0 enables the option; the step is the big blind, doubled for hand types
			// 3 and up.
			if (table.config.model.variant == 0) {
				limit = table.config.model.bigBlind;
				if (table.hand.getType() >= 3) {
					limit <<= 1;
				}
				if (table.hand.getCurrentBet() < 4L * limit) {
					long toCall = table.hand.getCurrentBet() - player.bet;
					enabled = player.balance > toCall;
				}
			}
			boolean changed = this.setActive(enabled);
			if (this.active) {
				// Example: big blind 20, type 1, current bet 40 under the cap of 80, own bet 0 and
				// balance 500 give 60; a smaller balance caps the amount.
				long amount = Math.min(player.balance, table.hand.getCurrentBet() + limit - player.bet);
				if (changed) {
					this.lastBet = table.hand.getCurrentBet();
					this.lastAmount = amount;
				} else if (table.hand.getCurrentBet() != this.lastBet || this.lastAmount != amount) {
					this.dirty = false;
					this.lastBet = table.hand.getCurrentBet();
					this.lastAmount = amount;
					changed = true;
				}
			}
			return changed;
		} catch (Throwable ex) {
			this.owner.log(new ReportBuilder().appendReport(this.owner, "raise fixed inturn update", ex).buffer.toString());
			return false;
		}
	}

	final boolean apply(PokerTableScreen screen, PokerTable table, RecordEntry record) {
		try {
			byte[] bytes;
			// The entry needs a second byte of 6 or 7, which is passed on as the action.
			if ((bytes = record.bytes).length <= 1 || bytes[1] != 6 && bytes[1] != 7 || table.hand.getCurrentBet() != this.lastBet) {
				return false;
			}
			this.owner.commands.addSender(new TurnActionCommand(record.owner, record.kind, bytes[1], 0L));
			record.resolved = true;
			return true;
		} catch (Throwable ex) {
			this.owner.log(new ReportBuilder().appendReport(this.owner, "raise fixed inturn act", ex).buffer.toString());
			return false;
		}
	}
}
