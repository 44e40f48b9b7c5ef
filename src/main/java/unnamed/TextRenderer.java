/*
 * Declares a font's text operations. It measures the widths of a char, a string and the first
 * count chars of an array, and reports the line height, glyph availability and family name. It
 * draws a single char, returning an int, and draws a string inside an aligned box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface TextRenderer
{
    int charWidth(final char c);
    
    int stringWidth(final String s);
    
    int charsWidth(final char[] chars, final int count);
    
    int drawChar(final Graphics graphics, final char c, final int x, final int y);
    
    void drawString(final Graphics graphics, final String s, final int x, final int y, final int width, final int height, final int alignment);
    
    int getHeight();
    
    boolean hasChar(final char c);
    
    String getFamily();
}
