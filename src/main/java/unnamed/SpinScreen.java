/*
 * Drives a spin tournament lobby as a small state machine that getDefaultNext polls once per tick.
 * The states are 0 for waiting with no spin, 1 for a known spin, 5 for a slot-style reveal of five
 * characters, 2 for a requested join until a room appears, 3 for waiting on seatInfo after action
 * 51, and 4 for showing seatInfo's tag. A new response object replaces spin, while a
 * TournamentDefinition sends the flow to the tournament screen. setState builds each state's
 * panels once, on entry.
 */
package unnamed;

import java.util.Random;

public final class SpinScreen extends GameScreen {
	private int state;
	private final String modeName;
	private final SoftKey backAction;
	private TextLabel titleLabel;
	private Widget firstPanel, secondPanel, thirdPanel, fourthPanel;
	private TextLabel timerLabel;
	private Widget statusPanel;
	private TextLabel[] digitLabels;
	private Widget busyIndicator;
	/**
	 * This field is public and is read in states 3 and 4, where null means no reply has arrived
	 * yet.
	 */
	public OptionalPayload seatInfo;
	private SpinDetails spin;
	private long startTime;
	/**
	 * These are per-position character pools cycled during the reveal; finalChars holds the
	 * characters each position settles on.
	 */
	private char[][] digitPool;
	private char[] finalChars;
	private final Random random;

	public SpinScreen(final AppFlow flow) {
		super(flow, "spin");

		this.random = new Random();
		this.backAction = new SoftKey();
		// The state starts at -1 so that the first setState call from onStart always differs and
		// runs.
		this.state = -1;

		final UiLoader ui = flow.app.getStrings();
		this.modeName = ui.getString(276);
		this.backAction.withTextAndAction(ui.getString(166), -18);
	}

	@Override
	protected final void onStart() {
		this.titleLabel = (TextLabel) this.context.widgets
				.findById(0x1b8);
		this.firstPanel = this.context.widgets.findById(0xe9);
		this.secondPanel = this.context.widgets.findById(0xeb);
		this.thirdPanel = this.context.widgets.findById(0x15d);
		this.fourthPanel = this.context.widgets.findById(0x15f);
		this.timerLabel = (TextLabel) this.context.widgets
				.findById(0x249);
		this.busyIndicator = this.context.widgets.findById(0x252);

		this.digitLabels = new TextLabel[] {
				(TextLabel) this.context.widgets.findById(0x21e),
				(TextLabel) this.context.widgets.findById(0x21f),
				(TextLabel) this.context.widgets.findById(0x220),
				(TextLabel) this.context.widgets.findById(0x221),
				(TextLabel) this.context.widgets.findById(0x222) };
		for (int i = 0; i < this.digitLabels.length; ++i) {
			this.digitLabels[i].setText("?");
		}

		this.statusPanel = this.context.widgets.findById(0x21d);

		final TournamentDetails item;
		// The definition check comes first, so a regular tournament leaves this screen at once.
		if ((item = this.context.game.tournament.getResponse(true, null)) instanceof TournamentDefinition) {
			this.setNextState("tournament");
		} else if (item instanceof SpinDetails) {
			this.spin = (SpinDetails) item;
			this.setState(1);
		} else {
			this.setState(0);
		}
	}

