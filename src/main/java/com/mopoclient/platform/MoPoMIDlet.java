/*
 * Runs the MIDP application. startApp shows an animated loading canvas and starts a worker thread.
 * That thread's run method loads storage, images, fonts, UI strings, card config and sounds,
 * reports progress, then builds the game canvas, its holder and the AppFlow. As the GameContext,
 * it gives other code the platform, strings, persistent byte storage and screen switching. The
 * flow field is written last, so getFlow returns null until every resource has loaded; if loading
 * fails, an error alert replaces the screen instead. isPaused combines the lifecycle flag with
 * whether the game canvas is on screen.
 */
package com.mopoclient.platform;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import teldetec.microedition.lcdui.MIDhack;
import unnamed.AppFlow;
import unnamed.CardSprite;
import unnamed.ClientHolder;
import unnamed.EventSink;
import unnamed.ExitTask;
import unnamed.GameCanvas;
import unnamed.GameContext;
import unnamed.LoadingCanvas;
import unnamed.PhonePlatform;
import unnamed.ProgressUpdater;
import unnamed.RecordStorage;
import unnamed.Platform;
import unnamed.ScreenSwitcher;
import unnamed.Theme;
import unnamed.UiLoader;

public final class MoPoMIDlet extends MIDhack implements GameContext, Runnable {
	private static final String UI_PATH = "/com/mopoclient/res/ui.res";
	private static final String IMAGES_PATH = "/com/mopoclient/res/images.pak";
	private static final String FONTS_PATH = "/com/mopoclient/res/fonts.bin";
	private static final String SOUNDS_PATH = "/com/mopoclient/res/sounds/";
	private static final String[] SOUNDS = {"alert", "bet", "raise", "call", "fold", "check"};

	/**
	 * Static so getPlatformInstance can return it without a MIDlet reference; it is set only in
	 * the first startApp call.
	 */
	private static PhonePlatform platform;
	private LoadingCanvas loading;
	private RecordStorage storage;
	private UiLoader ui;
	private GameCanvas canvas;
	private ClientHolder holder;
	private volatile AppFlow flow;
	private boolean started;
	private boolean paused;
	/**
	 * Set while an ExitTask thread is pending; only the static returnToCanvas clears it.
	 */
	private boolean canvasPending;

	public static Platform getPlatformInstance() {
		return platform;
	}

	public static void updateProgress(MoPoMIDlet midlet, int progress) {
		LoadingCanvas loading = midlet.loading;
		if (loading != null) {
			// String literals are interned, so this locks the same object as every other
			// synchronized ("LOADING") block in the program.
			synchronized ("LOADING") {
				loading.progress = progress;
			}
		}
	}

	public static Displayable getMainScreen(MoPoMIDlet midlet) {
		return midlet.canvas;
	}

	public static AppFlow getFlow(MoPoMIDlet midlet) {
		return midlet.flow;
	}

	public static void returnToCanvas(MoPoMIDlet midlet) {
		midlet.canvasPending = false;
		if (midlet.canvas != null) {
			display.setCurrent(midlet.canvas);
		}
	}

	protected final void startApp() {
		this.paused = false;
		// startApp runs again on resume after pauseApp; only the first call initialises, and later
		// calls just clear the paused flag.
		if (this.started) {
			return;
		}
		this.started = true;
		platform = new PhonePlatform();
		platform.setMidlet(this);
		this.loading = new LoadingCanvas(this.getLanguage());
		this.loading.running = true;
		display.setCurrent(this.loading);
		// One thread drives the loading canvas while the other runs run() below to load the
		// resources.
		new Thread(this.loading).start();
		new Thread(this).start();
	}

