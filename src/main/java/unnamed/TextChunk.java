/*
 * A span [start, start+length) of the owner TextLayout's text, with an optional font and measured
 * width, used to lay out and draw lines. A real newline or the two-character sequence backslash-n
 * counts as a line break. findBreak measures characters with the font to find how much of the
 * chunk fits a width from an offset, preferring to cut at a space.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextChunk
{
  public int start;
  public int length;
  public TextRenderer font;
  public int width;
  public final TextLayout owner;
  
  TextChunk(TextLayout owner, TextChunk source)
  {
    this.owner = owner;
    this.start = source.start;
    this.length = source.length;
    this.font = source.font;
    this.width = source.width;
  }
  
  TextChunk(TextLayout owner, int start, int length)
  {
    this.owner = owner;
    this.start = start;
    this.length = length;
    // Fontless chunks report a line height of -1 unless they are newlines.
    this.font = null;
    this.width = 0;
  }
  
  /**
   * Validated constructor; width stays 0 until the caller sets it.
   */
  TextChunk(TextLayout owner, int start, int length, TextRenderer font)
  {
    this.owner = owner;
    if (font == null) {
      throw new IllegalArgumentException("font cant be null!");
    }
    if (start < 0) {
      throw new IllegalArgumentException("chunk.start " + start);
    }
    if (length < 0) {
      throw new IllegalArgumentException("chunk.len " + length);
    }
    this.start = start;
    this.length = length;
    this.font = font;
  }
  
  TextChunk(TextLayout owner, TextChunk parent, int offset, int len)
  {
    this.owner = owner;
    // Only offset is checked against the parent; len is taken as given.
    if ((offset < 0) || (offset > parent.length)) {
      throw new IllegalArgumentException("chunk.offset " + offset + " chunk.len " + len);
    }
    this.start = (parent.start + offset);
    this.length = len;
    this.font = parent.font;
  }
  
  public final String getText()
  {
    return this.owner.text.substring(this.start, this.start + this.length);
  }
  
  public final boolean isNewline()
  {
    switch (this.length)
    {
    case 1: 
      if (this.owner.text.charAt(this.start) == '\n') {
        return true;
      }
      break;
    case 2: 
      if ((this.owner.text.charAt(this.start) == '\\') && (this.owner.text.charAt(this.start + 1) == 'n')) {
        return true;
      }
      break;
    }
    return false;
  }
  
  public final boolean isEmpty()
  {
    return this.length == 0;
  }
  
  public final int getLineHeight()
  {
    // Height is the font height, 0 for a fontless newline, and -1 otherwise.
    if (this.font != null) {
      return this.font.getHeight();
    }
    if (isNewline()) {
      return 0;
    }
    return -1;
  }
  
  public final void draw(Graphics g, int x, int y)
  {
    if (!isNewline()) {
      this.font.drawString(g, this.owner.text.substring(this.start, this.start + this.length), x, y, this.width, this.font.getHeight(), 0);
    }
  }
  
  public final void drawRange(Graphics g, int x, int y, int offset, int len)
  {
    if ((!isNewline()) && (len < this.length)) {
      // len acts as an end offset inside the chunk, so offset 2 with len 5 draws chunk characters
      // 2–4.
      this.font.drawString(g, this.owner.text.substring(this.start + offset, this.start + len), x, y, this.width, this.font.getHeight(), 0);
    }
  }
  
  /**
   * Returns the chunk-relative index of the first non-space at or after offset, or -1 if only
   * spaces remain.
   */
  public final int indexOfNonSpace(int offset)
  {
    for (int i = this.start + offset; i < this.start + this.length; i++) {
      if (this.owner.text.charAt(i) != ' ') {
        return i - this.start;
      }
    }
    return -1;
  }
  
  public final int findBreak(int offset, int maxWidth, boolean forceBreak)
  {
    // The whole chunk's width is compared here, and if it fits, the rest from offset is returned.
    if (this.width < maxWidth) {
      return this.length - offset;
    }
    int from = this.start + offset;
    int lineWidth = 0;
    int breakIndex = -1;
    int end = this.start + this.length;
    for (int i = from; i < end; i++)
    {
      int charWidth = this.font.charWidth(this.owner.text.charAt(i));
      // Example: 5-wide chars and maxWidth 18 on "ab cd" reach 15 after the space, and 'c' would
      // make 20, so the break lands at index 3.
      if (lineWidth + charWidth >= maxWidth)
      {
        breakIndex = i;
        break;
      }
      lineWidth += charWidth;
    }
    if (breakIndex != -1)
    {
      if (forceBreak) {
        return breakIndex - from;
      }
      // walk back to the last space before the overflowing character
      int i;
      for (i = breakIndex; (i >= from) && (this.owner.text.charAt(i) != ' '); i--) {}
      // No space back to the offset returns 0; in the example, the space at index 2 returns 2,
      // keeping "ab".
      if (i == from - 1) {
        return 0;
      }
      return i - from;
    }
    // Nothing overflowed, so all remaining characters fit.
    return this.length - (from - this.start);
  }
}
