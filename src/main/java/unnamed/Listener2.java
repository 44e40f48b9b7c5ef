package unnamed;

public interface Listener2 {
    void setBounds(int x, int y, int width, int height);

    void onEvent(ItemPainter painter);
}
