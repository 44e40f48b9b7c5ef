/*
 * Manages a list of SoftKey entries, shown either as one collapsed button or, when expanded, as a
 * full-screen overlay of stacked rows over a grid backdrop. insertItem styles each item and
 * recomputes row positions through layout; the pending flag lets callers batch changes and apply
 * them with flush. Key and pointer input move focus among shown, focusable items, press the
 * selected one and collapse the menu. setExpanded queues mapped events so the owner learns of each
 * change. Collapsed drawing resources are built lazily on the first paint after setMode, from
 * metrics shared by all instances.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Collapsible stack of items with expanded/collapsed navigation.
// mode: 0 = hidden, 2 = button grid, other values = softkey button
public final class SoftKeyMenu extends Widget {

    /**
     * Mode 0 also blocks setExpanded and makes getBounds report a 1 by 1 stub.
     */
    public byte mode;
    /**
     * Changed only through setExpanded or clear. While true, paintContent draws the overlay and
     * onKey handles navigation.
     */
    public boolean expanded;
    /**
     * Holds SoftKey objects in display order. Row 0 is drawn topmost because layout stacks rows
     * upward from the last item.
     */
    public Vector items = new Vector();
    /**
     * Either null or an element of items; this is the entry whose widget has focus and receives
     * presses.
     */
    public SoftKey selected;
    /**
     * Text drawn on the collapsed button. It is taken from the first item when the list grows from
     * empty to one item, or set through setCaption.
     */
    public String caption = "";
    public boolean pending; // defers layout while set

    // [side][mode][field]: side 0 = left aligned, 1 = right aligned; [side][0] is unused
    private static int[][][] metrics;

    // resources
    private ImagePanel buttons; // 7×11 cell grid, mode 2 only
    private Sprite icon; // drawn next to the softkey button
    private ButtonStyle softkeyStyle; // style of the collapsed button
    private ButtonStyle blueStyle; // style of the item rows
    private TextRenderer blackText = Theme.getInstance().getFontStyle("black"); // skipcq: JAVA-C1001
    private PagedTextView titleLabel; // title shown above the expanded list
    private ImagePanel listGrid; // backdrop behind the expanded list
    private ImagePanel frameGrid; // full-screen backdrop while expanded

    // layout
    private int margin;
    /**
     * Vertical gap between item rows. In landscape it is two-thirds of margin.
     */
    private int rowHeight;
    private int width, height;

    // caption overlay state
    private boolean captionShown;
    /**
     * False means the title still needs positioning. paintContent places it, sets this to true,
     * and draws the title only while it is true.
     */
    private boolean captionDirty;
    /**
     * Optional title content, applied to titleLabel on the next paint after a change.
     */
    private TextLayout captionText;

    // cached config
    private int columnWidth;
    /**
     * Height of one backdrop grid cell; the backdrop height is rounded up to a multiple of it.
     */
    private int rowStep;
    private boolean compact; // compact rendering flag taken from the loader
    /**
     * Selects the left-side metrics and moves the rows and backdrop to the left edge.
     */
    private boolean leftAligned;
    /**
     * When true, each row gets a digit shortcut from 1 to 9, and an extra backdrop column holds
     * the digits.
     */
    private boolean numbered;

    /**
     * Sizes are read from the loader as numeric strings, so a non-numeric entry throws
     * NumberFormatException here.
     */
    public SoftKeyMenu(int slot, UiLoader loader) {
        super(slot);
        this.titleLabel = new PagedTextView(-1, loader);
        // Tall enough for three lines of black text plus 3 pixels. The width is set when the title
        // is first painted.
        this.titleLabel.setBounds(0, 0, 1, this.blackText.getHeight() * 3 + 3);
        // Landscape screens show only two title lines, which leaves more room for rows.
        this.titleLabel.setVisibleLines(loader.width > loader.height ? 2 : 3);
        this.titleLabel.setAlignment(0);
        this.captionShown = false;

        this.blueStyle = loader.getStyle("blue");

        this.width = loader.width;
        this.height = loader.height;
        this.margin = Integer.parseInt(loader.getString(82));
        // For example, margin 30 gives a row gap of 20 in landscape (60 / 3) and 30 in portrait.
        this.rowHeight = width > height ? (this.margin << 1) / 3 : this.margin;
        this.listGrid = new ImagePanel(-1);
        this.listGrid.setImage(loader.getSprite(39));
        this.listGrid.setFillMode((byte) 5);
        this.frameGrid = new ImagePanel(-1);
        this.frameGrid.setImage(loader.getSprite(1111));
        this.frameGrid.setFillMode((byte) 3);
        this.frameGrid.setBounds(0, 0, loader.width, loader.height);
        this.columnWidth = Integer.parseInt(loader.getString(87));
        this.rowStep = Integer.parseInt(loader.getString(92));
        // The grid cell size also drives layout's rounding of the row width and backdrop size.
        this.listGrid.setCellInsets(this.columnWidth, this.rowStep);
        // metrics is static and filled only by the first instance. Later menus reuse its values,
        // including the bottom offsets computed from that instance's screen height.
        if (metrics == null) {
            metrics = new int[2][][];
            metrics[0] = new int[3][];
            metrics[1] = new int[3][];
            // For each side, row 1 holds seven softkey values: the button x and y, the label x and
            // y, the icon x and y, and the label width.
            metrics[0][1] = new int[7];
            metrics[0][1][0] = Integer.parseInt(loader.getString(17));
            metrics[0][1][1] = Integer.parseInt(loader.getString(98));
            metrics[0][1][2] = Integer.parseInt(loader.getString(96));
            metrics[0][1][3] = Integer.parseInt(loader.getString(14));
            metrics[0][1][4] = Integer.parseInt(loader.getString(0));
            metrics[0][1][5] = Integer.parseInt(loader.getString(154));
            metrics[0][1][6] = Integer.parseInt(loader.getString(15));
            // Row 2 holds the point where the mode 2 button grid is placed; its y is measured up
            // from the screen bottom.
            metrics[0][2] = new int[2];
            metrics[0][2][0] = Integer.parseInt(loader.getString(198));
            metrics[0][2][1] = this.height - Integer.parseInt(loader.getString(213));
            metrics[1][1] = new int[7];
            metrics[1][1][0] = Integer.parseInt(loader.getString(5));
            metrics[1][1][1] = Integer.parseInt(loader.getString(98));
            metrics[1][1][2] = Integer.parseInt(loader.getString(16));
            metrics[1][1][3] = Integer.parseInt(loader.getString(14));
            metrics[1][1][4] = Integer.parseInt(loader.getString(153));
            metrics[1][1][5] = Integer.parseInt(loader.getString(154));
            metrics[1][1][6] = Integer.parseInt(loader.getString(15));
            metrics[1][2] = new int[2];
            metrics[1][2][0] = Integer.parseInt(loader.getString(197));
            metrics[1][2][1] = this.height - Integer.parseInt(loader.getString(213));
        }
        // Event 10 is mapped to -100; setExpanded queues it on every state change.
        this.setStage(100);
        this.mapEvent(10, -100);
    }

    /**
     * Applies the layout deferred while pending was set, then clears the flag; it does nothing
     * otherwise.
     */
    public final void flush() {
        if (this.pending) {
            this.layout();
            this.pending = false;
            this.dirty = true;
        }

    }

    public final void add(SoftKey item) {
        this.insertItem(item, this.items.size());
    }

    public final void insertItem(SoftKey item, int position) {
        TextWidget widget = item.getWidget();
        widget.setRenderer(this.blueStyle);
        // The row width starts as the text's width in the pressed label font. With two or more
        // items, layout later gives all rows one shared width.
        widget.setBounds(0, 0, this.blueStyle.getPressedLabel().stringWidth(widget.getText()), this.blueStyle.computeHeight());
        this.items.insertElementAt(item, position);
        // The first item added to an empty list becomes both the caption and the selection.
        if (this.items.size() == 1) {
            this.caption = item.getText();
            this.selected = item;
        }

        // If the selection was cleared, the first shown, focusable, enabled item takes it, which
        // may be the one just inserted.
        if (this.selected == null) {
            this.selected = this.findFirstReady();
        }

        if (!this.pending) {
            this.layout();
            this.dirty = true;
        }

    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public final SoftKey getItem(int index) {
        return index >= 0 && index < this.items.size() ? (SoftKey) this.items.elementAt(index) : null;
    }

    public final int size() {
        return this.items.size();
    }

    public final void replaceFirst(SoftKey item) {
        if (0 < this.items.size()) {
            // If the old first item was selected, the selection moves to the replacement so it
            // stays on row 0.
            if (this.items.indexOf(this.selected) == 0) {
                this.selected = item;
            }

            this.items.setElementAt(item, 0);
            if (this.items.size() == 1) {
                this.caption = item.getText();
            }

            // Unlike insertItem, this lays out even while pending is set.
            this.layout();
            this.dirty = true;
        }
    }

    /**
     * Collapses without going through setExpanded, so no mapped events are queued. The caption
     * keeps its last text.
     */
    public final void clear() {
        if (this.selected != null) {
            this.selected.getWidget().onFocusLost();
        }

        this.items.removeAllElements();
        this.expanded = false;
        this.selected = null;
        if (!this.pending) {
            this.dirty = true;
        }
    }

    /**
     * Gives every row a common width, stacks visible rows upward from the screen bottom, then
     * sizes the backdrop to cover them and the optional title. With fewer than two items, only the
     * title flag is reset.
     */
    private void layout() {
        if (this.items.size() > 1) {
            int maxWidth = 0;

            TextWidget widget;
            int preferredWidth;
            // Finds the widest label in the pressed font over all items, hidden ones included;
            // check boxes get 10 extra pixels.
            for (int i = 0; i < this.items.size(); maxWidth = preferredWidth > maxWidth ? preferredWidth : maxWidth) {
                widget = ((SoftKey) this.items.elementAt(i)).getWidget();
                preferredWidth = widget.renderer.getPressedLabel().stringWidth(widget.getText());
                if (widget instanceof CheckBoxButton) {
                    preferredWidth += 10;
                }

                ++i;
            }

            // Narrow lists get 50 pixels of padding and wide ones 20. For example, on a 240-pixel
            // screen a widest label of 80 is under half the width, so it becomes 130.
            maxWidth = maxWidth < this.width / 2 ? (maxWidth += 50) : (maxWidth += 20);
            // round the row width to whole grid columns
            preferredWidth = (maxWidth + 2 * this.margin) / this.columnWidth * this.columnWidth - 2 * this.margin;
            // Right-aligned rows end one margin from the right edge, for example 240 - 10 - 124 =
            // 106.
            int leftX = this.leftAligned ? 0 : this.width - this.margin - preferredWidth;
            int rowPitch = this.rowHeight + this.blueStyle.computeHeight();
            int rowY = this.height - rowPitch;

            // Walking backward places the last item lowest. Hidden rows are skipped and keep
            // whatever bounds they had.
            for (int index = this.items.size() - 1; index >= 0; --index) {
                Widget row = ((SoftKey) this.items.elementAt(index)).getWidget();
                if (row.visible) {
                    row.setBounds(leftX + (this.leftAligned ? this.margin : 0), rowY, preferredWidth, this.blueStyle.computeHeight());
                    rowY -= rowPitch;
                }
            }

            // After the loop, rowY is one pitch above the top row, so adding the row height leaves
            // it one row gap above the top row.
            rowY += this.blueStyle.computeHeight();
            // A left-aligned backdrop starts at x 0. Otherwise it starts left of the rows by one
            // margin, or by one row height when numbered so the digits fit.
            int gridX = this.leftAligned ? 0 : leftX - (this.numbered ? this.blueStyle.computeHeight() : this.margin);
            int gridY;
            // When the title is shown, it needs its own height above the rows.
            if (!this.captionShown) {
                gridY = rowY - this.margin;
            } else {
                gridY = rowY - this.margin - this.titleLabel.bounds.height;
            }

            // The column count covers the rows plus the gaps on both sides, rounded down to whole
            // cells.
            int columns = (preferredWidth + this.margin + (this.numbered ? this.blueStyle.computeHeight() : this.margin)) / this.columnWidth;
            int rows;
            // Rows round up so the backdrop reaches the bottom edge; for example, 170 pixels in
            // 16-pixel steps needs 11 rows.
            if ((this.height - gridY) % this.rowStep != 0) {
                rows = (this.height - gridY) / this.rowStep + 1;
            } else {
                rows = (this.height - gridY) / this.rowStep;
            }

            // The numbered layout adds one more column for the digit shortcuts.
            if (!this.numbered) {
                this.listGrid.setBounds(gridX, gridY, columns * this.columnWidth, rows * this.rowStep);
            } else {
                this.listGrid.setBounds(gridX, gridY, (columns + 1) * this.columnWidth, rows * this.rowStep);
            }
        }

        // Forces the title to be repositioned on the next expanded paint.
        this.captionDirty = false;
    }

    /**
     * Drops the lazily built button grid, icon and style, so the next collapsed paint rebuilds
     * them for the new mode.
     */
    public final void setMode(byte newMode) {
        this.buttons = null;
        this.icon = null;
        this.softkeyStyle = null;
        this.mode = newMode;
        // A placeholder 1 by 1 bound stays until paintContent computes the real one.
        if (this.mode != 0) {
            this.setBounds(0, 0, 1, 1);
        }

        this.dirty = true;
    }

    public final void setLeftAligned(boolean leftAligned) {
        this.leftAligned = leftAligned;
        this.dirty = true;
    }

    /**
     * Hidden or disabled items are ignored silently, -1 clears the selection, and other
     * out-of-range values do nothing.
     */
    public final void select(int index) {
        if (index >= 0 && index < this.items.size()) {
            SoftKey newSelected = (SoftKey) this.items.elementAt(index);
            if (newSelected.isShown() && !newSelected.isDisabled()) {
                if (this.selected != null) {
                    this.selected.getWidget().onFocusLost();
                }

                this.selected = newSelected;
                this.selected.getWidget().onFocusGained();
            }

        } else if (index == -1) {
            if (this.selected != null) {
                this.selected.getWidget().onFocusLost();
            }

            this.selected = null;
        }
    }

    public final int getSelectedIndex() {
        return this.selected != null ? this.items.indexOf(this.selected) : -1;
    }

    /**
     * Draws nothing while pending or when the list is empty; otherwise draws either the expanded
     * overlay or the collapsed button.
     */
    protected final void paintContent(Graphics g, UiLoader loader) {
        if (!this.pending) {
            if (this.items.size() == 0) {
                return;
            }

            // Drawing order sets the stacking: screen backdrop, then list backdrop, then rows,
            // then the title on top.
            if (this.expanded) {
                this.frameGrid.paint(g, loader);
                this.listGrid.paint(g, loader);
                TextRenderer captionFont = Theme.getInstance().getFontStyle("caption");

                for (int i = 0; i < this.items.size(); ++i) {
                    Widget row = ((SoftKey) this.items.elementAt(i)).getWidget();
                    row.paint(g, loader);
                    // The shortcut character is i + 49, so row 0 shows '1' and row 8 shows '9'. It
                    // is drawn in the gap between the backdrop's left edge and the row.
                    if (this.numbered) {
                        // digit shortcut drawn left of the row
                        captionFont.drawString(g, (new StringBuffer()).append("").append((char) (i + 49)).toString(), this.listGrid.bounds.x, row.bounds.y, row.bounds.x - this.listGrid.bounds.x, row.bounds.height, 1);
                    }
                }

                if (this.captionShown && this.titleLabel != null) {
                    // The title is placed once per layout: one pixel right of the first row's x,
                    // one margin below the backdrop top, and as wide as the backdrop.
                    if (!this.captionDirty && this.items.size() > 0) {
                        this.titleLabel.setBounds(((SoftKey) this.items.elementAt(0)).getWidget().bounds.x + 1, this.listGrid.bounds.y + this.margin, this.listGrid.bounds.width, this.titleLabel.bounds.height);
                        if (this.captionText != null) {
                            this.titleLabel.setTextModel(this.captionText);
                        }

                        this.captionDirty = true;
                    }

                    if (this.captionDirty) {
                        this.titleLabel.paint(g, loader);
                    }
                }
            } else {

                // In mode 0 nothing is drawn while collapsed.
                if (this.mode != 0) {
                    // Resources are built on the first paint after setMode. Mode 2 always creates
                    // buttons, so for that mode this block runs once per setMode.
                    if (this.buttons == null && this.icon == null) {
                        this.buttons = null;
                        this.icon = null;
                        // compact comes from the loader's standard size flag.
                        this.compact = loader.standardSize;
                        if (this.softkeyStyle == null) {
                            // Style choice: compact mode 2 uses blue_ingame, other compact modes
                            // use big_gold, and non-compact modes use softkey.
                            int useBlue = this.compact && this.mode == 2 ? 1 : 0;
                            boolean useGold = useBlue == 0 && this.compact;
                            this.softkeyStyle = loader.getStyle(useBlue != 0 ? "blue_ingame" : (useGold ? "big_gold" : "softkey"));
                        }

                        int buttonWidth = Integer.parseInt(loader.getString(101));
                        int buttonHeight = Integer.parseInt(loader.getString(108));
                        int side;
                        if (this.mode == 2) {
                            this.buttons = new ImagePanel(0);
                            if (this.compact) {
                                side = this.leftAligned ? 0 : 1;
                                // Compact mode 2 takes half the row 1 label width as its own
                                // width. Right-aligned, it also shifts right by that same half.
                                this.setBounds(metrics[side][1][2] + (this.leftAligned ? 0 : metrics[side][1][6] / 2), metrics[side][1][3], metrics[side][1][6] / 2, this.softkeyStyle.computeHeight());
                            } else {
                                this.buttons.setImage(loader.getSprite(104));
                                this.buttons.setFillMode((byte) 1);
                                side = this.leftAligned ? 0 : 1;
                                this.buttons.setPosition(metrics[side][2][0], metrics[side][2][1]);
                                // The bounds span 7 by 11 image cells, reaching 6 cells left and
                                // 10 cells up from the grid point, or starting at x 0 when
                                // left-aligned.
                                this.setBounds(this.leftAligned ? 0 : metrics[1][this.mode][0] - this.buttons.bounds.width * 6, metrics[0][this.mode][1] - this.buttons.bounds.height * 10, this.buttons.bounds.width * 7, this.buttons.bounds.height * 11);
                            }
                        } else if (this.mode != 0) {
                            side = this.leftAligned ? 0 : 1;
                            // Compact buttons take their y from loader string 212 and their height
                            // from the style; others use the metrics y and the fixed button
                            // height.
                            this.setBounds(metrics[side][this.mode][0], this.compact ? Integer.parseInt(loader.getString(212)) : metrics[side][this.mode][1], buttonWidth, this.compact ? this.softkeyStyle.computeHeight() : buttonHeight);
                            if (!this.compact) {
                                this.icon = loader.getSprite(47);
                            }
                        }
                    }
                    int side = this.leftAligned ? 0 : 1;
                    // Compact buttons show only the style text: mode 2 shows a loader string
                    // chosen by side, and other modes show the caption.
                    if (this.compact) {
                        this.softkeyStyle.paint(g, this.mode == 2 ? loader.getString(this.leftAligned ? 62 : 217) : this.caption, false, false, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                        return;
                    }
                    if (this.buttons != null) {
                        this.buttons.paint(g, loader);
                    }

                    // Mode 2 relies on the grid image alone and draws no caption.
                    if (this.mode != 2) {
                        this.softkeyStyle.paint(g, this.caption, false, false, metrics[side][this.mode][2], metrics[side][this.mode][3], metrics[side][this.mode][6], this.softkeyStyle.computeHeight());
                    }

                    if (this.icon != null) {
                        this.icon.draw(g, metrics[side][this.mode][4], metrics[side][this.mode][5]);
                    }

                }
            }
        }
    }

    /**
     * The menu never takes focus itself; focus lives on the selected item's widget.
     */
    public final boolean isFocusable() {
        return false;
    }

    /**
     * Keys are consumed only while expanded. When collapsed, every key returns false so the owner
     * handles it.
     */
    public final boolean onKey(int key) {
        if (this.expanded) {
            switch (key) {
                case Canvas.UP: {
                    SoftKey previous = null;
                    if (this.selected != null) {
                        int current = this.items.indexOf(this.selected);
                        int index;

                        // Searches upward from the row above the selection, skipping items that
                        // are not focusable or are hidden.
                        for (index = current - 1; index >= 0 && (!((SoftKey) this.items.elementAt(index)).getWidget().isFocusable() || ((SoftKey) this.items.elementAt(index)).getWidget().isFocusable() && !((SoftKey) this.items.elementAt(index)).isShown()); --index) {
                        }

                        if (index >= 0) {
                            previous = (SoftKey) this.items.elementAt(index);
                        } else {
                            // wrap around to the end of the list
                            for (index = this.items.size() - 1; index > current && (!((SoftKey) this.items.elementAt(index)).getWidget().isFocusable() || ((SoftKey) this.items.elementAt(index)).getWidget().isFocusable() && !((SoftKey) this.items.elementAt(index)).isShown()); --index) {
                            }

                            // If no other item qualifies, the wrap search stops at the current
                            // item, so previous is the selection itself and it is refocused.
                            if (index >= 0) {
                                previous = (SoftKey) this.items.elementAt(index);
                            }
                        }
                    }

                    if (previous != null) {
                        if (this.selected != null) {
                            this.selected.getWidget().onFocusLost();
                        }

                        this.selected = previous;
                        this.selected.getWidget().onFocusGained();
                        this.dirty = true;
                        return true;
                    }
                    break;
                }
                // Sideways keys are swallowed while expanded, so they never reach the owner.
                case Canvas.LEFT:
                case Canvas.RIGHT:
                    return true;
                case Canvas.DOWN: {
                    SoftKey next = null;
                    if (this.selected != null) {
                        int current = this.items.indexOf(this.selected);
                        int index;

                        // Uses the same skip rule searching downward; reaching the end falls back
                        // to the wrap search below.
                        for (index = current + 1; index < this.items.size() && (!((SoftKey) this.items.elementAt(index)).getWidget().isFocusable() || ((SoftKey) this.items.elementAt(index)).getWidget().isFocusable() && !((SoftKey) this.items.elementAt(index)).isShown()); ++index) {
                        }

                        if (index != this.items.size()) {
                            next = (SoftKey) this.items.elementAt(index);
                        } else if (current != -1) {
                            // wrap around to the start of the list
                            for (index = 0; index < current && (!((SoftKey) this.items.elementAt(index)).getWidget().isFocusable() || ((SoftKey) this.items.elementAt(index)).getWidget().isFocusable() && !((SoftKey) this.items.elementAt(index)).isShown()); ++index) {
                            }

                            // If no other item qualifies, the search ends at current, and the next
                            // != selected check below leaves the key unhandled.
                            next = (SoftKey) this.items.elementAt(index);
                        }
                    }

                    if (next != null && next != this.selected) {
                        if (this.selected != null) {
                            this.selected.getWidget().onFocusLost();
                        }

                        this.selected = next;
                        this.selected.getWidget().onFocusGained();
                        this.dirty = true;
                        return true;
                    }
                    break;
                }
                // After being pressed, a non-toggle item collapses the menu.
                case Canvas.FIRE:
                    if (this.selected != null) {
                        this.selected.press();
                        if (!this.selected.isToggle()) {
                            this.setExpanded(false);
                        }

                        return true;
                    }
                    break;
                default: {
                    int index;
                    SoftKey candidate;
                    // Keys 49 to 57 are digit codes, and key minus 49 gives the row; for example,
                    // 51 selects row 2. The row must exist, be shown and be enabled.
                    if (this.numbered && key > 48 && key <= 57 && (index = key - 49) >= 0 && index < this.items.size() && (candidate = (SoftKey) this.items.elementAt(index)).isShown() && !candidate.isDisabled()) {
                        this.select(index);
                        // 8 is Canvas.FIRE, so this presses the new selection through the FIRE
                        // branch and collapses the menu unless the item is a toggle.
                        this.onKey(8);
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Unlike select, this also requires a focusable widget. It returns null when no item
     * qualifies.
     */
    private SoftKey findFirstReady() {
        for (int i = 0; i < this.items.size(); ++i) {
            SoftKey item = (SoftKey) this.items.elementAt(i);
            if (item.isShown() && item.getWidget().isFocusable() && !item.getWidget().disabled) {
                return item;
            }
        }

        return null;
    }

    /**
     * While expanded, every pointer event is consumed. When collapsed, a multi-item menu opens, a
     * single selected item fires its action event, and an empty menu declines the event.
     */
    public final boolean onPointer(int x, int y) {
        if (this.expanded) {
            // Tapping the selected item presses it directly; a toggle keeps the menu open and only
            // redraws it.
            if (this.selected != null && this.selected.getWidget().containsPoint(x, y)) {
                this.selected.press();
                if (!this.selected.isToggle()) {
                    this.setExpanded(false);
                } else {
                    this.dirty = true;
                }

                return true;
            } else {
                for (int i = 0; i < this.items.size(); ++i) {
                    SoftKey item = (SoftKey) this.items.elementAt(i);
                    // Only hidden or unfocusable items are excluded here; disabled items can still
                    // be tapped.
                    if (item.getWidget().containsPoint(x, y) && item.isShown() && item.getWidget().isFocusable()) {
                        if (item != this.selected) {
                            if (this.selected != null) {
                                this.selected.getWidget().onFocusLost();
                            }
                            this.selected = item;
                            this.selected.getWidget().onFocusGained();
                        }

                        item.press();
                        if (item.isToggle()) {
                            this.dirty = true;
                            return true;
                        }
                        // A non-toggle press leaves the loop and reaches the backdrop check, so
                        // the menu stays open when the tap was inside listGrid.
                        break;
                    }
                }

                // Taps outside the list backdrop close the menu.
                if (!this.listGrid.containsPoint(x, y)) {
                    this.setExpanded(false);
                }

                return true;
            }
        } else if (this.items.size() > 1) {
            this.setExpanded(true);
            return true;
        } else if (this.selected != null) {
            // Event 3 carries the SoftKey's action value, as set by SoftKey.setAction.
            this.selected.getWidget().queueMapped(3);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Works only for a visible menu whose mode is not 0. With two or more items it switches
     * expanded and queues event 1 on opening or 2 on closing. With fewer items it sends the
     * selected item a FIRE key instead, and the menu stays collapsed.
     */
    public final void setExpanded(boolean expanded) {
        if (this.mode != 0 && this.visible) {
            if (this.expanded != expanded) {
                if (this.items.size() > 1) {
                    this.expanded = expanded;
                    if (this.expanded) {
                        if (this.selected == null) {
                            this.selected = this.findFirstReady();
                        }

                        if (this.selected != null) {
                            this.selected.getWidget().onFocusGained();
                        }

                        this.queueMapped(1);
                    } else {
                        this.queueMapped(2);
                    }
                } else if (this.selected != null) {
                    this.selected.getWidget().onKey(8);
                }
                // Event 10, mapped to -100 in the constructor, is queued for every requested
                // change, even with one or no items.
                this.queueMapped(10);
            }
        }
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Child panels are polled first. An event from the selected widget takes precedence over the
     * menu's own queued events.
     */
    public final int pollEvent() {
        if (this.buttons != null) {
            this.buttons.pollEvent();
        }

        this.listGrid.pollEvent();
        this.frameGrid.pollEvent();
        this.titleLabel.pollEvent();
        int event;
        if (this.expanded && this.selected != null) {
            return (event = this.selected.getWidget().pollEvent()) == 0 ? super.pollEvent() : event;
        } else if (this.items.size() == 1 && this.selected != null) {
            return this.selected.getWidget().pollEvent();
        } else if (this.selected != null) {
            return (event = this.selected.getWidget().pollEvent()) == 0 ? super.pollEvent() : event;
        } else {
            return super.pollEvent();
        }
    }

    /**
     * A relayout is needed because numbering adds a backdrop column and moves its left edge.
     */
    public final void setNumbered(boolean numbered) {
        if (this.numbered != numbered) {
            this.numbered = numbered;
            if (!this.pending) {
                this.layout();
                this.dirty = true;
            }

        }
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Hiding the title also drops its text; either change makes the next paint reposition it.
     */
    public final void setCaptionShown(boolean shown) {
        if (this.captionShown != shown) {
            this.captionShown = shown;
            this.captionDirty = false;
            if (!this.captionShown) {
                this.captionText = null;
                this.titleLabel.setText("");
            }

            if (!this.pending) {
                this.layout();
                this.dirty = true;
            }

        }
    }

    /**
     * Repositioning is triggered when the text is new or differs by equals from the current one.
     * Setting the same text after painting leaves the layout alone.
     */
    public final void setCaptionText(TextLayout text) {
        if (this.captionText == null) {
            this.captionText = text;
            this.captionDirty = false;
        } else if (!this.captionText.equals(text)) {
            this.captionText = text;
            this.captionDirty = false;
        }

        // Unlike the other setters, this ignores pending and lays out at once.
        if (!this.captionDirty) {
            this.layout();
            this.dirty = true;
        }

    }

    /**
     * Returns the touch area: the whole-screen overlay while expanded, a 1 by 1 stub in mode 0,
     * and padded button areas otherwise.
     */
    public final Rect getBounds() {
        Rect area;
        if (!this.expanded) {
            if (this.mode == 0) {
                return new Rect(0, 0, 1, 1);
            } else if (this.compact) {
                // Compact buttons gain 10 pixels on each side.
                return new Rect(this.bounds.x - 10, this.bounds.y - 10, this.bounds.width + 20, this.bounds.height + 20);
            } else if (this.mode != 2) {
                return super.getBounds();
            } else if (this.leftAligned) {
                if (this.buttons != null) {
                    area = new Rect(this.buttons.getBounds());
                } else {
                    area = new Rect(0, this.height - 10, 10, 10);
                }

                area.y -= 25;
                area.height += 30;
                if (area.x > 10) {
                    area.x -= 10;
                }

                area.width += 25;
                return area;
            } else if (this.buttons != null) {
                if (this.buttons != null) {
                    area = new Rect(this.buttons.getBounds());
                } else {
                    area = new Rect(this.width - 10, this.height - 10, 10, 10);
                }

                area.y -= 25;
                area.height += 30;
                area.x -= 15;
                area.width += 20;
                return area;
            } else {
                return super.getBounds();
            }
        } else {
            return this.frameGrid.getBounds();
        }
    }
}
