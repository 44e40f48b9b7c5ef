package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class FlowPanel extends Widget {

    private Vector pending;
    public Widget[] children;
    private final int padding;
    private final int width;
    public int focusIndex = -1;
    public ControlList scroller;
    private boolean hasFocusTarget;
    private int firstFocusIndex;

    public FlowPanel(UiLoader parser) {
        super(0);
        width = parser.width;
        padding = width / 60;
    }

    public final void startCollecting() {
        pending = new Vector();
    }

    public final void addChild(Widget child) {
        pending.addElement(child);
    }

    public final void arrange() {
        children = new Widget[pending.size()];
        for (int i = 0; i < pending.size(); ++i) {
            children[i] = (Widget) pending.elementAt(i);
        }
        pending.removeAllElements();
        pending = null;
        int x = padding;
        int y = 0;
        int rowStart = 0;
        int i = 0;
        // Lay children out left to right, wrapping into a new row when one does not fit
        while (i != children.length) {
            Widget child = children[i];
            Rect focusBounds = child.focusBounds;
            if (focusBounds.width > width - 2 * padding) {
                focusBounds.width = width - 2 * padding;
            }
            if ((focusBounds.height == 0) && (child instanceof TextLabel)) {
                focusBounds.height = ((TextLabel)child).textBlock.maxSegmentHeight();
            }
            if (x + focusBounds.width < width) {
                child.setBounds(x, 0, focusBounds.width, focusBounds.height);
                x += focusBounds.width + padding;
                child.setFocusBounds(focusBounds.x, y, focusBounds.width, focusBounds.height);
                ++i;
            } else {
                int rowHeight = 0;
                for(int j = rowStart; j < i; j++) {
                    Widget rc = children[j];
                    if (rc.bounds.height > rowHeight) {
                        rowHeight = rc.bounds.height;
                    }
                }
                x = padding;
                y += rowHeight + padding;
                rowStart = i;
            }
        }
        int rowHeight = 0;
        for (int j = rowStart; j < i; j++) {
            Widget rc = children[j];
            if (rc.bounds.height > rowHeight) {
                rowHeight = rc.bounds.height;
            }
        }
        y += rowHeight;
        setFocusBounds(0, 0, width, y);
        for (i = 0; i < children.length; i++) {
            if (children[i].isFocusable()) {
                hasFocusTarget = true;
                firstFocusIndex = i;
                break;
            }
        }
        if (!hasFocusTarget) {
            return;
        }
        // Chain the focusable children in order through link slot 1, back-links in slot 0
        children[firstFocusIndex].neighborMap = new NeighborLinks();
        int last = firstFocusIndex;
        for (int j = firstFocusIndex + 1; j != children.length; j++) {
            if (children[j].isFocusable()) {
                children[last].neighborMap.setLink((byte) 1, j);
                children[j].neighborMap = new NeighborLinks(last);
                last = j;
            }
        }
        // Collect the first focusable child of each row
        Vector rowStarts = new Vector();
        int current = firstFocusIndex;
        y = children[current].focusBounds.y;
        rowStarts.addElement(new Integer(firstFocusIndex));
        int next;
        while ((next = children[current].neighborMap.getLink((byte) 1)) != -1) {
            if (children[next].focusBounds.y != y) {
                rowStarts.addElement(new Integer(next));
                y = children[next].focusBounds.y;
            }
            current = next;
        }
        final int nr = rowStarts.size();
        for (int r = 0; r < rowStarts.size(); r++) {
        }
        // Link each child to the horizontally closest child of the next row (slot 3) and back (slot 2)
        if (nr > 1) {
            current = firstFocusIndex;
            int r = 0;
            while (r < nr - 1) {
                NeighborLinks md = children[current].neighborMap;
                int mx = children[current].bounds.x + children[current].bounds.width / 2;
                int s = ((Integer)rowStarts.elementAt(r + 1)).intValue();
                int e = (r < nr - 2) ? ((Integer)rowStarts.elementAt(r + 2)).intValue() : last + 1;
                int dist = width;
                int droff = -1;
                int g = s;
                while (g < e) {
                    int x2 = children[g].bounds.x + children[g].bounds.width / 2;
                    int d = mx - x2;
                    if (d < 0) {
                        d = -d;
                    }
                    if (d < dist) {
                        dist = d;
                        droff = g;
                    }
                    g = children[g].neighborMap.getLink((byte) 1);
                    if (g == -1) {
                        break;
                    }
                }
                if (droff != -1) {
                    md.setLink((byte) 3, droff);
                    NeighborLinks dm = children[droff].neighborMap;
                    if (dm.getLink((byte) 2) == -1) {
                        dm.setLink((byte) 2, current);
                    }
                }
                current = md.getLink((byte) 1);
                if (current == s) {
                    r++;
                }
            }
        }
    }

    public final void onFocusGained() {
        super.onFocusGained();
        if (focusIndex == -1) {
            focusIndex = firstFocusIndex;
        }
        children[focusIndex].onFocusGained();
    }

    public final void onFocusLost() {
        super.onFocusLost();
        if (focusIndex != -1) {
            children[focusIndex].onFocusLost();
        }
    }

    private boolean moveFocus(byte s) {
        int target;
        if (focusIndex == -1 || ((target = children[focusIndex].neighborMap.getLink(s)) == -1)) {
            return false;
        }
        children[focusIndex].onFocusLost();
        focusIndex = target;
        children[focusIndex].onFocusGained();
        scroller.ensureVisible(focusBounds.y + children[focusIndex].focusBounds.y + children[focusIndex].bounds.height);
        return true;
    }

    public final void setPosition(int x, int y) {
        int i = 0;
        while (i < children.length) {
            children[i].setPosition(children[i].bounds.x, y + children[i].focusBounds.y);
            if (children[i] instanceof CheckBox) {
                children[i].setHighlightBounds(children[i].bounds.x - 1, children[i].bounds.y - 1, children[i].bounds.width + 2, children[i].bounds.height + 2);
            }
            i++;
        }
        super.setPosition(0, y);
    }

    protected final void paintContent(Graphics g, UiLoader clip) {
        int i = 0;
        while (i < children.length) {
            if (i != focusIndex) {
                children[i].paint(g, clip);
            }
            i++;
        }
        if (focusIndex != -1) {
            children[focusIndex].paint(g, clip);
        }
    }

    public final boolean onKey(int k) {
        if (focusIndex != -1 && children[focusIndex].onKey(k)) {
            return true;
        }
        switch (k) {
            case Canvas.UP:
                return moveFocus((byte) 2);
            case Canvas.LEFT:
                return moveFocus((byte) 0);
            case Canvas.RIGHT:
                return moveFocus((byte) 1);
            case Canvas.DOWN:
                return moveFocus((byte) 3);
        }
        return false;
    }

    public final boolean onPointer(int x, int y) {
        if (focusIndex != -1 && children[focusIndex].onPointer(x, y)) {
            return true;
        }
        if (!containsPoint(x, y)) {
            return false;
        }
        for (int idx = 0; idx < children.length; idx++) {
            if (idx != focusIndex && children[idx].visible && children[idx].isFocusable() && children[idx].containsPoint(x, y)) {
                if (focusIndex != -1) {
                    children[focusIndex].onFocusLost();
                }
                focusIndex = idx;
                children[focusIndex].onFocusGained();
                children[focusIndex].onPointer(x, y);
                scroller.ensureVisible(focusBounds.y + children[focusIndex].focusBounds.y);
                dirty = true;
                return true;
            }
        }
        return false;
    }

    public final boolean isFocusable() {
        return hasFocusTarget;
    }

    public final int pollEvent() {
        int id;
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if ((id = children[i].pollEvent()) != 0) {
                    return id;
                }
            }
        }
        return super.pollEvent();
    }

    public final boolean consumeDirty() {
        boolean d = false;
        for (int i = 0; i < children.length; i++) {
            d |= children[i].consumeDirty();
        }
        return super.consumeDirty() | d;
    }
}
