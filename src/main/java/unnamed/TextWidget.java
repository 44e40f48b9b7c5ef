package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A clickable text widget. Painting is delegated to a ButtonStyle, and FIRE or a tap queues mapped
 * action 3 unless the widget is disabled.
 */
public class TextWidget extends Widget {
    private String text;
    boolean disabled = false;
    public ButtonStyle renderer;

    public TextWidget(int id) {
        super(id);
    }

    public void setRenderer(ButtonStyle renderer) {
        this.renderer = renderer;
    }

    public final ButtonStyle getRenderer() {
        return this.renderer;
    }

    /**
     * Marks the widget dirty so the engine repaints it with the new disabled state.
     */
    public final void setDisabled(boolean selected) {
        this.disabled = selected;
        this.dirty = true;
    }

    @Override
    public final boolean isFocusable() {
        return !this.disabled;
    }

    /**
     * Draws nothing until a renderer is set; the text may be null if setText was never called.
     */
    protected void paintContent(final Graphics graphics, final UiLoader ui) {
        if (this.renderer != null) {
            this.renderer.paint(graphics, text, this.disabled, this.focused, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        this.dirty = true;
    }

    /**
     * Returning true tells the caller the key was consumed. Disabled widgets pass every key on.
     */
    @Override
    public boolean onKey(int key) {
        if (key == Canvas.FIRE && !this.disabled) {
            queueMapped(3);
            return true;
        }
        return false;
    }

    /**
     * Hits are tested against this widget's own area through containsPoint.
     */
    @Override
    public boolean onPointer(int x, int y) {
        if (this.containsPoint(x, y) && !this.disabled) {
            queueMapped(3);
            return true;
        }
        return false;
    }
}
