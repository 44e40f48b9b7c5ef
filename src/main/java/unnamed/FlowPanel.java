/*
 * Lays out child widgets in wrapped rows and passes focus, keys, pointer taps, events and repaint
 * flags among them. Callers add children between startCollecting and arrange. arrange copies them
 * into the children array, places them row by row, and builds a NeighborLinks graph over the
 * focusable ones so that arrow keys can move focus left, right, up and down. onKey and onPointer
 * offer input to the focused child before moving focus, and moveFocus asks the scroller to bring
 * the new child into view. setPosition later turns the row offsets kept in each child's
 * focusBounds.y into screen positions.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class FlowPanel extends Widget {

    private Vector pending;
    public Widget[] children;
    private final int padding;
    private final int width;
    /**
     * Index into children of the focused child, or -1 while no child has been given focus.
     */
    public int focusIndex = -1;
    public ControlList scroller;
    private boolean hasFocusTarget;
    private int firstFocusIndex;

    public FlowPanel(UiLoader parser) {
        super(0);
        width = parser.width;
        // The gap between children and at the row edges is one sixtieth of the loader width. For
        // example, 240 gives 4, and any width under 60 gives 0.
        padding = width / 60;
    }

    /**
     * Must run before addChild. arrange drops this buffer, so another round of adds needs another
     * call.
     */
    public final void startCollecting() {
        pending = new Vector();
    }

    public final void addChild(Widget child) {
        pending.addElement(child);
    }

    /**
     * Positions are relative to the panel: bounds.x holds the column and focusBounds.y holds the
     * row's top, while bounds.y stays 0 until setPosition runs.
     */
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
            // A child wider than the usable width is shrunk in place to that width.
            if (focusBounds.width > width - 2 * padding) {
                focusBounds.width = width - 2 * padding;
            }
            // A label with no height yet takes the height of the tallest segment of its text.
            if ((focusBounds.height == 0) && (child instanceof TextLabel)) {
                focusBounds.height = ((TextLabel)child).textBlock.maxSegmentHeight();
            }
            // Example with width 240 and padding 4: widths 100, 100 and 100 place at x 4 and x
            // 108, then 212 + 100 is not below 240, so the third child wraps.
            if (x + focusBounds.width < width) {
                child.setBounds(x, 0, focusBounds.width, focusBounds.height);
                x += focusBounds.width + padding;
                // Keeps the original x but records the row's top in focusBounds.y, where the row
                // grouping, setPosition and the scroll targets read it.
                child.setFocusBounds(focusBounds.x, y, focusBounds.width, focusBounds.height);
                ++i;
            } else {
                // The child at i is not consumed here. The loop retries it at the start of the new
                // row, whose top is the old row's tallest bounds height plus padding.
                int rowHeight = 0;
                for(int j = rowStart; j < i; j++) {
                    Widget rowChild = children[j];
                    if (rowChild.bounds.height > rowHeight) {
                        rowHeight = rowChild.bounds.height;
                    }
                }
                x = padding;
                y += rowHeight + padding;
                rowStart = i;
            }
        }
        // The last row is closed outside the loop and adds no trailing padding, so y ends as the
        // panel's total height.
        int rowHeight = 0;
        for (int j = rowStart; j < i; j++) {
            Widget rowChild = children[j];
            if (rowChild.bounds.height > rowHeight) {
                rowHeight = rowChild.bounds.height;
            }
        }
        y += rowHeight;
        setFocusBounds(0, 0, width, y);
        // Only the first focusable child is recorded. If there is none, the panel reports itself
        // unfocusable and no links are built.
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
        // Non-focusable children are skipped and their neighborMap is left untouched, so walks
        // along slot 1 only visit focusable indices.
        for (int j = firstFocusIndex + 1; j != children.length; j++) {
            if (children[j].isFocusable()) {
                children[last].neighborMap.setLink((byte) 1, j);
                children[j].neighborMap = new NeighborLinks(last);
                last = j;
            }
        }
        // Collect the first focusable child of each row
        Vector rowStarts = new Vector();
        // Walking the right links in index order, any change of focusBounds.y marks a new row.
        // Rows without focusable children get no entry.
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
        final int rowCount = rowStarts.size();
        for (int r = 0; r < rowStarts.size(); r++) {
        }
        // Link each child to the horizontally closest child of the next row (slot 3) and back (slot 2)
        if (rowCount > 1) {
            current = firstFocusIndex;
            int r = 0;
            // Visits every focusable child of rows 0 to rowCount-2 through right links and
            // advances r when the walk reaches the next row's first index, so the last row gets no
            // down links.
            while (r < rowCount - 1) {
                NeighborLinks links = children[current].neighborMap;
                int centerX = children[current].bounds.x + children[current].bounds.width / 2;
                int nextRowStart = ((Integer)rowStarts.elementAt(r + 1)).intValue();
                // The next row ends where the row after it starts, or just after the last
                // focusable index.
                int nextRowEnd = (r < rowCount - 2) ? ((Integer)rowStarts.elementAt(r + 2)).intValue() : last + 1;
                // The search starts at the panel width and only a strictly smaller distance wins,
                // so on a tie the leftmost candidate is kept.
                int bestDistance = width;
                int closest = -1;
                int candidate = nextRowStart;
                while (candidate < nextRowEnd) {
                    int candidateX = children[candidate].bounds.x + children[candidate].bounds.width / 2;
                    int distance = centerX - candidateX;
                    if (distance < 0) {
                        distance = -distance;
                    }
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        closest = candidate;
                    }
                    candidate = children[candidate].neighborMap.getLink((byte) 1);
                    if (candidate == -1) {
                        break;
                    }
                }
                if (closest != -1) {
                    links.setLink((byte) 3, closest);
                    NeighborLinks closestLinks = children[closest].neighborMap;
                    // Only the first upper child that picks a target sets that target's up link.
                    // Example: upper centers 54 and 158 both lie 50 from a lower center of 104, so
                    // both link down to it, but its up link points to the one at 54.
                    if (closestLinks.getLink((byte) 2) == -1) {
                        closestLinks.setLink((byte) 2, current);
                    }
                }
                current = links.getLink((byte) 1);
                if (current == nextRowStart) {
                    r++;
                }
            }
        }
    }

    public final void onFocusGained() {
        super.onFocusGained();
        // Gaining focus again restores the previously focused child. The first time, the first
        // focusable child found by arrange is used.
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

    /**
     * The direction is a NeighborLinks slot: 0 left, 1 right, 2 up, 3 down. Returns false when no
     * child is focused or there is no neighbor that way, so the key can reach the enclosing
     * handler.
     */
    private boolean moveFocus(byte direction) {
        int target;
        if (focusIndex == -1 || ((target = children[focusIndex].neighborMap.getLink(direction)) == -1)) {
            return false;
        }
        children[focusIndex].onFocusLost();
        focusIndex = target;
        children[focusIndex].onFocusGained();
        // The scroll target is the new child's bottom edge: the panel's top plus the row offset
        // plus the child's height.
        scroller.ensureVisible(focusBounds.y + children[focusIndex].focusBounds.y + children[focusIndex].bounds.height);
        return true;
    }

    /**
     * The x argument is ignored. Children keep their arranged column and get y plus their row
     * offset, and the panel itself sits at x 0.
     */
    public final void setPosition(int x, int y) {
        int i = 0;
        while (i < children.length) {
            children[i].setPosition(children[i].bounds.x, y + children[i].focusBounds.y);
            if (children[i] instanceof CheckBox) {
                // Check boxes get a highlight one pixel larger on every side.
                children[i].setHighlightBounds(children[i].bounds.x - 1, children[i].bounds.y - 1, children[i].bounds.width + 2, children[i].bounds.height + 2);
            }
            i++;
        }
        super.setPosition(0, y);
    }

    protected final void paintContent(Graphics g, UiLoader ui) {
        int i = 0;
        while (i < children.length) {
            // The focused child is skipped here and drawn last, so it paints over its neighbors.
            if (i != focusIndex) {
                children[i].paint(g, ui);
            }
            i++;
        }
        if (focusIndex != -1) {
            children[focusIndex].paint(g, ui);
        }
    }

    public final boolean onKey(int key) {
        // The focused child sees the key first, so a control that consumes arrow keys keeps focus.
        // Only arrows it does not consume move focus.
        if (focusIndex != -1 && children[focusIndex].onKey(key)) {
            return true;
        }
        switch (key) {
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
        // A tap on another visible, focusable child moves focus there, passes the same tap to it
        // and scrolls its top into view. A tap on the focused child was already offered to it
        // above.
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
        // children is null until arrange runs. Children are polled in index order, and once one
        // returns a non-zero id the rest are not polled on this call.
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
        boolean childDirty = false;
        // The non-short-circuit | makes sure every child's flag is consumed, even after one is
        // found set.
        for (int i = 0; i < children.length; i++) {
            childDirty |= children[i].consumeDirty();
        }
        return super.consumeDirty() | childDirty;
    }
}
