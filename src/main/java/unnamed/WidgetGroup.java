/*
 * Keeps a host's widgets in a Vector ordered by stage and reports every change to the WidgetHost.
 * add and remove report onWidgetsChanged, while removeAll and refresh report onWidgetsReset. Input
 * blocking is read from and set on the host. Widgets are found by position or by widgetId.
 */
package unnamed;

import java.util.Vector;

public final class WidgetGroup {
    public Vector items = new Vector();
    private final WidgetHost owner;

    public WidgetGroup(WidgetHost owner) {
        this.owner = owner;
    }

    public final void refresh() {
        this.owner.onWidgetsReset();
    }

    public final void setInputBlocked(boolean blocked) {
        this.owner.setInputBlocked(blocked);
    }

    public final boolean isInputBlocked() {
        return this.owner.isInputBlocked();
    }

    public final void notifyChanged() {
        this.owner.onWidgetsChanged();
    }

    // keeps the items ordered by stage
    public final void add(Widget widget) {
        int stage = widget.stage;
        // The new widget goes before the first one with a strictly higher stage, so equal stages
        // keep insertion order. With stages [1, 2, 2, 5], a stage-2 widget goes to index 3, ahead
        // of the 5.
        int position = this.items.size();

        int index;
        for (index = 0; index < this.items.size(); ++index) {
            if (stage < ((Widget) this.items.elementAt(index)).stage) {
                position = index;
                break;
            }
        }

        this.items.insertElementAt(widget, position);
        widget.getBounds();
        this.owner.onWidgetsChanged();
    }

    public final void sortByLayer() {
        // A selection sort that does not notify the host. It can reorder equal stages: [2a, 2b, 1]
        // becomes [1, 2b, 2a].
        for (int index = 0; index < this.items.size() - 1; ++index) {
            int lowestStage = ((Widget) this.items.elementAt(index)).stage;
            int lowestIndex = index;

            int j;
            for (j = index + 1; j < this.items.size(); ++j) {
                int stage;
                if ((stage = ((Widget) this.items.elementAt(j)).stage) < lowestStage) {
                    lowestStage = stage;
                    lowestIndex = j;
                }
            }

            if (lowestIndex != index) {
                Object swapped = this.items.elementAt(index);
                this.items.setElementAt(this.items.elementAt(lowestIndex), index);
                this.items.setElementAt(swapped, lowestIndex);
            }
        }

    }

    public final void remove(Widget widget) {
        if (widget != null) {
            // Removes only the first occurrence. The host is notified even when the widget was not
            // in the group.
            this.items.removeElement(widget);
            widget.getBounds();
            this.owner.onWidgetsChanged();
        }
    }

    public final void removeAll() {
        this.items.removeAllElements();
        this.owner.onWidgetsReset();
    }

    public final Widget get(int index) {
        // An index outside the group makes elementAt throw.
        return (Widget) this.items.elementAt(index);
    }

    public final Widget findById(int id) {
        Widget widget;
        for (int index = 0; index < this.items.size(); ++index) {
            // Returns the first widget with that id, or null when none match.
            if ((widget = (Widget) this.items.elementAt(index)).widgetId == id) {
                return widget;
            }
        }

        return null;
    }
}
