/*
 * Target that repaints a rectangular region and accepts an ItemPainter to use.
 */
package unnamed;

public interface PaintSurface {
    void repaintArea(int x, int y, int width, int height);

    void setPainter(ItemPainter painter);
}
