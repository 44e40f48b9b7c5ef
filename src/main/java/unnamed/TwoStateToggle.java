/*
 * Turns a text widget whose text holds two labels split by '/' into a two-half toggle: the first
 * label fills the left half and the second the right. checked means the left half is chosen. Keys
 * and taps set the state, and every call to setChecked queues event 2020 and marks the widget for
 * repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TwoStateToggle extends TextWidget {

    private final String onLabel;
    private final String offLabel;
    public boolean checked;
    private final ButtonStyle toggleStyle;

    public TwoStateToggle(TextWidget src, UiLoader loader) {
        super(src.widgetId);
        setBounds(src.bounds.x, src.bounds.y, src.bounds.width, src.bounds.height);
        setRenderer(src.renderer);
        setText(src.getText());
        Rect highlightRect;
        if ((highlightRect = src.highlightRect) != null) {
            setHighlightBounds(highlightRect.x, highlightRect.y, highlightRect.width, highlightRect.height);
        }
        // The text must contain '/', or substring throws. Only the first '/' splits, so "A/B/C"
        // gives "A" and "B/C".
        int sepPos = getText().indexOf('/');
        onLabel = getText().substring(0, sepPos);
        offLabel = getText().substring(sepPos + 1);
        toggleStyle = new ButtonStyle(loader, src.renderer);
    }

    public final boolean onKey(int keyCode) {
        if (disabled) {
            return false;
        }
        switch (keyCode) {
            case Canvas.LEFT:
                // Left and right return false when the state is already set, so a containing panel
                // can move focus instead. Fire always flips the state.
                if (!checked) {
                    setChecked(true);
                    return true;
                }
                break;
            case Canvas.RIGHT:
                if (checked) {
                    setChecked(false);
                    return true;
                }
                break;
            case Canvas.FIRE:
                setChecked(!checked);
                return true;
        }
        return false;
    }

    public final boolean onPointer(int x, int y) {
        if (containsPoint(x, y) && !disabled) {
            // A tap in the left half, midpoint included, checks the toggle. With x 10 and width
            // 80, a tap at 50 gives 40 <= 40, so it checks.
            setChecked((x - bounds.x) <= bounds.width / 2);
            return true;
        }
        return false;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        // The event is queued even when the value does not change.
        queueEvent(2020);
        dirty = true;
    }

    protected final void paintContent(Graphics g, UiLoader ui) {
        // Paints the whole frame first, then each half with its label. The focus flag goes only to
        // the half that matches the current state.
        toggleStyle.paint(g, null, true, false, bounds.x, bounds.y, bounds.width, bounds.height);
        toggleStyle.paint(g, onLabel, !checked, checked && focused, bounds.x, bounds.y, bounds.width / 2, bounds.height);
        toggleStyle.paint(g, offLabel, checked, !checked && focused, bounds.x + bounds.width / 2, bounds.y, bounds.width / 2, bounds.height);
    }
}
