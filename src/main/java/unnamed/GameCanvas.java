/*
 * A full-screen canvas that hands painting to the current ItemPainter and forwards pointer and key
 * input to inputListener. repaintArea stores the dirty rectangle in clipBounds before repainting,
 * so paint passes that rectangle to the painter, and serviceRepaints makes the paint finish before
 * the call returns. Key codes are translated through Platform.getKeyAction before they reach the
 * listener. Hiding and showing the canvas pause and resume the midlet's AppFlow when one exists.
 */
package unnamed;

import com.mopoclient.platform.MoPoMIDlet;

import javax.microedition.lcdui.Graphics;

import teldetec.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements PaintSurface {
	private ItemPainter scene;
	private Rect fullBounds;
	private Rect clipBounds;
	public EventSink inputListener;
	private final MoPoMIDlet midlet;
	private final Object keyLock = new Object();
	private Platform keyMapper;

	public GameCanvas(MoPoMIDlet midlet, Platform keyMapper, int width, int height) {
		this.keyMapper = keyMapper;
		// Gives the key mapper a back-reference to this canvas.
		keyMapper.setCanvas(this);
		this.midlet = midlet;
		this.setFullScreenMode(true);
		fullBounds = new Rect(0, 0, width, height);
		clipBounds = fullBounds;
	}

	public final void repaintArea(int x, int y, int w, int h) {
		// Must be set before repaint, because paint reads it; it stays in effect until the next
		// repaintArea or setPainter.
		clipBounds = new Rect(x, y, w, h);
		repaint(x, y, w, h);
		serviceRepaints();
	}

	public final void setPainter(ItemPainter scene) {
		this.scene = scene;
		// A new painter always starts with a full-screen clip.
		clipBounds = fullBounds;
		repaint();
	}

	public final void paint(Graphics g) {
		if (scene != null) {
			scene.paintItem(g, clipBounds);
		}

	}

	protected final void pointerPressed(int x, int y) {
		if (this.inputListener != null) {
			this.inputListener.onPointerPressed(x, y);
		}

	}

	protected final void pointerDragged(int x, int y) {
		if (this.inputListener != null) {
			this.inputListener.onPointerDragged(x, y);
		}

	}

	protected final void pointerReleased(int x, int y) {
		if (this.inputListener != null) {
			this.inputListener.onPointerReleased(x, y);
		}

	}

	protected final void KeyPressed(int code) {
		this.handleKey(code);
		if (!this.hasRepeatEvents()) {
			synchronized (this.keyLock) {
				System.currentTimeMillis();
			}
		}

	}

	/**
	 * Repeats take the same path as presses, so a held key sends its action again.
	 */
	protected final void keyRepeated(int code) {
		this.handleKey(code);
	}

	protected final void KeyReleased(int code) {
		if (!this.hasRepeatEvents()) {
			synchronized (this.keyLock) {

			}
		}

	}

	private void handleKey(int code) {
		if (this.inputListener != null) {
			int action = this.keyMapper.getKeyAction(code);
			// Action 0 means the code has no mapping and is dropped; with no listener, keys are
			// ignored.
			if (action != 0) {
				this.inputListener.onKey(action);
			}
		}

	}

	protected final void hideNotify() {
		super.hideNotify();
		AppFlow game = MoPoMIDlet.getFlow(this.midlet);
		if (game != null) {
			game.pause();
		}

	}

	protected final void showNotify() {
		super.showNotify();
		AppFlow game = MoPoMIDlet.getFlow(this.midlet);
		if (game != null) {
			game.resume();
		}

	}
}
