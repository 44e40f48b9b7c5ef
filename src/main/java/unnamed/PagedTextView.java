/*
 * Shows a TextLayout as word-wrapped lines and lets the user page through them. layoutText turns
 * the layout's segments into three parallel per-line arrays: the segment each line starts in, the
 * character offset inside that segment, and the pixel width used for alignment. pageCursor holds
 * the index of the first visible line. The scroll bar listens to it and reports drags back through
 * the ScrollListener methods, while onKey moves it from the keypad. paintContent draws up to
 * visibleLines rows from that cursor, and the layout must be rebuilt through setBounds or setFont
 * when width or font change so the line arrays stay in step.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PagedTextView extends Widget implements ScrollListener {
   private TextRenderer font;
   /**
    * Rows shown per page; setVisibleLines may lower it when that many rows would not fit the
    * height.
    */
   public int visibleLines;
   /**
    * Extra vertical pixels per row beyond the line height, never negative once computed;
    * paintContent puts half of it above the first row.
    */
   private int lineGap;
   /**
    * 1 centres each line, 2 right-aligns it, and any other value leaves it at the left edge.
    */
   private int alignment;
   public TextLayout textModel;
   /**
    * Line i begins in segment lineStarts[i] at character lineOffsets[i] and ends where line i+1
    * begins, or at the end of the segments for the last line.
    */
   public int[] lineStarts;
   private int[] lineOffsets;
   /**
    * Pixel width of each line, used only to shift centred and right-aligned rows.
    */
   private int[] lineWidths;
   /**
    * Index of the first visible line; shared with the scroll bar, which is registered as its
    * listener.
    */
   private ObservableLong pageCursor;
   /**
    * True only when there are more lines than visibleLines; gates focus, pointer handling and
    * painting of the scroll bar.
    */
   private boolean scrollable;
   /**
    * Width kept free on the right for the scroll bar; the constructor replaces this default with a
    * value read from the loader.
    */
   private int scrollBarWidth = 5;
   /**
    * Subtracted together with the scroll bar width from the width available for wrapping.
    */
   private int padding = 2;
   private Slider scrollBar;

   public PagedTextView(int id, UiLoader loader) {
      super(id);
      // Loader string 264 must parse as an integer, or the constructor throws
      // NumberFormatException.
      this.scrollBarWidth = Integer.parseInt(loader.getString(264));
      this.font = Theme.getInstance().getFontStyle("white");
      this.alignment = 1;
      this.scrollBar = new Slider(-1, loader);
      this.pageCursor = new ObservableLong();
      this.scrollBar.setMode(1);
      this.scrollBar.setColors(2842368, 11783068);
      // Two-way link: the cursor pushes its changes to the scroll bar, and the scroll bar calls
      // back onScrollUp, onScrollDown and onScrollTo.
      this.scrollBar.listener = this;
      this.pageCursor.addListener(this.scrollBar);
      this.textModel = new TextLayout();
      this.lineStarts = new int[0];
      this.lineOffsets = new int[0];
      this.scrollable = false;
   }

   public final void setFont(TextRenderer font) {
      // Rebuilds the layout from the plain text so segment widths are measured with the new font.
      this.font = font;
      this.setText(this.textModel.text);
   }

   /**
    * Clamps the count to at least 1 and derives lineGap from the height. If the rows do not fit,
    * it retries with as many as fit: height 60, font 14 and 5 lines give a gap of 60/5-14 = -2, so
    * it retries with 60/14 = 4 lines and a gap of 1. When not even one row fits, the gap becomes 0
    * and visibleLines keeps the last tried count. With no height yet, the gap is left unchanged.
    */
   public final void setVisibleLines(int lines) {
      while(true) {
         if(lines <= 0) {
            lines = 1;
         }

         this.visibleLines = lines;
         if(this.bounds.height <= 0) {
            break;
         }

         int fontHeight = this.font.getHeight();
         this.lineGap = this.bounds.height / this.visibleLines - fontHeight;
         if(this.lineGap >= 0) {
            break;
         }

         // Too many lines for the height: retry with as many as fit.
         lines = this.bounds.height / fontHeight;
         if(lines <= 0) {
            this.lineGap = 0;
            break;
         }
      }

      // The per-page line count may have changed, so scrollability is evaluated again.
      this.updateScrollState();
   }

   public final void setAlignment(int alignment) {
      this.alignment = alignment;
      this.dirty = true;
   }

   public final void setBounds(int x, int y, int width, int height) {
      int oldWidth = this.bounds.width;
      super.setBounds(x, y, width, height);
      // Wrapping depends on width, so the text is re-laid out only when the width changes; force
      // is needed because the layout itself is unchanged.
      if(width != oldWidth) {
         this.layoutText(this.textModel, true);
      }

      if(this.visibleLines > 0) {
         int lineHeight;
         // Uses the tallest segment, falling back to the font height for an empty layout; unlike
         // setVisibleLines, this keeps the line count and only clamps a negative gap to 0.
         if((lineHeight = this.textModel.maxSegmentHeight()) == 0) {
            lineHeight = this.font.getHeight();
         }

         this.lineGap = this.bounds.height / this.visibleLines - lineHeight;
         if(this.lineGap < 0) {
            this.lineGap = 0;
         }
      }

      // The scroll bar sits against the right edge over the full height, inside the strip
      // layoutText leaves free.
      this.scrollBar.setBounds(x + width - this.scrollBarWidth, y, this.scrollBarWidth, height);
      // Any resize scrolls back to the first line.
      this.pageCursor.setValue(0L);
   }

   public final String getText() {
      return this.textModel.text;
   }

   public final TextLayout copyTextModel() {
      return new TextLayout(this.textModel);
   }

   public final void setText(String text) {
      // A null argument leaves the current text and layout in place.
      if(text == null) {
         return;
      }

      if(text.equals("")) {
         this.lineStarts = new int[0];
         this.lineOffsets = new int[0];
         this.lineWidths = new int[0];
         this.scrollBar.setRange(0L, 1L);
         this.pageCursor.setValue(0L);
         this.textModel = new TextLayout();
         this.updateScrollState();
      } else {
         // Segments are measured with the current font before wrapping.
         TextLayout layout = new TextLayout();
         layout.setText(text, this.font);
         this.layoutText(layout, false);
      }
   }

   public final void setTextModel(TextLayout layout) {
      this.layoutText(layout, false);
   }

   /**
    * Wraps a layout into lines. Without force, a layout equal to the current one is skipped.
    * Otherwise it becomes the current model and the line arrays are rebuilt. The scroll range is
    * then set to the line count, the cursor returns to the top, and setVisibleLines recomputes the
    * gap and scrollability.
    */
   public final void layoutText(TextLayout layout, boolean force) {
      if(this.textModel.equals(layout) && !force) {
         return;
      }

      Vector startList = new Vector();
      Vector offsetList = new Vector();
      boolean atLineStart = true;
      this.textModel = layout;
      if(layout.text == "") {
         this.lineStarts = new int[0];
         this.lineOffsets = new int[0];
         this.lineWidths = new int[0];
         this.scrollBar.setRange(0L, 1L);
         this.pageCursor.setValue(0L);
         this.updateScrollState();
      } else {
         // Every non-empty text has at least one line, starting at segment 0, offset 0; if the
         // available width is not positive, no further breaks are added.
         startList.addElement(new Integer(0));
         offsetList.addElement(new Integer(0));
         int lineWidth = 0;
         int maxWidth;
         // Break the segments into lines that fit the width left beside the scroll bar.
         if((maxWidth = this.bounds.width - this.scrollBarWidth - this.padding) > 0) {
            for(int index = 0; index < layout.segments.size(); ++index) {
               TextChunk chunk = layout.segmentAt(index);
               if(!chunk.isEmpty()) {
                  // A newline ends the current line, and the next line starts at the following
                  // segment, unless the newline is the last segment, which would otherwise leave
                  // an empty trailing line.
                  if(chunk.isNewline()) {
                     if(index != layout.segments.size() - 1) {
                        startList.addElement(new Integer(index + 1));
                        offsetList.addElement(new Integer(0));
                     }

                     atLineStart = true;
                     lineWidth = 0;
                  } else if(lineWidth + chunk.width < maxWidth) {
                     // At line start, leading spaces are skipped by recording the first non-space
                     // offset and counting only the rest of the width; an all-space chunk instead
                     // pushes the line start on to the next segment.
                     if(atLineStart) {
                        int firstChar;
                        if((firstChar = chunk.indexOfNonSpace(0)) != -1) {
                           offsetList.setElementAt(new Integer(firstChar), offsetList.size() - 1);
                           lineWidth += chunk.font.stringWidth(layout.text.substring(chunk.start + firstChar, chunk.start + chunk.length));
                           atLineStart = false;
                        } else {
                           startList.setElementAt(new Integer(index + 1), startList.size() - 1);
                           offsetList.setElementAt(new Integer(0), offsetList.size() - 1);
                           lineWidth = 0;
                        }
                     } else {
                        lineWidth += chunk.width;
                     }
                  } else {
                     // The chunk does not fit, so findBreak gives the number of characters from
                     // pos that are taken for the remaining width. A positive count either
                     // finishes the chunk on this line or opens a new line at pos+taken. A zero
                     // count on a line that already holds text moves the rest of the chunk to a
                     // new line at pos. On an empty line, the call is repeated with true. Each
                     // pass starts the next line at width 0.
                     int chunkLength = chunk.length;
                     int taken;
                     for(int pos = 0; pos != chunkLength; pos += taken) {
                        // Leading spaces of a new line are skipped; if only spaces remain, the
                        // chunk is finished.
                        if(atLineStart) {
                           if((pos = chunk.indexOfNonSpace(pos)) == -1) {
                              atLineStart = false;
                              break;
                           }

                           offsetList.setElementAt(new Integer(pos), offsetList.size() - 1);
                           atLineStart = false;
                        }

                        taken = chunk.findBreak(pos, maxWidth - lineWidth, false);
                        if(taken != 0) {
                           if(chunkLength == pos + taken) {
                              lineWidth += chunk.font.stringWidth(layout.text.substring(chunk.start + pos, chunk.start + chunkLength));
                              break;
                           }

                           startList.addElement(new Integer(index));
                           offsetList.addElement(new Integer(pos + taken));
                           atLineStart = true;
                        } else if(pos < chunkLength && lineWidth != 0) {
                           startList.addElement(new Integer(index));
                           offsetList.addElement(new Integer(pos));
                        } else {
                           taken = chunk.findBreak(pos, maxWidth - lineWidth, true);
                           if(chunkLength == pos + taken) {
                              lineWidth += chunk.font.stringWidth(layout.text.substring(chunk.start + pos, chunk.start + chunkLength));
                              break;
                           }

                           startList.addElement(new Integer(index));
                           offsetList.addElement(new Integer(pos + taken));
                           atLineStart = false;
                        }

                        lineWidth = 0;
                     }
                  }
               }
            }
         }

         // Copies the boxed break points into the parallel arrays; both lists always hold one
         // entry per line.
         this.lineStarts = new int[startList.size()];
         this.lineOffsets = new int[offsetList.size()];
         this.lineWidths = new int[startList.size()];

         for(int line = 0; line < this.lineStarts.length; ++line) {
            this.lineStarts[line] = ((Integer)startList.elementAt(line)).intValue();
            this.lineOffsets[line] = ((Integer)offsetList.elementAt(line)).intValue();
         }

         // Measures each line for alignment. A line that starts at offset 0 and spills into later
         // segments takes its first segment's full width. A line inside one segment measures the
         // trimmed text between the two offsets. A line starting mid-segment measures the rest of
         // that segment. The widths of whole middle segments and of the head of the segment where
         // the next line starts are then added.
         for(int line = 0; line < this.lineStarts.length; ++line) {
            int segIndex = this.lineStarts[line];
            int offset = this.lineOffsets[line];
            TextChunk chunk = layout.segmentAt(segIndex);
            int nextSeg = line < this.lineStarts.length - 1?this.lineStarts[line + 1]:layout.segments.size();
            int nextOffset = line < this.lineStarts.length - 1?this.lineOffsets[line + 1]:0;
            int width;
            if(offset == 0 && nextSeg != segIndex) {
               width = chunk.width;
            } else if(segIndex == nextSeg) {
               width = chunk.font.stringWidth(layout.text.substring(chunk.start + offset, chunk.start + nextOffset).trim());
            } else {
               width = chunk.font.stringWidth(chunk.getText().substring(offset));
            }

            for(int middle = segIndex + 1; middle < nextSeg; ++middle) {
               width += layout.segmentAt(middle).width;
            }

            if(nextSeg != segIndex && nextSeg < layout.segments.size() && nextOffset > 0) {
               TextChunk last = layout.segmentAt(nextSeg);
               width += last.font.stringWidth(layout.text.substring(last.start, last.start + nextOffset));
            }

            this.lineWidths[line] = width;
         }

         // The scroll range has one step per line, and setVisibleLines refreshes the gap and
         // scrollability for the new count.
         this.scrollBar.setRange(0L, this.lineStarts.length);
         this.pageCursor.setValue(0L);
         this.setVisibleLines(this.visibleLines);
      }
   }

   private void updateScrollState() {
      // Scrolling is possible only when the lines exceed one page; dirty requests a repaint.
      if(this.lineStarts.length <= this.visibleLines) {
         this.scrollable = false;
      } else {
         this.scrollable = true;
      }

      this.dirty = true;
   }

   public final void selectLine(int line) {
      if(this.lineStarts.length > line && line > 0) {
         this.layoutText(new TextLayout(this.textModel, this.lineStarts[line], this.lineOffsets[line]), false);
      }
   }

   /**
    * Returns true when the key was used. Up and down move one line and return false when the
    * cursor cannot move. Down stops at the last line and works only when the text is longer than
    * one page.
    */
   public final boolean onKey(int key) {
      switch(key) {
      case Canvas.UP:
         if(this.pageCursor.value > 0L) {
            this.pageCursor.decrease(1);
            this.dirty = true;
            return true;
         }
         break;
      case Canvas.DOWN:
         if(this.pageCursor.value < this.lineStarts.length - 1 && this.lineStarts.length > this.visibleLines) {
            this.pageCursor.increase(1);
            this.dirty = true;
            return true;
         }
         break;
      case Canvas.KEY_NUM0:
         // Jumps to the last full page: 30 lines with 8 visible put the cursor at 22, and text
         // shorter than a page clamps it to 0.
         this.pageCursor.setValue(this.lineStarts.length - this.visibleLines);
         if(this.pageCursor.value < 0L) {
            this.pageCursor.setValue(0L);
         }

         return true;
      case Canvas.KEY_NUM2:
         this.pageCursor.setValue(0L);
         return true;
      case Canvas.KEY_NUM4:
         // Pages back by visibleLines, clamped at the top.
         this.pageCursor.decrease(this.visibleLines);
         if(this.pageCursor.value < 0L) {
            this.pageCursor.setValue(0L);
         }

         return true;
      case Canvas.KEY_NUM6:
         // Pages forward by visibleLines, clamped to the last line rather than the last full page,
         // so the final view may show fewer rows.
         this.pageCursor.increase(this.visibleLines);
         if(this.pageCursor.value >= this.lineStarts.length) {
            this.pageCursor.setValue(this.lineStarts.length - 1);
         }

         return true;
      }

      return false;
   }

   public final boolean isFocusable() {
      return this.scrollable;
   }

   public final boolean isOverflowing() {
      // Returns true when all lines fit the bounds: the row count times (tallest segment + gap),
      // minus the gap after the last row; 3 lines of height 14 with gap 2 need (14+2)*3-2 = 46
      // pixels.
      int textHeight = (this.textModel.maxSegmentHeight() + this.lineGap) * this.lineStarts.length - this.lineGap;
      return this.getBounds().height >= textHeight;
   }

   protected final void paintContent(Graphics g, UiLoader loader) {
      // Half the gap goes above the first row, so gaps are split evenly around the rows.
      int y = this.bounds.y + this.lineGap / 2;
      int lineHeight = this.textModel.maxSegmentHeight();
      int lineStep = lineHeight + this.lineGap;
      int firstLine = (int)this.pageCursor.value;

      int line;
      // Stops after one page, when the next row would pass the screen bottom given by the loader,
      // or after the last line.
      for(int row = 0; row < this.visibleLines && y < loader.height - lineHeight && (line = firstLine + row) < this.lineStarts.length; ++row) {
         int segIndex = this.lineStarts[line];
         int offset = this.lineOffsets[line];
         TextChunk chunk = this.textModel.segmentAt(segIndex);
         int nextSeg = line < this.lineStarts.length - 1?this.lineStarts[line + 1]:this.textModel.segments.size();
         int nextOffset = line < this.lineStarts.length - 1?this.lineOffsets[line + 1]:0;
         int x = this.bounds.x;
         // The shift comes from lineWidths; a line wider than the bounds gets a negative shift.
         switch(this.alignment) {
         case 1:
            x += (this.bounds.width - this.lineWidths[line]) / 2;
            break;
         case 2:
            x += this.bounds.width - this.lineWidths[line];
         }

         // The line lies inside one segment, so only the characters between the two offsets are
         // drawn. Each piece is drawn at y + lineHeight minus its own font height, which puts
         // pieces in different fonts on the row's bottom.
         if(segIndex == nextSeg) {
            if(!chunk.isNewline()) {
               chunk.drawRange(g, x, y + lineHeight - chunk.font.getHeight(), offset, nextOffset);
            }
         } else {
            TextChunk last;
            // The first segment is drawn whole from offset 0, or from the offset to its end; x
            // advances even for newline segments, which are never drawn.
            if(offset == 0) {
               if(!chunk.isNewline()) {
                  chunk.draw(g, x, y + lineHeight - chunk.font.getHeight());
               }

               x += chunk.width;
            } else {
               if(!chunk.isNewline()) {
                  if(offset < chunk.start + chunk.length) {
                     chunk.font.drawString(g, chunk.owner.text.substring(chunk.start + offset, chunk.start + chunk.length), x, y + lineHeight - chunk.font.getHeight(), chunk.width, chunk.font.getHeight(), 0);
                  }
               }

               x += chunk.font.stringWidth(this.textModel.text.substring(chunk.start + offset, chunk.start + chunk.length));
            }

            // Middle segments are drawn whole.
            for(int middle = segIndex + 1; middle < nextSeg; ++middle) {
               TextChunk segment = this.textModel.segmentAt(middle);
               if(!segment.isNewline()) {
                  segment.draw(g, x, y + lineHeight - segment.font.getHeight());
               }

               x += segment.width;
            }

            // Draws the head of the segment where the next line starts, up to that line's offset.
            if(nextSeg < this.textModel.segments.size() && nextOffset > 0 && !(last = this.textModel.segmentAt(nextSeg)).isNewline()) {
               last.drawRange(g, x, y + lineHeight - last.font.getHeight(), 0, nextOffset);
            }
         }

         y += lineStep;
      }

      if(this.scrollable) {
         this.scrollBar.paintContent(g, loader);
      }

   }

   /**
    * Scroll bar arrows reuse the key handling, including its range checks.
    */
   public final void onScrollUp() {
      this.onKey(Canvas.UP);
   }

   public final void onScrollDown() {
      this.onKey(Canvas.DOWN);
   }

   /**
    * Scroll bar callback that sets the first visible line directly, without the clamping that
    * onKey applies.
    */
   public final void onScrollTo(int line) {
      if(this.pageCursor.value != line) {
         this.pageCursor.setValue(line);
      }

   }

   public final boolean onPointer(int x, int y) {
      // Pointer input goes only to the scroll bar, and only when scrolling is possible.
      return this.scrollable?this.scrollBar.onPointer(x, y):false;
   }

   public final int pollEvent() {
      // The scroll bar is polled before the widget's own event is returned.
      this.scrollBar.pollEvent();
      return super.pollEvent();
   }
}
