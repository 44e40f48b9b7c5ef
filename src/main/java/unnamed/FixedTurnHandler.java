package unnamed;

final class FixedTurnHandler extends AbstractOption {
	private final String activeLabel;
	private final String inactiveLabel;
	private long lastTurn = -1L;
	private long lastDuration = 0L;

	FixedTurnHandler(AppFlow flow) {
		super(flow);
		activeLabel = flow.app.getStrings().getString(127);
		inactiveLabel = flow.app.getStrings().getString(226);
	}

	final String getTitle() {
		return lastTurn == 0L ? activeLabel : inactiveLabel;
	}

	final String getSubtitle() {
		return RecordEntry.formatShort(lastDuration);
	}

	final boolean accepts(PokerTable table) {
		try {
			ContactEntry player = table.getMyPlayer();
			boolean enabled = false;
			long limit = 0L;
			if (table.config.model.variant == 0) {
				limit = table.config.model.secondary;
				if (table.hand.getType() >= 3) {
					limit <<= 1;
				}
				if (table.hand.getStart() < 4L * limit) {
					long elapsed = table.hand.getStart() - player.lastSeen;
					enabled = player.balance > elapsed;
				}
			}
			boolean changed = this.setActive(enabled);
			if (this.active) {
				long min = Math.min(player.balance, table.hand.getStart() + limit - player.lastSeen);
				if (changed) {
					this.lastTurn = table.hand.getStart();
					this.lastDuration = min;
				} else if (table.hand.getStart() != this.lastTurn || this.lastDuration != min) {
					this.dirty = false;
					this.lastTurn = table.hand.getStart();
					this.lastDuration = min;
					changed = true;
				}
			}
			return changed;
		} catch (Throwable ex) {
			this.owner.log(new ReportBuilder().appendReport(this.owner, "raise fixed inturn update", ex).buffer.toString());
			return false;
		}
	}

	final boolean apply(GameScreen2 screen, PokerTable table, RecordEntry record) {
		try {
			byte[] bytes;
			if ((bytes = record.bytes).length <= 1 || bytes[1] != 6 && bytes[1] != 7 || table.hand.getStart() != this.lastTurn) {
				return false;
			}
			this.owner.commands.addSender(new StatePacket(record.owner, record.kind, bytes[1], 0L));
			record.resolved = true;
			return true;
		} catch (Throwable ex) {
			this.owner.log(new ReportBuilder().appendReport(this.owner, "raise fixed inturn act", ex).buffer.toString());
			return false;
		}
	}
}
