package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a string inside a box with word-free wrapping: it breaks lines at newlines or wherever the
 * next character would pass the box width. When only one line of room is left, the rest of the
 * text is drawn on that line, and ".." is added if further newline-separated text is cut off.
 */
public final class WrappedText implements Drawable {
    private TextRenderer font;
    public final String text;
    private final int color;

    public WrappedText(TextRenderer font, String text, int color) { 
        this.font = font;
        this.text = text; 
        this.color = color; 
    }

    public final boolean isVisible() { return false; }

    public final void drawFrame(Graphics g, int x, int y, int w, int h, boolean highlight) {
        // Nothing is drawn when the width is zero or the box is shorter than one line.
        if (w == 0 || h < font.getHeight()) return;
        try {
            // Text with no newline that fits the width is drawn in one call with the full box.
            if (text.indexOf('\n') != -1 | font.stringWidth(text) > w) {
                int lineStart = 0; 
                int curY = y;
                while (true) {
                    // Only room for one more line: draw the rest, marking cut-off text with ".."
                    if (curY + 2 * font.getHeight() > y + h) {
                        String line;
                        int nl = text.indexOf('\n', lineStart);

                        if (nl >= 0) {
                            line = text.substring(lineStart, nl);
                            String suffix = nl < text.length() - 1 ? ".." : "";

                            line = new StringBuffer().append(line).append(suffix).toString();
                        } else {
                            line = (text.substring(lineStart)).trim();
                        }
                        font.drawString(g, line, x, curY, w, font.getHeight(), color);
                        break;
                    }
                    int lineWidth;
                    int i;
                    char ch;
                    
                    // Measures characters from lineStart until a newline or until the next
                    // character would exceed w.
                    for (lineWidth = 0, i = lineStart; i < text.length(); i++) {
                        ch = text.charAt(i);

                        if (ch == '\n') {
                            break;
                        }
                        int charWidth = font.charWidth(ch);
                        if (lineWidth + charWidth > w) break;
                        lineWidth += charWidth;
                    }

                    // A character wider than w gives an empty line here, so nothing is drawn; the
                    // same text is retried one line lower until the last-line branch ends the
                    // loop.
                    if (lineWidth <= w && i - lineStart > 0) {
                        String line = (text.substring(lineStart, i)).trim();
                        font.drawString(g, line, x, curY, w, font.getHeight(), color);
                    }

                    curY += font.getHeight();
                    if (i == text.length()) break;
                    // Skips the newline so the next line starts after it.
                    if (text.charAt(i) == '\n') i++;
                    lineStart = i;
                }
            } else {
                font.drawString(g, text, x, y, w, h, color);
            }
        } catch (Exception exception) {}
    }
}
