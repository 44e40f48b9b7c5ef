package unnamed;

import java.util.Vector;

/**
 * An immutable holder for a screen's widgets, focus id, soft keys, label and a Vector of action
 * chains.
 */
public final class ScreenLayout {
    public final Widget[] widgets;
    public final int focusId;
    public final SoftKey[] softKeys;
    public final String label;
    public final Vector actionChains;

    /**
     * The short form leaves the soft keys, label and action chains null.
     */
    public ScreenLayout(Widget[] objects, int kind) {
        this(objects, kind, null, null, null);
    }

    public ScreenLayout(Widget[] objects, int kind, SoftKey[] layouts, String label, Vector children) {
        this.widgets = objects;
        // The int argument, named kind, is stored as the focus id.
        this.focusId = kind;
        this.softKeys = layouts;
        this.label = label;
        this.actionChains = children;
    }
}
