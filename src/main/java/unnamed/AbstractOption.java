/*
 * Holds the shared state of an option tied to an AppFlow: an active flag and a dirty flag, both
 * false at start, where switching the active flag resets dirty. Subclasses supply the table check,
 * the apply step, and the title and subtitle that toString joins.
 */
package unnamed;

abstract class AbstractOption {
    final AppFlow owner;
    boolean active;
    boolean dirty;

    abstract boolean accepts(PokerTable table);

    abstract boolean apply(PokerTableScreen screen, PokerTable table, RecordEntry turn);

    AbstractOption(AppFlow owner) {
        this.owner = owner;
        this.active = false;
        this.dirty = false;
    }

    final boolean isActive() {
        return this.active;
    }

    // returns whether the state changed; a change clears the dirty flag
    final boolean setActive(boolean active) {
        boolean changed = active != this.active;
        this.active = active;
        if (changed) {
            this.dirty = false;
        }

        return changed;
    }

    final boolean isDirty() {
        return this.dirty;
    }

    final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    abstract String getTitle();

    abstract String getSubtitle();

    /**
     * Null parts become empty strings, so the slash is always present; a title "Fold" with a null
     * subtitle gives "Fold/".
     */
    public final String toString() {
        String title = this.getTitle();
        if (title == null) {
            title = "";
        }

        String subtitle = this.getSubtitle();
        if (subtitle == null) {
            subtitle = "";
        }

        return (new StringBuffer()).append(title).append("/").append(subtitle).toString();
    }
}
