/*
 * Binds an array of cash table rows to a four- or six-column list view. It sorts rows by the
 * header marked for sorting, renders each cell as text, keeps the cursor on the same table across
 * refreshes and shows the selected row's player labels in a text view. columnTypes maps each view
 * column to a field: 0 table number, 1 player count, 2 stamp, 3 count, 4 limit, 5 blinds. setRows
 * is the entry point, and sortRows and fillTable need rows to be set first.
 */
package unnamed;

public final class TableList {
    /**
     * In four-column views the last column shows blinds, so it maps to type 5.
     */
    private static final int[] FOUR_COLUMN_MAP = {0, 1, 2, 5};
    private static final int[] SIX_COLUMN_MAP = {0, 1, 2, 3, 4, 5};
    private final int[] columnTypes;
    private final ItemListView model;
    private final PagedTextView output;
    private TextRenderer font;
    private CashTableInfo[] rows;

    public TableList(ItemListView itemListView, PagedTextView pagedTextView, TextRenderer textRenderer) {
        this.model = itemListView;
        // Headers with a sortState of zero or below are raised to 1; sortRows treats 2 as
        // ascending and any other state as descending.
        for (int i = 0; i < itemListView.cells.length; i++) {
            if (itemListView.getColumnHeader(i).sortState <= 0) {
                itemListView.getColumnHeader(i).sortState = 1;
            }
        }
        itemListView.setHeaderAlignment(1);
        this.output = pagedTextView;
        this.font = textRenderer;
        // The column count selects the type map, and any count other than 4 or 6 throws.
        switch (itemListView.cells.length) {
            case 4:
                this.columnTypes = FOUR_COLUMN_MAP;
                return;
            case 6:
                this.columnTypes = SIX_COLUMN_MAP;
                return;
            default:
                throw new IllegalArgumentException(new StringBuffer().append("Invalid column count: ").append(itemListView.cells.length).toString());
        }
    }

    public final ItemListView getModel() {
        return this.model;
    }

    /**
     * Returns false and changes nothing for null or for the very array already held (compared by
     * identity, not content). Otherwise it captures the selected table id before replacing rows,
     * sorts and redraws, moves the cursor to the row whose source equals that id if one remains,
     * then refreshes the status text.
     */
    public final boolean setRows(CashTableInfo[] newRows) {
        if (newRows != null && newRows != this.rows) {
            TableId selectedRow = getSelectedRow();
            this.rows = newRows;
            sortRows();
            fillTable();
            if (selectedRow != null) {
                int found = -1;
                for (int k = 0; k < this.rows.length; k++) {
                    if (this.rows[k].source.equals(selectedRow)) {
                        found = k;
                        break;
                    }
                }
                if (found != -1) {
                    this.model.moveCursorTo(found);
                }
            }
            updateStatus();
            return true;
        }
        return false;
    }

    /**
     * Sorts in place by pairwise exchange: for each i, every later j is compared and the pair is
     * swapped when the less-than result differs from expected. With sortState 2, expected is 1,
     * giving ascending order. For example, table numbers 3,1,2 become 1,3,2 at i=0, then 1,2,3 at
     * i=1. Any other state gives descending order, and equal values are also swapped.
     */
    public final void sortRows() {
        int column;
        // findSortColumn returns -1 when no header is sorting; rows then keep their current order.
        if ((column = this.model.findSortColumn()) == -1) {
            return;
        }
        int expected = this.model.getColumnHeader(column).sortState == 2 ? 1 : 0;
        for (int i = 0; i < this.rows.length - 1; i++) {
            for (int j = i + 1; j < this.rows.length; j++) {
                int columnType = this.columnTypes[column];
                CashTableInfo first = this.rows[i];
                CashTableInfo second = this.rows[j];
                int isLess;
                switch (columnType) {
                    case 0:
                        isLess = first.source.tableNumber < second.source.tableNumber ? 1 : 0;
                        break;
                    case 1:
                        // A null players array counts as zero players.
                        isLess = (first.players == null ? 0 : first.players.length) < (second.players == null ? 0 : second.players.length) ? 1 : 0;
                        break;
                    case 2:
                        isLess = first.stamp < second.stamp ? 1 : 0;
                        break;
                    case 3:
                        isLess = first.count < second.count ? 1 : 0;
                        break;
                    case 4:
                        isLess = first.limit < second.limit ? 1 : 0;
                        break;
                    case 5:
                        isLess = first.range.bigBlind < second.range.bigBlind ? 1 : 0;
                        break;
                    default:
                        throw new RuntimeException(new StringBuffer().append("Unknown column type: ").append(columnType).toString());
                }
                if (isLess != expected) {
                    CashTableInfo swap = this.rows[i];
                    this.rows[i] = this.rows[j];
                    this.rows[j] = swap;
                }
            }
        }
    }

