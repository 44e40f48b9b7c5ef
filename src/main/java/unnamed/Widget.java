/*
 * Base for on-screen elements kept in the widget pool. Each widget has bounds, a stage for
 * layering, a visible flag and a dirty flag that changes set and consumeDirty clears. Handlers and
 * focus changes push integer events into a queue that the screen drains one per tick through
 * pollEvent; focus changes pass through eventMap, so events 1 and 2 become whatever codes mapEvent
 * assigned, and code 0 is dropped. paint clips to the bounds, lets the subclass draw, then
 * outlines the highlight area when focused.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {

    public int widgetId;
    public Vector eventQueue;
    public boolean focused;
    public Rect bounds;
    public Rect highlightRect;
    /**
     * Copy taken by setBounds for restoreBounds; setPosition and setSize do not update it.
     */
    private Rect savedBounds;
    public Rect focusBounds;
    public boolean visible;
    /**
     * True only while width and height are both positive; paint and containsPoint skip the widget
     * otherwise.
     */
    boolean drawable;
    public NeighborLinks neighborMap;
    public int stage;
    /**
     * Set by any visible change and cleared by consumeDirty.
     */
    public boolean dirty;
    /**
     * Event codes per input code, filled by mapEvent and read by queueMapped and lookupMapped.
     */
    private IntMap eventMap;

    public Widget(int id) {
        widgetId = id;
        bounds = new Rect();
        eventMap = new IntMap();
        eventQueue = new Vector();
        visible = true;
    }

    /**
     * Marks for redraw only when focused, since the outline is drawn only then.
     */
    public final void setHighlightBounds(int x, int y, int w, int h) {
        this.highlightRect = new Rect(x, y, w, h);
        if (this.focused) {
            dirty = true;
        }
    }

    public final int getId() {
        return widgetId;
    }

    public final void setId(int id) {
        this.widgetId = id;
    }

    /**
     * Code 0 means no event and is never queued.
     */
    protected final void queueEvent(int event) {
        if (event != 0) {
            eventQueue.addElement(new Integer(event));
        }
    }

    public final void queueMapped(int key) {
        queueEvent(eventMap.getValue(key));
    }

    public final void clearEvents() {
        eventQueue.removeAllElements();
    }

    // Inserts the pair at the key's slot, growing the arrays by three entries when full.
    public final void mapEvent(int key, int newValue) {
        IntMap map = this.eventMap;
        int pos = 0;
        boolean found = false;
        for (int idx = 0; idx < map.size; idx += 1) {
            if (key == map.keys[idx]) {
                pos = idx;
                found = true;
                break;
            }
        }
        // A new key goes at the end; an existing key's slot receives the new pair, and entries
        // from there on move up one place.
        if (!found) {
            pos = map.size;
        }
        // Full arrays grow by three while copying, shifting entries at pos and after by one; e.g.
        // full keys [4,7] with new key 9 give a length-5 array starting [4,7,9].
        if (map.size == map.keys.length) {
            int[] newKeys = new int[map.keys.length + 3];
            int[] newValues = new int[map.keys.length + 3];
            for(int i = 0; i < pos; ++i) {
                newKeys[i] = map.keys[i];
                newValues[i] = map.values[i];
            }
            for(int i = pos; i < map.keys.length; ++i) {
                newKeys[i + 1] = map.keys[i];
                newValues[i + 1] = map.values[i];
            }
            map.keys = newKeys;
            map.values = newValues;
        } else {
            // With room left, the tail moves up one from the end down to pos, opening the slot.
            for (int idx = map.keys.length - 1; idx > pos; idx -= 1) {
                map.keys[idx] = map.keys[idx - 1];
                map.values[idx] = map.values[idx - 1];
            }
        }
        map.keys[pos] = key;
        map.values[pos] = newValue;
        ++map.size;
    }

    public final int lookupMapped(int key) {
        return this.eventMap.getValue(key);
    }

    /**
     * Moves without touching savedBounds, and marks dirty only on a real change.
     */
    public void setPosition(int x, int y) {
        if (this.bounds.x != x || this.bounds.y != y) {
            this.bounds.x = x;
            this.bounds.y = y;
            updateDrawable();
            dirty = true;
        }
    }

    public final void setSize(int w, int h) {
        if (this.bounds.width != w || this.bounds.height != h) {
            this.bounds.width = w;
            this.bounds.height = h;
            updateDrawable();
            dirty = true;
        }
    }

    /**
     * Also snapshots the new bounds for restoreBounds; unchanged bounds keep the old snapshot.
     */
    public void setBounds(int x, int y, int w, int h) {
        if (this.bounds.x != x || this.bounds.y != y
             || this.bounds.width != w || this.bounds.height != h) {
            this.bounds.setBounds(x, y, w, h);
            savedBounds = new Rect(this.bounds);
            updateDrawable();
            dirty = true;
        }
    }

    public final void setFocusBounds(int x, int y, int w, int h) {
        this.focusBounds = new Rect(x, y, w, h);
    }

    /**
     * Needs an earlier setBounds, which creates savedBounds.
     */
    public final void restoreBounds() {
        bounds.setBounds(
              this.savedBounds.x, this.savedBounds.y,
              this.savedBounds.width, this.savedBounds.height);
        updateDrawable();
        dirty = true;
    }

    public final void updateDrawable() {
        if (this.bounds.width <= 0 || this.bounds.height <= 0) {
            this.drawable = false;
        } else {
            this.drawable = true;
        }
    }

    /**
     * Edges count as inside; a widget without positive width and height never contains a point.
     */
    public boolean containsPoint(int x, int y) {
        boolean result = false;
        if (drawable) {
            if (x >= this.bounds.x && x <= this.bounds.x + this.bounds.width &&
              y >= this.bounds.y && y <= this.bounds.y + this.bounds.height) {
                  result = true;
            }
        }
        return result;
    }

    public final int getHeight() {
        return this.bounds.height;
    }

    public final int getWidth() {
        return this.bounds.width;
    }

    public final int getX() {
        return this.bounds.x;
    }

    public final int getY() {
        return this.bounds.y;
    }

    public final void setStage(int stage) {
        if (this.stage != stage) {
            this.stage = stage;
            this.dirty = true;
        }
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            dirty = true;
        }
    }

    /**
     * Skipped entirely when hidden or zero-sized; the outline uses width-1 and height-1 so it fits
     * inside the highlight clip.
     */
    public final void paint(Graphics graphics, UiLoader ui) {
        if (this.visible) {
            if (this.drawable) {
                graphics.setClip(this.bounds.x, this.bounds.y,
                   this.bounds.width, this.bounds.height);
                paintContent(graphics, ui);
                if (focused && highlightRect != null) {
                    graphics.setClip(highlightRect.x, highlightRect.y,
                       highlightRect.width, highlightRect.height);
                    graphics.setColor(11847839);
                    graphics.drawRoundRect(highlightRect.x, highlightRect.y,
                         highlightRect.width - 1,
                         highlightRect.height - 1, 5, 5);
                }
            }
        }
    }

    protected abstract void paintContent(Graphics graphics, UiLoader ui);

    public abstract boolean onKey(int keyCode);

    public abstract boolean onPointer(int x, int y);

    /**
     * Reports and clears the dirty flag in one call, so each change is seen by one caller.
     */
    public boolean consumeDirty() {
        boolean result = false;
        if (this.dirty) {
            this.dirty = false;
            result = true;
        }
        return result;
    }

    public abstract boolean isFocusable();

    /**
     * Takes the oldest event, or 0 when the queue is empty.
     */
    public int pollEvent() {
        int result = 0;
        if (eventQueue.size() > 0) {
            Integer event = (Integer)eventQueue.elementAt(0);
            eventQueue.removeElementAt(0);
            result = event.intValue();
        }
        return result;
    }

    /**
     * Queues whatever code event 1 maps to; losing focus uses event 2.
     */
    public void onFocusGained() {
        this.focused = true;
        dirty = true;
        queueMapped(1);
    }

    public void onFocusLost() {
        this.focused = false;
        dirty = true;
        queueMapped(2);
    }

    public int hashCode() {
        return this.widgetId;
    }

    /**
     * Widgets with the same id are equal and hash alike.
     */
    public boolean equals(Object object) {
        Widget other = (Widget)object;
        boolean result = false;
        if (other != null){
            result = this.widgetId == other.widgetId;
        }
        return result;
    }

    public Rect getBounds() {
        return this.bounds;
    }
}
