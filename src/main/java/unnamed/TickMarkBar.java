/*
 * Read-only bar that draws evenly spaced vertical tick lines across the fraction offset/range of
 * its width. Drawing starts at the left edge, or at the right edge when direction is non-zero.
 * Spacing and line width come from numeric strings in the UI loader. Key and pointer input are
 * refused, and it never takes focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TickMarkBar extends Widget {
    private int offset = 0;
    private int range = 1;
    private int direction = 0;
    private int spacing;
    private int lineWidth;

    public final void setDirection(int direction) {
        this.direction = direction;
        // Setters mark the widget dirty so the next paint reflects the change.
        this.dirty = true;
    }

    public final void setRange(int range) {
        this.range = range;
        // Keeps offset from going past range, so the filled part never passes the full width;
        // offset is not clamped by setOffset.
        if (this.offset > this.range) {
            this.offset = this.range;
        }
        this.dirty = true;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
        this.dirty = true;
    }

    protected final void paintContent(Graphics graphics, UiLoader uiLoader) {
        graphics.setColor(2555648);
        // The range divides here, so it must be non-zero. Example: offset 3, range 4, width 100
        // gives 75; with lineWidth 1 and spacing 4, lines fall at 0, 5, …, 70, which makes 15
        // lines.
        int width = (this.offset * this.bounds.width) / this.range;
        if (this.direction == 0) {
            // lineWidth only adds to the step between lines; each drawLine is still a single line.
            for (int i = 0; i < width; i += this.lineWidth + this.spacing) {
                graphics.drawLine(this.bounds.x + i, this.bounds.y, this.bounds.x + i, this.bounds.y + this.bounds.height);
            }
            return;
        }
        for (int i = 0; i < width; i += this.lineWidth + this.spacing) {
            graphics.drawLine(this.bounds.x + this.bounds.width - i, this.bounds.y, this.bounds.x + this.bounds.width - i, this.bounds.y + this.bounds.height);
        }
    }

    public final boolean onKey(int keyCode) {
        return false;
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean onPointer(int x, int y) {
        return false;
    }

    public TickMarkBar(int id, UiLoader uiLoader) {
        super(id);
        // parseInt throws NumberFormatException if these loader strings are not plain integers.
        this.spacing = Integer.parseInt(uiLoader.getString(250));
        this.lineWidth = Integer.parseInt(uiLoader.getString(273));
    }
}
