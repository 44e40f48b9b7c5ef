/*
 * Draws one line of styled text chunks inside its bounds, aligned left, centered or right and
 * centered vertically, and it never takes focus or consumes keys. Its text lives in a TextLayout,
 * which setText rebuilds with the current font and setFont re-measures.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget {

    TextLayout textBlock;
    TextRenderer font;
    private int alignment;

    public TextLabel(int id) {
        super(id);
        // Falls back to the "system" style when the theme has no "white" style.
        font = Theme.getInstance().getFontStyle("white");
        if (font == null) {
            font = Theme.getInstance().getFontStyle("system");
        }
        textBlock = new TextLayout();
    }

    public final void setFont(TextRenderer newFont) {
        font = newFont;
        TextLayout layout = textBlock;
        // Chunks whose owner has no text keep their width, and empty or newline chunks are not
        // re-measured. Each owner with text, and then the whole layout, recompute their widths.
        for (int j = 0; j < layout.segments.size(); j++) {
            TextChunk chunk = (TextChunk)layout.segments.elementAt(j);
            chunk.font = newFont;
            if (chunk.owner.text != null) {
                if (chunk.length > 0 && !chunk.isNewline()) {
                    chunk.width = newFont.stringWidth(chunk.getText());
                }
                chunk.owner.updateWidths(false);
            }
        }
        layout.updateWidths(true);
        dirty = true;
    }

    public final TextRenderer getFont() {
        return font;
    }

    protected final void paintContent(Graphics g, UiLoader ui) {
        int availableWidth = bounds.width;
        int textWidth = textBlock.textWidth;
        // Text wider than the label is clamped to the label width, so the alignment offsets never
        // go negative.
        if (textWidth > availableWidth) {
            textWidth = availableWidth;
        }
        if (textWidth > 0) {
            int x = bounds.x;
            int y = bounds.y;
            // Alignment 1 centers and 2 right-aligns. For example, with width 100 and text width
            // 60, drawing starts at x + 20 or x + 40, and any other value starts at x.
            switch (alignment) {
                case 1:
                    x += (availableWidth - textWidth) / 2;
                    break;
                case 2:
                    x += availableWidth - textWidth;
                    break;
            }
            // Vertical centering uses the height of the tallest segment.
            int textY = y + (bounds.height - textBlock.maxSegmentHeight()) / 2;
            for (int i = 0; i < textBlock.segments.size(); i++) {
                TextChunk chunk = textBlock.segmentAt(i);
                chunk.draw(g, x, textY);
                x += chunk.width;
            }
        }
    }

    public final boolean isFocusable() {
        return false;
    }

    public final String getText() {
        return textBlock.text;
    }

    public final void setText(String text) {
        if (text == null) {
            text = "";
        }
        // Null becomes empty, and unchanged text skips both the relayout and the repaint.
        if (text.equals(textBlock.text)) {
            return;
        }
        textBlock.setText(text, font);
        dirty = true;
    }

    public final void setTextBlock(TextLayout layout) {
        // Builds a new layout from the given one instead of keeping the passed reference.
        textBlock = new TextLayout(layout);
        dirty = true;
    }

    public final boolean onKey(int keyCode) {
        return false;
    }

    public final boolean onPointer(int x, int y) {
        // Queues mapped event 3 but returns false, so the container still handles the tap.
        queueMapped(3);
        return false;
    }

    public final void setAlignment(int align) {
        alignment = align;
        dirty = true;
    }
}
