/*
 * A Runnable that changes the LCDUI display according to its type byte, whose payload must match
 * that type. Type 3 shows an error alert with a String, then returns to the main screen. Type 6
 * shows a String alert, then returns to whatever was current. Type 4 opens an SMS form from a
 * two-element String array, type 5 opens a text input screen for a TextInput, and type 1 opens an
 * invite form.
 */
package unnamed;

import com.mopoclient.platform.MoPoMIDlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ScreenSwitcher implements Runnable {
	private final byte type;
	private final Object payload;
	private final Display display;
	private final MoPoMIDlet midlet;

	public ScreenSwitcher(MoPoMIDlet midlet, byte type, Object payload, Display display) {
		this.midlet = midlet;
		this.type = type;
		this.payload = payload;
		this.display = display;
	}

	public final void run() {
		Displayable form = null;
		switch (type) {
			case 3 :
				Alert alert = new Alert("INT.ERROR", (String)payload, null, AlertType.ERROR);
				display.setCurrent(alert, MoPoMIDlet.getMainScreen(midlet));
				return;
			case 4 :
				String args[] = (String[])payload;
				form = (new SmsComposeForm(MoPoMIDlet.getFlow(midlet), args[0], args[1])).form;
				break;
			case 5 :
				form = (new TextInputScreen(MoPoMIDlet.getFlow(midlet), ((TextInput)payload))).getDisplayable();
				break;
			case 6 :
				Displayable prev = display.getCurrent();
				display.setCurrent(new Alert("ERROR", (String) payload, null, AlertType.ERROR), prev);
				return;
			case 1 :
				form = (new InviteForm(MoPoMIDlet.getFlow(midlet))).form;
				break;
		}
		display.setCurrent(form);
		// Type 5 screens are cast to Form, and their first item receives focus.
		if (type == 5) { display.setCurrentItem(((Form) form).get(0)); }
	}
	
}
