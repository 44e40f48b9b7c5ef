/*
 * Draws a sortable column header. When the sort state is above 1, a sort mark goes at the right
 * edge, either a sprite or a filled white triangle. The title text is then drawn in the remaining
 * width, through the ButtonStyle if one is set and otherwise through the TextRenderer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Caption {
    TextRenderer style;
    String text;
    int textAlign = 0;
    ButtonStyle font;
    String hint;
    Sprite iconA;
    Sprite iconB;
    public byte sortState = 0;

    public Caption(String text) {
        this.text = text;
        this.hint = "";
    }

    // Draws the column title with its sort mark: sort state 2 ascending, 3 descending.
    public final void paint(Graphics g, UiLoader res, int x, int y, int width, int height) {
        int markWidth = 0;
        if (sortState > 1) {
            Sprite icon = sortState == 2 ? iconA : iconB;
            if (icon != null) {
                markWidth = icon.getWidth();
                icon.draw(g, x + width - markWidth, y + (height - icon.getHeight()) / 2);
            } else {
                // With no sprite, the triangle is a third of the header height wide and half that
                // tall. For example, height 18 gives width 6, height 3, centred vertically.
                markWidth = height / 3;
                int mx = x + width - markWidth - 2;
                int my = y + (height - markWidth / 2) / 2;
                g.setClip(x, y, width, height);
                g.setColor(0xFFFFFF);
                if (sortState == 2) {
                    g.fillTriangle(mx, my + markWidth / 2, mx + markWidth, my + markWidth / 2, mx + markWidth / 2, my);
                } else {
                    g.fillTriangle(mx, my, mx + markWidth, my, mx + markWidth / 2, my + markWidth / 2);
                }
                // The extra 4 covers the 2-pixel right margin plus a gap before the text.
                markWidth += 4;
            }
        }
        if (font != null) {
            // The fourth argument flags the caption as sorted whenever a mark is shown.
            font.paint(g, text, false, sortState > 1, x, y, width - markWidth, height);
        } else if (style != null && text != null) {
            style.drawString(g, text, x, y, width - markWidth, height, textAlign);
        }
    }
}
