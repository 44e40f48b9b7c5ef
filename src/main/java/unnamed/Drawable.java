/*
 * Contract for items that report visibility and paint into a rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {
   boolean isVisible();

   void drawFrame(Graphics g, int x, int y, int width, int height, boolean selected);
}
