// Plain stand-in for the Canvas class of the teldetec screenshot tool, which cannot be had.
package teldetec.microedition.lcdui;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {

	public static int jiekey;
	public static int setkey;
	public static long wait;

	protected void keyPressed(int keyCode) {
		if (keyCode == setkey) {
			new ScreenshotSettings(this);
			return;
		}
		KeyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		KeyReleased(keyCode);
	}

	protected void KeyPressed(int keyCode) {
	}

	protected void KeyReleased(int keyCode) {
	}
}
