/*
 * A button that stays pressed while FIRE presses or pointer touches keep arriving, drawing a
 * centred sprite instead of text. Each press queues event 3 and refreshes lastTouch, and pollEvent
 * releases focus once more than 500 ms pass without one. getHeldTime gives the milliseconds since
 * the first press of the current hold.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HoldButton
  extends TextWidget
{
  private Sprite content;
  private long lastTouch;
  private long pressStart;
  
  public HoldButton()
  {
    super(-1);
  }
  
  public final void setContent(Sprite sprite)
  {
    this.content = sprite;
    this.dirty = true;
  }
  
  /**
   * Text is ignored, so only the sprite shows.
   */
  public final void setText(String text) {}
  
  public final void paintContent(Graphics g, UiLoader res)
  {
    super.paintContent(g, res);
    if (this.content != null)
    {
      // Centring example: bounds x 10 and width 40 with a 20-wide sprite draw at x 20.
      int x = this.bounds.x + (this.bounds.width - this.content.getWidth()) / 2;
      int y = this.bounds.y + (this.bounds.height - this.content.getHeight()) / 2;
      this.content.draw(g, x, y);
    }
  }
  
  public final boolean onKey(int key)
  {
    if (key == Canvas.FIRE)
    {
      if (!this.focused)
      {
        // A press while unfocused starts a new hold and marks its start time.
        onFocusGained();
        this.pressStart = System.currentTimeMillis();
        this.lastTouch = this.pressStart;
      }
      else
      {
        this.lastTouch = System.currentTimeMillis();
      }
      queueMapped(3);
      
      return true;
    }
    return false;
  }
  
  public final boolean onPointer(int x, int y)
  {
    if (containsPoint(x, y))
    {
      if (!this.focused)
      {
        onFocusGained();
        this.pressStart = System.currentTimeMillis();
        this.lastTouch = this.pressStart;
      }
      else
      {
        this.lastTouch = System.currentTimeMillis();
      }
      queueMapped(3);
      
      return true;
    }
    return false;
  }
  
  public final int pollEvent()
  {
    // release the button once no touch arrived for half a second
    if ((this.focused) && 
      (System.currentTimeMillis() - this.lastTouch > 500L)) {
      onFocusLost();
    }
    return super.pollEvent();
  }
  
  public final long getHeldTime()
  {
    // pressStart is not reset on release, so after release the value keeps growing.
    return System.currentTimeMillis() - this.pressStart;
  }
}
