/*
 * Draws a button background and its centred text in one of three forms: a row of three sprite
 * cells (left cap, tiled middle, right cap), a copy of another style with new middle and selected
 * cells, or text only with an optional centred colour fill. Each text state uses its own
 * TextRenderer; these come from the constructor or are looked up lazily in the Theme by style name
 * on first paint or label query. The colour 0x7f000000 is the value paint treats as "no fill".
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ButtonStyle {

	public final Sprite normalCells[];
	private final Sprite pressedCells[];
	private final Sprite selectedCells[];

	private final String normalText;
	private TextRenderer normalLabel;

	private final String pressedText;
	private TextRenderer pressedLabel;

	private final String selectedText;
	private TextRenderer selectedLabel;

	private final int normalColor;
	private final int selectedColor;
	
	public ButtonStyle(Sprite normal[], Sprite pressed[], String normalText, String pressedText, String selectedText) {
		this.normalCells = normal;
		this.pressedCells = pressed;
		this.selectedCells = null;
		this.normalText = normalText;
		this.pressedText = pressedText;
		this.selectedText = selectedText;
		this.normalColor = 0x7f000000;
		this.selectedColor = 0x7f000000;
	}

	/**
	 * Keeps the source style's end caps and labels, swaps in loader middle cells, and adds a
	 * selected cell set, so pressed paints can show a background.
	 */
	public ButtonStyle(UiLoader loader, ButtonStyle src) {
		Sprite middle = loader.getSprite(6);
		Sprite middlePressed = loader.getSprite(2);
		Sprite middleSelected = loader.getSprite(10);
		
		this.normalCells = new Sprite[] { src.normalCells[0], middle, src.normalCells[2] };
		this.pressedCells = new Sprite[] { src.pressedCells[0], middlePressed, src.pressedCells[2] };
		this.selectedCells = new Sprite[] { loader.getSprite(8), middleSelected, loader.getSprite(11) };
		this.normalText = src.normalText;
		this.pressedText = src.pressedText;
		// The selected text state resolves to the theme font style named "black".
		this.selectedText = "black";
		this.normalColor = 0x7f000000;
		this.selectedColor = 0x7f000000;
	}

	public ButtonStyle(TextRenderer pressed, TextRenderer normal, TextRenderer selected) {
		this.normalLabel = normal;
		this.pressedLabel = pressed;
		this.selectedLabel = selected;
		this.normalText = null;
		this.pressedText = null;
		this.selectedText = null;
		this.normalColor = 0x7f000000;
		this.selectedColor = 0x00b6e650;
		this.normalCells = null;
		this.pressedCells = null;
		this.selectedCells = null;
	}
	
	public final void paint(Graphics g, String text, boolean pressed, boolean active, int x, int y, int width, int height) {
		// Label lookup is deferred to first paint; the text-only constructor sets normalLabel, so
		// its labels are never replaced.
		if (normalLabel == null) { loadLabels(); }

		if (normalCells != null) {
			int cellHeight = computeHeight();
			// The background is drawn when not pressed, or when pressed with a selected cell set
			// and no text; other pressed paints draw the text alone.
			if (!pressed || (selectedCells != null && text == null)) {

				// Centres the cells vertically; with height 30 and cells 20 high they start at y +
				// 5.
				int cellY = y + (height - cellHeight) / 2;

				Sprite cells[];
				// Pressed uses the selected cells (non-null here), active uses the normal cells,
				// and otherwise the pressed cells.
				cells = pressed ? selectedCells : active ? normalCells : pressedCells;

				cells[0].draw(g, x, cellY);
				int w0 = cells[0].getWidth();
				int w2 = cells[2].getWidth();
				// Tiles the middle cell between the caps and cuts the last tile short; with x 0,
				// width 50, caps 10 wide and a 12-wide middle, tiles start at 10, 22 and 34 with
				// widths 12, 12 and 6.
				for (int px = x + w0; px < x + width - w2; px += cells[1].getWidth()) {
					cells[1].drawClipped(g, px, cellY, Math.min(x + width - w2 - px, cells[1].getWidth()), cellHeight);
				}

				cells[2].draw(g, x + width - w2, cellY);
			}
		} else {
			int color;
			// Only the text-only style's active state has a real colour, so only it fills.
			if ((color = active ? selectedColor : normalColor) != 0x7f000000) {
				int fillWidth = normalLabel.stringWidth(text) + 8;
				// The clip limits the full-bounds fillRect to a strip 8 pixels wider than the
				// text, centred in the bounds.
				g.setClip(x + width / 2 - fillWidth / 2, y, fillWidth, height);
				g.setColor(color);
				g.fillRect(x, y, width, height);
			}
		}

		if (text != null) {
			if (!pressed) {
				(active ? normalLabel : pressedLabel).drawString(g, text, x, y, width, height, Graphics.HCENTER);
			} else {
				(active ? normalLabel : selectedLabel).drawString(g, text, x, y, width, height, Graphics.HCENTER);
			}
		}

	}

	public final int getHeight() {
		return computeHeight();
	}
	
	/**
	 * Sprite styles take the left cap's height; text-only styles take the normal font height.
	 */
	public final int computeHeight() {
		if (normalCells != null) {
			return normalCells[0].getHeight();
		} else {
			return normalLabel.getHeight();
		}
	}

	/**
	 * One of each cell, so the narrowest full button; text-only styles report 0.
	 */
	public final int getWidth() {
		if (normalCells == null) {
			return 0;
		} else {
			return normalCells[0].getWidth() + normalCells[1].getWidth() + normalCells[2].getWidth();
		}
	}

	public final TextRenderer getPressedLabel() {
		if (pressedLabel == null) { loadLabels(); }
		return pressedLabel;
	}

	public final TextRenderer getNormalLabel() {
		if (normalLabel == null) { loadLabels(); }
		return normalLabel;
	}

	private void loadLabels() {
		normalLabel = Theme.getInstance().getFontStyle(normalText);
		pressedLabel = Theme.getInstance().getFontStyle(pressedText);
		selectedLabel = Theme.getInstance().getFontStyle(selectedText);
	}

	public final boolean hasCells() {
		if (normalCells != null) {
			return true;
		} else {
			return false;
		}
	}
}
