/*
 * A button that paints an inner CheckBox over its own background and forwards text and font to it.
 * The inner bounds are recomputed lazily on the next paint after any change of bounds, text or
 * renderer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CheckBoxButton extends TextWidget {
   CheckBox checkBox = new CheckBox(-1, null);
   boolean checkBoxLaidOut;

   public CheckBoxButton() {
      super(-1);
   }

   public final void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      this.checkBoxLaidOut = false;
   }

   public final void setText(String text) {
      this.checkBox.setText(text);
      this.checkBoxLaidOut = false;
   }

   public final String getText() {
      return this.checkBox.getText();
   }

   public final void setRenderer(ButtonStyle style) {
      super.setRenderer(style);
      this.checkBox.setFont(style.getPressedLabel());
      this.checkBoxLaidOut = false;
   }

   protected final void paintContent(Graphics g, UiLoader loader) {
      super.paintContent(g, loader);
      if (!this.checkBoxLaidOut) {
         // left-aligned text gets a 5 pixel inset on each side
         this.checkBox.setBounds(this.bounds.x + (this.checkBox.getAlignment() == 0 ? 5 : 0), this.bounds.y, this.bounds.width - (this.checkBox.getAlignment() == 0 ? 10 : 0), this.bounds.height);
         this.checkBoxLaidOut = true;
      }

      // A focused button uses the renderer's normal label font; an unfocused one uses its pressed
      // label font.
      if (this.focused) {
         this.checkBox.setFont(this.renderer.getNormalLabel());
      } else {
         this.checkBox.setFont(this.renderer.getPressedLabel());
      }

      this.checkBox.paint(g, loader);
   }

   public final int pollEvent() {
      // An event from the inner check box takes precedence; the button's own event is polled only
      // when the check box reports 0.
      int event = this.checkBox.pollEvent();
      return event != 0 ? event : super.pollEvent();
   }
}