	private void setState(final int newState) {
		final int prev = this.state;
		try {
			// Re-entering the current state does nothing, so panels and keys are not added twice.
			if (this.state != newState) {
				switch (this.state = newState) {
					case 0: {
						this.busyIndicator.setVisible(false);
						this.hideMessageBox();
						this.setActivePanel(true);
						this.setActivePanel(false);
						this.rightPanel.add(this.backAction);
						this.showMessage(this.modeName);
						this.showMessageBox(0);
						break;
					}
					case 1: {
						this.busyIndicator.setVisible(true);
						this.hideMessageBox();
						this.setActivePanel(true);
						this.setActivePanel(false);
						break;
					}
					case 4: {
						this.busyIndicator.setVisible(false);
						this.hideMessageBox();
						this.setActivePanel(true);
						this.setActivePanel(false);
						this.rightPanel.add(this.backKey);
						this.showMessage(this.seatInfo.tag);
						this.showMessageBox(2);
						break;
					}
					case 3:
					case 2: {
						this.busyIndicator.setVisible(false);
						this.hideMessageBox();
						this.setActivePanel(true);
						this.setActivePanel(false);
						this.rightPanel.add(this.backAction);
						this.showMessage(this.modeName);
						this.showMessageBox(0);
						break;
					}
					case 5: {
						this.busyIndicator.setVisible(false);
						// Reveal timing in getDefaultNext counts from this moment.
						this.startTime = System.currentTimeMillis();
						this.finalChars = toFiveChars(this.spin.extra.label);
						this.digitPool = new char[5][];
						for (int i = 0; i < 5; ++i) {
							this.digitPool[i] = new char[] { ' ', '0', '1',
									'2', '3', '4', '5', '6', '7', '8', '9' };
						}
						// add every character the guesses use at a position to that position's pool
						final String[] guesses = this.spin.extra.names;
						for (int j = 0; j < guesses.length; ++j) {
							// Each guess is aligned like the label; for example, guess AB12
							// becomes space, A, B, 1, 2, which adds A to pool 1 and B to pool 2
							// when they are absent.
							final char[] chars = toFiveChars(guesses[j]);
							for (int k = 0; k < chars.length; ++k) {
								boolean found = false;
								for (int l = 0; l < this.digitPool[k].length; ++l) {
									if (this.digitPool[k][l] == chars[k]) {
										found = true;
										break;
									}
								}
								if (!found) {
									// A pool grows by copying into an array one longer, so each
									// character appears at most once per pool.
									final char[] array = new char[this.digitPool[k].length + 1];
									System.arraycopy(this.digitPool[k], 0,
											array, 0, this.digitPool[k].length);
									array[array.length - 1] = chars[k];
									this.digitPool[k] = array;
								}
							}
						}
						break;
					}
				}
			}
		} catch (Throwable t) {
			// Failures are logged with the old and new state rather than thrown.
			this.context.log(new ReportBuilder().appendReport(this.context,
					"set internal state " + prev + " > " + newState, t).buffer
					.toString());
		}
	}

	// right-aligns the string in five characters, padding with spaces on the left
	private static char[] toFiveChars(final String s) {
		final char[] array = new char[5];
		for (int i = 0; i < array.length; ++i) {
			// Longer strings keep their last five characters: 1234567 reads as 34567, because
			// position 0 takes charAt(0 + 7 - 5), which is charAt(2).
			if (i < 5 - s.length()) {
				array[i] = ' ';
			} else {
				array[i] = s.charAt(i + s.length() - 5);
			}
		}
		return array;
	}

	@Override
	protected final void onLeave() {
	}

	@Override
	protected final String processAction(final int action) {
		try {
			switch (action) {
				// From the waiting state this key only returns to the list; in any other state it
				// first queues a disconnect.
				case -18: {
					if (this.state == 0) {
						return "tournaments";
					}
					this.context.commands.addSender(new DisconnectCommand());
					return "mainmenu";
				}
				case 51: {
					// Sends the spin's key and then waits in state 3 for seatInfo.
					this.context.commands.addSender(new ValueMessage(this.spin.key));
					this.setState(3);
					break;
				}
				case -2: {
					// This acts only while seatInfo's message is shown. When seatInfo is enabled
					// it leaves; otherwise the response is polled again and the screen returns to
					// state 1.
					if (this.state == 4) {
						if (this.seatInfo.enabled) {
							return "tournaments";
						}
						this.context.game.tournament.getResponse(true, null);
						this.setState(1);
					}
					break;
				}
			}
		} catch (Throwable t) {
			this.context.log(new ReportBuilder().appendReport(this.context,
					"process action " + action, t).buffer.toString());
		}
		return null;
	}

