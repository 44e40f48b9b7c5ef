/*
 * A focusable tab header that owns a Vector of child Widgets and tracks one selected child by
 * index, where -1 means the header itself. Focus on the group turns "active" on or off, and that
 * moves focus to or from the selected child. Only while active are the children painted and
 * offered pointer hits. Keys and event polls go to the selected child first; keys 1 and 6 step to
 * the previous or next visible, focusable child. Selection changes report to the listener with
 * codes 1, 2 or 3, and consumeDirty merges the children's flags.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TabGroup extends Widget
{
    public Vector items;
    /**
     * An index into items, or -1 when no child is selected and the header itself has focus.
     */
    public int selectedIndex;
    public String caption;
    private int underlineColor;
    /**
     * True while the group has focus; it gates child painting, child hit-testing and child focus
     * changes.
     */
    private boolean active;
    /**
     * Measures the caption for the underline, so it must be set before painting while active with
     * no child selected.
     */
    TextRenderer font;
    SelectListener listener;
    
    public TabGroup() {
        // The group itself has id -1, and no child starts selected.
        super(-1);
        this.underlineColor = 11847839;
        this.items = new Vector();
        this.selectedIndex = -1;
    }
    
    public final void addItem(final Widget widget) {
        this.items.addElement(widget);
        // No duplicate check is made, and the child is made visible whatever its earlier state.
        widget.setVisible(true);
        super.dirty = true;
    }
    
    public final Widget getItem(final int index) {
        // Out-of-range indexes yield null rather than throwing.
        if (index >= 0 && index < this.items.size()) {
            return (Widget) this.items.elementAt(index);
        }
        return null;
    }
    
    @Override
    public final boolean onKey(final int keyCode) {
        // The selected child gets the key first; only keys it does not consume can move the
        // selection.
        if (this.selectedIndex != -1 && ((Widget) this.items.elementAt(this.selectedIndex)).onKey(keyCode)) {
            return true;
        }
        switch (keyCode) {
            case 1: {
                if (this.selectedIndex != -1) {
                    ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
                }
                int prev;
                // From the header, the search starts at the last child and runs down to index 0.
                // For example, with [A, B, C] where C is hidden, it lands on B.
                if (this.selectedIndex == -1) {
                    prev = -1;
                    for (int i = this.items.size() - 1; i > this.selectedIndex; --i) {
                        final Widget widget;
                        if ((widget = (Widget) this.items.elementAt(i)).visible && widget.isFocusable()) {
                            prev = i;
                            break;
                        }
                    }
                }
                else {
                    // Steps back past children that are not focusable or not visible; falling
                    // below 0 gives -1, which returns focus to the header.
                    prev = this.selectedIndex - 1;
                    while (prev >= 0 && (!((Widget) this.items.elementAt(prev)).isFocusable() || (((Widget) this.items.elementAt(prev)).isFocusable() && !((Widget) this.items.elementAt(prev)).visible))) {
                        --prev;
                    }
                }
                this.selectedIndex = prev;
                if (this.selectedIndex != -1) {
                    ((Widget) this.items.elementAt(this.selectedIndex)).onFocusGained();
                }
                // The listener is told even when the index did not change, and the key counts as
                // consumed either way.
                if (this.listener != null) {
                    this.listener.onSelect(this, this.selectedIndex, 1);
                }
                return true;
            }
            case 6: {
                if (this.selectedIndex != -1) {
                    ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
                }
                // From -1 the search starts at index 0; running past the end returns to the header
                // (-1).
                int next = this.selectedIndex + 1;
                while (next < this.items.size() && (!((Widget) this.items.elementAt(next)).isFocusable() || (((Widget) this.items.elementAt(next)).isFocusable() && !((Widget) this.items.elementAt(next)).visible))) {
                    ++next;
                }
                this.selectedIndex = ((next < this.items.size()) ? next : -1);
                if (this.selectedIndex != -1) {
                    ((Widget) this.items.elementAt(this.selectedIndex)).onFocusGained();
                }
                if (this.listener != null) {
                    this.listener.onSelect(this, this.selectedIndex, 2);
                }
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final int pollEvent() {
        if (this.selectedIndex != -1) {
            // While a child is selected, its event is reported instead of the group's own.
            return ((Widget) this.items.elementAt(this.selectedIndex)).pollEvent();
        }
        return super.pollEvent();
    }
    
    private void setActive(final boolean active) {
        // Acts only on a real change, so focus callbacks are not repeated.
        if (this.active != active) {
            this.active = active;
            if (!this.active && this.selectedIndex != -1) {
                ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
            }
            if (this.active && this.selectedIndex != -1) {
                ((Widget) this.items.elementAt(this.selectedIndex)).onFocusGained();
            }
        }
    }
    
    public final void setSelectedIndex(final int selectedIndex) {
        // The new index is not range-checked; the old child loses focus even when the group is
        // inactive.
        if (this.selectedIndex != -1) {
            ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
        }
        this.selectedIndex = selectedIndex;
        // Focus passes to the child only while the group is active; setActive hands it over later
        // otherwise.
        if (this.active && this.selectedIndex != -1) {
            ((Widget) this.items.elementAt(this.selectedIndex)).onFocusGained();
        }
        if (this.listener != null) {
            this.listener.onSelect(this, this.selectedIndex, 3);
        }
        super.dirty = true;
    }
    
    public final void selectById(final int id) {
        // Clearing by id -1 tells neither the listener nor the dirty flag.
        if (id == -1) {
            if (this.selectedIndex != -1) {
                ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
            }
            this.selectedIndex = -1;
            return;
        }
        // The first child with a matching widgetId wins; no match leaves the selection unchanged.
        for (int i = 0; i < this.items.size(); ++i) {
            if (((Widget) this.items.elementAt(i)).widgetId == id) {
                this.setSelectedIndex(i);
                break;
            }
        }
    }
    
    public final Widget getSelectedItem() {
        if (this.selectedIndex != -1) {
            return (Widget) this.items.elementAt(this.selectedIndex);
        }
        return null;
    }
    
    @Override
    public final void paintContent(final Graphics graphics, final UiLoader uiLoader) {
        uiLoader.getStyle("btn_tab").paint(graphics, this.caption, false, this.active, super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
        // The underline marks the header as the focus target. For example, with bounds 80 wide and
        // a caption 30 wide, a 2-pixel bar is drawn at x+25 along the bottom edge.
        if (this.selectedIndex == -1 && this.active) {
            graphics.setColor(this.underlineColor);
            graphics.setClip(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
            final int stringWidth = this.font.stringWidth(this.caption);
            graphics.fillRect(super.bounds.x + (super.bounds.width - stringWidth) / 2, super.bounds.y + super.bounds.height - 2, stringWidth, 2);
        }
        if (this.active) {
            for (int i = 0; i < this.items.size(); ++i) {
                ((Widget) this.items.elementAt(i)).paint(graphics, uiLoader);
            }
        }
    }
    
    @Override
    public final boolean containsPoint(final int x, final int y) {
        // While active, the children's areas count as part of the group, so points on them reach
        // onPointer.
        if (this.active) {
            for (int i = 0; i < this.items.size(); ++i) {
                if (((Widget) this.items.elementAt(i)).containsPoint(x, y)) {
                    return true;
                }
            }
        }
        return super.containsPoint(x, y);
    }
    
    @Override
    public final boolean consumeDirty() {
        boolean dirty = super.consumeDirty();
        for (int i = 0; i < this.items.size(); ++i) {
            // The |= operator, unlike ||, still calls consumeDirty on every child, so every flag
            // is consumed even after one reports true.
            dirty |= ((Widget) this.items.elementAt(i)).consumeDirty();
        }
        return dirty;
    }
    
    @Override
    public final boolean onPointer(final int x, final int y) {
        // A press on the header itself either returns focus from a child to the header or
        // activates the group; both cases notify with code 3.
        if (super.containsPoint(x, y)) {
            if (this.active && this.selectedIndex != -1) {
                ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
            }
            if (this.active) {
                this.selectedIndex = -1;
            }
            else {
                this.setActive(true);
            }
            super.dirty = true;
            if (this.listener != null) {
                this.listener.onSelect(this, this.selectedIndex, 3);
            }
            return true;
        }
        if (this.active) {
            // The selected child gets the first chance at the pointer.
            if (this.selectedIndex != -1 && ((Widget) this.items.elementAt(this.selectedIndex)).onPointer(x, y)) {
                return true;
            }
            for (int i = 0; i < this.items.size(); ++i) {
                final Widget widget;
                // The first visible, focusable child under the point, other than the selected one,
                // becomes selected and then receives the same pointer press.
                if ((widget = (Widget) this.items.elementAt(i)).isFocusable() && widget.visible && widget.containsPoint(x, y) && i != this.selectedIndex) {
                    if (this.selectedIndex != -1) {
                        ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
                    }
                    this.selectedIndex = i;
                    ((Widget) this.items.elementAt(this.selectedIndex)).onFocusGained();
                    if (this.listener != null) {
                        this.listener.onSelect(this, this.selectedIndex, 3);
                    }
                    return ((Widget) this.items.elementAt(this.selectedIndex)).onPointer(x, y);
                }
            }
        }
        return false;
    }
    
    @Override
    public final boolean isFocusable() {
        return true;
    }
    
    @Override
    public final void onFocusLost() {
        this.setActive(false);
        super.onFocusLost();
    }
    
    @Override
    public final void onFocusGained() {
        // Activation comes before the base callback, so the selected child regains focus first.
        this.setActive(true);
        super.onFocusGained();
    }
}
