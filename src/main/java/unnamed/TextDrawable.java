/*
 * Draws a fixed label through a TextRenderer, shifted horizontally by offsetX inside the given
 * area; the selected flag has no effect and isVisible always reports false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextDrawable implements Drawable {

    private TextRenderer renderer;
    private String label;
    private int offsetX;


    public TextDrawable(TextRenderer renderer, String text, int offset) {
        this.label = text;
        this.renderer = renderer;
        this.offsetX = offset;
    }

    public final void drawFrame(Graphics graphics,
        int x, int y, int width, int height, boolean selected) {
        renderer.drawString(graphics, label,
             x + offsetX, y, width, height, 0);
    }

    public final boolean isVisible() {
        return false;
    }
}
