/*
 * Fills an ItemListView with PoolInfo rows, one text cell per column, ordered by the column the
 * list marks as sorted. columnOrder maps each visible column to a field type: four columns use
 * types 0 to 3, and six columns use 0, 1, 4, 5, 2, 3. setRows sorts the array in place, rebuilds
 * the cells in that order, and then moves the cursor back to the row holding the previously
 * selected key.
 */
package unnamed;

public final class SortableTable {
	private static final int[] order4 = new int[]{0, 1, 2, 3};
	private static final int[] order6 = new int[]{0, 1, 4, 5, 2, 3};
	private final ItemListView table;
	private PoolInfo[] rows;
	private TextRenderer font;
	private final int[] columnOrder;

	public SortableTable(ItemListView grid, TextRenderer font) {
		this.table = grid;

		// Any header state at or below zero becomes 1; sortRows treats state 2 as reversed.
		for (int i = 0; i < grid.cells.length; ++i) {
			if (grid.getColumnHeader(i).sortState <= 0) {
				grid.getColumnHeader(i).sortState = 1;
			}
		}

		grid.setHeaderAlignment(1);
		this.font = font;
		switch (grid.cells.length) {
		case 4:
			this.columnOrder = order4;
			break;
		case 6:
			this.columnOrder = order6;
			break;
		default:
			throw new IllegalArgumentException("Invalid column count: " + grid.cells.length);
		}

	}

	public final ItemListView getTable() {
		return this.table;
	}

	public final boolean setRows(PoolInfo[] newRows) {
		// Null, or the very same array reference, returns false without re-sorting or rebuilding.
		if (newRows != null && newRows != this.rows) {
			// Read before rows is replaced, because getSelectedKey indexes the old array.
			TableId selectedKey = this.getSelectedKey();
			this.rows = newRows;
			this.sortRows();
			rebuildCells();
			if (selectedKey != null) {
				int index = -1;

				// Searches newRows after sortRows has reordered that same array, so the index
				// matches the rebuilt list.
				for (int j = 0; j < newRows.length; ++j) {
					if (newRows[j].key.equals(selectedKey)) {
						index = j;
						break;
					}
				}

				if (index != -1) {
					this.table.moveCursorTo(index);
				}

				// True is returned whether or not the old selection was found again.
				return true;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public final void sortRows() {
		if (this.rows != null) {
			int column = this.table.findSortColumn();
			if (column != -1) {
				boolean reverse = this.table.getColumnHeader(column).sortState == 2;

				// An exchange sort that compares every pair i < j. With state 1, a smaller earlier
				// value is swapped back, so the order is descending (orders 3, 7 become 7, 3);
				// state 2 flips every decision, giving ascending order. Equal keys are swapped
				// under state 2, so the order is not stable.
				for (int i = 0; i < this.rows.length - 1; ++i) {
					for (int j = i + 1; j < this.rows.length; ++j) {
						boolean swap;
						int type = this.columnOrder[column];
						PoolInfo first = this.rows[i];
						PoolInfo second = this.rows[j];

						switch (type) {
						case 0:
							// Names compare with String.compareTo, which is case-sensitive.
							swap = first.name.compareTo(second.name) < 0;
							break;
						case 1:
							swap = first.order < second.order;
							break;
						case 2:
							swap = first.range.bigBlind < second.range.bigBlind;
							break;
						case 3:
							swap = first.rowCount < second.rowCount;
							break;
						case 4:
							swap = first.limit < second.limit;
							break;
						case 5:
							swap = first.pageSize < second.pageSize;
							break;
						case 6:
							swap = first.fanout < second.fanout;
							break;
						default:
							throw new RuntimeException("Unknown column type: " + type);
						}

						if (swap != reverse) {
							PoolInfo tmp = this.rows[i];
							this.rows[i] = this.rows[j];
							this.rows[j] = tmp;
						}
					}
				}

			}
		}
	}

	public final void rebuildCells() {
		if (this.rows != null) {
			// All removal and refilling happen between frozen = true and resumeUpdates.
			this.table.frozen = true;
			this.table.removeAll();

			for (int i = 0; i < this.rows.length; ++i) {
				Drawable[] cells = new Drawable[this.table.cells.length];

				for (int j = 0; j < cells.length; ++j) {
					String text;
					int type = this.columnOrder[j];
					PoolInfo idx = this.rows[i];

					String part;
					switch (type) {
					case 0:
						text = idx.name;
						part = idx.getModeName();
						// The mode name is appended after a space only when it is non-empty.
						if (part.length() > 0) {
							text = text + " " + idx.getModeName();
						}
						break;
					case 1:
						text = Integer.toString(idx.order);
						break;
					case 2:
						// Blinds are shown as "small/big", each formatted by formatDecimal.
						part = RecordEntry.formatDecimal(idx.range.smallBlind);
						text = part + "/" + RecordEntry.formatDecimal(idx.range.bigBlind);
						break;
					case 3:

						text = Integer.toString(idx.rowCount);
						break;
					case 4:
						text = RecordEntry.formatShort(idx.limit);
						break;
					case 5:
						text = Long.toString(idx.pageSize);
						break;
					case 6:

						text = Integer.toString(idx.fanout);
						break;
					default:
						text = "???";
					}


					cells[j] = new TextDrawable(this.font, text, this.table.rowLimit);
				}

				this.table.addRow(cells);
			}

			this.table.resumeUpdates();
		}
	}

	public final int getSelectedIndex() {
		return this.table.getSelectedIndex();
	}

	public final void moveCursor(int index) {
		this.table.moveCursorTo(index);
	}

	public final TableId getSelectedKey() {
		// Null when no rows are set or nothing is selected (negative index).
		return this.rows != null && this.table.getSelectedIndex() >= 0 ? this.rows[this.table.getSelectedIndex()].key : null;
	}
}
