package unnamed;

public final class SelectableButton extends MessageHolder {

    public SelectableButton() {
        buffer = new InputPanel();
    }

    public final void reset2() {
        InputPanel session = (InputPanel) buffer;

        session.field.setStage(0);
        session.textDirty = false;
        session.dirty = true;
    }

    public final boolean isEnabled() {
        return ((InputPanel) buffer).field.isChecked();
    }

    public final void setEnabled(boolean enabled) {
        InputPanel session = (InputPanel) buffer;

        boolean value = enabled;
        InputPanel target = session;
        if (value != target.field.isChecked()) {
            target.field.setChecked(value);
            target.queueMapped(4);
            target.dirty = true;
        }
    }

    public final void setNumber(int n) {
        buffer.mapEvent(4, n);
    }

    public final boolean isEmpty() {
        return true;
    }

    public final void reset() {
        setEnabled(!isEnabled());
    }
}
