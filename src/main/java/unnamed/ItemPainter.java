/*
 * Callback that paints one item into a given Rect area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface ItemPainter {
   void paintItem(Graphics g, Rect area);
}
