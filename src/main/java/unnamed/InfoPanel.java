/*
 * A focusable panel that paints a "big_gold" style background, an icon for hot keys 1 to 3, and a
 * label with an optional value. Layout offsets and sizes come from numbered loader strings. On
 * standard-size layouts, label and value share one line when they fit; otherwise each sits at its
 * own fixed position. FIRE, the matching hot key or a pointer inside the bounds queue mapped event
 * 3.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InfoPanel extends Widget {
	
	private int hotKey;
	private Sprite icon;
	private String label;
	private String value;
	private TextRenderer labelFont;
	private TextRenderer valueFont;
	private TextRenderer digitsFont;
	private ButtonStyle background;
	private int iconX;
	private int iconY;
	private int labelX;
	private int labelY;
	private int labelWidth;
	private int labelHeight;
	private int valueX;
	private int valueY;
	private int valueWidth;
	private int valueHeight;

	public InfoPanel(int id, UiLoader loader) {
		super(id);
		labelFont = Theme.getInstance().getFontStyle("black");
		valueFont = labelFont;
		digitsFont = Theme.getInstance().getFontStyle("digits_red");
		value = "";
		label = "";
		background = loader.getStyle("big_gold");
		// Each layout value is parsed with Integer.parseInt, so a non-numeric loader string throws
		// here.
		iconX = Integer.parseInt(loader.getString(232));
		iconY = Integer.parseInt(loader.getString(231));
		labelX = Integer.parseInt(loader.getString(141));
		labelY = Integer.parseInt(loader.getString(140));
		labelWidth = Integer.parseInt(loader.getString(181));
		labelHeight = Integer.parseInt(loader.getString(186));
		valueX = Integer.parseInt(loader.getString(244));
		valueY = Integer.parseInt(loader.getString(243));
		valueWidth = Integer.parseInt(loader.getString(72));
		valueHeight = Integer.parseInt(loader.getString(79));
		hotKey = -1;
	}

	public final void setHotKey(int key) {
		if (this.hotKey != key) {
			this.hotKey = key;
			// Dropping the icon makes the next paint fetch the sprite that matches the new key.
			icon = null;
			this.dirty = true;
		}
	}

	public final void setLabel(String text) {
		this.label = text;
		this.dirty = true;
	}

	public final void setValue(String text, boolean big) {
		this.value = text;
		// Large values use the red digits font; others reuse the label font.
		this.valueFont = big ? this.digitsFont : this.labelFont;
		this.dirty = true;
	}

	protected final void paintContent(Graphics g, UiLoader loader) {
		// Passes empty text and not-pressed, so focus alone picks which background state the style
		// draws.
		background.paint(g, "", false, focused, bounds.x, bounds.y, bounds.width, bounds.height);
		if (icon == null) {
			// Only KEY_NUM1 to KEY_NUM3 map to sprites 97 to 99; any other key leaves the icon
			// null and it is retried on each paint.
			if (hotKey > Canvas.KEY_NUM0 && hotKey < Canvas.KEY_NUM4) {	
				switch (hotKey) {
				case Canvas.KEY_NUM1 :
					icon = loader.getSprite(97);
					break;
				case Canvas.KEY_NUM2 :
					icon = loader.getSprite(98);
					break;
				case Canvas.KEY_NUM3 :
					icon = loader.getSprite(99);
					break;
				}
			}
		}
		if (icon != null) { icon.draw(g, bounds.x + iconX, bounds.y + iconY); }
		boolean fitsInLine = false;	
		if (loader.standardSize) {
			int w = labelFont.stringWidth(label + " ");
			if (value != null) { w += valueFont.stringWidth(value); }
			// For example, label plus space 30 wide, value 40, labelX 10 and iconX 5 total 85,
			// which fits in a 100-wide panel.
			fitsInLine = (w + labelX + iconX) < bounds.width;
		}
		if (fitsInLine) {
			int left = bounds.x + labelX;
			String labelText = label + " ";
			labelFont.drawString(g, labelText, left, bounds.y, labelWidth, bounds.height, 0);
			
			if (value != null) {
				int labelTextWidth = labelFont.stringWidth(labelText);
				// The value starts right after the label and its trailing space.
				valueFont.drawString(g, value, left + labelTextWidth, bounds.y, valueWidth, bounds.height, 0);
			}
		} else {
			labelFont.drawString(g, label, bounds.x + labelX, bounds.y + labelY, labelWidth, labelHeight, 0);
			
			if (value != null) { valueFont.drawString(g, value, bounds.x + valueX, bounds.y + valueY, valueWidth, valueHeight, 0); }
		}
	}

	public final boolean isFocusable() {
		return true;
	}

	public final boolean onKey(int keyCode) {
		switch (keyCode) {
			case Canvas.KEY_NUM1 :
			case Canvas.KEY_NUM2 :
			case Canvas.KEY_NUM3 :
				// A number key acts only when it is this panel's hot key; otherwise it falls
				// through to return false.
				if (keyCode == hotKey) {
					queueMapped(3);
					return true;
				}
				break;
			case Canvas.FIRE :
				queueMapped(3);
				return true;
		}
		return false;
	}

	public final boolean onPointer(int px, int py) {
		if (containsPoint(px, py)) {
			queueMapped(3);
			return true;
		}
		return false;
	}
}
