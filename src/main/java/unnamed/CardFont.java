/*
 * Draws text as playing-card images, where each character code minus 100 picks card 0 to 51 from
 * CardSprite. Every glyph has the fixed card width and height, and the faceDown flag is passed to
 * each draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A {@link TextRenderer} based on card images. Delegates all operations to
 * {@link CardSprite}.
 *
 */
public final class CardFont implements TextRenderer {


	public boolean faceDown;

	public final int charWidth(char ch) {
		return CardSprite.getCardWidth();
	}

	public final int stringWidth(String str) {
		return (str.length() * CardSprite.getCardWidth());
	}

	public final int charsWidth(char[] chars, int length) {
		return (CardSprite.getCardWidth() * length);
	}

	public final int drawChar(Graphics g, char ch, int x, int y) {
		// Character 100 becomes card 0 and character 151 becomes card 51.
		CardSprite.draw(g, ch - 100, this.faceDown, x, y);
		return (CardSprite.getCardWidth());
	}

	public final void drawString(Graphics g, String str, int x, int y, int width, int height, int flags) {
		for (int i = 0; i < str.length(); ++i) {
			char ch = str.charAt(i);
			// Each call moves x one card width to the right. The width, height and flags arguments
			// are not used.
			x += this.drawChar(g, ch, x, y);
		}
	}

	public final int getHeight() {
		return CardSprite.getCardHeight();
	}


	public final boolean hasChar(char ch) {
		int card = ch - 100;
		// Only codes 100 through 151 count as cards.
		return (card >= 0 && card < 52);
	}

	public final String getFamily() {
		return "card";
	}
}
