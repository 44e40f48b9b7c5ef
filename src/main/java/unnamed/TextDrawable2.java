package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextDrawable2 implements Drawable {
   public String text = "";
   private ButtonStyle renderer;
   private boolean wrapped;

   public TextDrawable2(ButtonStyle renderer, boolean wrapped) {
      this.renderer = renderer;
      this.wrapped = wrapped;
   }

   public final void drawFrame(Graphics graphics, int x, int y, int width, int height, boolean selected) {
      this.renderer.paint(graphics, this.text, this.wrapped, selected, x, y, width, height);
   }

   public final boolean isVisible() {
      return true;
   }
}
