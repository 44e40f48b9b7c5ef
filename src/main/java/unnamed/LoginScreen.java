/*
 * Login screen. It pre-fills its fields from credentials just stored by registration, from saved
 * client state, or from a saved "remember me" byte. Submissions go to a StateMachine, and the
 * screen reacts to that machine's progress through onEvent. The screen's own state (0 input, 1
 * waiting, 2 message, 3 notice) selects the soft keys from keysByState and decides which keys
 * consumeKey takes. processAction turns key and widget actions into machine calls or target screen
 * names, and getDefaultNext ticks the machine each frame while the screen waits. onStart must run
 * before any other method touches the widget fields.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class LoginScreen extends GameScreen implements StateListener {
	/**
	 * Stays -1 until onStart calls setState. It is used as an index into keysByState, so only 0 to
	 * 3 are valid there.
	 */
	private int state = -1;
	private SoftKey[][][] keysByState;
	private TextInput usernameField;
	private TextInput passwordField;
	private CheckBox rememberBox;
	private PagedTextView noticeView;
	private Widget[] widgets;
	private final StateMachine loginTask;
	private Rect viewport;

	public LoginScreen(final AppFlow context) {
		super(context, "login");
		removeMessageBox();
		context.widgets.remove(GameScreen.leftPanel);
		context.widgets.remove(GameScreen.rightPanel);
		final UiLoader ui = context.app.getStrings();
		final SoftKey button = new SoftKey();
		button.withTextAndAction(ui.getString(166), -6);
		// One entry per screen state, each a pair of key arrays given to setPanelKeys. State 0
		// uses backKey, 1 a key with action -6 (string 166), 2 a key with action -6 (string 78),
		// and 3 an OK key with action -7.
		keysByState = new SoftKey[][][] { { new SoftKey[0], { backKey } }, { new SoftKey[0], { button } },
				{ new SoftKey[0], { new SoftKey().withTextAndAction(ui.getString(78), -6) } },
				{ new SoftKey[0], { new SoftKey().withTextAndAction("OK", -7) } } };
		// This screen is passed as the listener, so the machine's state changes arrive in onEvent.
		this.loginTask = new StateMachine(context, this, false);
	}

	/**
	 * Machine states 0-4, 9, 15, 16, 18 and 19 need no reaction here. States 10-13 leave the
	 * screen, 14 shows an error, and 17 shows a notice.
	 */
	public final void onEvent(final StateMachine machine) {
		switch (machine.state) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 9:
		case 15:
		case 16:
		case 18:
		case 19: {
			break;
		}
		case 5: {
			showMessage(this.context.app.getStrings().getString(174));
			break;
		}
		case 6:
		case 8: {
			showMessage(this.context.app.getStrings().getString(130));
			break;
		}
		case 7: {
			showMessage(this.context.app.getStrings().getString(223));
			break;
		}
		case 10: {
			final Object restoreState;
			// A stored RESTORE_STATE string names the screen to return to. It is removed so it is
			// used once. Without it the main menu follows.
			if ((restoreState = this.context.game.getAttribute("RESTORE_STATE")) instanceof String) {
				this.context.game.removeAttribute("RESTORE_STATE");
				this.setNextState((String) restoreState);
				break;
			}
			this.setNextState("mainmenu");
			break;
		}
		case 11:
		case 13: {
			this.setNextState("game");
			break;
		}
		case 12: {
			// Goes to "tournament" only when the tournament response is a TournamentDefinition,
			// otherwise to "spin".
			this.setNextState(this.context.game.tournament.getResponse(false, null) instanceof TournamentDefinition ? "tournament" : "spin");
			break;
		}
		case 14: {
			final LoginResult result;
			// A LoginFailure supplies its own text; any other session result shows string 3.
			if ((result = this.context.game.clientState.session) instanceof LoginFailure) {
				this.showMessage(((LoginFailure) result).getMessage());
			} else {
				this.showMessage(this.context.app.getStrings().getString(3));
			}
			this.showMessageBox(1);
			this.setState(2);
			break;
		}
		case 17: {
			this.noticeView.setText((String) null);
			// The loop starts at 1, so the viewport widget 124 at index 0 stays visible while the
			// form widgets are hidden behind the notice.
			for (int i = 1; i < this.widgets.length; ++i) {
				this.widgets[i].setVisible(false);
			}
			this.noticeView.setVisible(true);
			this.setActiveWidget(this.noticeView);
			if (this.context.app.getStrings().width > this.context.app.getStrings().height) {
				// The width is the viewport width plus half of the notice width, which onStart
				// doubled in landscape.
				int width = this.viewport.width + this.noticeView.bounds.width / 2;
				// The step comes from string 87. Non-numeric text throws NumberFormatException,
				// and a step of 0 makes the modulo throw ArithmeticException.
				final int step = Integer.parseInt(this.context.app.getStrings().getString(87));
				int remainder;
				// round the width up to a multiple of the layout step
				if ((remainder = width % step) > 0) {
					// Example: width 160 with step 25 leaves remainder 10, so the width becomes
					// 175. With step 16 the remainder is 0 and the width stays 160.
					width += step - remainder;
				}
				this.context.widgets.findById(124).setBounds(this.viewport.x, this.viewport.y, width, this.viewport.height);
			}
			this.setState(3);
			break;
		}
		default:
			break;
		}
	}

	protected final void onStart() {
		this.usernameField = (TextInput) this.context.widgets.findById(140);
		this.passwordField = (TextInput) this.context.widgets.findById(142);
		this.passwordField.setInputMode(2);
		this.rememberBox = (CheckBox) this.context.widgets.findById(143);
		this.noticeView = (PagedTextView) this.context.widgets.findById(147);
		// The original viewport bounds are kept so that action -7 can restore them after the
		// notice widened the panel.
		this.viewport = this.context.widgets.findById(124).getBounds();
		// landscape layout: double the panel width
		if (this.context.app.getStrings().width > this.context.app.getStrings().height) {
			// In landscape the notice width is doubled; state 17 later uses half of this doubled
			// width.
			this.noticeView.setBounds(this.noticeView.bounds.x, this.noticeView.bounds.y, this.noticeView.bounds.width << 1,
					this.noticeView.bounds.height);
		}
		this.widgets = new Widget[] { this.context.widgets.findById(124), this.usernameField, this.passwordField, this.rememberBox,
				this.context.widgets.findById(139), this.context.widgets.findById(141), this.context.widgets.findById(144),
				this.context.widgets.findById(145), this.context.widgets.findById(146), this.noticeView };
		GameScreen.backdrop.setVisible(true);
		String username;
		// Credentials left by registration take priority and are removed so they apply only once.
		// AFTER_REG_LOGIN moves the machine straight to state 5 instead of starting a new login.
		if ((username = (String) this.context.game.getAttribute("REGGED_USERNAME")) != null && username.length() > 0) {
			final String password = (String) this.context.game.getAttribute("REGGED_PASSWORD");
			this.context.game.removeAttribute("REGGED_USERNAME");
			this.context.game.removeAttribute("REGGED_PASSWORD");
			this.usernameField.setText(username);
			this.passwordField.setText(password);
			if ((UserSession) this.context.game.getAttribute("AFTER_REG_LOGIN") != null) {
				this.context.game.removeAttribute("AFTER_REG_LOGIN");
				this.loginTask.setState(5);
			} else {
				this.loginTask.login(username, password, false, true);
			}
			this.setState(1);
			return;
		}
		final String savedName;
		if ((savedName = this.context.game.clientState.username) != null) {
			this.usernameField.setText(savedName);
			String savedPassword;
			// The saved password is filled in only when policy is non-zero.
			if (this.context.game.clientState.policy != 0
					&& (savedPassword = this.context.game.clientState.password) != null) {
				this.passwordField.setText(savedPassword);
			}
		}
		boolean remember = true;
		byte[] saved;
		// Remember defaults to checked. Only a one-byte record holding 0, as written by action 1,
		// turns it off.
		if ((saved = this.context.app.loadBytes("saveme")) != null && saved.length == 1 && saved[0] == 0) {
			remember = false;
		}
		this.rememberBox.setChecked(remember);
		this.setState(0);
	}

	public final void leave(final String text) {
		super.leave(text);
		this.showWait();
		// For these targets only this screen's own widgets are removed and the rest stay. Any
		// other target clears every widget.
		if (!text.equals("register") && !text.equals("forgot_pass") && !text.equals("disconnected") && !text.equals("push")
				&& !text.equals("tour-start")) {
			this.context.widgets.removeAll();
			return;
		}
		for (int i = 0; i < this.widgets.length; ++i) {
			this.context.widgets.remove(this.widgets[i]);
		}
	}

	private void setState(final int newState) {
		this.state = newState;
		// The soft keys are replaced before any state-specific UI change.
		this.setPanelKeys(this.keysByState[this.state]);
		switch (this.state) {
		case 0: {
			this.hideMessageBox();
			GameScreen.backdrop.setVisible(true);
			this.showWait();
			final String user = this.usernameField.getText();
			final String pass = this.passwordField.getText();
			// Focus goes to widget 144 when both fields are filled, to the password field when
			// only the username is set, and to the username field otherwise.
			if (user.length() > 0 && pass.length() > 0) {
				this.setActiveWidget(this.context.widgets.findById(144));
				return;
			}
			if (user.length() > 0) {
				this.setActiveWidget(this.passwordField);
				return;
			}
			this.setActiveWidget(this.usernameField);
			break;
		}
		case 1: {
			this.showAlert();
			this.showMessage(this.context.app.getStrings().getString(174));
			this.showMessageBox(0);
			break;
		}
		case 3: {
			this.hideMessageBox();
			GameScreen.backdrop.setVisible(true);
			this.showWait();
			break;
		}
		default: {
			this.showAlert();
			break;
		}
		}
	}

	protected final String processAction(final int action) {
		switch (action) {
		case -300: {
			this.deleteChar();
			return null;
		}
		// Dismisses the notice by restoring the widgets and the viewport. A machine stopped at 17
		// resumes at state 5; otherwise it is restarted. The break leads on to setState(1).
		case -7: {
			for (int i = 1; i < this.widgets.length; ++i) {
				this.widgets[i].setVisible(true);
			}
			this.noticeView.setVisible(false);
			if (this.context.app.getStrings().width > this.context.app.getStrings().height) {
				this.context.widgets.findById(124).setBounds(this.viewport.x, this.viewport.y, this.viewport.width, this.viewport.height);
			}
			if (this.loginTask.state == 17) {
				this.loginTask.setState(5);
				break;
			}
			this.loginTask.start();
			break;
		}
		case -6: {
			this.setState(0);
			return null;
		}
		case -2: {
			// From the input state, back returns the previous screen name; from any other state it
			// returns to input.
			if (this.state == 0) {
				return this.context.getPreviousState();
			}
			this.setState(0);
			return null;
		}
		case 1: {
			// The remember flag goes to login and is also saved as the one-byte record that
			// onStart reads back.
			this.loginTask.login(this.usernameField.getText(), this.passwordField.getText(), this.rememberBox.isChecked(), false);
			this.context.app.saveBytes("saveme", new byte[] { this.rememberBox.isChecked() ? ((byte) 1) : ((byte) 0) });
			break;
		}
		case 2: {
			return "register";
		}
		case 41: {
			return "forgot_pass";
		}
		default: {
			return null;
		}
		}
		// Only actions -7 and 1 reach this point, and both put the screen into waiting.
		this.setState(1);
		return null;
	}

	protected final boolean consumeKey(final int key) {
		// In the message state, the star key resets the REG_COUNT record to a single 0 byte and
		// consumes the key.
		if (this.state == 2 && key == Canvas.KEY_STAR) {
			this.context.app.saveBytes("REG_COUNT", new byte[] { 0 });
			return true;
		}
		// In the notice state FIRE works like the OK key.
		if (this.state == 3 && key == Canvas.FIRE) {
			this.processAction(-7);
			return true;
		}
		return false;
	}

	protected final String getDefaultNext() {
		this.tickTable();
		switch (this.state) {
		case 0: {
			// swap the left soft key between "back" and "delete" depending on the input
			if (this.hasText()) {
				// Each swap happens only when the current key is the other one, so the panel is
				// not rebuilt on every call.
				if (GameScreen.rightPanel.getItem(0).getAction() == -2) {
					GameScreen.rightPanel.clear();
					GameScreen.rightPanel.add(this.deleteKey);
				}
				break;
			}
			if (GameScreen.rightPanel.getItem(0).getAction() == -300) {
				GameScreen.rightPanel.clear();
				GameScreen.rightPanel.add(this.backKey);
			}
			break;
		}
		case 1: {
			// The machine is ticked only while the screen is waiting.
			this.loginTask.tick();
			break;
		}
		default:
			break;
		}
		return null;
	}

	public final int getState() {
		return this.state;
	}

	protected final boolean isReady() {
		// Returns false only in the message and notice states.
		if (this.state != 3 && this.state != 2) {
			return true;
		}
		return false;
	}
}
