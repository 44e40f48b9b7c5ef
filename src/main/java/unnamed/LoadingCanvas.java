/*
 * Full-screen loading screen that draws a localized title, a message and a progress bar, centred
 * on the canvas. Language 2 or 3 selects alternate texts, and any other value selects the English
 * ones. A caller sets running and runs run on a thread, which repaints every 200 ms until running
 * is cleared. progress is read as a percentage.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import teldetec.microedition.lcdui.Canvas;

public final class LoadingCanvas extends Canvas implements Runnable {
   public boolean running;
   public int progress;
   private final String message;
   private final String title;

   public LoadingCanvas(byte language) {
      this.setFullScreenMode(true);
      this.title = language == 2 ? "ЗАГРУЗКА" : (language == 3 ? "ŁADOWANIE" : "LOADING");
      this.message = language == 2 ? "ПОДОЖДИТЕ, ПОЖАЛУЙСТА" : (language == 3 ? "CZEKAJ" : "PLEASE WAIT");
   }

   private int getProgress() {
      // Locks on the interned "LOADING" literal, so any code holding a lock on that same string
      // blocks this read.
      synchronized ("LOADING") {
         return this.progress;
      }
   }

   public final void run() {
      while (this.running) {
         this.repaint();

         try {
            Thread.sleep(200L);
         } catch (InterruptedException e) {
         }
      }

   }

   protected final void paint(Graphics g) {
      int width = this.getWidth();
      int height = this.getHeight();
      int barHeight = height / 10;
      int barWidth = width * 7 / 10;
      int barX = (width - barWidth) / 2;
      int progress = this.getProgress();
      // Example: width 240 gives barWidth 168 and barX 36. At progress 50 the fill is (168 - 4) *
      // 50 / 100 = 82 px, inside a 2 px inset.
      int fillWidth = (barWidth - 4) * progress / 100;
      Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      Font messageFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      int titleHeight = titleFont.getHeight();
      int messageHeight = messageFont.getHeight();
      int spacing = height / 100;
      int titleWidth = titleFont.stringWidth(this.title);
      int messageWidth = messageFont.stringWidth(this.message);
      // Centres a block made of two title heights, two message heights, the spacing and the bar.
      // The second title height becomes the gap above the bar.
      int y = (height - (titleHeight * 2 + messageHeight * 2 + spacing + barHeight)) / 2;
      g.setClip(0, 0, width, height);
      g.setColor(144128);
      g.fillRect(0, 0, width, height);
      g.setFont(titleFont);
      g.setColor(6414426);
      g.drawString(this.title, (width - titleWidth) / 2, y, Graphics.TOP | Graphics.LEFT);
      y += titleHeight + spacing;
      g.setFont(messageFont);
      g.setColor(2532640);
      g.drawString(this.message, (width - messageWidth) / 2, y, Graphics.TOP | Graphics.LEFT);
      y += titleHeight + messageHeight * 2;
      g.setColor(142592);
      g.fillRect(barX - 2, y - 2, barWidth + 4, barHeight + 4);
      g.setColor(610822);
      g.fillRect(barX, y, barWidth, barHeight);
      if (progress > 0) {
         g.setColor(2532640);
         g.fillRect(barX + 2, y + 2, fillWidth, barHeight - 4);
         // The highlight strip is 2 px tall, inset 4 px, and capped at barWidth - 8 so it stays
         // inside the bar.
         if (fillWidth > 2) {
            g.setColor(8046711);
            g.fillRect(barX + 4, y + 4, Math.min(barWidth - 8, fillWidth - 2), 2);
         }
      }

   }
}
