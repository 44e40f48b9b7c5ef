/*
 * A focusable checkbox widget that draws a box icon, then its text, with the pair aligned inside
 * its bounds. FIRE or a pointer hit inside the last painted extent toggles it, and every change
 * queues mapped event 4. The icons and the spacing are shared by all instances and loaded lazily.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CheckBox extends Widget implements Labeled {

	private String text;
	private TextRenderer font;
	private int alignment;
	private boolean checked;
	/**
	 * -1 means not yet read; it is parsed from loader string 206 on first use.
	 */
	private static int spacing = -1;
	private static Sprite checkedIcon;
	private static Sprite boxIcon;
	private int width;
	private int x;

	public CheckBox(int id, UiLoader loader) {
		super(id);
		// 1 centres the box and text and 2 right-aligns them; any other value leaves them at the
		// left edge.
		alignment = 1;
		width = 0;
		x = 0;
		text = "";
		if (loader != null) { font = Theme.getInstance().getFontStyle("white"); }
		checked = false;
		// With a null loader, the font and spacing are resolved at paint time instead.
		if (spacing == -1 && loader != null) { spacing = Integer.parseInt(loader.getString(206)); }
	}

	public final void setAlignment(int alignment) {
		this.alignment = alignment;
		this.dirty = true;
	}

	public final int getAlignment() {
		return alignment;
	}

	public final void setChecked(boolean checked) {
		// Only a real change queues the event, so setting the same value twice notifies once.
		if (checked != this.checked) {
			this.checked = checked;
			queueMapped(4);
		}
	}

	public final void setFont(TextRenderer f) {
		this.font = f;
		this.dirty = true;
	}

	public final TextRenderer getFont() {
		return font;
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setText(String text) {
		this.text = text;
		this.dirty = true;
	}

	public final String getText() {
		return text;
	}

	public final boolean isFocusable() {
		return true;
	}

	protected final void paintContent(Graphics g, UiLoader loader) {
		if (checkedIcon == null) {
			checkedIcon = loader.getSprite(48);
			boxIcon = loader.getSprite(49);
		}

		if (font == null) { font = Theme.getInstance().getFontStyle("white"); }
		if (spacing == -1) { spacing = Integer.parseInt(loader.getString(206)); }
		int textWidth = font.stringWidth(text);
		// For example, a 12-pixel box, spacing 4 and 40-pixel text give width 56; centred in a
		// 100-wide bounds, baseX moves right by 22.
		this.width = boxIcon.getWidth() + spacing + textWidth;

		int baseX = bounds.x;
		if (alignment == 1) {
			baseX += (bounds.width - width) / 2;
		}
		if (alignment == 2) {
			baseX += bounds.width - width;
		}

		// Remembers the painted left edge for onPointer's hit test.
		this.x = baseX;
		baseX += boxIcon.getWidth() + spacing;

		font.drawString(g, text, baseX, bounds.y, textWidth, bounds.height, 0);

		int y = bounds.y + (bounds.height - boxIcon.getHeight()) / 2;

		// baseX now points at the text, so stepping back by the box and spacing puts the box at
		// the extent's left edge.
		boxIcon.draw(g, baseX - boxIcon.getWidth() - spacing, y);

		if (checked) {
			y = bounds.y + (bounds.height - checkedIcon.getHeight()) / 2;
			// The check mark is centred horizontally and vertically over the box.
			checkedIcon.draw(g, baseX - boxIcon.getWidth() - spacing + (boxIcon.getWidth() - checkedIcon.getWidth()) / 2, y);
		}
	}

	public final boolean onKey(int key) {
		if (key == Canvas.FIRE) {
			this.checked = !this.checked;
			this.dirty = true;
			queueMapped(4);
			return true;
		}
		return false;
	}

	public final boolean onPointer(int px, int py) {
		Rect rect = getBounds();
		// Horizontally the hit uses the painted extent, which is 0 wide before the first paint;
		// vertically it must lie strictly inside the bounds.
		if (px >= this.x && px < this.x + this.width && py > rect.y && py < rect.y + rect.height) {
			this.checked = !this.checked;
			this.dirty = true;
			queueMapped(4);
			return true;
		}
		return false;
	}

	public final String label() {
		if (checked) { return "true"; } else { return "false"; }
	}

}
