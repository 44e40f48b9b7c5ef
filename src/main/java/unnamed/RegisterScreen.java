/*
 * Registration screen with name, password and confirm fields. A name or password key event sets a
 * deadline; getDefaultNext runs checkUsername or checkPassword once more than 1.5 s have passed,
 * and events -8 and -9 run them at once. Each check tests length locally and queues a server
 * message; the public flags and counters drive the status widgets through updateNameState and
 * updatePasswordState. setLayer moves between step 0 (the form), 1 (sending a RegisterRequest) and
 * 2 (a message box after a stored successful login).
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class RegisterScreen extends GameScreen {
	private TextInput nameField;
	public TextInput passwordField;
	private TextInput confirmField;
	private Widget usernameStatus;
	private Widget submit;
	private TextLabel usernameStatusText;
	private Widget passwordStatus;
	private Widget passwordSubmit;
	private TextLabel passwordStatusText;
	private Widget[] widgets;
	public boolean nameFlag;
	private boolean nameLengthOk;
	public boolean retryAllowed;
	public boolean skipAllowed;
	public int attemptCount;
	public int savedAttemptCount;
	private long nameDeadline;
	public boolean passwordFlag;
	private boolean passwordLengthOk;
	public boolean passwordChecked;
	public boolean confirmChecked;
	public int passwordCount;
	public int savedPasswordCount;
	private long passwordDeadline;
	private int step;
	private Widget savedWidget;
	private SoftKey[][][] stepKeys;

	public RegisterScreen(AppFlow context) {
		super(context, "register");

		// Step -1 means no layer yet, so the first setLayer call does not save focus.
		step = -1;
		removeMessageBox();
		context.widgets.remove(leftPanel);
		context.widgets.remove(rightPanel);

		// Step 0 has back on the right; steps 1 and 2 have a right key with action -3, which
		// returns to step 0.
		stepKeys = new SoftKey[][][] {
				new SoftKey[][] { new SoftKey[0],
						new SoftKey[] { backKey } },
				new SoftKey[][] {
						new SoftKey[0],
						new SoftKey[] { (new SoftKey())
								.withTextAndAction(context.app.getStrings()
										.getString(166), -3) } },
				new SoftKey[][] {
						new SoftKey[0],
						new SoftKey[] { (new SoftKey())
								.withTextAndAction(context.app.getStrings()
										.getString(78), -3) } } };
	}

	protected final void onStart() {
		WidgetGroup resources = context.widgets;

		nameField = (TextInput) resources.findById(176);
		nameField.mapEvent(9, -6);
		nameField.mapEvent(2, -8);

		passwordField = (TextInput) resources.findById(178);
		passwordField.setInputMode(2);
		passwordField.mapEvent(9, -7);
		passwordField.mapEvent(2, -9);

		confirmField = (TextInput) resources.findById(180);
		confirmField.setInputMode(2);
		submit = resources.findById(182);

		usernameStatus = resources.findById(181);
		usernameStatusText = (TextLabel) resources.findById(185);

		passwordSubmit = resources.findById(184);

		passwordStatus = resources.findById(183);
		passwordStatusText = (TextLabel) resources.findById(186);

		widgets = new Widget[] { nameField, passwordField, confirmField,
				context.widgets.findById(124), submit, usernameStatus,
				usernameStatusText, passwordSubmit, passwordStatus,
				passwordStatusText, resources.findById(179),
				resources.findById(175), resources.findById(177),
				resources.findById(187) };

		// Long.MAX_VALUE marks no pending check; the elapsed-time tests in getDefaultNext stay
		// negative until a key event stores a real time.
		nameDeadline = Long.MAX_VALUE;
		passwordDeadline = Long.MAX_VALUE;
		nameFlag = false;
		passwordFlag = false;

		updateNameState();
		updatePasswordState();
		setLayer(0);

		// A single non-zero SUCC_LOGIN byte, as saved by LoginState after a successful login,
		// opens step 2 with a message.
		byte[] loginSuccess = context.app.loadBytes("SUCC_LOGIN");
		if (loginSuccess != null && loginSuccess.length == 1
				&& loginSuccess[0] != 0) {
			showMessage(context.app.getStrings().getString(196));
			setLayer(2);
		}
	}

	public final void updateNameState() {
		// Submit shows only when all four conditions hold; the status shows when nameFlag is set
		// but submit is hidden.
		submit.setVisible((nameFlag && nameLengthOk && retryAllowed && skipAllowed));

		usernameStatus
				.setVisible((nameFlag && !submit.visible));

		usernameStatusText.setVisible(usernameStatus.visible);
		// Text is string 282 for a bad length, 8 when retryAllowed is false, else 10.
		if (usernameStatusText.visible) {
			usernameStatusText
					.setText(context.app
							.getStrings()
							.getString(
									nameLengthOk ? (retryAllowed ? 10 : 8)
											: 282));
		}
	}

	public final void updatePasswordState() {
		// Mirrors the name logic: string 120 for a bad length, 150 when passwordChecked is false,
		// else 110.
		passwordSubmit
				.setVisible((passwordFlag && passwordLengthOk
						&& passwordChecked && confirmChecked));

		passwordStatus.setVisible((passwordFlag && !passwordSubmit.visible));

		passwordStatusText.setVisible(passwordStatus.visible);
		if (passwordStatusText.visible) {
			passwordStatusText
					.setText(context.app
							.getStrings()
							.getString(
									passwordLengthOk ? (passwordChecked ? 110
											: 150) : 120));
		}
	}

	/**
	 * Leaving step 0 stores the focused widget and clears focus; returning to step 0 restores it,
	 * so focus survives the message boxes.
	 */
	public final void setLayer(int newStep) {
		if (step == 0) {
			savedWidget = activeWidget;
			activeWidget = null;
		}

		step = newStep;
		setPanelKeys(stepKeys[step]);
		if (step == 0) {
			showWait();
		} else {
			showAlert();
		}

		switch (step) {
		case 1:
			String nameText = nameField.getText();
			String passwordText = passwordField.getText();
			String confirmText = confirmField.getText();
			// The refID app property is sent when it parses as a number, otherwise -1.
			long refId = -1L;
			String refText = context.app.getProperty("refID");
			if (refText != null) {
				try {
					refId = Long.parseLong(refText);
				} catch (NumberFormatException e) {
				}
			}
			// The password is also kept in clientState.registeredPassword.
			context.game.clientState.registeredPassword = passwordText;
			context.commands.addSender(new RegisterRequest(nameText,
					passwordText, refId, confirmText, ""));
			showMessage(context.app.getStrings().getString(177));
			showMessageBox(0);
			break;

		case 0:
			hideMessageBox();
			GameScreen.backdrop.setVisible(true);
			if (savedWidget != null) {
				setActiveWidget(savedWidget);
				savedWidget = null;
			}
			break;

		case 2:
			hideMessageBox();
			showMessageBox(1);
			break;
		}
	}

	public final void leave(String caption) {
		super.leave(caption);
		showWait();
		// Going to login or disconnected removes only this screen's widgets; any other target
		// clears every widget.
		if ((caption.equals("login")) || (caption.equals("disconnected"))) {
			for (int i = 0; i < widgets.length; i++) {
				context.widgets.remove(widgets[i]);
			}
		} else {
			context.widgets.removeAll();
		}
	}

	protected final String processAction(int action) {
		switch (action) {
		case -300:
			deleteChar();
			break;
		case -9:
			// -9 and -8 run a pending check at once and clear its deadline; with no pending
			// deadline they do nothing.
			if (passwordDeadline == Long.MAX_VALUE)
				break;
			passwordDeadline = Long.MAX_VALUE;
			checkPassword();
			break;
		case -8:
			if (nameDeadline == Long.MAX_VALUE)
				break;
			nameDeadline = Long.MAX_VALUE;
			checkUsername();
			break;
		case -7:
			// -7 and -6 start the 1.5 s delay and snapshot the counters at that moment; -6 also
			// snapshots the password count.
			savedPasswordCount = passwordCount;
			passwordDeadline = System.currentTimeMillis();
			break;
		case -6:
			savedAttemptCount = attemptCount;
			savedPasswordCount = passwordCount;
			nameDeadline = System.currentTimeMillis();
			break;
		case -3:
			setLayer(0);
			break;
		case -2:
			return "login";
		case 2:
			setLayer(1);
			break;
		}
		return null;
	}

	protected final boolean consumeKey(int key) {
		// In step 2 the fire key acts like the right key and returns to step 0.
		if ((step == 2) && (key == Canvas.FIRE)) {
			processAction(-3);
			return true;
		}
		return false;
	}

	protected final String getDefaultNext() {
		tickTable();

		switch (step) {
		case 0:
			// The right key is swapped to delete while text exists and back to back otherwise,
			// rebuilt only when it shows the other action.
			if (hasText()) {
				SoftKey item = (SoftKey) rightPanel
						.getItem(0);
				if (item.getAction() == -2) {
					rightPanel.clear();
					rightPanel.add(deleteKey);
				}
			} else {
				SoftKey item = (SoftKey) rightPanel
						.getItem(0);
				if (item.getAction() == -300) {
					rightPanel.clear();
					rightPanel.add(backKey);
				}
			}
			// For example, a deadline set at time t fires the check on the first call after t plus
			// 1500 ms, then is cleared.
			if (System.currentTimeMillis() - nameDeadline > 1500L) {
				nameDeadline = Long.MAX_VALUE;
				checkUsername();
			}
			if (System.currentTimeMillis() - passwordDeadline > 1500L) {
				passwordDeadline = Long.MAX_VALUE;
				checkPassword();
			}
			break;
		}
		return null;
	}

	protected final void onResume() {
		Object[] saved = (Object[]) context.game.getAttribute(getStateName());
		if (saved != null) {
			// Restores texts and focus from the array onLeave saved as widget id, name, password,
			// confirm; a non-empty name is checked again.
			nameField.setText((String) saved[1]);
			passwordField.setText((String) saved[2]);
			confirmField.setText((String) saved[3]);
			Integer widgetId = (Integer) saved[0];
			setActiveWidget((Widget) context.widgets
					.findById(widgetId.intValue()));
			if (nameField.length() > 0)
				checkUsername();
		}
	}

	protected final void onLeave() {
		int widgetId = -1;
		if (activeWidget != null) {
			widgetId = activeWidget.widgetId;
		} else if (savedWidget != null) {
			widgetId = savedWidget.widgetId;
		}
		// State is kept only while no registration is recorded; once saveCredentials sets
		// REGGED_USERNAME, the saved state is removed.
		if (context.game.getAttribute("REGGED_USERNAME") == null) {
			context.game
					.setAttribute(
							getStateName(),
							new Object[] { new Integer(widgetId),
									nameField.getText(),
									passwordField.getText(),
									confirmField.getText() });
		} else {
			context.game.removeAttribute(getStateName());
		}
	}

	public final void checkPassword() {
		// Needs nameFlag, retryAllowed and skipAllowed all true and no pending name check.
		if ((!nameFlag) || (!retryAllowed) || (!skipAllowed)
				|| (nameDeadline != Long.MAX_VALUE))
			return;
		String nameText = nameField.getText();
		String passwordText = passwordField.getText();
		// Length must be 6 to 12; for example a 5-character password sets passwordFlag and shows
		// string 120 without a server call.
		passwordLengthOk = (passwordText.length() >= 6)
				&& (passwordText.length() <= 12);
		if (passwordLengthOk) {
			passwordFlag = false;
			context.commands.addSender(new NameValueMessage(nameText,
					passwordText));
			passwordCount += 1;
		} else {
			passwordFlag = true;
		}
		updatePasswordState();
	}

	private void checkUsername() {
		String nameText = nameField.getText();
		// Length must be 3 to 8; a valid name is sent as a NameMessage and counted in
		// attemptCount.
		nameLengthOk = (nameText.length() >= 3) && (nameText.length() <= 8);
		if (nameLengthOk) {
			nameFlag = false;
			context.commands.addSender(new NameMessage(nameText));
			attemptCount += 1;
		} else {
			nameFlag = true;
		}
		updateNameState();
	}

	public final void saveCredentials() {
		byte[] regCount = context.app.loadBytes("REG_COUNT");
		if (regCount == null) {
			context.app.saveBytes("REG_COUNT", new byte[] { 1 });
		} else {
			// REG_COUNT is a single signed byte incremented in place.
			regCount[0] += 1;
			context.app.saveBytes("REG_COUNT", regCount);
		}
		context.game.setAttribute("REGGED_USERNAME", nameField.getText());
		context.game
				.setAttribute("REGGED_PASSWORD", passwordField.getText());
		RegistrationMessage command = RegistrationMessage.create(context.app, 2,
				nameField.getText());
		// A message is sent only when RegistrationMessage.create returns one.
		if (command != null) {
			context.commands.addSender(command);
		}
	}

	public final int getState() {
		return step;
	}
}
