/*
 * Builds an LCDUI form with one text field, limited to 120 characters and prefilled with the given
 * text, plus send and back commands labelled from string resources. Send passes the field text and
 * the stored address to the platform's sendSms, then returns to the canvas. Back only returns. The
 * screen is held in the package-visible form field.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class SmsComposeForm
implements
CommandListener {

	private final AppFlow parent;
	private String address;
	Form form;
	private TextField messageField;
	private Command cancelCommand;
	private Command sendCommand;

	public SmsComposeForm(AppFlow flow, String address, String text) {
		this.parent = flow;
		this.address = address;

		UiLoader resources = flow.app.getStrings();

		String title = "";
		String sendLabel = resources.getString(252);
		String backLabel = resources.getString(78);

		messageField = new TextField("sms text", text, 120, TextField.ANY);

		form = new Form(title, new Item []{ messageField });

		// The OK command gets priority 1 and the back command priority 2, which ranks send first
		// among commands of equal type.
		sendCommand = new Command(sendLabel, Command.OK, 1);
		cancelCommand = new Command(backLabel, Command.BACK, 2);

		form.addCommand(sendCommand);
		form.addCommand(cancelCommand);
		form.setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// Events from any other displayable are ignored.
		if (displayable == form) {
			if (command == sendCommand) {
				String text = messageField.getString();

				parent.app.getPlatform().sendSms(parent, address, text);

				parent.app.returnToCanvas();

			} else if (command == cancelCommand) {
				parent.app.returnToCanvas();
			}
		}
	}
}
