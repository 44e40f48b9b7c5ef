/*
 * Drop-down style selector over a list of strings with one selected index, -1 for none, drawn as a
 * rounded box with the selected text and an arrow. FIRE or a tap opens it; while open, keys, taps
 * on the arrow zone and drag input from onInput move the selection, and FIRE, a tap on the text
 * area or focus loss close it. queueMapped receives 6 when the selection changes, 7 on opening and
 * 8 on closing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionWidget extends Widget implements Labeled {

    private static final int PADDING = 4;

    /**
     * Never null: setOptions swaps a null argument for an empty array.
     */
    private String[] options;
    /**
     * After setSelection this is -1 or a valid index; setOptions resets it to -1 when the new list
     * is too short for it.
     */
    private int selection;
    private boolean wrapAround;
    private boolean editing;
    private boolean enabled;
    /**
     * Selection at the moment the list opened, compared on closing.
     */
    private int openSelection;
    /**
     * Drag distance not yet turned into steps; cleared on every open and close.
     */
    private int dragOffset;
    /**
     * Loaded in the constructor only when a loader is given; otherwise getFont loads it on first
     * use.
     */
    private TextRenderer font;

    public OptionWidget(int id, UiLoader loader) {
        super(id);
        options = new String[0];
        selection = -1;
        wrapAround = true;
        enabled = true;
        if (loader != null) {
            font = Theme.getInstance().getFontStyle("white");
            if (font == null) {
                font = Theme.getInstance().getFontStyle("system");
            }
        }
    }

    /**
     * A selection still inside the new list is kept even though its text may have changed.
     */
    public final void setOptions(String[] newOptions) {
        if (newOptions == null) {
            newOptions = new String[0];
        }
        options = newOptions;
        if (selection >= options.length) {
            setSelection(-1);
        }
        dirty = true;
    }

    /**
     * Out-of-range indexes, including any index on an empty list, become -1; 6 is queued and dirty
     * set only on an actual change.
     */
    public final void setSelection(int index) {
        if (index < -1 || index >= options.length) {
            index = -1;
        }
        if (index != selection) {
            selection = index;
            queueMapped(6);
            dirty = true;
        }
    }

    public final int getSelection() {
        return selection;
    }

    /**
     * Returns an empty string for no selection or a null entry, so painting never receives null.
     */
    public final String getSelected() {
        if (selection < 0 || selection >= options.length || options[selection] == null) {
            return "";
        }
        return options[selection];
    }

    public final void setWrapAround(boolean wrap) {
        wrapAround = wrap;
    }

    // Selection changes made while the list is open are reported at once, or on closing when not enabled.
    public final void setEnabled(boolean enable) {
        enabled = enable;
    }

    // A portal widget without bounds is laid out by its list (ControlList.layoutControl), which gives it height 0 first.
    public final void finishLayout() {
        // An empty bounds rectangle is left untouched.
        if (bounds.isEmpty()) {
            return;
        }
        TextRenderer f = getFont();
        int h = bounds.height;
        if (h <= 0) {
            // Missing height becomes one font line plus padding on both sides, e.g. a 12-pixel
            // font gives 12 + 8 = 20.
            h = f.getHeight() + (PADDING << 1);
        }
        int w = bounds.width;
        if (w <= 0) {
            // Missing width becomes the widest option text plus both paddings, the arrow and one
            // more padding; e.g. widest text 60 and height 20 give arrow 6 and width 60 + 8 + 6 +
            // 4 = 78.
            for (int i = 0; i < options.length; i++) {
                if (options[i] != null && f.stringWidth(options[i]) > w) {
                    w = f.stringWidth(options[i]);
                }
            }
            w += (PADDING << 1) + arrowSize(h) + PADDING;
        }
        setBounds(bounds.x, bounds.y, w, h);
    }

    public final void setBounds(int x, int y, int w, int h) {
        // A non-positive height is replaced by one font line plus padding; the width passes
        // through unchanged.
        super.setBounds(x, y, w, h > 0 ? h : getFont().getHeight() + (PADDING << 1));
    }

    public final boolean isEditing() {
        return editing;
    }

    public final void setEditing(boolean open) {
        // Repeated calls with the same state do nothing, so 7 and 8 are queued once per open or
        // close.
        if (open == editing) {
            return;
        }
        editing = open;
        dragOffset = 0;
        dirty = true;
        if (open) {
            // Remembered so closing can tell whether the selection changed while open.
            openSelection = selection;
            queueMapped(7);
        } else {
            if (!enabled && selection != openSelection) {
                queueMapped(6);
            }
            queueMapped(8);
        }
    }

    public final void close() {
        setEditing(false);
    }

    /**
     * Turns drag distance into steps of one font line: positive dy moves toward index 0, negative
     * away, and the remainder stays in dragOffset. Example: step 12 and dy 30 move two items up
     * and keep 6. Input is ignored while closed.
     */
    public final void onInput(int dy) {
        if (!editing) {
            return;
        }
        int step = getFont().getHeight();
        // A zero-height font would make the loops below never end.
        if (step <= 0) {
            step = 1;
        }
        dragOffset += dy;
        while (dragOffset >= step) {
            dragOffset -= step;
            move(-1);
        }
        while (dragOffset <= -step) {
            dragOffset += step;
            move(1);
        }
    }

    /**
     * With no selection, a step down picks the first item and a step up the last when wrapping,
     * else the first. Otherwise it steps and wraps or clamps at the ends; e.g. 4 items, index 3,
     * delta 1 gives 0 with wrap and 3 without.
     */
    private void move(int delta) {
        int n = options.length;
        if (n == 0) {
            return;
        }
        int next;
        if (selection < 0) {
            next = delta > 0 ? 0 : (wrapAround ? n - 1 : 0);
        } else {
            next = selection + delta;
            if (next < 0) {
                next = wrapAround ? n - 1 : 0;
            } else if (next >= n) {
                next = wrapAround ? 0 : n - 1;
            }
        }
        if (next != selection) {
            selection = next;
            if (enabled) {
                queueMapped(6);
            }
            dirty = true;
        }
    }

    /**
     * Exposes the selected index as text, "-1" when nothing is selected.
     */
    public final String label() {
        return Integer.toString(selection);
    }

    public final boolean isFocusable() {
        return true;
    }

    /**
     * While closed only FIRE is consumed; while open, LEFT and RIGHT are swallowed without effect
     * and other unknown keys return false.
     */
    public final boolean onKey(int key) {
        if (!editing) {
            if (key == Canvas.FIRE) {
                setEditing(true);
                return true;
            }
            return false;
        }
        switch (key) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                move(-1);
                return true;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                move(1);
                return true;
            case Canvas.FIRE:
                setEditing(false);
                return true;
            case Canvas.LEFT:
            case Canvas.RIGHT:
                return true;
            default:
                return false;
        }
    }

    /**
     * The first tap opens; while open, a tap in the arrow zone at the right moves up on the upper
     * half and down on the lower half, and any other tap inside closes. Example: x 0, width 78,
     * height 20 give arrow 6 and a zone starting at x 64.
     */
    public final boolean onPointer(int x, int y) {
        if (!containsPoint(x, y)) {
            return false;
        }
        if (!editing) {
            setEditing(true);
            return true;
        }
        int arrow = arrowSize(bounds.height);
        if (x >= bounds.x + bounds.width - arrow - (PADDING << 1)) {
            move(y < bounds.y + bounds.height / 2 ? -1 : 1);
        } else {
            setEditing(false);
        }
        return true;
    }

    public final void onFocusLost() {
        // Closing first queues 8 and any selection change held back while disabled.
        setEditing(false);
        super.onFocusLost();
    }

    private TextRenderer getFont() {
        if (font == null) {
            font = Theme.getInstance().getFontStyle("white");
            if (font == null) {
                font = Theme.getInstance().getFontStyle("system");
            }
        }
        return font;
    }

    /**
     * A third of the height, at least 4: height 9 gives 4, height 30 gives 10.
     */
    private static int arrowSize(int height) {
        int size = height / 3;
        return size < 4 ? 4 : size;
    }

    protected final void paintContent(Graphics g, UiLoader loader) {
        TextRenderer f = getFont();
        int x = bounds.x;
        int y = bounds.y;
        int w = bounds.width;
        int h = bounds.height;
        int arrow = arrowSize(h);

        g.setClip(x, y, w, h);
        if (editing) {
            g.setColor(0x404040);
            g.fillRoundRect(x, y, w - 1, h - 1, 5, 5);
        }
        g.setColor(editing ? 11847839 : 0x808080);
        g.drawRoundRect(x, y, w - 1, h - 1, 5, 5);

        // Text gets the width left after the arrow and three paddings; with no room it is not
        // drawn.
        int textWidth = w - arrow - PADDING * 3;
        if (textWidth > 0) {
            f.drawString(g, getSelected(), x + PADDING, y, textWidth, h, 0);
        }

        g.setClip(x, y, w, h);
        g.setColor(0xFFFFFF);
        int ax = x + w - PADDING - arrow;
        int cy = y + h / 2;
        int half = arrow / 2;
        // An open list draws an upward and a downward triangle around the centre line; a closed
        // one draws a single downward triangle.
        if (editing) {
            g.fillTriangle(ax, cy - 1, ax + arrow, cy - 1, ax + half, cy - 1 - half);
            g.fillTriangle(ax, cy + 1, ax + arrow, cy + 1, ax + half, cy + 1 + half);
        } else {
            g.fillTriangle(ax, cy - half / 2, ax + arrow, cy - half / 2, ax + half, cy + half - half / 2);
        }
    }
}
