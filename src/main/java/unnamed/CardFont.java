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
		return CardSprite.getWidth2();
	}

	public final int stringWidth(String str) {
		return (str.length() * CardSprite.getWidth2());
	}

	public final int charsWidth(char[] chars, int length) {
		return (CardSprite.getWidth2() * length);
	}

	public final int drawChar(Graphics g, char ch, int x, int y) {
		CardSprite.draw(g, ch - 100, this.faceDown, x, y);
		return (CardSprite.getWidth2());
	}

	public final void drawString(Graphics g, String str, int x, int y, int width, int height, int flags) {
		for (int i = 0; i < str.length(); ++i) {
			char ch = str.charAt(i);
			x += this.drawChar(g, ch, x, y);
		}
	}

	public final int getHeight() {
		return CardSprite.getHeight2();
	}


	public final boolean hasChar(char ch) {
		int card = ch - 100;
		return (card >= 0 && card < 52);
	}

	public final String getFamily() {
		return "card";
	}
}
