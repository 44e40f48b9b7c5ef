/*
 * Text entry widget for keypad and keyboard input. onKey and onPointer take input: digit keys go
 * through multi-tap cycling in insertKey, and keys flagged 0x100 insert their character directly.
 * Every new character passes through insertChar, which enforces the length limit and the
 * digit-only mode 1 and decimal mode 3. Each text change queues mapped event 9 and sets dirty.
 * commitKey ends a pending tap sequence so the next digit starts a new character. paintContent
 * masks text in mode 2, shows the hint when the field is empty and unfocused, wraps or scrolls the
 * lines, and draws a cursor bar after the last line.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextInput extends Widget implements Labeled {

    // Multi-tap tables: [case][key 0-9][characters]; key 1 holds the punctuation the bitmap fonts can show.
    private static final String[] KEY_CHARS = {" 0", ".,?!'\"-_@:;/()+&%=1", "abc2", "def3", "ghi4",
                                               "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    /**
     * The first index is caseIndex (0 lower, 1 upper), then the key digit; for example,
     * charTables[1][2] is {'A','B','C','2'}. The punctuation on key 1 is the same in both cases.
     */
    public static char[][][] charTables;
    static {
        charTables = new char[2][KEY_CHARS.length][];
        for (int i = 0; i < KEY_CHARS.length; i++) {
            charTables[0][i] = KEY_CHARS[i].toCharArray();
            charTables[1][i] = KEY_CHARS[i].toUpperCase().toCharArray();
        }
    }

    /**
     * A repeat press of the same key within this many milliseconds replaces the last character
     * instead of appending one.
     */
    private static final long TAP_TIMEOUT = 1000L;

    private String text;
    private String hint;
    private TextRenderer font;
    private int alignment;
    private boolean wordWrap;
    private int textColor;
    private int shadowColor;
    private int spacing;
    private int maxLength;
    private int inputMode;
    private boolean editable;
    private boolean liveInput;
    private int caseIndex;
    /**
     * A value of -1 means no tap sequence is pending; lastKey, tapIndex and lastKeyTime together
     * track the multi-tap in progress.
     */
    private int lastKey;
    private int tapIndex;
    private long lastKeyTime;

    public TextInput(int id, UiLoader loader) {
        super(id);
        text = "";
        alignment = 0;
        textColor = -1;
        shadowColor = -1;
        // A limit of zero or less turns off the length check in insertChar, and getMaxSize then
        // reports 255.
        maxLength = 255;
        editable = true;
        lastKey = -1;
        // Without a loader the font stays null until paintContent falls back to the same style.
        if (loader != null) {
            font = Theme.getInstance().getFontStyle("systemblack");
        }
    }

    public final void setText(String newText) {
        if (newText == null) {
            newText = "";
        }
        // Ends any tap sequence so the next press cannot overwrite the last character of the new
        // text. Event 9 fires only on a real change, but dirty is always set.
        commitKey();
        if (!newText.equals(text)) {
            text = newText;
            queueMapped(9);
        }
        dirty = true;
    }

    public final String getText() {
        return text;
    }

    public final int length() {
        return text.length();
    }

    public final void setMaxLength(int length) {
        maxLength = length;
        // Existing text is cut to the new limit through setText, which queues the change event; a
        // limit of zero or less leaves the text as it is.
        if (maxLength > 0 && text.length() > maxLength) {
            setText(text.substring(0, maxLength));
        }
    }

    public final int getMaxSize() {
        return maxLength > 0 ? maxLength : 255;
    }

    public final void setInputMode(int mode) {
        if (inputMode != mode) {
            inputMode = mode;
            commitKey();
            dirty = true;
        }
    }

    public final int getInputMode() {
        return inputMode;
    }

    public final void setFont(TextRenderer newFont) {
        font = newFont;
        dirty = true;
    }

    public final TextRenderer getFont() {
        return font;
    }

    public final void setAlignment(int align) {
        alignment = align;
        dirty = true;
    }

    public final void setWordWrap(boolean wrap) {
        wordWrap = wrap;
        dirty = true;
    }

    public final void setHint(String hintText) {
        hint = hintText;
        dirty = true;
    }

    public final void setTextColor(int color) {
        textColor = color;
        dirty = true;
    }

    public final void setShadowColor(int color) {
        shadowColor = color;
        dirty = true;
    }

    public final void setSpacing(int gap) {
        spacing = gap;
        dirty = true;
    }

    public final void setEditable(boolean value) {
        editable = value;
        commitKey();
        dirty = true;
    }

    public final boolean isEditable() {
        return editable;
    }

    public final void enableLive() {
        liveInput = true;
    }

    public final boolean isLiveInput() {
        return liveInput;
    }

    public final void refresh() {
        commitKey();
        dirty = true;
    }

    public final String label() {
        return text;
    }

    private void commitKey() {
        lastKey = -1;
        tapIndex = 0;
    }

    // Keys flagged with 0x100 carry a character of a full keyboard; plain digit keys are multi-tap keys.
    public final void insertKey(int keyChar) {
        if (!editable) {
            return;
        }
        // The flag is masked off. Outside the numeric modes, uppercase A–Z is lowered unless
        // caseIndex is 1, so 0x100|'Q' with lower case inserts 'q'. In modes 1 and 3 the character
        // goes to insertChar unchanged, and insertChar rejects letters there.
        if ((keyChar & 0x100) > 0) {
            commitKey();
            char c = (char)(keyChar & ~0x100);
            if (inputMode != 1 && inputMode != 3 && c >= 'A' && c <= 'Z' && caseIndex == 0) {
                c = Character.toLowerCase(c);
            }
            insertChar(c);
            return;
        }
        // Numeric modes insert digits directly without cycling, and only mode 3 turns '*' into a
        // decimal point.
        if (inputMode == 1 || inputMode == 3) {
            commitKey();
            if (keyChar >= '0' && keyChar <= '9') {
                insertChar((char)keyChar);
            } else if (keyChar == '*' && inputMode == 3) {
                insertChar('.');
            }
            return;
        }
        // '#' toggles between lower and upper case without inserting anything.
        if (keyChar == '#') {
            commitKey();
            caseIndex = 1 - caseIndex;
            dirty = true;
            return;
        }
        if (keyChar < '0' || keyChar > '9') {
            return;
        }
        char[] chars = charTables[caseIndex][keyChar - '0'];
        long now = System.currentTimeMillis();
        // A quick repeat press cycles the last character through the key's table and wraps around.
        // Four quick presses of 2 in lower case show 'a', 'b', 'c', '2', and a fifth shows 'a'
        // again. The length stays the same, so no limit check is needed.
        if (keyChar == lastKey && now - lastKeyTime < TAP_TIMEOUT && text.length() > 0) {
            tapIndex = (tapIndex + 1) % chars.length;
            lastKeyTime = now;
            text = text.substring(0, text.length() - 1) + chars[tapIndex];
            queueMapped(9);
            dirty = true;
            return;
        }
        // lastKey is recorded only when the insert succeeds, so a press rejected at the length
        // limit cannot make the next tap overwrite an older character.
        commitKey();
        if (insertChar(chars[0])) {
            lastKey = keyChar;
            lastKeyTime = now;
        }
    }

    private boolean insertChar(char c) {
        if (maxLength > 0 && text.length() >= maxLength) {
            return false;
        }
        if (inputMode == 1 && (c < '0' || c > '9')) {
            return false;
        }
        // Decimal mode turns a comma into a point and allows only one point. A point typed into
        // empty text becomes "0.". At most two digits may follow the point: "1.2" accepts another
        // digit, but "1.25" gives 4 - 1 = 3 > 2 and is rejected.
        if (inputMode == 3) {
            if (c == ',') {
                c = '.';
            }
            int point = text.indexOf('.');
            if (c == '.') {
                if (point != -1) {
                    return false;
                }
                if (text.length() == 0) {
                    text = "0";
                }
            } else if (c < '0' || c > '9') {
                return false;
            } else if (point != -1 && text.length() - point > 2) {
                return false;
            }
        }
        text = text + c;
        queueMapped(9);
        dirty = true;
        return true;
    }

    public final boolean onKey(int key) {
        // Key 7 deletes the last character and returns false when there is nothing to delete or
        // the field is not editable.
        if (key == 7) {
            commitKey();
            if (!editable || text.length() == 0) {
                return false;
            }
            text = text.substring(0, text.length() - 1);
            queueMapped(9);
            dirty = true;
            return true;
        }
        // A nonzero mapping for action 5 takes priority over the field's own -200 event. A
        // non-editable field without that mapping returns false, so the key stays unhandled.
        if (key == Canvas.FIRE) {
            commitKey();
            if (lookupMapped(5) != 0) {
                queueMapped(5);
                return true;
            }
            if (!editable) {
                return false;
            }
            queueEvent(-200);
            return true;
        }
        if (!editable) {
            return false;
        }
        // Only keys that insertKey acts on in the current mode are sent to it and reported as
        // handled; for example, '#' in modes 1 and 3 returns false.
        if ((key & 0x100) > 0 || (key >= '0' && key <= '9')) {
            insertKey(key);
            return true;
        }
        if (key == '#' && inputMode != 1 && inputMode != 3) {
            insertKey(key);
            return true;
        }
        if (key == '*' && inputMode == 3) {
            insertKey(key);
            return true;
        }
        return false;
    }

    public final boolean onPointer(int x, int y) {
        // A tap inside the bounds is consumed even on a non-editable field; an editable field also
        // queues the same -200 event as FIRE.
        if (!containsPoint(x, y)) {
            return false;
        }
        commitKey();
        if (editable) {
            queueEvent(-200);
        }
        return true;
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void onFocusLost() {
        commitKey();
        super.onFocusLost();
    }

    private String displayText() {
        // Mode 2 shows one '*' per character, so the length is visible but the content is not.
        if (inputMode != 2) {
            return text;
        }
        StringBuffer masked = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    protected final void paintContent(Graphics g, UiLoader loader) {
        if (font == null) {
            font = Theme.getInstance().getFontStyle("systemblack");
        }
        TextRenderer f = font;
        // The hint appears only while the field is empty and unfocused, and it is drawn in gray
        // 0x808080.
        boolean showHint = text.length() == 0 && hint != null && !focused;
        String shown = showHint ? hint : displayText();
        boolean cursor = focused && editable;
        // Two pixels are kept for the cursor, so text never runs under it.
        int cursorWidth = cursor ? 2 : 0;
        int lineHeight = f.getHeight();
        int width = bounds.width - cursorWidth;

        String[] lines;
        if (wordWrap) {
            lines = wrapLines(f, shown, width);
        } else {
            // keep the end of the text, where the cursor is, in view
            int start = 0;
            // Leading characters are dropped until the rest fits. This measures each suffix in
            // turn, so the cost grows with the text length.
            while (start < shown.length() && f.stringWidth(shown.substring(start)) > width) {
                start++;
            }
            lines = new String[] {shown.substring(start)};
        }
        // For example, height 40, spacing 2 and lineHeight 12 give 42 / 14 = 3 visible lines; the
        // minimum is 1.
        int visibleLines = (bounds.height + spacing) / (lineHeight + spacing);
        if (visibleLines < 1) {
            visibleLines = 1;
        }
        // Only the last visibleLines lines are drawn, so the end of the text stays in view.
        int first = lines.length > visibleLines ? lines.length - visibleLines : 0;
        int count = lines.length - first;
        int blockHeight = count * lineHeight + (count - 1) * spacing;
        // Wrapped text starts at the top. A single line is centered vertically: height 40 and a
        // 12-pixel block put it 14 pixels down.
        int y = wordWrap ? bounds.y : bounds.y + (bounds.height - blockHeight) / 2;

        int color = showHint ? 0x808080 : textColor;
        int cursorX = bounds.x;
        for (int i = first; i < lines.length; i++) {
            String line = lines[i];
            int lineWidth = f.stringWidth(line);
            int x = bounds.x;
            // Alignment 1 centers and 2 right-aligns, both counting the cursor width; a line that
            // does not fit stays at the left edge.
            if (lineWidth + cursorWidth <= bounds.width) {
                if (alignment == 1) {
                    x += (bounds.width - lineWidth - cursorWidth) / 2;
                } else if (alignment == 2) {
                    x += bounds.width - lineWidth - cursorWidth;
                }
            }
            if (shadowColor != -1) {
                drawLine(g, f, line, x + 1, y + 1, lineWidth, lineHeight, shadowColor);
            }
            drawLine(g, f, line, x, y, lineWidth, lineHeight, color);
            cursorX = x + lineWidth;
            if (i < lines.length - 1) {
                // y is not advanced after the last line, so the cursor is drawn on that line's
                // row.
                y += lineHeight + spacing;
            }
        }
        if (cursor) {
            if (showHint || lines.length == 0) {
                cursorX = bounds.x;
            }
            g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
            // The cursor uses textColor, otherwise the TextFont's own color, otherwise white.
            g.setColor(textColor != -1 ? textColor : (f instanceof TextFont ? ((TextFont)f).color : 0xFFFFFF));
            g.fillRect(cursorX, y + 1, cursorWidth, lineHeight - 2);
        }
    }

    /**
     * A color of -1 keeps the font's own color. For a TextFont the color is swapped in for this
     * one draw and then restored, so the shared font is left unchanged; other renderers ignore the
     * color.
     */
    private void drawLine(Graphics g, TextRenderer f, String line, int x, int y, int w, int h, int color) {
        if (line.length() == 0) {
            return;
        }
        int saved = 0;
        TextFont tf = null;
        if (color != -1 && f instanceof TextFont) {
            tf = (TextFont)f;
            saved = tf.color;
            tf.color = color;
        }
        f.drawString(g, line, x, y, w + 1, h, 0);
        if (tf != null) {
            tf.color = saved;
        }
    }

    /**
     * Greedy wrap. A line grows while the next prefix fits and no newline is reached, and a
     * newline ends the line and is consumed. When a line breaks mid-text after a space past its
     * start, it ends just after that space. With room for four characters, "ab cd" becomes "ab "
     * and "cd". A single character wider than the line forms its own line, so the loop always
     * advances, and empty text gives one empty line.
     */
    private static String[] wrapLines(TextRenderer f, String s, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < s.length()) {
            int end = start;
            int lastSpace = -1;
            while (end < s.length() && s.charAt(end) != '\n'
                    && f.stringWidth(s.substring(start, end + 1)) <= width) {
                if (s.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            if (end < s.length() && s.charAt(end) == '\n') {
                lines.addElement(s.substring(start, end));
                start = end + 1;
                continue;
            }
            if (end == start) {
                end = start + 1;
            } else if (end < s.length() && lastSpace > start) {
                end = lastSpace + 1;
            }
            lines.addElement(s.substring(start, end));
            start = end;
        }
        if (lines.size() == 0) {
            lines.addElement("");
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
