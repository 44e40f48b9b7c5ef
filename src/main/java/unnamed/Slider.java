/*
 * A range widget that turns a value between min and max into a drawn bar or knob and turns
 * pointer, key and timer input back into values. layout derives barStart and barLength from value,
 * range and bounds. It runs after setMode, setRange, setBounds and any value change, so painting
 * uses the latest geometry. Mode 1 with vertical set is a scrollbar between two shared edge
 * sprites; its pointer input reports scroll requests to the listener instead of changing the
 * value. Mode 3 is a horizontal track with a knob icon, where pointer, drag and keys 2 and 5
 * change the value directly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Slider extends Widget implements TimeListener
{
    private int bgColor;
    private int barColor;
    private int barLength;
    private int barStart;
    public ScrollListener listener;
    public long min;
    public long max;
    public long value;
    long step;
    private int mode;
    private boolean vertical;
    /**
     * Shared by all sliders and loaded once, by the first slider constructed, from sprite IDs 52
     * and 53.
     */
    private static Sprite topEdge;
    private static Sprite bottomEdge;
    private Sprite icon;
    
    public final void setColors(final int bg, final int bar) {
        this.bgColor = bg;
        this.barColor = bar;
    }
    
    public Slider(final int id, final UiLoader loader) {
        super(id);
        if (Slider.topEdge == null) {
            Slider.topEdge = loader.getSprite(52);
            Slider.bottomEdge = loader.getSprite(53);
        }
        this.barLength = 10;
        this.vertical = false;
    }
    
    public final void setMode(final int mode) {
        this.mode = mode;
        // Only mode 1 switches to vertical; later calls with other modes do not reset it.
        if (mode == 1) {
            this.vertical = true;
        }
        this.layout();
    }
    
    @Override
    protected final void paintContent(final Graphics g, final UiLoader loader) {
        // Nothing is drawn without a usable range, with the value outside 0..max, or with zero
        // height.
        if (this.max == 0L || this.value > this.max || this.value < 0L || this.bounds.height == 0) {
            return;
        }
        if (this.vertical) {
            switch (this.mode) {
                case 1: {
                    // The background is clipped to the area between the edge sprites so the edges
                    // drawn later are not covered.
                    g.setClip(this.bounds.x, this.bounds.y + Slider.topEdge.getHeight(), this.bounds.width, this.bounds.height - (Slider.topEdge.getHeight() + Slider.bottomEdge.getHeight()));
                    g.setColor(this.bgColor);
                    g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                    break;
                }
                default: {
                    g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                    g.setColor(this.bgColor);
                    g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                    break;
                }
            }
        }
        else {
            g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
            g.setColor(this.bgColor);
            g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        }
        g.setColor(this.barColor);
        switch (this.mode) {
            case 1: {
                if (this.vertical) {
                    g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                    g.fillRect(this.bounds.x, this.barStart, this.bounds.width, this.barLength);
                    Slider.topEdge.draw(g, this.bounds.x, this.bounds.y);
                    Slider.bottomEdge.draw(g, this.bounds.x, this.bounds.y + this.bounds.height - Slider.bottomEdge.getHeight());
                    break;
                }
                g.fillRect(this.bounds.x, this.barStart, this.bounds.width, this.barLength);
                break;
            }
            case 2: {
                g.fillRect(this.barStart, this.bounds.y, this.barLength, this.bounds.height);
                break;
            }
            case 3: {
                if (this.icon == null) {
                    this.icon = loader.getSprite(107);
                }
                // The knob is centred at least 2 px from the left. With width 100, range 0..50 and
                // value 25, barLength is 50 and the knob centres at x+50.
                final int knobOffset = (this.barLength > 2) ? this.barLength : 2;
                this.icon.draw(g, this.bounds.x + knobOffset - this.icon.getWidth() / 2, this.bounds.y + this.bounds.height / 2 - this.icon.getHeight() / 2);
                break;
            }
        }
    }
    
    final void layout() {
        // An empty or inverted range, or a value of -1, leaves the geometry and dirty flag
        // untouched.
        if (this.min >= this.max || this.value == -1L) {
            return;
        }
        if (this.value < this.min) {
            this.value = this.min;
        }
        if (this.value > this.max) {
            this.value = this.max;
        }
        final long range = this.max - this.min;
        final long progress = this.value - this.min;
        switch (this.mode) {
            case 3: {
                // For example, width 100, range 0..200 and value 50 give a track length of 25.
                this.barLength = (int)(progress * this.bounds.width / range);
                this.barStart = this.bounds.x;
                break;
            }
            case 1: {
                if (this.vertical) {
                    final int avail = this.bounds.height - Slider.topEdge.getHeight() - Slider.bottomEdge.getHeight();
                    // When each unit gets at least one pixel, the per-unit size is kept scaled by
                    // 10000 to keep the fraction. For example, avail 100 and range 4 give 250000,
                    // so barStart is top plus progress*25 and barLength becomes 25.
                    if (avail > range) {
                        this.barLength = (int)(avail * 10000 / range);
                        this.barStart = (int)(this.bounds.y + Slider.topEdge.getHeight() + progress * this.barLength / 10000L);
                        this.barLength /= 10000;
                        if (this.barLength == 0) {
                            this.barLength = 1;
                        }
                        break;
                    }
                    // With more units than pixels, the bar is 1 px tall and placed proportionally;
                    // avail 50, range 200 and progress 100 put it 25 px below the top edge.
                    this.barLength = 1;
                    this.barStart = (int)(this.bounds.y + Slider.topEdge.getHeight() + avail * progress / range);
                    break;
                }
                break;
            }
        }
        this.dirty = true;
    }
    
    public final void setValue(long value) {
        if (value < this.min) {
            value = this.min;
        }
        if (value > this.max) {
            value = this.max;
        }
        // The listener and queueMapped run only on a real change. The listener sees the new value
        // before layout recomputes the geometry.
        if (this.value != value) {
            this.value = value;
            if (this.listener != null) {
                this.listener.onScrollTo((int)this.value);
            }
            this.queueMapped(9);
            this.layout();
        }
    }
    
    public final void setStep(final long step) {
        this.step = step;
    }
    
    public final long getStep() {
        return this.step;
    }
    
    public final void setRange(final long min, final long max) {
        this.min = min;
        this.max = max;
        this.layout();
    }
    
    public final long getMin() {
        return this.min;
    }
    
    public final long getMax() {
        return this.max;
    }
    
    public final long getValue() {
        return this.value;
    }
    
    @Override
    public final boolean isFocusable() {
        return true;
    }
    
    /**
     * A drag with no horizontal movement is ignored.
     */
    public final void dragTo(int x, final int dx) {
        if (this.mode == 3 && dx != 0) {
            if (x < this.bounds.x) {
                x = this.bounds.x;
            }
            if (x > this.bounds.x + this.bounds.width) {
                // Clamping to the last pixel makes onPointer map the point exactly to max. The y
                // one pixel inside the top keeps the point within the widget's vertical extent.
                x = this.bounds.x + this.bounds.width - 1;
            }
            this.onPointer(x, this.bounds.y + 1);
        }
    }
    
    @Override
    public final boolean onPointer(final int px, final int py) {
        if (!this.containsPoint(px, py)) {
            return false;
        }
        switch (this.mode) {
            case 3: {
                // The end pixels map exactly to min and max, so integer rounding cannot keep the
                // value short of either end.
                if (px == this.bounds.x) {
                    this.setValue(this.min);
                }
                else if (px == this.bounds.x + this.bounds.width - 1) {
                    this.setValue(this.max);
                }
                else {
                    final long range = this.max - this.min;
                    final int width = this.bounds.width;
                    final int relX = px - this.bounds.x;
                    // With width 100, range 0..200 and a tap 25 px in, this gives
                    // 25*200*1000/100/1000 = 50.
                    this.setValue(this.min + relX * range * 1000L / width / 1000L);
                }
                break;
            }
            case 1: {
                if (this.vertical) {
                    if (py < this.bounds.y + Slider.topEdge.getHeight()) {
                        if (this.listener != null) {
                            this.listener.onScrollUp();
                        }
                        break;
                    }
                    if (py >= this.bounds.y + this.bounds.height - Slider.bottomEdge.getHeight()) {
                        if (this.listener != null) {
                            this.listener.onScrollDown();
                        }
                        break;
                    }
                    final long range = this.max - this.min;
                    // This subtracts twice the top edge height, while layout subtracts the top and
                    // bottom heights separately.
                    final int avail = this.bounds.height - 2 * Slider.topEdge.getHeight();
                    if (avail > range) {
                        // Pixels per unit are scaled by 1000. With avail 100 and range 4 that is
                        // 25000, so a tap 60 px below the top edge gives index 2.
                        final int idx = (py - this.bounds.y - Slider.topEdge.getHeight()) * 1000 / (int)(avail * 1000 / range);
                        if (this.listener != null) {
                            this.listener.onScrollTo(idx);
                            break;
                        }
                        break;
                    }
                    else {
                        if (this.listener != null) {
                            // Maps the pixel offset proportionally onto the range; offset 25 in
                            // avail 50 with range 200 gives 100.
                            final long newVal = (py - this.bounds.y - Slider.topEdge.getHeight()) * 1000 * range / avail / 1000L;
                            this.listener.onScrollTo((int)newVal);
                            break;
                        }
                        break;
                    }
                }
                // A horizontal mode 1 slider and every mode other than 1 and 3 report the pointer
                // event as unhandled.
                return false;
            }
            default: {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final void setBounds(final int x, final int y, final int width, final int height) {
        super.setBounds(x, y, width, height);
        this.layout();
    }
    
    /**
     * Timer ticks set the value directly and are clamped like any other setValue call.
     */
    @Override
    public final void onTick(final long value) {
        this.setValue(value);
    }
    
    @Override
    public final boolean onKey(final int keyCode) {
        // Only a mode 3 slider handles keys. Keys 2 and 5 move one step down or up, clamped by
        // setValue.
        boolean handled = false;
        switch (this.mode) {
            case 3: {
                switch (keyCode) {
                    case 2: {
                        this.setValue(this.value - this.step);
                        handled = true;
                        break;
                    }
                    case 5: {
                        this.setValue(this.value + this.step);
                        handled = true;
                        break;
                    }
                }
                break;
            }
        }
        return handled;
    }
    
    @Override
    public final int pollEvent() {
        return super.pollEvent();
    }
}
