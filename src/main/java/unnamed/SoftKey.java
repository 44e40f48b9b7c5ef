/*
 * Wraps a text widget as a menu or softkey entry. Text, visibility and disabled state are read
 * through the widget, and the action is the value mapped to the widget's event 3.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class SoftKey {
    protected TextWidget widget;

    public SoftKey() { widget = new TextWidget(-1); }

    public final String getText() { return widget.getText(); }

    public final void setText(String text) { widget.setText(text); }

    public final int getAction() { return widget.lookupMapped(3); }

    public void setAction(int number) { widget.mapEvent(3, number); }

    public final boolean isShown() { return widget.visible; }

    public final void show() { widget.setVisible(true); }

    public final boolean isDisabled() { return widget.disabled; }

    public final void setDisabled(boolean closed) { widget.setDisabled(closed); }

    public final TextWidget getWidget() { return widget; }

    /**
     * Returns this so that text and action can be set in one chained call.
     */
    public final SoftKey withTextAndAction(String text, int number) {
        setText(text);

        setAction(number);

        return this;
    }

    /**
     * SoftKeyMenu stays open after pressing an item that reports true here; the base key reports
     * false.
     */
    public boolean isToggle() { return false; }

    /**
     * Pressing delivers a FIRE key to the widget, so it acts as if the user selected it on the
     * device.
     */
    public void press() { widget.onKey(Canvas.FIRE); }
}
