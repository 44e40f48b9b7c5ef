/*
 * Horizontal bar of up to five tab pages. It lays them out across its width, paints the selected
 * one on top, and routes keys, pointer input, dirty state and events to the selected tab. Left and
 * right keys, or a tap on another tab, change the selection and move focus between tabs. Every add
 * or remove recomputes positions from the tabs' current widths, overlapping neighbours when they
 * do not fit.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TabBar extends Widget {
   /**
    * Fixed array of five slots; slots from count on are null.
    */
   public TabGroup[] tabs;
   public int count;
   /**
    * Index of the selected tab, or -1 while none is selected.
    */
   public int selected;
   private TextRenderer font;
   private int tabHeight;
   /**
    * Widths of the first and third cells of the btn_tab style, or 0 without cells; added to each
    * tab's text width.
    */
   private final int padLeft;
   private final int padRight;

   public TabBar(int id, UiLoader loader) {
      super(id);
      this.selected = -1;
      this.tabs = new TabGroup[5];
      this.count = 0;
      this.font = Theme.getInstance().getFontStyle("white");
      // The height comes from loader string 189 parsed as an integer; a non-numeric value throws.
      this.tabHeight = Integer.parseInt(loader.getString(189));
      ButtonStyle style = loader.getStyle("btn_tab");
      this.padLeft = style.normalCells == null ? 0 : style.normalCells[0].getWidth();
      this.padRight = style.normalCells == null ? 0 : style.normalCells[2].getWidth();
   }

   public final void addTab(String text) {
      this.addTabWithWidth(text, this.font.stringWidth(text) + this.padLeft + this.padRight);
   }

   /**
    * Past five tabs the new tab is dropped, yet the layout still reruns. The first tab added
    * becomes selected.
    */
   public final void addTabWithWidth(String text, int width) {
      TabGroup tab = new TabGroup();
      if (this.count < this.tabs.length) {
         this.tabs[this.count++] = tab;
         tab.font = this.font;
         tab.dirty = true;
         tab.caption = text;
         tab.dirty = true;
         tab.setBounds(0, 0, width, this.tabHeight);
      }

      this.layoutTabs();
      if (this.selected == -1) {
         this.setSelected(0);
      }

   }

   /**
    * Shifts later tabs left, then fixes the selection. A later selection moves down one. Removing
    * the selected tab focuses the tab that slid into its slot, wraps to 0 when it was last, or
    * sets -1 when none remain. Out-of-range positions are ignored.
    */
   public final void removeTab(int position) {
      if (position >= 0 && position < this.count) {
         for(int index = position; index < this.count - 1; ++index) {
            this.tabs[index] = this.tabs[index + 1];
         }

         this.tabs[this.count - 1] = null;
         --this.count;
         this.layoutTabs();
         if (this.selected > position) {
            --this.selected;
         } else if (this.selected == position && this.count == 0) {
            this.selected = -1;
            this.dirty = true;
         } else if (this.selected == position) {
            if (this.selected == this.count) {
               this.selected = 0;
            }

            this.tabs[this.selected].onFocusGained();
            this.queueMapped(12);
            this.dirty = true;
         }
      }

   }

   /**
    * Places tabs inside the bar minus the side padding, keeping each tab's current width and
    * setting its height.
    */
   private void layoutTabs() {
      int totalWidth = 0;
      int[] widths = new int[this.count];

      for(int index = 0; index < this.count; ++index) {
         widths[index] = this.tabs[index].bounds.width;
         totalWidth += widths[index];
      }

      int available = this.bounds.width - this.padLeft - this.padRight;
      int x = this.bounds.x + this.padLeft;
      int spare;
      if (this.count == 1) {
         // A single tab is centred and narrowed to the available width.
         int width = Math.min(this.tabs[0].bounds.width, available);
         this.tabs[0].setBounds(x + (available - width) / 2, this.bounds.y, width, this.tabHeight);
      } else if ((spare = available - totalWidth) > 0) {
         // Spread the free space evenly around the tabs
         int gap = spare / (this.count + 1);
         // Example: available 200 and three 40-wide tabs give spare 80 and gap 20, with tabs at
         // x+20, x+80 and x+140.
         int left = x + gap;

         for(int index = 0; index < this.count; ++index) {
            this.tabs[index].setBounds(left, this.bounds.y, widths[index], this.tabHeight);
            left += widths[index] + gap;
         }
      } else {
         // Not enough room: neighbouring tabs overlap in proportion to their widths
         int overflow = -spare;
         int[] overlaps = new int[this.count - 1];
         // weight is the sum of each adjacent pair's widths, so the overlaps add up to about the
         // overflow. Example: available 100 and three 60-wide tabs give overflow 80, weight 240
         // and overlaps of 40, placing tabs at x, x+20 and x+40, with the last ending at x+100.
         int weight = ((totalWidth << 1) - this.tabs[0].bounds.width) - this.tabs[this.count - 1].bounds.width;

         for(int index = 0; index < this.count - 1; ++index) {
            overlaps[index] = overflow * (this.tabs[index].bounds.width + this.tabs[index + 1].bounds.width) / weight;
         }

         for(int index = 0; index < this.count; ++index) {
            this.tabs[index].setBounds(x, this.bounds.y, widths[index], this.tabHeight);
            x += widths[index];
            if (index < this.count - 1) {
               x -= overlaps[index];
            }
         }
      }

   }

   /**
    * Needs a selection; with -1 the array index is out of range.
    */
   public final TabGroup getSelectedTab() {
      return this.tabs[this.selected];
   }

   protected final void paintContent(Graphics graphics, UiLoader loader) {
      if (this.selected < 0) {
         for(int index = 0; index < this.count; ++index) {
            this.tabs[index].paint(graphics, loader);
         }
      } else {
         // Paint from the farthest tab to the selected one so the selected tab ends on top
         int maxDistance = Math.max(this.count - 1 - this.selected, this.selected);

         for(int distance = maxDistance; distance >= 0; --distance) {
            for(int index = 0; index < this.count; ++index) {
               if (Math.abs(index - this.selected) == distance) {
                  this.tabs[index].paint(graphics, loader);
               }
            }
         }
      }

   }

   public final boolean isFocusable() {
      return true;
   }

   /**
    * The selected tab gets the key first. Left and right then move the selection with wrap-around,
    * start at 0 when none is selected, and queue event 14.
    */
   public final boolean onKey(int keyCode) {
      if (this.selected != -1 && this.tabs[this.selected].onKey(keyCode)) {
         return true;
      } else {
         int next;
         switch(keyCode) {
            case Canvas.LEFT:
               next = this.selected != -1 ? (this.selected > 0 ? this.selected - 1 : this.count - 1) : 0;
               this.setSelected(next);
               this.queueMapped(14);
               return true;
            case Canvas.RIGHT:
               next = this.selected != -1 ? (this.selected < this.count - 1 ? this.selected + 1 : 0) : 0;
               this.setSelected(next);
               this.queueMapped(14);
               return true;
            default:
               return false;
         }
      }
   }

   /**
    * Both focus handlers need a selected tab.
    */
   public final void onFocusGained() {
      this.tabs[this.selected].onFocusGained();
      super.onFocusGained();
   }

   public final void onFocusLost() {
      this.tabs[this.selected].onFocusLost();
      super.onFocusLost();
   }

   /**
    * A tap on an unselected tab only selects it; a tap on the selected tab is passed to that tab.
    */
   public final boolean onPointer(int x, int y) {
      if (this.containsPoint(x, y)) {
         for(int index = 0; index < this.count; ++index) {
            if (this.tabs[index].containsPoint(x, y)) {
               if (index != this.selected) {
                  this.setSelected(index);
                  this.queueMapped(14);
                  return true;
               }

               return this.tabs[this.selected].onPointer(x, y);
            }
         }
      }

      return false;
   }

   /**
    * Moves focus from the old tab to the new one and queues event 12; picking the current index
    * does nothing. index must name an existing tab.
    */
   public final void setSelected(int index) {
      if (this.selected != index) {
         if (this.selected != -1) {
            this.tabs[this.selected].onFocusLost();
         }

         this.selected = index;
         this.tabs[this.selected].onFocusGained();
         this.queueMapped(12);
         this.dirty = true;
      }

   }

   public final boolean consumeDirty() {
      boolean dirty = super.consumeDirty();
      if (this.selected != -1) {
         // The non-short-circuit |= lets the tab's consumeDirty run even when the bar's own result
         // is already true.
         dirty |= this.tabs[this.selected].consumeDirty();
      }

      return dirty;
   }

   public final int pollEvent() {
      int event = 0;
      if (this.selected != -1) {
         event = this.tabs[this.selected].pollEvent();
      }

      // The selected tab's event wins; the bar's own event is read only when the tab reports 0.
      if (event == 0) {
         event = super.pollEvent();
      }

      return event;
   }

   /**
    * Reaches only the tabs present now; tabs added later do not get the listener.
    */
   public final void setListener(SelectListener listener) {
      for(int index = 0; index < this.count; ++index) {
         this.tabs[index].listener = listener;
      }

   }
}
