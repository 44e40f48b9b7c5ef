package unnamed;

public final class SelectableButton extends MessageHolder {

    public SelectableButton() {
        buffer = new InputPanel();
    }

    public final void reset2() {
        InputPanel panel = (InputPanel) buffer;

        panel.field.setStage(0);
        panel.textDirty = false;
        panel.dirty = true;
    }

    public final boolean isEnabled() {
        return ((InputPanel) buffer).field.isChecked();
    }

    public final void setEnabled(boolean checked) {
        InputPanel panel = (InputPanel) buffer;

        if (checked != panel.field.isChecked()) {
            panel.field.setChecked(checked);
            panel.queueMapped(4);
            panel.dirty = true;
        }
    }

    public final void setNumber(int number) {
        buffer.mapEvent(4, number);
    }

    public final boolean isEmpty() {
        return true;
    }

    public final void reset() {
        setEnabled(!isEnabled());
    }
}
