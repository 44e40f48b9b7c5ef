/*
 * Measures and draws text with a bitmap font whose glyphs are horizontal slices of one strip
 * image; glyph i spans glyphOffsets[i] to glyphOffsets[i+1] in that strip. Characters are
 * upper-cased and looked up in charset, while TM, (R) and two arrow characters fall back to
 * sprites or the "digits_yellow" theme font, and anything else advances by spaceWidth. drawString
 * trims text to a width with "..", centres it vertically and aligns it horizontally, then drawText
 * walks the characters and adds each width returned by drawChar to x.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont implements TextRenderer {
	/**
	 * Needs one more entry than charset has characters, since each width is the difference of two
	 * neighbouring offsets.
	 */
	private final int[] glyphOffsets;
	private final String charset;
	private final String name;
	private final int ascent;
	private final int spaceWidth;
	private final int height;
	private final LazyImage glyphs;
	private final LazyImage trademarkSprite;
	private final LazyImage registeredSprite;
	private int ellipsisWidth;

	public BitmapFont(String name, String charset, int[] glyphOffsets, LazyImage glyphs, int ascent, int height, int spaceWidth, LazyImage trademarkSprite, LazyImage registeredSprite) {
		this.name = name;
		this.charset = charset;
		this.glyphOffsets = glyphOffsets;
		this.glyphs = glyphs;
		this.ascent = ascent;
		this.height = height;
		this.spaceWidth = spaceWidth;
		// Room reserved for the ".." that truncation appends; this uses charWidth, so charset,
		// glyphOffsets and spaceWidth must already be assigned above.
		this.ellipsisWidth = 2 * charWidth('.');
		this.trademarkSprite = trademarkSprite;
		this.registeredSprite = registeredSprite;
	}

	public final int charWidth(char c) {
		// Lowercase input shares the uppercase glyphs, so charset only needs uppercase forms.
		c = Character.toUpperCase(c);

		if (c == ' ')
			return spaceWidth;

		if (c == '\n')
			return 0;

		int i = charset.indexOf(c);

		try {
			// For example, offsets {0, 5, 9} give the first charset character width 5 and the
			// second width 4.
			if (i != -1)
				return glyphOffsets[i + 1] - glyphOffsets[i];

			if (c == '\u2122') // TM
				return trademarkSprite.getWidth() + 2;

			if (c == '\u00ae') // (R)
				return registeredSprite.getWidth();

			// The plain arrow is one '>' of the theme font and the dashed arrow is two of them
			// side by side.
			if ((c == '\u2192' || c == '\u21e2')) {
				TextRenderer arrowFont = Theme.getInstance().getFontStyle("digits_yellow");

				if (arrowFont != null) {
					return arrowFont.charWidth('>') * (c == '\u2192' ? 1 : 2);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null sprite or an offsets array shorter than charset, is
			// measured as a space.
			return spaceWidth;
		}

		return spaceWidth;
	}

	public final int stringWidth(String text) {
		int w = 0;
		int len = text.length();

		for (int i = 0; i < len; i++) {
			w += charWidth(text.charAt(i));
		}

		return w;
	}

	public final int charsWidth(char[] array, int len) {
		int w = 0;

		for (int i = 0; i < len; i++) {
			w += charWidth(array[i]);
		}

		return w;
	}

	public final int drawChar(Graphics g, char c, int x, int y) {
		if (c == ' ')
			return spaceWidth;
		c = Character.toUpperCase(c);
		int i = charset.indexOf(c);
		if (i != -1) {
			int w = glyphOffsets[i + 1] - glyphOffsets[i];
			// The clip is cut to this glyph's cell, and the whole strip is drawn shifted left by
			// the glyph's offset so that only its slice shows; the clip is left set after the call
			// returns.
			g.setClip(x, y, w, height);
			glyphs.draw(g, x - glyphOffsets[i], y - ascent);
			return w;
		}

		if (c == '\u2122') {
			int w = trademarkSprite.getWidth() + 2;
			g.setClip(x, y, w, height);
			// Centres the sprite within the line height; for height 11 and sprite height 6, the
			// sprite is drawn 3 pixels below y.
			trademarkSprite.draw(g, x, y + (height + 1 - trademarkSprite.getHeight()) / 2);
			return w;
		}

		if (c == '\u00ae') {
			int w = registeredSprite.getWidth();
			g.setClip(x, y, w, height);
			registeredSprite.draw(g, x, y + (height + 1 - registeredSprite.getHeight()) / 2);
			return w;
		}

		if ((c == '\u2192' || c == '\u21e2')) {
			TextRenderer arrowFont = Theme.getInstance().getFontStyle("digits_yellow");

			if (arrowFont != null) {
				int w = arrowFont.drawChar(g, '>', x, y);

				if (c == '\u21e2')
					arrowFont.drawChar(g, '>', x + w, y);

				return w * (c == '\u2192' ? 1 : 2);
			}
		}

		return spaceWidth;
	}

	public final void drawString(Graphics g, String text, int left, int top, int width, int boxHeight, int align) {
		// Center the line vertically inside the box.
		int y = top + (boxHeight - this.height) / 2;
		int w = 0;

		if (width != 0) {
			// Cut the text and append ".." when it does not fit into the width.
			int length = text.length();

			for (int i = 0; i < length; i++) {
				int cw = charWidth(text.charAt(i));
				// Characters are accepted while they fit within the width minus room for "..". At
				// the first character that does not fit, the whole text is kept if the rest fits
				// the full remaining width. For example, with width 40, ellipsis 6 and 5-pixel
				// characters, six characters fit (30 <= 34), and if the tail is too wide the text
				// becomes its first five characters plus "..".
				if (w + cw <= width - ellipsisWidth) {
					w += cw;
				} else {
					if (this.stringWidth(text.substring(i)) > width - w) {
						if (i <= 1) {
							text = "..";
							break;
						}

						text = text.substring(0, i - 1) + "..";
					}

					break;
				}
			}
		} else {
			// A zero width draws nothing.
			text = "";
		}
		// 0 aligns left, 1 centres and 2 aligns right; any other value draws nothing.
		switch (align) {
		case 0:
			drawText(g, text, left, y);
			break;

		case 1:
			int textWidth;
			if (text.length() == 1) {
				textWidth = this.charWidth(text.charAt(0));
			} else {
				textWidth = stringWidth(text);
			}
			// For example, left 10, width 100 and text width 40 give x = 10 + 50 - 20 = 40.
			int x = left + width / 2 - textWidth / 2;
			drawText(g, text, x, y);

			break;
		case 2:
			drawText(g, text, left + width - stringWidth(text), y);
		}

	}
	private void drawText(Graphics g, String text, int x, int y) {
		int length = text.length();

		for (int i = 0; i < length; i++) {
			x += this.drawChar(g, text.charAt(i), x, y);
		}
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Looks up the raw character without upper-casing, unlike charWidth and drawChar.
	 */
	public final boolean hasChar(char c) {
		if (charset.indexOf(c) != -1) {
			return true;
		}

		return false;
	}

	public final String getFamily() {
		return this.name;
	}
}
