package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints its mutable text through a ButtonStyle, passing the fixed locked flag, the per-frame
 * selection state and the bounds; it always reports itself visible.
 */
public final class StyledTextDrawable implements Drawable {
   public String text = "";
   private ButtonStyle renderer;
   private boolean locked;

   public StyledTextDrawable(ButtonStyle renderer, boolean locked) {
      this.renderer = renderer;
      this.locked = locked;
   }

   public final void drawFrame(Graphics graphics, int x, int y, int width, int height, boolean selected) {
      this.renderer.paint(graphics, this.text, this.locked, selected, x, y, width, height);
   }

   public final boolean isVisible() {
      return true;
   }
}
