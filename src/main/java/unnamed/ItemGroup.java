package unnamed;

import java.util.Vector;

public final class ItemGroup {
    public final Widget[] objects;
    public final int kind;
    public final MessageHolder[] layouts;
    public final String label;
    public final Vector children;

    public ItemGroup(Widget[] objects, int kind) {
        this(objects, kind, null, null, null);
    }

    public ItemGroup(Widget[] objects, int kind, MessageHolder[] layouts, String label, Vector children) {
        this.objects = objects;
        this.kind = kind;
        this.layouts = layouts;
        this.label = label;
        this.children = children;
    }
}
