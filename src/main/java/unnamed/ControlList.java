/*
 * Vertical scrolling list of child widgets with a scroll bar on its right edge, plus a separate
 * set of floating image panels drawn in stage order. layoutControl sizes each child from the spec
 * held in its focusBounds. updateContentHeight then stacks the visible children in content
 * coordinates and sets the scroll range. updateVisibleRange maps the children into view
 * coordinates using scrollPosition and finds the index range that paintContent, onKey and
 * onPointer walk. scrollPosition is shared both ways: the scroll bar listens to it, and the bar's
 * callbacks come back through onScrollUp, onScrollDown and onScrollTo, so updateContentHeight must
 * run before updateVisibleRange after children change.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ControlList extends Widget implements ScrollListener {
    /**
     * Scrolling rows in top-to-bottom order; focusIndex, firstVisible and non-negative indexOf
     * results are indices into this vector.
     */
    public Vector items;
    /**
     * Image panels placed independently of the row stack; paintContent expects them sorted by
     * ascending stage, as sortByLayer leaves them.
     */
    public Vector floatingItems;

    /**
     * Index of the first visible row whose bottom edge lies below the view top, or -1; with
     * visibleCount it bounds the rows painted and hit-tested.
     */
    private int firstVisible;
    private int visibleCount;
    /**
     * Index in items of the focused row, or -1 when nothing has focus.
     */
    public int focusIndex;
    public Slider scrollBar;
    /**
     * Gates painting and pointer forwarding of the scroll bar, separately from the bar's own
     * visible flag, which updateContentHeight toggles.
     */
    private boolean scrollBarVisible;
    /**
     * Scroll offset in content pixels; a row's view y is its content y minus this value.
     */
    public ObservableLong scrollPosition;
    /**
     * Total height of visible rows plus the gaps between them, as computed by updateContentHeight.
     */
    private int contentHeight;
    public final int padding;
    private final int rowGap;
    public final int scrollBarWidth;
    private final int scrollStep;

    public ControlList(final UiLoader loader) {
        super(6);
        items = new Vector();
        floatingItems = new Vector();
        scrollBarVisible = true;
        scrollPosition = new ObservableLong();
        scrollPosition.setValue(0L);
        scrollBar = new Slider(0, loader);
        scrollBar.setMode(1);
        scrollBar.setColors(0, 0xFFFFFF);
        // Two-way link: the bar follows scrollPosition, and its own scroll actions call back into
        // this list through the ScrollListener methods.
        scrollPosition.addListener(scrollBar);
        scrollBar.listener = this;
        padding = 5;
        // Row gap and bar width come from loader strings; Integer.parseInt throws
        // NumberFormatException if they are not numeric.
        rowGap = Integer.parseInt(loader.getString(249));
        scrollBarWidth = Integer.parseInt(loader.getString(264));
        // One scroll step is a fifteenth of the loader height, e.g. a height of 320 gives 21
        // pixels.
        scrollStep = loader.height / 15;
        focusIndex = -1;
    }

    public final void setBounds(final int x, final int y, final int w, final int h) {
        super.setBounds(x, y, w, h);
        // Keeps the scroll bar flush with the right edge at full height, e.g. x 0, width 240 and a
        // 6-pixel bar put the bar at x 234.
        scrollBar.setBounds(x + bounds.width - scrollBarWidth, y, scrollBarWidth, h);
    }

    /**
     * Uses the child's focusBounds as a spec: x picks left, centre or right alignment, a width of
     * 0 or one wider than the space means full inner width, and height is a minimum. The y is left
     * at 0 because updateContentHeight and updateVisibleRange place rows vertically later.
     */
    public final void layoutControl(final Widget widget) {
        final Rect spec = widget.focusBounds;
        // Space between the two paddings, left of the bar; e.g. width 240, bar 6 and padding 5
        // give 224, so a 100-wide centred control starts at x + 5 + 62.
        final int innerWidth = bounds.width - scrollBarWidth - (padding << 1);
        final int itemWidth = (spec.width != 0 && spec.width <= innerWidth) ? spec.width : innerWidth;
        switch (spec.x) {
            case 0:
                widget.setBounds(bounds.x + padding, 0, itemWidth, widget.bounds.height);
                break;
            case 1:
                widget.setBounds(bounds.x + padding + (innerWidth - itemWidth) / 2, 0, itemWidth, widget.bounds.height);
                break;
            case 2:
                widget.setBounds(bounds.x + innerWidth - itemWidth + padding, 0, itemWidth, widget.bounds.height);
                break;
            default:
                // Any other alignment value puts the control at the list's left edge with zero
                // height, until the type-specific height below is applied.
                widget.setBounds(bounds.x, 0, itemWidth, 0);
                break;
        }
        int height = 0;
        if (widget instanceof TextLabel) {
            height = ((TextLabel) widget).textBlock.maxSegmentHeight();
            if (height == 0) {
                height = ((TextLabel) widget).font.getHeight();
            }
        } else if (widget instanceof PagedTextView) {
            final PagedTextView paged = (PagedTextView) widget;
            paged.setVisibleLines(paged.lineStarts.length);
            // Each line takes the tallest chunk height plus rowGap, e.g. (12 + 2) * 3 lines = 42;
            // zero lines would give 0, so it is forced to 1 to avoid the exception below.
            height = (paged.textModel.maxSegmentHeight() + rowGap) * paged.lineStarts.length;
            if (height == 0) {
                height = 1;
            }
        } else if (widget instanceof TextWidget) {
            height = ((TextWidget) widget).renderer.getHeight();
        } else if (widget instanceof TextInput) {
            height = ((TextInput) widget).getFont().getHeight() + (padding << 1);
        } else if (widget instanceof CheckBox) {
            height = ((CheckBox) widget).getFont().getHeight() + (padding << 1);
        } else if (widget instanceof OptionWidget) {
            height = ((OptionWidget) widget).getHeight();
        } else if (widget instanceof ImagePanel) {
            final Sprite sprite = ((ImagePanel) widget).image;
            height = sprite != null ? sprite.getHeight() : 0;
            if (height == 0) {
                height = widget.focusBounds.height;
            }
        } else if (widget instanceof FlowPanel) {
            height = 20;
        }
        // Only the types tested above produce a height, so any other widget type, or one that
        // measures 0, is rejected here.
        if (height == 0) {
            throw new IllegalArgumentException(new StringBuffer().append("Cant find height for control ").append(widget.toString()).toString());
        }
        // A non-zero spec height acts as a floor: a taller spec wins, and taller content keeps its
        // own height.
        if (height < spec.height) {
            height = spec.height;
        }
        widget.setBounds(widget.bounds.x, widget.bounds.y, widget.bounds.width, height);

        // Check boxes get a highlight rectangle one pixel larger on every side; updateVisibleRange
        // repeats this after moving them.
        if (widget instanceof CheckBox) {
            widget.setHighlightBounds(widget.bounds.x - 1, widget.bounds.y - 1, widget.bounds.width + 2, widget.bounds.height + 2);
        }
    }

    /**
     * Rebuilds view positions from the content y stored in each visible row's focusBounds, then
     * derives firstVisible and visibleCount from those positions.
     */
    public final void updateVisibleRange() {
        final int viewTop = (int) scrollPosition.value;
        firstVisible = -1;
        int firstBelowView = -1;
        for (int i = 0; i < items.size(); i++) {
            final Widget item = (Widget) items.elementAt(i);
            if (item.visible) {
                item.setPosition(item.bounds.x, item.focusBounds.y - viewTop);
                if (item instanceof CheckBox) {
                    item.setHighlightBounds(item.bounds.x - 1, item.bounds.y - 1, item.bounds.width + 2, item.bounds.height + 2);
                }
                if (firstVisible == -1 && item.bounds.y + item.bounds.height > 0) {
                    firstVisible = i;
                }
                // The first row that reaches the bottom boundary (viewTop plus the view height)
                // still counts as in range, because the +1 below includes it.
                if (firstBelowView == -1 && item.bounds.y + item.bounds.height >= viewTop + this.bounds.height) {
                    firstBelowView = i;
                }
            }
        }
        for (int i = 0; i < floatingItems.size(); i++) {
            final ImagePanel image = (ImagePanel) floatingItems.elementAt(i);
            final Rect rect = image.focusBounds;
            // Highlighted floating images stay fixed in view coordinates; the others scroll with
            // the content.
            if (image.highlighted) {
                image.setBounds(rect.x, rect.y, rect.width, rect.height);
            } else {
                image.setBounds(rect.x, rect.y - viewTop, rect.width, rect.height);
            }
        }
        // Both -1 means no rows are in range, so the count is 0; both equal to one index means a
        // single row spans the whole view.
        if (firstBelowView == firstVisible) {
            visibleCount = firstVisible == -1 ? 0 : 1;
            return;
        }
        // No row reached the bottom boundary, so every row from firstVisible to the end is in
        // range.
        if (firstBelowView == -1) {
            visibleCount = items.size() - firstVisible;
            return;
        }
        // Inclusive range, e.g. firstVisible 2 and firstBelowView 5 give 4 rows.
        visibleCount = firstBelowView - firstVisible + 1;
    }

    /**
     * Hides the scroll bar but leaves scrollPosition as it was; dirty forces a repaint.
     */
    public final void clear() {
        items.removeAllElements();
        floatingItems.removeAllElements();
        focusIndex = -1;
        firstVisible = 0;
        visibleCount = 0;
        scrollBar.setVisible(false);
        contentHeight = 0;
        dirty = true;
    }

    /**
     * Looks one level into FlowPanel rows and matches their children, not the panel's own id, then
     * checks floating items; the first match wins and null means no match.
     */
    public final Widget findControlById(final int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) instanceof FlowPanel) {
                final FlowPanel strip = (FlowPanel) items.elementAt(i);
                Widget control = null;
                int k = 0;
                while (true) {
                    if (k >= strip.children.length) {
                        break;
                    }
                    if (strip.children[k].widgetId == id) {
                        control = strip.children[k];
                        break;
                    }
                    k++;
                }
                if (control != null) {
                    return control;
                }
            } else if (((Widget) items.elementAt(i)).widgetId == id) {
                return (Widget) items.elementAt(i);
            }
        }
        for (int i = 0; i < floatingItems.size(); i++) {
            if (((Widget) floatingItems.elementAt(i)).widgetId == id) {
                return (Widget) floatingItems.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Encodes which list holds the widget: i for row i, -2 - i for floating item i (floating 0
     * gives -2, floating 3 gives -5), and -1 for neither; a floating index is recovered as -2 -
     * result.
     */
    public final int indexOf(final Widget widget) {
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) == widget) {
                return i;
            }
        }
        for (int i = 0; i < floatingItems.size(); i++) {
            if (floatingItems.elementAt(i) == widget) {
                return -2 - i;
            }
        }
        return -1;
    }

    protected final void paintContent(final Graphics g, final UiLoader loader) {
        int i = 0;
        Widget widget;
        // Relies on the ascending stage order, so this loop can stop at the first non-negative
        // stage.
        while (i < floatingItems.size()) {
            widget = (Widget) floatingItems.elementAt(i);
            if (widget.stage >= 0) {
                break; // items with a negative stage are painted below the list
            }
            widget.paint(g, loader);
            i++;
        }
        // Rows are painted across the visible index range, stopping early once a row's top lies
        // below the list's height.
        for (int k = firstVisible; k < firstVisible + visibleCount; k++) {
            widget = (Widget) items.elementAt(k);
            if (widget.bounds.y > bounds.height) {
                break;
            }
            widget.paint(g, loader);
        }
        // The remaining floating items are drawn over the rows, and the scroll bar last, over
        // everything.
        for (int k = 0; k < floatingItems.size(); k++) {
            widget = (Widget) floatingItems.elementAt(k);
            if (widget.stage >= 0) {
                widget.paint(g, loader);
            }
        }
        if (scrollBarVisible) {
            scrollBar.paint(g, loader);
        }
    }

    public final boolean isFocusable() {
        return true;
    }

    /**
     * Offers the key to the focused row first when that row is in the visible range. Otherwise
     * Canvas.UP and Canvas.DOWN move focus to the nearest focusable, visible row when it is on
     * screen, or scroll by scrollStep when it is not. Both directions return true whenever they
     * are reached, even for an empty list or when nothing changes, and any other key returns
     * false.
     */
    public final boolean onKey(final int key) {

        int currentKey = key;
        int next;
        int i;

        // The loop only repeats after number keys 2 and 8 are remapped to UP and DOWN, which gives
        // the focused row a second chance at the remapped key.
        for (; ; ) {

            if (visibleCount > 0 && focusIndex >= firstVisible && focusIndex < firstVisible + visibleCount && ((Widget) items.elementAt(focusIndex)).onKey(currentKey)) {
                return true;
            }

            switch (currentKey) {
                case 1:
                    if (items.size() > 0) {
                        // Focus can only move up from below the first visible row; at or above it,
                        // including focusIndex -1, the list scrolls instead.
                        if (focusIndex > firstVisible) {
                            if (focusIndex != -1) {
                                // Scans backwards past rows that are not focusable or are hidden;
                                // next ends at -1 if none is left.
                                for (next = focusIndex - 1; next >= 0 && (!((Widget) items.elementAt(next)).isFocusable() || (((Widget) items.elementAt(next)).isFocusable()
                                        && !((Widget) items.elementAt(next)).visible)); --next) {

                                }
                            } else {
                                next = -1;
                            }
                            // The target must be in the visible range with its top strictly below
                            // the view top, so a row partly scrolled off is revealed by scrolling
                            // first.
                            if (next != -1 && next >= firstVisible && ((Widget) items.elementAt(next)).bounds.y > 0) {
                                if (focusIndex != -1) {
                                    ((Widget) items.elementAt(focusIndex)).onFocusLost();
                                }
                                focusIndex = next;
                                ((Widget) items.elementAt(focusIndex)).onFocusGained();
                                // Event 13 is queued after every focus change, as the DOWN branch,
                                // onPointer and selectById also do.
                                queueMapped(13);
                                dirty = true;
                            } else if (scrollBar.visible && scrollPosition.value > 0L) {
                                // Scrolls up one step, clamped at 0, e.g. offset 10 with step 21
                                // becomes 0.
                                i = (int) scrollPosition.value - scrollStep;
                                if (i < 0) {
                                    i = 0;
                                }
                                scrollPosition.setValue(i);
                            }
                        } else if (scrollBar.visible && scrollPosition.value > 0L) {
                            i = (int) scrollPosition.value - scrollStep;
                            if (i < 0) {
                                i = 0;
                            }
                            scrollPosition.setValue(i);
                        }
                    }
                    return true;
                case Canvas.KEY_NUM2:
                    currentKey = Canvas.UP;
                    continue;
                case 6:
                    if (items.size() > 0) {
                        // Scans forward from focusIndex + 1, which is row 0 when nothing has
                        // focus, for a focusable, visible row; i becomes -1 when none exists.
                        for (next = focusIndex + 1; next < items.size() && (!((Widget) items.elementAt(next)).isFocusable() || (((Widget) items.elementAt(next)).isFocusable()
                                && !((Widget) items.elementAt(next)).visible)); ++next) {

                        }
                        if (next < items.size()) {
                            i = next;
                        } else {
                            i = -1;
                        }
                        next = i;
                        // Focus moves only to a row inside the visible range whose top is above
                        // the view bottom; otherwise the list scrolls down one step.
                        if (next == -1 || next < firstVisible || next >= firstVisible + visibleCount || ((Widget) items.elementAt(next)).bounds.y >= bounds.height) {
                            if (this.scrollBar.visible && (int) (this.scrollBar.max - this.scrollPosition.value) > 0) {
                                // Clamped to the bar's max, e.g. offset 100, step 21 and max 110
                                // give 110.
                                i = (int) this.scrollPosition.value + this.scrollStep;
                                if (i < (int) this.scrollBar.max) {
                                    this.scrollPosition.setValue(i);
                                } else {
                                    this.scrollPosition.setValue(this.scrollBar.max);
                                }
                            }
                        } else {
                            if (focusIndex != -1) {
                                ((Widget) items.elementAt(focusIndex)).onFocusLost();
                            }
                            focusIndex = next;
                            ((Widget) items.elementAt(focusIndex)).onFocusGained();
                            queueMapped(13);
                            dirty = true;
                        }
                    }
                    return true;
                case Canvas.KEY_NUM8:
                    currentKey = Canvas.DOWN;
                    continue;

                default:
                    return false;
            }
        }
    }

    public final Widget getFocused() {
        if (focusIndex >= 0) {
            return (Widget) items.elementAt(focusIndex);
        }
        return null;
    }

    /**
     * Hit-tests in order: the focused row, then the other visible, focusable rows in the visible
     * range, then the scroll bar. A hit on another row moves focus to it before forwarding the
     * tap; if that row does not consume the tap, the scan goes on and a later overlapping row can
     * take focus again.
     */
    public final boolean onPointer(final int px, final int py) {
        if (!containsPoint(px, py)) {
            return false;
        }
        if (focusIndex != -1 && ((Widget) items.elementAt(focusIndex)).onPointer(px, py)) {
            return true;
        }
        for (int i = firstVisible; i < firstVisible + visibleCount; i++) {
            if (i != focusIndex) {
                final Widget item = (Widget) items.elementAt(i);
                if (item.visible && item.isFocusable() && item.containsPoint(px, py)) {
                    if (focusIndex != -1) {
                        ((Widget) items.elementAt(focusIndex)).onFocusLost();
                    }
                    focusIndex = i;
                    ((Widget) items.elementAt(focusIndex)).onFocusGained();
                    queueMapped(13);
                    if (((Widget) items.elementAt(focusIndex)).onPointer(px, py)) {
                        return true;
                    }
                }
            }
        }
        // Pointer input reaches the scroll bar only when both visibility flags are set.
        if (scrollBarVisible && scrollBar.visible) {
            return scrollBar.onPointer(px, py);
        }
        return false;
    }

    /**
     * Returns the first non-zero event id from the rows in order, so later rows wait for a later
     * poll; the scroll bar's result is discarded before the list's own queue is checked.
     */
    public final int pollEvent() {
        Widget item;
        for (int i = 0; i < items.size(); i++) {
            item = (Widget) items.elementAt(i);
            final int id = item.pollEvent();
            if (id != 0) {
                return id;
            }
        }
        scrollBar.pollEvent();
        return super.pollEvent();
    }

    /**
     * Non-short-circuit | makes every row clear its flag even after one has reported dirty, and
     * adds the list's own flag.
     */
    public final boolean consumeDirty() {
        boolean wasDirty = false;
        Widget item;
        for (int i = 0; i < items.size(); i++) {
            item = (Widget) items.elementAt(i);
            wasDirty |= item.consumeDirty();
        }
        return super.consumeDirty() | wasDirty;
    }

    /**
     * Scroll bar arrows reuse the key path, so the focused row and focus movement get the action
     * before any scrolling happens.
     */
    public final void onScrollUp() {
        onKey(1);
    }

    public final void onScrollDown() {
        onKey(6);
    }

    /**
     * Skips setValue when the position is unchanged, then always rebuilds the visible range.
     */
    public final void onScrollTo(int position) {
        if (scrollPosition.value != position) {
            scrollPosition.setValue(position);
        }
        updateVisibleRange();
    }

    // Selection sort of the floating items by stage, lowest first
    public final void sortByLayer() {
        // Strict < keeps the earliest of equal stages. The swap removes the later index toSwap
        // first so that index i is still valid, then reinserts both, which gives the same order as
        // a plain swap.
        for (int i = 0; i < floatingItems.size() - 1; i++) {
            final Widget w = (Widget) floatingItems.elementAt(i);
            int toSwap = i;
            int bestStage = w.stage;
            for (int j = i + 1; j < floatingItems.size(); j++) {
                final Widget other = (Widget) floatingItems.elementAt(j);
                if (other.stage < bestStage) {
                    bestStage = other.stage;
                    toSwap = j;
                }
            }
            if (toSwap != i) {
                final Object toSwapObj = floatingItems.elementAt(toSwap);
                final Object iObj = floatingItems.elementAt(i);
                floatingItems.removeElementAt(toSwap);
                floatingItems.removeElementAt(i);
                floatingItems.insertElementAt(toSwapObj, i);
                floatingItems.insertElementAt(iObj, toSwap);
            }
        }
    }

    /**
     * Reacts by event type: 3 resizes a PagedTextView to fit all its lines and reflows the list;
     * 19 re-sorts the floating images; 24 reflows only for rows, since indexOf is negative
     * otherwise; 54 repositions a floating image by the same pinned-or-scrolling rule as
     * updateVisibleRange. Every event marks the list dirty.
     */
    public final void onItemChanged(final Widget item, final byte eventType) {
        switch (eventType) {
            case 3:
                if (item instanceof PagedTextView) {
                    final PagedTextView paged = (PagedTextView) item;
                    // Here each line takes the tallest chunk plus padding, e.g. (12 + 5) * 2 lines
                    // = 34.
                    final int h = (paged.textModel.maxSegmentHeight() + padding) * paged.lineStarts.length;
                    paged.setBounds(paged.bounds.x, paged.bounds.y, paged.bounds.width, h);
                    paged.setVisibleLines(paged.lineStarts.length);
                    updateContentHeight();
                    updateVisibleRange();
                }
                break;
            case 19:
                if (item instanceof ImagePanel) {
                    sortByLayer();
                }
                break;
            case 24:
                if (indexOf(item) >= 0) {
                    updateContentHeight();
                    updateVisibleRange();
                }
                break;
            case 54:
                if (item instanceof ImagePanel) {
                    final ImagePanel image = (ImagePanel) item;
                    final Rect rect = image.focusBounds;
                    if (image.highlighted) {
                        image.setBounds(rect.x, rect.y, rect.width, rect.height);
                    } else {
                        image.setBounds(rect.x, rect.y - (int) scrollPosition.value, rect.width, rect.height);
                    }
                }
                break;
        }
        dirty = true;
    }

    /**
     * Only rows are searched, not FlowPanel children or floating items. The current focus is
     * dropped before the target is checked. A hidden or unfocusable target leaves focusIndex at
     * -1, and the search restarts with the id from its neighbour link 3; it ends when a focusable
     * row is found, when no link remains, or when an id matches no row.
     */
    public final void selectById(int id) {

        search:
        for (; ; ) {
            for (int i = 0; i < items.size(); i++) {
                Widget item = (Widget) items.elementAt(i);
                if (item.widgetId == id) {
                    if (focusIndex != -1) {
                        ((Widget) items.elementAt(focusIndex)).onFocusLost();
                    }
                    if (!item.isFocusable() || !item.visible) {
                        focusIndex = -1;
                        if (item.neighborMap == null) {
                            return;
                        }
                        int newFocusId = item.neighborMap.getLink((byte) 3);
                        if (newFocusId == -1) {
                            return;
                        }
                        id = newFocusId;
                        continue search;
                    }
                    focusIndex = i;
                    ((Widget) items.elementAt(focusIndex)).onFocusGained();
                    queueMapped(13);
                    dirty = true;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Stacks visible rows from y 0 with 5-pixel gaps, writing each row's content y into
     * focusBounds.y over the spec value, then sets the scroll range. E.g. rows of 20 and 30 get y
     * 0 and 25 for a content height of 55, and a view of 40 gives the range 0 to 20.
     */
    public final void updateContentHeight() {
        contentHeight = 0;
        Widget item;
        for (int i = 0; i < items.size(); i++) {
            item = (Widget) items.elementAt(i);
            if (item.visible) {
                final Rect spec = item.focusBounds;
                item.setFocusBounds(spec.x, contentHeight, spec.width, spec.height);
                contentHeight += item.getBounds().height + 5;
            }
        }
        if (contentHeight > 0) {
            // Removes the gap added after the last row.
            contentHeight -= 5;
        }
        // The bar appears only when the content is taller than the view; otherwise the range
        // collapses to 0.
        if (contentHeight > bounds.height) {
            scrollBar.setRange(0, contentHeight - bounds.height + 5);
            scrollBar.setVisible(true);
        } else {
            scrollBar.setRange(0, 0);
            scrollBar.setVisible(false);
        }
    }

    /**
     * Scrolls the minimum needed to bring content y pos into the view: above the top it becomes
     * the new top, and past the bottom the view moves by the overshoot, e.g. offset 100, height
     * 200 and pos 350 give 250. The result is not clamped to the bar's max.
     */
    public final void ensureVisible(int pos) {
        if (pos < 0) {
            pos = 0;
        }
        final int start = (int) this.scrollPosition.value;
        final int end = start + this.bounds.height;
        if (start > pos) {
            this.scrollPosition.setValue(pos);
            return;
        }
        if (pos > end) {
            this.scrollPosition.setValue(start + (pos - end));
        }
    }
}
