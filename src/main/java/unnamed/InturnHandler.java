package unnamed;

final class InturnHandler extends AbstractOption
{
	private final String label;
	private final String altLabel;
	private long elapsed;
	private long lastElapsed;
	private boolean finished;

	InturnHandler(final AppFlow flow) {
		super(flow);
		this.elapsed = 0L;
		this.lastElapsed = -1L;
		this.label = flow.app.getStrings().getString(6);
		this.altLabel = flow.app.getStrings().getString(236);
	}

	@Override
	final String getTitle() {
		return this.label;
	}

	@Override
	final String getSubtitle() {
		if (this.finished) {
			return this.altLabel;
		}
		return RecordEntry.formatShort(this.elapsed);
	}

	@Override
	final boolean accepts(final PokerTable currentTable) {
		try {
			final ContactEntry myPlayer = currentTable.getMyPlayer();
			boolean b = this
					.setActive(currentTable.hand.getStart() > myPlayer.lastSeen);
			final long n = currentTable.hand.getStart() - myPlayer.lastSeen;
			final long min = Math.min(myPlayer.balance, n);
			if (this.active) {
				this.finished = (currentTable.hand.getType() == 1
						&& currentTable.hand.getStart() == currentTable.config.model.secondary);
				if (b) {
					this.lastElapsed = currentTable.hand.getStart();
					this.elapsed = min;
				} else if (currentTable.hand.getStart() != this.lastElapsed
						|| min != this.elapsed) {
					this.dirty = false;
					this.lastElapsed = currentTable.hand.getStart();
					this.elapsed = min;
					b = true;
				}
			}
			return b;
		} catch (Throwable t) {
			this.owner.log(new ReportBuilder().appendReport(this.owner,
					"call inturn update", t).buffer.toString());
			return false;
		}
	}

	@Override
	final boolean apply(final GameScreen2 gameScreen2,
			final PokerTable currentTable, final RecordEntry recordEntry) {
		try {
			if (recordEntry.bytes[0] != 5) {
				return false;
			}
			final ContactEntry myPlayer = currentTable.getMyPlayer();
			final long n = currentTable.hand.getStart() - myPlayer.lastSeen;
			final long min = Math.min(myPlayer.balance, n);
			if (currentTable.hand.getStart() != this.lastElapsed
					|| min != this.elapsed) {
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
