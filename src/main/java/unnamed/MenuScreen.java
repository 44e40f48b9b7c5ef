package unnamed;

public interface MenuScreen {
    String getCaption();

    void repaint();

    void setCaption(String caption);

    String getSubtitle();

    void setSelection(int position);

    void setSize(int width, int height);

    void setColor(int color, int red, int green);

    int getCount();

    boolean isSelectable();
}
