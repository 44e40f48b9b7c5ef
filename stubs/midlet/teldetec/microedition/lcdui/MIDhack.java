// Plain stand-in for the MIDhack class of the teldetec screenshot tool, which cannot be had.
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class MIDhack extends MIDlet {

	public static MIDlet midlet;
	public static Display display;

	protected MIDhack() {
		midlet = this;
		display = Display.getDisplay(this);
		ScreenshotSettings.loadSettings();
	}
}
