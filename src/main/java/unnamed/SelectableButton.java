/*
 * Makes a soft key act as a toggle by wrapping a CheckBoxButton. setChecked acts only on a real
 * change: it updates the box, fires mapped event 4, which setAction binds to an action number, and
 * marks the widget for redraw. press flips the state.
 */
package unnamed;

public final class SelectableButton extends SoftKey {

    public SelectableButton() {
        widget = new CheckBoxButton();
    }

    public final void resetLayout() {
        CheckBoxButton panel = (CheckBoxButton) widget;

        panel.checkBox.setStage(0);
        panel.checkBoxLaidOut = false;
        panel.dirty = true;
    }

    public final boolean isChecked() {
        return ((CheckBoxButton) widget).checkBox.isChecked();
    }

    public final void setChecked(boolean checked) {
        CheckBoxButton panel = (CheckBoxButton) widget;

        if (checked != panel.checkBox.isChecked()) {
            panel.checkBox.setChecked(checked);
            panel.queueMapped(4);
            panel.dirty = true;
        }
    }

    public final void setAction(int number) {
        widget.mapEvent(4, number);
    }

    public final boolean isToggle() {
        return true;
    }

    public final void press() {
        setChecked(!isChecked());
    }
}
