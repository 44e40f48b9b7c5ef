/*
 * Shows the value stored under the server_msg attribute. A ServerNotice gets a title, a link key
 * and a confirm key, a plain String gets an OK key, and anything else returns straight to the
 * connection state. Action -2 leaves for connection and marks the server slot acknowledged only
 * when a notice was shown.
 */
package unnamed;

public final class ServerMessageScreen extends GameScreen
{
	private ServerNotice serverMessage;
	private String message;

	public ServerMessageScreen(final AppFlow flow) {
		super(flow, "server_msg");
	}

	@Override
	protected final String processAction(final int action) {
		switch (action) {
			case -3: {
				// Only the notice branch assigns key -3, so serverMessage is set whenever this
				// runs.
				this.context.app.openUrl(this.serverMessage.url);
				return "none";
			}
			case -4: {
				return "none";
			}
			case -2: {
				if (this.serverMessage != null) {
					this.context.game.serverSlot.acknowledged = true;
				}
				return "connection";
			}
		}
		return null;
	}

	@Override
	protected final void onStart() {
		final Object stored = this.context.game.getAttribute("server_msg");
		final UiLoader ui = this.context.app.getStrings();
		final PagedTextView pagedTextView = (PagedTextView) this.context.widgets
				.findById(0x266);
		final TextLabel textLabel = (TextLabel) this.context.widgets
				.findById(0x264);
		if (stored instanceof ServerNotice) {
			textLabel.setText(ui.getString(175));
			this.serverMessage = (ServerNotice) stored;
			this.setPanelKeys(new SoftKey[][] { { new SoftKey()
					.withTextAndAction(ui.getString(187), -3) }, { new SoftKey()
					.withTextAndAction(ui.getString(288), -2) } });
			// An enabled notice retargets the first right-panel item to -4, which keeps the screen
			// open.
			if (this.serverMessage.enabled) {
				this.rightPanel.caption = ui.getString(97);
				this.rightPanel.getItem(0).setAction(-4);
			}
			pagedTextView.setText(this.serverMessage.description);
		} else if (stored instanceof String) {
			textLabel.setText(ui.getString(100));
			this.message = (String) stored;
			this.setPanelKeys(new SoftKey[][] { new SoftKey[0], {
					new SoftKey().withTextAndAction("OK", -2) } });
			pagedTextView.setText(this.message);
		} else {
			this.setNextState("connection");
		}
	}
}
