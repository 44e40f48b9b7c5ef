package unnamed;

public final class LoginScreen extends FormScreen implements LoginTaskListener {
	private int state = -1;
	private SoftButton[][][] transitions;
	private TextInput usernameField;
	private TextInput passwordField;
	private CheckBox rememberBox;
	private TextPanel loginForm;
	private Widget[] widgets;
	private final LoginTask loginTask;
	private Rect viewport;

	public LoginScreen(final Context context) {
		super(context, "login");
		init();
		context.ui.remove(FormScreen.header);
		context.ui.remove(FormScreen.softKeys);
		final Bounds bounds = context.app.getStrings();
		final SoftButton button;
		(button = new SoftButton()).set(bounds.getText(166), -6);
		transitions = new SoftButton[][][] { { new SoftButton[0], { backButton } }, { new SoftButton[0], { button } },
				{ new SoftButton[0], { new SoftButton().set(bounds.getText(78), -6) } },
				{ new SoftButton[0], { new SoftButton().set("OK", -7) } } };
		this.loginTask = new LoginTask(context, this, false);
	}

	public final void onEvent(final LoginTask event) {
		switch (event.status) {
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
			setMessage(this.context.app.getStrings().getText(174));
			break;
		}
		case 6:
		case 8: {
			setMessage(this.context.app.getStrings().getText(130));
			break;
		}
		case 7: {
			setMessage(this.context.app.getStrings().getText(223));
			break;
		}
		case 10: {
			final Object o;
			if ((o = this.context.services.getAttribute("RESTORE_STATE")) instanceof String) {
				this.context.services.removeAttribute("RESTORE_STATE");
				this.switchTo((String) o);
				break;
			}
			this.switchTo("mainmenu");
			break;
		}
		case 11:
		case 13: {
			this.switchTo("game");
			break;
		}
		case 12: {
			this.switchTo(this.context.services.scheduler.currentGame(false, null) instanceof Tournament ? "tournament" : "spin");
			break;
		}
		case 14: {
			final LoginResult result;
			if ((result = this.context.services.clientState.loginResult) instanceof SettingOption) {
				this.setMessage(((SettingOption) result).message);
			} else {
				this.setMessage(this.context.app.getStrings().getText(3));
			}
			this.setMessageType(1);
			this.setState(2);
			break;
		}
		case 17: {
			this.loginForm.setText((String) null);
			for (int i = 1; i < this.widgets.length; ++i) {
				this.widgets[i].setVisible(false);
			}
			this.loginForm.setVisible(true);
			this.setFocus(this.loginForm);
			if (this.context.app.getStrings().width > this.context.app.getStrings().height) {
				int i = this.viewport.width + this.loginForm.bounds.width / 2;
				final int parseInt = Integer.parseInt(this.context.app.getStrings().getText(87));
				int remainder;
				// round the width up to a multiple of the layout step
				if ((remainder = i % parseInt) > 0) {
					i += parseInt - remainder;
				}
				this.context.ui.getWidget(124).setBounds(this.viewport.x, this.viewport.y, i, this.viewport.height);
			}
			this.setState(3);
			break;
		}
		default:
			break;
		}
	}

	protected final void onShow() {
		this.usernameField = (TextInput) this.context.ui.getWidget(140);
		this.passwordField = (TextInput) this.context.ui.getWidget(142);
		this.rememberBox = (CheckBox) this.context.ui.getWidget(143);
		this.loginForm = (TextPanel) this.context.ui.getWidget(147);
		this.viewport = this.context.ui.getWidget(124).getBounds();
		// landscape layout: double the panel width
		if (this.context.app.getStrings().width > this.context.app.getStrings().height) {
			this.loginForm.setBounds(this.loginForm.bounds.x, this.loginForm.bounds.y, this.loginForm.bounds.width << 1,
					this.loginForm.bounds.height);
		}
		this.widgets = new Widget[] { this.context.ui.getWidget(124), this.usernameField, this.passwordField, this.rememberBox,
				this.context.ui.getWidget(139), this.context.ui.getWidget(141), this.context.ui.getWidget(144),
				this.context.ui.getWidget(145), this.context.ui.getWidget(146), this.loginForm };
		FormScreen.statusBar.setVisible(true);
		String username;
		if ((username = (String) this.context.services.getAttribute("REGGED_USERNAME")) != null && username.length() > 0) {
			final String password = (String) this.context.services.getAttribute("REGGED_PASSWORD");
			this.context.services.removeAttribute("REGGED_USERNAME");
			this.context.services.removeAttribute("REGGED_PASSWORD");
			this.usernameField.setText(username);
			this.passwordField.setText(password);
			if ((ResourceHeader) this.context.services.getAttribute("AFTER_REG_LOGIN") != null) {
				this.context.services.removeAttribute("AFTER_REG_LOGIN");
				this.loginTask.continueFrom(5);
			} else {
				this.loginTask.login(username, password, false, true);
			}
			this.setState(1);
			return;
		}
		final String savedName;
		if ((savedName = this.context.services.clientState.username) != null) {
			this.usernameField.setText(savedName);
			String savedPassword;
			if (this.context.services.clientState.rememberMode != 0
					&& (savedPassword = this.context.services.clientState.password) != null) {
				this.passwordField.setText(savedPassword);
			}
		}
		boolean remember = true;
		byte[] bs;
		if ((bs = this.context.app.loadBytes("saveme")) != null && bs.length == 1 && bs[0] == 0) {
			remember = false;
		}
		this.rememberBox.setChecked(remember);
		this.setState(0);
	}

	public final void onLeave(final String text) {
		super.onLeave(text);
		this.hideProgress();
		if (!text.equals("register") && !text.equals("forgot_pass") && !text.equals("disconnected") && !text.equals("push")
				&& !text.equals("tour-start")) {
			this.context.ui.clear();
			return;
		}
		for (int i = 0; i < this.widgets.length; ++i) {
			this.context.ui.remove(this.widgets[i]);
		}
	}

	private void setState(final int newState) {
		this.state = newState;
		this.setButtons(this.transitions[this.state]);
		switch (this.state) {
		case 0: {
			this.clearMessage();
			FormScreen.statusBar.setVisible(true);
			this.hideProgress();
			final String user = this.usernameField.getText();
			final String pass = this.passwordField.getText();
			if (user.length() > 0 && pass.length() > 0) {
				this.setFocus(this.context.ui.getWidget(144));
				return;
			}
			if (user.length() > 0) {
				this.setFocus(this.passwordField);
				return;
			}
			this.setFocus(this.usernameField);
			break;
		}
		case 1: {
			this.showProgress();
			this.setMessage(this.context.app.getStrings().getText(174));
			this.setMessageType(0);
			break;
		}
		case 3: {
			this.clearMessage();
			FormScreen.statusBar.setVisible(true);
			this.hideProgress();
			break;
		}
		default: {
			this.showProgress();
			break;
		}
		}
	}

	protected final String onCommand(final int key) {
		switch (key) {
		case -300: {
			this.deleteChar();
			return null;
		}
		case -7: {
			for (int i1 = 1; i1 < this.widgets.length; ++i1) {
				this.widgets[i1].setVisible(true);
			}
			this.loginForm.setVisible(false);
			if (this.context.app.getStrings().width > this.context.app.getStrings().height) {
				this.context.ui.getWidget(124).setBounds(this.viewport.x, this.viewport.y, this.viewport.width, this.viewport.height);
			}
			final LoginTask task;
			if ((task = this.loginTask).status == 17) {
				task.continueFrom(5);
				break;
			}
			task.continueLogin();
			break;
		}
		case -6: {
			this.setState(0);
			return null;
		}
		case -2: {
			if (this.state == 0) {
				return this.context.previousScreen();
			}
			this.setState(0);
			return null;
		}
		case 1: {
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
		this.setState(1);
		return null;
	}

	protected final boolean onKey(final int key) {
		if (this.state == 2 && key == 42) {
			this.context.app.saveBytes("REG_COUNT", new byte[] { 0 });
			return true;
		}
		if (this.state == 3 && key == 8) {
			this.onCommand(-7);
			return true;
		}
		return false;
	}

	protected final String update() {
		this.refresh();
		switch (this.state) {
		case 0: {
			// swap the left soft key between "back" and "delete" depending on the input
			if (this.canDelete()) {
				if (FormScreen.softKeys.getButton(0).getCommand() == -2) {
					FormScreen.softKeys.clear();
					FormScreen.softKeys.add(this.clearButton);
				}
				break;
			}
			if (FormScreen.softKeys.getButton(0).getCommand() == -300) {
				FormScreen.softKeys.clear();
				FormScreen.softKeys.add(this.backButton);
			}
			break;
		}
		case 1: {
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

	protected final boolean isInteractive() {
		if (this.state != 3 && this.state != 2) {
			return true;
		}
		return false;
	}
}
