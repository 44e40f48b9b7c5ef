/*
 * A scrollable multi-column table widget. Rows of Drawable cells are stored by column as
 * cells[col][row], with an optional row of header captions that also act as sort toggles. A cursor
 * (ObservableLong) marks the selected row and drives a Slider scroll bar, and the slider calls
 * back through ScrollListener. relayout turns bounds into column widths and a visible row count,
 * and paintContent draws tiles, headers, the visible rows, separators and the highlight. Key and
 * pointer input move the cursor and post events through queueMapped: 3 on activation, 6 on cursor
 * moves and 11 on sort changes. While frozen is set, scroll bar checks and redraw marking are put
 * off. setColumns must run before addRow, because cells is null until then.
 */
package unnamed;

import com.mopoclient.platform.MoPoMIDlet;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemListView extends Widget
        implements ScrollListener {

	public int count = 0;
	/**
	 * Column-major storage. The capacity of each column array can exceed count, and only indices
	 * below count are valid rows.
	 */
	public Drawable cells[][] = null;
	public Hashtable itemCache = new Hashtable();
	/**
	 * Percentage of the usable width given to each column. The default is one column at full
	 * width.
	 */
	private int columnPercents [] = { 100 };
	private int columnWidths[] = { 0 };
	private int rowHeight = 10;
	private int visibleRows = 0;
	private Slider scrollBar;
	/**
	 * Selected row index. The scroll bar is registered as its listener, so each change also moves
	 * the slider.
	 */
	private ObservableLong cursor = new ObservableLong();
	/**
	 * Index of the row drawn at the top of the body. relayout resets it to 0, and the key and
	 * cursor methods keep the cursor inside the window.
	 */
	private int firstVisibleRow;
	public int rowLimit;
	private Caption headers[] = new Caption[0];
	private Sprite backgroundTile;
	private boolean headerVisible = false;
	private int headerHeight = 10;
	private TextRenderer font;
	private int headerAlignment = 0;
	private boolean gridVisible = true;
	private boolean highlightEnabled = true;
	private int scrollBarWidth;
	private int spacing;

	/**
	 * While true, edits skip updateScrollBar, the dirty flag and most events. resumeUpdates
	 * applies the deferred work in one pass.
	 */
	public boolean frozen;
	private boolean separatorVisible;

	public ItemListView(int id, UiLoader resources) {
		super(id);

		cursor.setValue(0);

		// Integer.parseInt throws NumberFormatException if any of these resource strings is not a
		// plain integer.
		backgroundTile = resources.getSprite(65);

		font = Theme.getInstance().getFontStyle("white");

		spacing = Integer.parseInt(resources.getString(249));
		scrollBarWidth = Integer.parseInt(resources.getString(264));
		rowLimit = Integer.parseInt(resources.getString(225));

		scrollBar = new Slider(-1, resources);
		scrollBar.setMode(1);
		scrollBar.setColors(0x2b5f00, 0xb3cb9c);

		// Two-way link: cursor changes move the slider, and slider gestures come back through
		// onScrollUp, onScrollDown and onScrollTo.
		cursor.addListener(scrollBar);
		
		scrollBar.listener = this;
	}

	public final void showSeparators() {
		separatorVisible = true;
		dirty = true;
	}

	/**
	 * headers is sized by titles, but cells and widths are sized by weights. paintContent reads
	 * headers[col] for every column, so titles must be at least as long as weights. The hints "1",
	 * "2" and so on match the digit keys in onKey, where '1' selects column 0.
	 */
	public final void setColumns(String titles[], int weights[]) {
		headers = new Caption[titles.length];

		for (int i = 0; i < titles.length; i++) {
			headers[i] = new Caption(titles[i]);

			headers[i].textAlign = headerAlignment;
			headers[i].style = font;

			headers[i].hint = "" + (i + 1);
		}

		columnPercents = weights;

		cells = new Drawable[columnPercents.length][];

		columnWidths = new int[weights.length];

		relayout();
	}

	public final void setRowHeight(int height) {
		rowHeight = height;

		relayout();
	}

	public final void setHighlightEnabled(boolean on) {
		highlightEnabled = on;

		if (!frozen)
			dirty = true;
	}

	public final void setGridVisible(boolean on) {
		gridVisible = on;

		if (!frozen)
			dirty = true;
	}

	public final void setFont(TextRenderer font) {
		this.font = font;

		for (int i = 0; i < headers.length; i++)
			headers[i].style = font;

		if (!frozen)
			dirty = true;
	}

	/**
	 * A height of 0 hides the header row, and any other value shows it.
	 */
	public final void setHeaderHeight(int height) {
		headerHeight = height;

		if (headerHeight == 0)
			headerVisible = false;

		else
			headerVisible = true;

		relayout();
	}

	public final void setHeaderAlignment(int alignment) {
		headerAlignment = alignment;

		for (int i = 0; i < headers.length; i++)
			headers[i].textAlign = alignment;

		if (!frozen)
			dirty = true;
	}

	public final Caption getColumnHeader(int index) {
		if (index < 0 || index >= headers.length)
			return null;

		return headers[index];
	}

	/**
	 * sortState 0 means the column cannot be sorted, 1 means it can be sorted but is inactive, and
	 * 2 or 3 marks the active sort; onKey toggles between 2 and 3. The first column in state 2 or
	 * 3 is returned, or -1 if there is none.
	 */
	public final int findSortColumn() {
		for (int i = 0; i < headers.length; i++)
			if (headers[i].sortState > 1)
				return i;

		return -1;
	}

	/**
	 * Only one column may be active. Activating a different column drops the old one to 1. The
	 * call returns without an event when nothing changes, or when a state of 1 or less is passed
	 * for a column while another column is active.
	 */
	public final void setSortState(int index, byte align) {
		if (index < 0 || index >= headers.length)
			return;

		int active;

		if ((active = findSortColumn()) == -1 || active == index) {
			if (headers[index].sortState != align) {
				headers[index].sortState = align;
			} else
				return;
		} else if (align > 1) {
			headers[active].sortState = 1;
			headers[index].sortState = align;
		} else
			return;

		queueMapped(11);

		dirty = true;
	}

	/**
	 * Example: width 240, three columns at 50/25/25, spacing 2 and a visible bar of width 8 give
	 * total = 240 - 4 - 10 = 226, so the widths are 113, 56 and 56. With height 100, header 10 and
	 * rowHeight 10, visibleRows = (100 - 10 - 2) / 10 = 8. Integer division drops partial rows.
	 */
	private void relayout() {
		if (columnPercents == null || columnWidths == null || cells == null)
			return;

		int total = bounds.width - (spacing * (cells.length - 1));

		if (scrollBar.visible)
			total -= scrollBarWidth + spacing;

		for (int i = 0; i < cells.length; i++)
			columnWidths[i] = total * columnPercents[i] / 100;

		if (headerVisible)
			visibleRows = (bounds.height - headerHeight - spacing) / rowHeight;

		else
			visibleRows = bounds.height / rowHeight;

		if (scrollBar.visible) {
			int scrollX = bounds.x + bounds.width - scrollBarWidth;
			int scrollY;
			int scrollHeight;

			if (headerVisible) {
				scrollY = bounds.y + headerHeight;
				scrollHeight = bounds.height - headerHeight;

			} else {
				scrollY = bounds.y;
				scrollHeight = bounds.height;
			}

			scrollBar.setBounds(scrollX, scrollY, scrollBarWidth, scrollHeight);
		}

		// Every relayout scrolls back to the top row.
		firstVisibleRow = 0;

		if (!frozen) {
			updateScrollBar();

			dirty = true;
		}
	}

	/**
	 * The bar is shown only when there are more rows than fit. A change in its visibility changes
	 * the column widths, so layout runs again. visibleRows does not depend on the bar, so the
	 * nested pass sees no change and stops.
	 */
	private void updateScrollBar() {
		boolean changed = scrollBar.visible;

		scrollBar.setVisible(visibleRows < count);

		if (changed != scrollBar.visible)
			relayout();
	}

	public final void resumeUpdates() {
		frozen = false;

		updateScrollBar();

		dirty = true;
	}

	/**
	 * Out-of-range indices are ignored, including every index when the list is empty. When the
	 * cursor leaves the window, the window moves so the cursor becomes the bottom row. Example:
	 * with visibleRows 8 and cursor 20, firstVisibleRow becomes 13. A negative result is clamped
	 * to 0. The cursor still moves while frozen; only the event and the redraw are skipped.
	 */
	public final void moveCursorTo(int index) {
		if (index < 0 || index >= count)
			return;

		cursor.setValue(index);

		if (cursor.value >= (firstVisibleRow + visibleRows)
				|| cursor.value < firstVisibleRow) {
			firstVisibleRow = (int) cursor.value - visibleRows + 1;

			if (firstVisibleRow < 0)
				firstVisibleRow = 0;
		}

		if (!frozen) {
			queueMapped(6);

			dirty = true;
		}
	}

	/**
	 * values needs at least one entry per column. The new row always goes at the end, because at
	 * equals count.
	 */
	public final void addRow(Drawable values[]) {
		int at = count;

		// Columns start with room for 5 rows.
		if (cells[0] == null)
			for (int i = 0; i < cells.length; i++)
				cells[i] = new Drawable[5];

		// Once full, each column grows to exactly count + 1 and its contents are copied over.
		if (cells[0].length < count + 1) {
			for (int i = 0; i < cells.length; i++) {
				Drawable expanded[] = new Drawable[count + 1];

				for (int idx = 0; idx < count; idx++)
					expanded[idx] = cells[i][idx];

				cells[i] = expanded;
			}
		}

		if (at >= count) {
			for (int i = 0; i < cells.length; i++)
				cells[i][count] = values[i];

			count++;

			scrollBar.setRange(0, count);

		} else if (at >= 0) {
			for (int idx = count; idx > at; --idx)
				for (int i = 0; i < cells.length; i++)
					cells[i][idx] = cells[i][idx - 1];

			for (int i = 0; i < cells.length; i++)
				cells[i][at] = values[i];

			count++;

			scrollBar.setRange(0, count);
		}

		if (!frozen) {
			updateScrollBar();

			dirty = true;
		}
	}
	
	/**
	 * Keys are boxed Integer ids. The result is null when no entry exists.
	 */
	public final Object getCachedItem(int id){
		return itemCache.get(new Integer(id));
	}

	/**
	 * Removes rows one at a time from the front by shifting each column left, and pulls the cursor
	 * toward the top. The list is frozen during the loop, so moveCursorTo posts no per-row events.
	 * Updates resume at the end only if the list was not already frozen on entry.
	 */
	public final void removeAll() {
		boolean wasFrozen = frozen;

		if (!frozen) frozen = true;
		
		while (count > 0) {
			if (count > 0 && count > 0) {
				for (int i = 0; i < cells.length; i++) {
					cells[i][0] = null;

					for (int idx = 0; idx < count - 1; idx++)
						cells[i][idx] = cells[i][idx + 1];
				}

				if (cursor.value > 0)
					moveCursorTo((int) cursor.value - 1);

				else if (cursor.value == 0 && cursor.value == count - 1)
					moveCursorTo((int) cursor.value - 1);

				count--;

				scrollBar.setRange(0, count);

				if (count == 0)
					moveCursorTo(0);

				if (!frozen) {
					updateScrollBar();

					dirty = true;
				}
			}
		}
		
		if (!wasFrozen) resumeUpdates();
	}

	/**
	 * A resize recomputes widths and rows, and resets scrolling to the top.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		relayout();
	}

	public final boolean onKey(int keyCode) {
		// codes flagged with 0x100 carry a character that is mapped to a key
		if ((keyCode & 0x100) > 0)
			keyCode = MoPoMIDlet.getPlatformInstance().mapKey((char) (keyCode & ~0x100));

		switch (keyCode) {
		case Canvas.UP:
			// At row 0 the key is not consumed and returns false. Otherwise the window is shifted
			// before the cursor moves, so moveCursorTo finds the cursor in view and keeps the new
			// offset.
			if (cursor.value > 0) {
				if (cursor.value > firstVisibleRow) {
					moveCursorTo((int) (cursor.value - 1));

				} else if (firstVisibleRow > 0) {
					firstVisibleRow--;

					moveCursorTo((int) (cursor.value - 1));
				}

				dirty = true;

				return true;
			}

			return false;

		case Canvas.DOWN:
			// This mirrors UP: the key is consumed unless the cursor is already on the last row,
			// and the window scrolls one row when the cursor sits at its bottom edge.
			if (cursor.value < count - 1) {
				if (cursor.value < (firstVisibleRow + visibleRows - 1)) {
					moveCursorTo((int) (cursor.value + 1));

				} else if (firstVisibleRow + visibleRows < count) {
					firstVisibleRow++;

					moveCursorTo((int) (cursor.value + 1));
				}

				dirty = true;

				return true;
			}

			return false;

		// Always consumed, but the activation event is posted only when not frozen.
		case Canvas.FIRE:
			if (!frozen) queueMapped(3);
			return true;

		default:
			// A digit key works like a press on header column digit - 1. Pressing the active
			// column toggles it between states 2 and 3, and pressing another column activates it
			// at 2. The event is posted only while focused.
			if (headerVisible && keyCode >= '1' && keyCode <= '9') {
				int index = keyCode - '1';

				if (index >= headers.length)
					return false;

				if (headers[index].sortState == 0)
					return false;

				int active = -1;

				for (int i = 0; i < headers.length; i++) {
					if (headers[i].sortState > 1) {
						active = i;
						break;
					}
				}

				if (active == -1) {
					headers[index].sortState = 2;

				} else if (active == index) {
					if (headers[active].sortState == 2)
						headers[active].sortState = 3;
					else
						headers[active].sortState = 2;

				} else {
					headers[active].sortState = 1;
					headers[index].sortState = 2;
				}

				if (focused)
					queueMapped(11);

				dirty = true;

				return true;
			}

			return false;
		}
	}

	public final boolean isFocusable() {
		return true;
	}

	/**
	 * The first pass tiles the background of each column: header cell, a gap of spacing, then the
	 * body. The second pass draws rows from firstVisibleRow down to the window or list end. Each
	 * cell is inset 2 pixels on each side, and it is asked to draw selected only on the cursor row
	 * while the widget is focused.
	 */
	protected final void paintContent(Graphics g, UiLoader res) {
		int cellX = 0;

		for (int col = 0; col < cells.length; col++) {
			if (headerVisible) {
				fillTiles(g, bounds.x + cellX, bounds.y, columnWidths[col],
						headerHeight);

				headers[col].paint(g, res, bounds.x + cellX, bounds.y,
						columnWidths[col], headerHeight);

				fillTiles(g, bounds.x + cellX, bounds.y + headerHeight
						+ spacing, columnWidths[col], bounds.height
						- headerHeight - spacing);
			} else {
				fillTiles(g, bounds.x + cellX, bounds.y, columnWidths[col],
						bounds.height);
			}

			cellX += columnWidths[col] + spacing;
		}

		int top = headerVisible ? bounds.y + headerHeight + spacing : bounds.y;
		// Row strips exclude the scroll bar and its gap, so separators and the highlight do not
		// cover the bar.
		int width = bounds.width - (scrollBar.visible ? scrollBarWidth + spacing : 0);

		for (int row = firstVisibleRow; row < count
				&& row < (firstVisibleRow + visibleRows); row++) {
			int x = bounds.x;

			cellX = 0;

			for (int col = 0; col < cells.length; col++) {
				if (cells[col][row] != null) {
					cells[col][row].drawFrame(g, x + cellX + 2, top,
							columnWidths[col] - 4, rowHeight, row == cursor.value
									&& focused);
				}

				cellX += columnWidths[col] + spacing;
			}
			
			if (separatorVisible) {
				g.setColor(0x538122);
				
				g.setClip(bounds.x, top, width, rowHeight);
				
				g.drawLine(bounds.x, top + rowHeight - 1, bounds.x + bounds.width, top + rowHeight - 1);
			}

			if (row == cursor.value && highlightEnabled && focused) {
				g.setColor(0x9abd7c);

				g.setClip(bounds.x, top, width, rowHeight);

				// Two nested rectangles give a highlight two pixels thick inside the row strip.
				g.drawRect(bounds.x, top, width - 2, rowHeight - 1);
				g.drawRect(bounds.x + 1, top + 1, width - 4, rowHeight - 3);
			}

			top += rowHeight;
		}

		if (scrollBar.visible) {
			scrollBar.paint(g, res);
		}
	}

	/**
	 * Tiles the sprite over the rectangle and clips the last tile in each direction to the
	 * remaining space. Example: width 25 with a tile 10 wide draws at offsets 0, 10 and 20, and
	 * the last tile is cut to 5. Nothing is drawn when the grid is hidden.
	 */
	private void fillTiles(Graphics g, int startX, int startY, int width,
			int height) {
		if (!gridVisible) return;

		int endY = startY + height;
		int endX = startX + width;

		for (int x = startX; x < endX; x += backgroundTile.getWidth())
			for (int y = startY; y < endY; y += backgroundTile.getHeight())
				backgroundTile.drawClipped(g, x, y, endX - x, endY - y);
	}

	/**
	 * Returns -1 on an empty list so callers cannot mistake the cursor's resting value 0 for a
	 * row.
	 */
	public final int getSelectedIndex() {
		return (count > 0) ? (int) cursor.value : -1;
	}

	/**
	 * Only the first column's cell is returned. The result is null at or past count.
	 */
	public final Drawable getCell(int row) {
		return (0 < cells.length && row < count) ? cells[0][row] : null;
	}

	public final boolean onPointer(int cursorX, int cursorY) {
		if (containsPoint(cursorX, cursorY)) {
			// The hit zone for the bar includes the spacing gap to its left.
			if (scrollBar.visible && cursorX >= bounds.x + bounds.width - scrollBar.bounds.width - spacing)
				return scrollBar.onPointer(cursorX, cursorY);

			int y = cursorY - bounds.y;

			if (headerVisible)
				if ((y -= headerHeight) < 0) {
					int x = bounds.x;

					for (int i = 0; i < headers.length; i++) {
						if (cursorX < x + columnWidths[i] + spacing) {
							onKey('1' + i);

							return true;
						}

						x += columnWidths[i] + spacing;
					}

					return false;
				}

			// Example: rowHeight 10, a tap 37 pixels below the header and firstVisibleRow 4 give
			// row 3 + 4 = 7.
			int index = (y / rowHeight) + firstVisibleRow;

			if (index >= count)
				return false;

			moveCursorTo(index);

			int x = bounds.x;

			int col;

			// Walks column edges while the tap is still to the right. Example: bounds.x 0, widths
			// 100 and 100, spacing 2 and tap x 150 end with col 2, which becomes column 1. A tap
			// exactly on bounds.x leaves -1, which only selects the row.
			for (col = 0; col < columnWidths.length && cursorX > x; col++)
				x += columnWidths[col] + spacing;

			if (--col == -1)
				return true;

			// Activation fires only for a present, visible cell and only when not frozen.
			if (cells[col][index] != null && cells[col][index].isVisible() && !frozen)
				queueMapped(3);

			return true;
		}

		return false;
	}

	/**
	 * Slider steps go through the key logic, so window scrolling and bounds checks stay the same
	 * as for keys.
	 */
	public final void onScrollUp() {
		onKey(Canvas.UP);
	}

	public final void onScrollDown() {
		onKey(Canvas.DOWN);
	}

	public final void onScrollTo(int index) {
		moveCursorTo(index);
	}
}