    /**
     * Rebuilds the view from rows by setting frozen, removing all rows, adding one TextDrawable
     * per cell and calling resumeUpdates once at the end; rows must be non-null.
     */
    public final void fillTable() {
        this.model.frozen = true;
        this.model.removeAll();
        for (int i = 0; i < this.rows.length; i++) {
            Drawable[] cells = new Drawable[this.model.cells.length];
            for (int col = 0; col < cells.length; col++) {
                TextRenderer renderer = this.font;
                int columnType = this.columnTypes[col];
                CashTableInfo entry = this.rows[i];
                String text;
                switch (columnType) {
                    case 0:
                        String idText = Long.toString(entry.source.tableNumber);
                        // The type name is appended after a space only when it is non-empty, so a
                        // plain table shows just its number.
                        if (CashTableInfo.typeName(entry.kind).length() > 0) {
                            idText = new StringBuffer().append(idText).append(" ").append(CashTableInfo.typeName(entry.kind)).toString();
                        }
                        text = idText;
                        break;
                    case 1:
                        int entryCount = 0;
                        if (entry.players != null) {
                            entryCount = entry.players.length;
                        }
                        // Shows players over seats, so 3 players at a 6-seat table gives 3/6.
                        text = new StringBuffer().append(entryCount).append("/").append(entry.seats).toString();
                        break;
                    case 2:
                        text = RecordEntry.formatShort(entry.stamp);
                        break;
                    case 3:
                        text = Long.toString(entry.count);
                        break;
                    case 4:
                        text = Integer.toString(entry.limit);
                        break;
                    case 5:
                        text = new StringBuffer().append(RecordEntry.formatDecimal(entry.range.smallBlind)).append("/").append(RecordEntry.formatDecimal(entry.range.bigBlind)).toString();
                        break;
                    default:
                        // Unknown types render as ??? here, whereas sortRows throws for them.
                        text = "???";
                        break;
                }
                cells[col] = new TextDrawable(renderer, text, this.model.rowLimit);
            }
            this.model.addRow(cells);
        }
        this.model.resumeUpdates();
    }

    /**
     * Shows the selected row's player labels in the output view, each followed by a space. A
     * selection outside the rows leaves the text unchanged, and any exception during the update is
     * swallowed.
     */
    public final void updateStatus() {
        if (this.model.getSelectedIndex() >= this.rows.length || this.model.getSelectedIndex() < 0) {
            return;
        }
        try {
            LabelRecord[] labels;
            StringBuffer buffer = new StringBuffer();
            if ((labels = this.rows[this.model.getSelectedIndex()].players) != null) {
                for (int i = 0; i < labels.length; i++) {
                    buffer.append(labels[i].label).append(' ');
                }
            }
            this.output.setText(buffer.toString());
        } catch (Exception e) {
        }
    }

    public final int getSelectedIndex() {
        return this.model.getSelectedIndex();
    }

    public final void setSelectedIndex(int i) {
        this.model.moveCursorTo(i);
    }

    /**
     * Returns null before any rows are set or when nothing is selected.
     */
    public final TableId getSelectedRow() {
        if (this.rows != null && this.model.getSelectedIndex() >= 0) {
            return this.rows[this.model.getSelectedIndex()].source;
        }
        return null;
    }
}
