/*
 * Text renderer built on a MIDP system font. Widths are summed per character from the font.
 * drawString fits text into a box by cutting it and adding "..", then places it by alignment. The
 * constructor maps the size, face and style constants to a family name that getFamily returns.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextFont implements TextRenderer {
    private final Font font;
    /**
     * Room kept at the right edge for the ".." mark: twice the width of '.'.
     */
    private final int padding;
    private final String fontName;
    public int color = 16777215;

    private void drawText(Graphics graphics, String str, int xPos, int yPos) {
        graphics.setFont(this.font);
        graphics.setColor(this.color);
        graphics.drawString(str, xPos, yPos, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Clips to the character's own cell, so glyph parts outside its advance width are cut off; the
     * width returned lets callers move to the next position.
     */
    public final int drawChar(Graphics graphics, char c, int x, int y) {
        int width = charWidth(c);
        graphics.setClip(x, y, width, this.font.getHeight());
        graphics.setColor(this.color);
        drawText(graphics, new StringBuffer().append("").append(c).toString(), x, y);
        return width;
    }

    public final void drawString(Graphics graphics, String str, int x, int y, int width, int height, int alignment) {
        // Centres the text line vertically in the box; if the font is taller than the box, the
        // offset is negative.
        int textY = y + (height - this.font.getHeight()) / 2;
        String displayText = str;
        // A zero-width box draws an empty string.
        if (width != 0) {
            int totalWidth = 0;
            int index = 0;
            while (true) {
                if (index >= displayText.length()) {
                    break;
                }
                int charWidth = charWidth(displayText.charAt(index));
                // Stops at the first character that would cross width minus padding. Example:
                // width 50 with a 3-pixel '.', so padding 6, and 8-pixel characters: five fit
                // (40), the sixth would reach 48 > 44.
                if (totalWidth + charWidth > width - this.padding) {
                    // Text is cut only if the remaining characters really overflow. In the
                    // example, if the rest is wider than 10, the first four characters plus ".."
                    // are shown.
                    if (stringWidth(displayText.substring(index)) > width - totalWidth) {
                        if (index <= 1) {
                            displayText = "..";
                            break;
                        } else {
                            displayText = new StringBuffer().append(displayText.substring(0, index - 1)).append("..").toString();
                        }
                    }
                    break;
                }
                totalWidth += charWidth;
                index++;
            }
        } else {
            displayText = "";
        }
        // Replaces any existing clip with the box, so the caller's clip is not kept.
        graphics.setClip(x, y, width, height);
        // Alignment 0 is left, 1 centred, 2 right; any other value draws nothing.
        switch (alignment) {
            case 0:
                drawText(graphics, displayText, x, textY);
                return;
            case 1:
                drawText(graphics, displayText, x + (width - stringWidth(displayText)) / 2, textY);
                return;
            case 2:
                drawText(graphics, displayText, x + width - stringWidth(displayText), textY);
        }
    }

    public final int charWidth(char c) {
        return this.font.charWidth(c);
    }

    public final int getHeight() {
        return this.font.getHeight();
    }

    public final int stringWidth(String str) {
        if (str == null) {
            return 0;
        }
        int total = 0;
        int i = 0;
        while (true) {
            if (i >= str.length()) {
                break;
            } else {
                total += this.font.charWidth(str.charAt(i));
                i++;
            }
        }
        return total;
    }

    public final int charsWidth(char[] chars, int count) {
        int total = 0;
        int i = 0;
        while (true) {
            if (i >= count) {
                break;
            } else {
                total += this.font.charWidth(chars[i]);
                i++;
            }
        }
        return total;
    }

    public final boolean hasChar(char c) {
        // Claims every character, as the system font is left to render whatever it can.
        return true;
    }

    public final String getFamily() {
        return this.fontName;
    }

    public TextFont(int size, int style, int face) {
        this.font = Font.getFont(face, style, size);
        // Name format is "system-", a size letter, '-', a face letter, "-p", then one letter per
        // style flag; medium, proportional and bold give "system-m-p-pb". Unknown size or face
        // throws IllegalArgumentException.
        this.padding = this.font.charWidth('.') * 2;
        StringBuffer name = new StringBuffer("system-");
        switch (size) {
            case Font.SIZE_MEDIUM:
                name.append('m');
                break;
            case Font.SIZE_SMALL:
                name.append('s');
                break;
            case Font.SIZE_LARGE:
                name.append('l');
                break;
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Size: ").append(size).toString());
        }
        name.append('-');
        switch (face) {
            case Font.FACE_SYSTEM:
                name.append('s');
                break;
            case Font.FACE_MONOSPACE:
                name.append('m');
                break;
            case Font.FACE_PROPORTIONAL:
                name.append('p');
                break;
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Face: ").append(face).toString());
        }
        name.append("-p");
        if ((style & Font.STYLE_BOLD) > 0) {
            name.append('b');
        }
        if ((style & Font.STYLE_ITALIC) > 0) {
            name.append('i');
        }
        if ((style & Font.STYLE_UNDERLINED) > 0) {
            name.append('u');
        }
        this.fontName = name.toString();
    }
}
