// Plain stand-in for the Effect class of the teldetec screenshot tool, which cannot be had.
package teldetec.microedition.lcdui;

public final class Effect {

	public static String pathPrefix = "";
	public static int compressionLevel = 1;

	private Effect() {
	}
}