	public final void run() {
		try {
			this.storage = new RecordStorage(false);
			Theme theme = Theme.getInstance();
			theme.loadResourcePack(IMAGES_PATH, new ProgressUpdater(this));
			theme.loadFonts(FONTS_PATH);
			theme.createShaderImage();
			// Fixed checkpoints: 85 after images and fonts, 90 after the UI config, 95 after the
			// sounds, 100 once the canvas and holder exist.
			updateProgress(this, 85);
			this.ui = new UiLoader(UI_PATH);
			CardSprite.loadConfig(this.ui);
			updateProgress(this, 90);
			for (int i = 0; i < SOUNDS.length; ++i) {
				platform.loadSound(SOUNDS_PATH + SOUNDS[i]);
			}
			updateProgress(this, 95);
			this.canvas = new GameCanvas(this, platform, this.ui.width, this.ui.height);
			this.holder = new ClientHolder();
			this.holder.current = this.canvas;
			updateProgress(this, 100);
			// Written last; because flow is volatile, a thread that reads it as non-null also sees
			// every field set above.
			this.flow = new AppFlow(this);
		} catch (Throwable e) {
			e.printStackTrace();
			// Stops the loading animation and shows an alert that stays until dismissed; in this
			// case the flow is never created.
			this.loading.running = false;
			Alert alert = new Alert("ERROR", e.toString(), null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert);
		}
	}

	protected final void pauseApp() {
		this.paused = true;
	}

	protected final void destroyApp(boolean unconditional) {
		if (this.loading != null) {
			this.loading.running = false;
		}
	}

	public final void setInputListener(EventSink sink) {
		this.canvas.inputListener = sink;
	}

	public final ClientHolder getHolder() {
		return this.holder;
	}

	public final UiLoader getStrings() {
		return this.ui;
	}

	public final Platform getPlatform() {
		return platform;
	}

	public final String getProperty(String key) {
		return this.getAppProperty(key);
	}

	public final void openUrl(String url) {
		try {
			this.platformRequest(url);
		} catch (Throwable e) {
		}
	}

	/**
	 * BUGREPORT is kept in memory and overwritten in one fixed record. Any other name gets a new
	 * body record, has its old entry removed, and then gets a dictionary record holding the UTF
	 * name and the body id. The body is added first because its record id goes into that entry.
	 * Any failure is dropped silently, and the cache changes only after both records are written.
	 */
	public final synchronized void saveBytes(String name, byte[] data) {
		if (name.equals("BUGREPORT")) {
			this.storage.bugReport = data;
			try {
				this.storage.bugStore.setRecord(this.storage.bugRecordId, data, 0, data.length);
			} catch (Throwable e) {
			}
			return;
		}
		try {
			int bodyId = this.storage.bodyStore.addRecord(data, 0, data.length);
			this.storage.removeEntry(name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(bytes);
			stream.writeUTF(name);
			stream.writeInt(bodyId);
			stream.close();
			byte[] entry = bytes.toByteArray();
			this.storage.dictStore.addRecord(entry, 0, entry.length);
			this.storage.cache.put(name, data);
		} catch (Throwable e) {
		}
	}

	/**
	 * Reads only the in-memory cache and bug report, never the record stores; a name that was
	 * never saved gives null.
	 */
	public final synchronized byte[] loadBytes(String name) {
		if (name.equals("BUGREPORT")) {
			return this.storage.bugReport;
		}
		return (byte[]) this.storage.cache.get(name);
	}

	public final synchronized void removeRecord(String name) {
		this.storage.removeEntry(name);
	}

	public final void showNativeScreen(byte type, Object value) {
		// callSerially runs the switch later, on the display's event thread.
		display.callSerially(new ScreenSwitcher(this, type, value, display));
	}

	// one canvas switch per form: MicroEmulator hides the canvas again when it is set current a second time
	public final void returnToCanvas() {
		// The flag blocks a second ExitTask until the static returnToCanvas clears it.
		if (!this.canvasPending) {
			this.canvasPending = true;
			new Thread(new ExitTask(this)).start();
		}
	}

	/**
	 * Case-insensitive prefix match on the Language property: "ru-RU" gives 2, "pl" gives 3, and
	 * anything else or a missing property gives 1.
	 */
	public final byte getLanguage() {
		String language = this.getAppProperty("Language");
		if (language != null) {
			language = language.toLowerCase();
			if (language.startsWith("ru")) {
				return 2;
			}
			if (language.startsWith("pl")) {
				return 3;
			}
		}
		return 1;
	}

	public final void showGameCanvas() {
		if (this.loading != null) {
			this.loading.running = false;
		}
		display.setCurrent(this.canvas);
	}

	public final boolean isPaused() {
		// Also true while any other displayable, such as a native screen, is current.
		return this.paused || display.getCurrent() != this.canvas;
	}
}
