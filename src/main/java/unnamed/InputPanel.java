package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InputPanel extends TextWidget {
   CheckBox field = new CheckBox(-1, null);
   boolean textDirty;

   public InputPanel() {
      super(-1);
   }

   public final void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      this.textDirty = false;
   }

   public final void setText(String text) {
      this.field.setText(text);
      this.textDirty = false;
   }

   public final String getText() {
      return this.field.getText();
   }

   public final void setRenderer(ButtonStyle style) {
      super.setRenderer(style);
      this.field.setFont(style.getPressedLabel());
      this.textDirty = false;
   }

   protected final void paintContent(Graphics g, UiLoader loader) {
      super.paintContent(g, loader);
      if (!this.textDirty) {
         // left-aligned text gets a 5 pixel inset on each side
         this.field.setBounds(this.bounds.x + (this.field.getAlignment() == 0 ? 5 : 0), this.bounds.y, this.bounds.width - (this.field.getAlignment() == 0 ? 10 : 0), this.bounds.height);
         this.textDirty = true;
      }

      if (this.focused) {
         this.field.setFont(this.renderer.getNormalLabel());
      } else {
         this.field.setFont(this.renderer.getPressedLabel());
      }

      this.field.paint(g, loader);
   }

   public final int pollEvent() {
      int event = this.field.pollEvent();
      return event != 0 ? event : super.pollEvent();
   }
}