	@Override
	protected final String getDefaultNext() {
		try {
			switch (this.state) {
				case 5: {
					this.updateLabels();
					long elapsed = System.currentTimeMillis() - this.startTime;
					for (int i = 0; i < 5; ++i) {
						// Position i locks at 2000 + i*400 ms, so position 0 locks at 2000 ms and
						// position 4 at 3600 ms. Until then it shows a random pool character each
						// tick.
						final char c = (elapsed >= 2000L + i * 2000L / 5L) ? this.finalChars[i]
								: this.digitPool[i][Math.abs(this.random
										.nextInt()) % this.digitPool[i].length];
						this.digitLabels[i].setText(c + "");
					}
					// After 4000 ms every position is final, so the join is requested and the
					// screen waits in state 2.
					if (System.currentTimeMillis() - this.startTime > 4000L) {
						this.context.game.tournament.requestJoin(this.spin.expiry);
						this.setState(2);
					}
					break;
				}
				case 0: {
					final TournamentDetails item;
					if ((item = this.context.game.tournament.getResponse(false, null)) instanceof TournamentDefinition) {
						return "tournament";
					}
					if (item instanceof SpinDetails) {
						this.spin = (SpinDetails) item;
						this.setState(1);
						break;
					}
					break;
				}
				case 1:
				case 4: {
					final TournamentDetails item;
					// A different response object replaces spin. A definition leads to the
					// tournament screen, and anything that is not a spin leads back to the list.
					if ((item = this.context.game.tournament.getResponse(false, null)) != this.spin) {
						if (item instanceof TournamentDefinition) {
							return "tournament";
						}
						if (!(item instanceof SpinDetails)) {
							return "tournaments";
						}
						this.spin = (SpinDetails) item;
					}
					// Once extra details and a non-negative expiry arrive, the timer hides and an
					// alert plays if sound is on.
					if (this.spin.extra != null && this.spin.expiry >= 0L) {
						this.timerLabel.setVisible(false);
						if (this.context.game.userSettings.soundOn) {
							this.context.app.getPlatform().playSound(
									"/com/mopoclient/res/sounds/alert");
						}
						// The reveal runs only when at least 5000 ms remain before expiresAt,
						// which is more than its 4000 ms length; otherwise the join is requested
						// at once.
						if (this.spin.extra.expiresAt
								- System.currentTimeMillis() >= 5000L) {
							this.setState(5);
						} else {
							this.context.game.tournament.requestJoin(this.spin.expiry);
							this.setState(2);
						}
					}
					// Labels refresh only if no transition happened above.
					if (this.state == 1) {
						this.updateLabels();
						break;
					}
					break;
				}
				case 3: {
					if (this.seatInfo != null) {
						// A reply without extra returns to the tournament list; otherwise its tag
						// is shown in state 4.
						if (!this.seatInfo.hasExtra) {
							return "tournaments";
						}
						this.setState(4);
						break;
					}
					break;
				}
				case 2: {
					// The screen waits until the tournament reports a current room.
					if (this.context.game.tournament.currentRoom != null) {
						return "game";
					}
					break;
				}
			}
		} catch (Throwable t) {
			this.context.log(new ReportBuilder().appendReport(this.context,
					"do tick " + 0, t).buffer.toString());
			t.printStackTrace();
		}
		// Every state also ends in the base class default.
		return super.getDefaultNext();
	}

	private void updateLabels() {
		// Levels 2 and 3 each swap a pair of panels, and from level 3 the timer and busy indicator
		// are hidden.
		this.statusPanel.setVisible(this.spin.kind == 1);
		this.titleLabel.setText(this.spin.label);
		final boolean level2 = this.spin.level >= 2;
		this.firstPanel.setVisible(!level2);
		this.secondPanel.setVisible(level2);
		final boolean level3 = this.spin.level >= 3;
		this.thirdPanel.setVisible(!level3);
		this.fourthPanel.setVisible(level3);
		this.timerLabel.setVisible(!level3);
		this.busyIndicator.setVisible(!level3);
		if (!level3) {
			String text = this.context.app.getStrings().getString(68);
			// The dots cycle every 2000 ms from zero to three on each side; at 1300 ms into the
			// cycle, 1300 / 500 = 2 gives ..text..
			for (int i = 0, dots = (int) (System.currentTimeMillis() % 2000L / 500L); i < dots; ++i) {
				text = "." + text + ".";
			}
			this.timerLabel.setText(text);
		}
	}

	public final int getState() {
		return this.state;
	}

	public final boolean acceptsPush() {
		return false;
	}
}
