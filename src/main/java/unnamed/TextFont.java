package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextFont implements TextRenderer {
    private final Font font;
    private final int padding;
    private final String fontName;
    public int color = 16777215;

    private void drawText(Graphics graphics, String str, int xPos, int yPos) {
        graphics.setFont(this.font);
        graphics.setColor(this.color);
        graphics.drawString(str, xPos, yPos, 20);
    }

    public final int drawChar(Graphics graphics, char c, int x, int y) {
        int width = charWidth(c);
        graphics.setClip(x, y, width, this.font.getHeight());
        graphics.setColor(this.color);
        drawText(graphics, new StringBuffer().append("").append(c).toString(), x, y);
        return width;
    }

    public final void drawString(Graphics graphics, String str, int x, int y, int width, int height, int alignment) {
        int textY;
        textY = y + (height - this.font.getHeight()) / 2;
        String displayText;
        displayText = str;
        if (width != 0) {
            int totalWidth;
            totalWidth = 0;
            int index;
            index = 0;
            while (true) {
                if (index >= displayText.length()) {
                    break;
                }
                int charWidth;
                charWidth = charWidth(displayText.charAt(index));
                if (totalWidth + charWidth > width - this.padding) {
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
        int drawX = x;
        int drawY = textY;
        graphics.setClip(x, y, width, height);
        switch (alignment) {
            case 0:
                drawText(graphics, displayText, x, drawY);
                return;
            case 1:
                drawText(graphics, displayText, drawX + (width - stringWidth(displayText)) / 2, drawY);
                return;
            case 2:
                drawText(graphics, displayText, drawX + width - stringWidth(displayText), drawY);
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
        int total;
        total = 0;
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

    public final int charsWidth(char[] chars, int n) {
        int total;
        total = 0;
        int i = 0;
        while (true) {
            if (i >= n) {
                break;
            } else {
                total += this.font.charWidth(chars[i]);
                i++;
            }
        }
        return total;
    }

    public final boolean hasChar(char c) {
        return true;
    }

    public final String getFamily() {
        return this.fontName;
    }

    public TextFont(int size, int face, int encoding) {
        this.font = Font.getFont(encoding, face, size);
        this.padding = this.font.charWidth('.') * 2;
        StringBuffer name = new StringBuffer("system-");
        switch (size) {
            case 0:
                name.append('m');
                break;
            case 8:
                name.append('s');
                break;
            case 16:
                name.append('l');
                break;
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Size: ").append(size).toString());
        }
        name.append('-');
        switch (encoding) {
            case 0:
                name.append('s');
                break;
            case 32:
                name.append('m');
                break;
            case 64:
                name.append('p');
                break;
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Face: ").append(encoding).toString());
        }
        name.append("-p");
        if ((face & 1) > 0) {
            name.append('b');
        }
        if ((face & 2) > 0) {
            name.append('i');
        }
        if ((face & 4) > 0) {
            name.append('u');
        }
        this.fontName = name.toString();
    }
}
