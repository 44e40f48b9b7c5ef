package unnamed;

import javax.microedition.lcdui.Canvas;

public class MessageHolder {
    protected TextWidget buffer;

    public MessageHolder() { buffer = new TextWidget(-1); }

    public final String getText() { return buffer.getText(); }

    public final void setText(String text) { buffer.setText(text); }

    public final int getNumber() { return buffer.lookupMapped(3); }

    public void setNumber(int number) { buffer.mapEvent(3, number); }

    public final boolean isReady() { return buffer.visible; }

    public final void markReady() { buffer.setVisible(true); }

    public final boolean isClosed() { return buffer.selected; }

    public final void setClosed(boolean closed) { buffer.setSelected(closed); }

    public final TextWidget getBuffer() { return buffer; }

    public final MessageHolder withTextAndNumber(String text, int number) {
        setText(text);

        setNumber(number);

        return this;
    }

    public boolean isEmpty() { return false; }

    public void reset() { buffer.onKey(Canvas.FIRE); }
}
