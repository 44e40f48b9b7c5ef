package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget {

    TextLayout textBlock;
    TextRenderer font;
    private int alignment;

    public TextLabel(int aid) {
        super(aid);
        font = Theme.getInstance().getFontStyle("white");
        if (font == null) {
            font = Theme.getInstance().getFontStyle("system");
        }
        textBlock = new TextLayout();
    }

    public final void setFont(TextRenderer newFont) {
        font = newFont;
        TextLayout al = textBlock;
        TextRenderer f = newFont;
        for (int j = 0; j < al.segments.size(); j++) {
            TextChunk s = (TextChunk)al.segments.elementAt(j);
            s.font = f;
            if (s.owner.text != null) {
                if (s.length > 0 && !s.isNewline()) {
                    s.width = f.stringWidth(s.getText());
                }
                s.owner.updateWidths(false);
            }
        }
        al.updateWidths(true);
        dirty = true;
    }

    public final TextRenderer getFont() {
        return font;
    }

    protected final void paintContent(Graphics g, UiLoader clip) {
        int distributeWidth = bounds.width;
        int dx = textBlock.textWidth;
        if (dx > distributeWidth) {
            dx = distributeWidth;
        }
        if (dx > 0) {
            int x = bounds.x;
            int y = bounds.y;
            switch (alignment) {
                case 1:
                    x += (distributeWidth - dx) / 2;
                    break;
                case 2:
                    x += distributeWidth - dx;
                    break;
            }
            int by = y + (bounds.height - textBlock.maxSegmentHeight()) / 2;
            for (int si = 0; si < textBlock.segments.size(); si++) {
                TextChunk s = textBlock.segmentAt(si);
                s.draw(g, x, by);
                x += s.width;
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
        if (text.equals(textBlock.text)) {
            return;
        }
        textBlock.setText(text, font);
        dirty = true;
    }

    public final void setTextBlock(TextLayout al) {
        textBlock = new TextLayout(al);
        dirty = true;
    }

    public final boolean onKey(int i) {
        return false;
    }

    public final boolean onPointer(int x, int y) {
        queueMapped(3);
        return false;
    }

    public final void setAlignment(int val) {
        alignment = val;
        dirty = true;
    }
}
