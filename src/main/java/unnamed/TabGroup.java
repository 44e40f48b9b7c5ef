package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TabGroup extends Widget
{
    public Vector items;
    public int selectedIndex;
    public String caption;
    private int underlineColor;
    private boolean active;
    TextRenderer font;
    SelectListener listener;
    
    public TabGroup() {
        super(-1);
        this.underlineColor = 11847839;
        this.items = new Vector();
        this.selectedIndex = -1;
    }
    
    public final void addItem(final Widget widget) {
        this.items.addElement(widget);
        widget.setVisible(true);
        super.dirty = true;
    }
    
    public final Widget getItem(final int n) {
        if (n >= 0 && n < this.items.size()) {
            return (Widget) this.items.elementAt(n);
        }
        return null;
    }
    
    @Override
    public final boolean onKey(final int n) {
        if (this.selectedIndex != -1 && ((Widget) this.items.elementAt(this.selectedIndex)).onKey(n)) {
            return true;
        }
        switch (n) {
            case 1: {
                if (this.selectedIndex != -1) {
                    ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
                }
                int n2;
                if (this.selectedIndex == -1) {
                    n2 = -1;
                    for (int i = this.items.size() - 1; i > this.selectedIndex; --i) {
                        final Widget widget;
                        if ((widget = (Widget) this.items.elementAt(i)).visible && widget.isFocusable()) {
                            n2 = i;
                            break;
                        }
                    }
                }
                else {
                    n2 = this.selectedIndex - 1;
                    while (n2 >= 0 && (!((Widget) this.items.elementAt(n2)).isFocusable() || (((Widget) this.items.elementAt(n2)).isFocusable() && !((Widget) this.items.elementAt(n2)).visible))) {
                        --n2;
                    }
                }
                this.selectedIndex = n2;
                if (this.selectedIndex != -1) {
                    ((Widget) this.items.elementAt(this.selectedIndex)).onFocusGained();
                }
                if (this.listener != null) {
                    this.listener.onSelect(this, this.selectedIndex, 1);
                }
                return true;
            }
            case 6: {
                if (this.selectedIndex != -1) {
                    ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
                }
                int n3 = this.selectedIndex + 1;
                while (n3 < this.items.size() && (!((Widget) this.items.elementAt(n3)).isFocusable() || (((Widget) this.items.elementAt(n3)).isFocusable() && !((Widget) this.items.elementAt(n3)).visible))) {
                    ++n3;
                }
                this.selectedIndex = ((n3 < this.items.size()) ? n3 : -1);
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
            return ((Widget) this.items.elementAt(this.selectedIndex)).pollEvent();
        }
        return super.pollEvent();
    }
    
    private void setActive(final boolean active) {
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
        if (this.selectedIndex != -1) {
            ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
        }
        this.selectedIndex = selectedIndex;
        if (this.active && this.selectedIndex != -1) {
            ((Widget) this.items.elementAt(this.selectedIndex)).onFocusGained();
        }
        if (this.listener != null) {
            this.listener.onSelect(this, this.selectedIndex, 3);
        }
        super.dirty = true;
    }
    
    public final void selectById(final int n) {
        if (n == -1) {
            if (this.selectedIndex != -1) {
                ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
            }
            this.selectedIndex = -1;
            return;
        }
        for (int i = 0; i < this.items.size(); ++i) {
            if (((Widget) this.items.elementAt(i)).widgetId == n) {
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
    public final boolean containsPoint(final int n, final int n2) {
        if (this.active) {
            for (int i = 0; i < this.items.size(); ++i) {
                if (((Widget) this.items.elementAt(i)).containsPoint(n, n2)) {
                    return true;
                }
            }
        }
        return super.containsPoint(n, n2);
    }
    
    @Override
    public final boolean consumeDirty() {
        boolean b = super.consumeDirty();
        for (int i = 0; i < this.items.size(); ++i) {
            b |= ((Widget) this.items.elementAt(i)).consumeDirty();
        }
        return b;
    }
    
    @Override
    public final boolean onPointer(final int n, final int n2) {
        if (super.containsPoint(n, n2)) {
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
            if (this.selectedIndex != -1 && ((Widget) this.items.elementAt(this.selectedIndex)).onPointer(n, n2)) {
                return true;
            }
            for (int i = 0; i < this.items.size(); ++i) {
                final Widget widget;
                if ((widget = (Widget) this.items.elementAt(i)).isFocusable() && widget.visible && widget.containsPoint(n, n2) && i != this.selectedIndex) {
                    if (this.selectedIndex != -1) {
                        ((Widget) this.items.elementAt(this.selectedIndex)).onFocusLost();
                    }
                    this.selectedIndex = i;
                    ((Widget) this.items.elementAt(this.selectedIndex)).onFocusGained();
                    if (this.listener != null) {
                        this.listener.onSelect(this, this.selectedIndex, 3);
                    }
                    return ((Widget) this.items.elementAt(this.selectedIndex)).onPointer(n, n2);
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
        this.setActive(true);
        super.onFocusGained();
    }
}
