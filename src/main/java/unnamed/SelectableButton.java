package unnamed;

public final class SelectableButton extends Button {

    public SelectableButton() {
        view = new GameSession();
    }

    public final void reset() {
        GameSession session = (GameSession) view;

        session.toggle.setStage(0);
        session.active = false;
        session.dirty = true;
    }

    public final boolean isEnabled() {
        return ((GameSession) view).toggle.isSelected();
    }

    public final void setEnabled(boolean enabled) {
        GameSession session = (GameSession) view;

        boolean value = enabled;
        GameSession target = session;
        if (value != target.toggle.isSelected()) {
            target.toggle.setSelected(value);
            target.invalidate(4);
            target.dirty = true;
        }
    }

    public final void setNumber(int n) {
        view.setPosition(4, n);
    }

    public final boolean isEmpty() {
        return true;
    }

    public final void toggle() {
        setEnabled(!isEnabled());
    }
}
