/*
 * Shows a form for editing screenshot settings and stores them as one binary record in the
 * "agrj_jie" record store. The static loadSettings fills the static fields of Canvas and Effect
 * from record 1. If the store or record cannot be read, it falls back to application properties.
 * The constructor shows those current values and makes the form current at once. commandAction
 * writes the fields back on Save and toggles full-screen for the HELP command. It then returns the
 * display to the canvas in every case except a failed save.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

final class ScreenshotSettings extends Form implements CommandListener {

	private TextField pathField;
	private TextField keyField;
	private TextField setKeyField;
	private TextField compressionField;
	private TextField intervalField;
	private Canvas canvas;

	/**
	 * Static, so it is shared by every form instance. It starts true and is flipped before being
	 * applied, so the first toggle turns full-screen off.
	 */
	private static boolean fullScreenOn = true;

	ScreenshotSettings(Canvas canvas) {
		super("Screenshot settings");
		append(pathField = new TextField("Save the path and file prefix:", Effect.pathPrefix, 4096, TextField.ANY));
		append(keyField = new TextField("Screenshot key:", String.valueOf(Canvas.jiekey), 20, TextField.NUMERIC));
		append(setKeyField = new TextField("Set the key:", String.valueOf(Canvas.setkey), 20, TextField.NUMERIC));
		append(intervalField = new TextField("Interval:", String.valueOf(Canvas.wait), 10, TextField.NUMERIC));
		// Maximum size 1 limits the level to a single digit, which fits the one byte it is stored
		// in.
		append(compressionField = new TextField("Compression level:", String.valueOf(Effect.compressionLevel), 1, TextField.NUMERIC));
		this.addCommand(new Command("Save", Command.OK, 1));
		this.addCommand(new Command("Cancel", Command.CANCEL, 1));
		this.addCommand(new Command("Full-screen toggle", Command.HELP, 1));
		this.setCommandListener(this);
		this.canvas = canvas;
		MIDhack.display.setCurrent(this);
	}

	public static void loadSettings() {
		RecordStore recordStore = null;
		try {
			// Record layout: three ints (screenshot key, set key, interval), one compression byte, then the UTF-8 path prefix.
			recordStore = RecordStore.openRecordStore("agrj_jie", false);
			// A missing store or record throws here, which sends control to the fallback path
			// below.
			byte[] buf = recordStore.getRecord(1);
			int offset = 0;
			Canvas.jiekey = readInt(buf, offset);
			offset += 4;
			Canvas.setkey = readInt(buf, offset);
			offset += 4;
			Canvas.wait = readInt(buf, offset);
			offset += 4;
			Effect.compressionLevel = buf[offset++];
			// Everything after the 13 header bytes is the path; a 14-byte record yields a one-byte
			// path.
			Effect.pathPrefix = new String(buf, offset, buf.length - offset, "utf-8");
			recordStore.closeRecordStore();
		} catch (Throwable e) {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (Throwable ex) {
				}
			}
			try {
				// Each fallback value is assigned in turn. If a property is absent or not numeric,
				// parseInt throws and the later fields keep their previous values.
				Effect.compressionLevel = 1;
				Canvas.jiekey = Integer.parseInt(MIDhack.midlet.getAppProperty("jiejie"));
				Canvas.setkey = Integer.parseInt(MIDhack.midlet.getAppProperty("jieset"));
				Canvas.wait = Integer.parseInt(MIDhack.midlet.getAppProperty("jietime"));
				String midletEntry = MIDhack.midlet.getAppProperty("MIDlet-1");
				// Takes the text before the first comma of the MIDlet-1 entry. For example, jiedir
				// "dir/" and entry "Game, /i.png, Main" give "dir/Game_". An entry without a comma
				// makes substring throw, and the exception is swallowed.
				Effect.pathPrefix = MIDhack.midlet.getAppProperty("jiedir") + midletEntry.substring(0, midletEntry.indexOf(',')) + "_";
			} catch (Throwable ex) {
			}
		}
		System.out.println(Canvas.jiekey + "  " + Canvas.setkey + "  " + Effect.pathPrefix);
	}

	/**
	 * Writes the value big-endian, most significant byte first, which is the order readInt
	 * expects.
	 */
	private static void writeInt(int value, byte[] dest, int dstOff) {
		dest[dstOff++] = (byte) (value >> 24);
		dest[dstOff++] = (byte) (value >> 16);
		dest[dstOff++] = (byte) (value >> 8);
		dest[dstOff    ] = (byte) (value);
	}

	/**
	 * Masking with 0xFF stops negative bytes from sign-extending; bytes 0,0,1,0 read as 256.
	 */
	private static int readInt(byte[] src, int srcOff) {
		return ((src[srcOff++] & 0xFF) << 24)
			| ((src[srcOff++] & 0xFF) << 16)
			| ((src[srcOff++] & 0xFF) << 8)
			| (src[srcOff] & 0xFF);
	}

	public final void commandAction(Command command, Displayable displayable) {
		switch (command.getCommandType()) {
		case Command.OK: {
			RecordStore recordStore = null;
			try {
				// The statics are updated one at a time, so a parse failure in a later field
				// leaves the earlier ones already changed in memory.
				Canvas.jiekey = Integer.parseInt(keyField.getString());
				Canvas.setkey = Integer.parseInt(setKeyField.getString());
				Effect.pathPrefix = pathField.getString();
				recordStore = RecordStore.openRecordStore("agrj_jie", true);
				byte[] path = pathField.getString().getBytes("utf-8");
				int offset = 0;
				// The record is a 13-byte header (three ints and one byte) followed by the path
				// bytes.
				byte[] data = new byte[path.length + 1 + 3 * 4];
				// offset becomes 13 to place the path after the header, then steps back to 0 for
				// the ints at 0, 4 and 8.
				System.arraycopy(path, 0, data, offset += 13, path.length);
				writeInt(Canvas.jiekey, data, offset -= 13);
				writeInt(Canvas.setkey, data, offset += 4);
				writeInt((int) (Canvas.wait = Integer.parseInt(intervalField.getString())), data, offset += 4);
				// offset reaches 12, the compression byte; the parsed level is stored in Effect
				// before being truncated to a byte.
				data[offset += 4] = (byte) (Effect.compressionLevel = Integer.parseInt(compressionField.getString()));
				// Record 1 is updated if the store already has records; otherwise the first
				// addRecord creates ID 1, which loadSettings reads.
				if (recordStore.getNumRecords() > 0) {
					recordStore.setRecord(1, data, 0, data.length);
				} else {
					recordStore.addRecord(data, 0, data.length);
				}
				recordStore.closeRecordStore();
			} catch (Throwable ex) {
				if (recordStore != null) {
					try {
						recordStore.closeRecordStore();
					} catch (Throwable e) {
					}
				}
				// The alert returns to this form, and the return skips the switch back to the
				// canvas so the user can correct the input.
				MIDhack.display.setCurrent(new Alert("Screenshot settings", "Not saved: " + ex, null, AlertType.ERROR), this);
				return;
			}
			break;
		}

		case Command.HELP:
			canvas.setFullScreenMode(fullScreenOn = !fullScreenOn);
			break;
		}
		// Clearing the field references after leaving the form releases them.
		pathField = null;
		keyField = null;
		setKeyField = null;
		compressionField = null;
		MIDhack.display.setCurrent(canvas);
	}
}
