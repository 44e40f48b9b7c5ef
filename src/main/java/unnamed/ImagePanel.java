/*
 * Draws a Sprite inside the widget's bounds according to a fill mode, or fills the bounds with a
 * background colour when no image is set. Changing the image or the fill mode goes through the
 * same step: mode 5 rebuilds nine sub-sprites from the cell insets, and mode 1 resizes the widget
 * to the image. Both changes then mark the widget dirty. paintContent clips to the bounds and then
 * draws the image at the top-left, centred, right-aligned, tiled, or as a nine-slice frame. The
 * panel never takes focus or keys, but a pointer press inside it queues mapped event 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImagePanel extends Widget
{
    public Sprite image;
    /**
     * Mode codes, as setFillModeByName assigns them: 1 fit, 2 center, 3 tile, 4 top left, 5 cells,
     * 6 top right. Mode 0 and any other code draw at the top-left through the default branch.
     */
    private byte fillMode;
    /**
     * Width of the left and right border columns used by the nine-slice cells; mode 5 only.
     */
    private int cellInsetX;
    private int cellInsetY;
    /**
     * Nine sub-sprites in row-major order: 0-2 are the top row, 3-5 the middle row, 6-8 the bottom
     * row. The field is null unless both insets are positive.
     */
    private Sprite[] cells;
    /**
     * Painted only while image is null; the value 2130706432 makes paintContent skip the fill.
     */
    private int backgroundColor;
    boolean highlighted;
    
    public ImagePanel(final int id) {
        super(id);
        // Mode 0 starts out drawing the image at the top-left corner.
        this.backgroundColor = 16711680;
        this.fillMode = 0;
    }
    
    public final void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // The colour is painted only when there is no image, so a repaint is requested only then.
        if (this.image == null) {
            super.dirty = true;
        }
    }
    
    public final void setImage(final Sprite image) {
        // Compared by reference, so setting the same Sprite again does nothing, not even
        // re-slicing.
        if (this.image != image) {
            this.image = image;
            switch (this.fillMode) {
                case 5: {
                    this.layoutCells();
                    break;
                }
                case 1: {
                    // A null image in fit mode keeps the current widget size.
                    if (this.image != null) {
                        this.setSize(this.image.getWidth(), this.image.getHeight());
                        break;
                    }
                    break;
                }
            }
            super.dirty = true;
        }
    }
    
    /**
     * Slices the image into three columns and three rows: inset, middle, inset. For example, a
     * 30x20 image with insets 8,5 has a 14x10 middle, with cells[4] at (8,5) and cells[8] at
     * (22,15) sized 8x5.
     */
    private void layoutCells() {
        if (this.image == null) {
            // With no image, any previously sliced cells stay as they were.
            return;
        }
        if (this.cellInsetX > 0 && this.cellInsetY > 0) {
            if (this.cells == null) {
                // Once allocated, the array is reused and every slot is overwritten.
                this.cells = new Sprite[9];
            }
            final int middleWidth = this.image.getWidth() - 2 * this.cellInsetX;
            final int middleHeight = this.image.getHeight() - 2 * this.cellInsetY;
            this.cells[0] = new Sprite(this.image, 0, 0, this.cellInsetX, this.cellInsetY);
            this.cells[1] = new Sprite(this.image, this.cellInsetX, 0, middleWidth, this.cellInsetY);
            this.cells[2] = new Sprite(this.image, this.cellInsetX + middleWidth, 0, this.cellInsetX, this.cellInsetY);
            this.cells[3] = new Sprite(this.image, 0, this.cellInsetY, this.cellInsetX, middleHeight);
            this.cells[4] = new Sprite(this.image, this.cellInsetX, this.cellInsetY, middleWidth, middleHeight);
            this.cells[5] = new Sprite(this.image, this.cellInsetX + middleWidth, this.cellInsetY, this.cellInsetX, middleHeight);
            this.cells[6] = new Sprite(this.image, 0, this.cellInsetY + middleHeight, this.cellInsetX, this.cellInsetY);
            this.cells[7] = new Sprite(this.image, this.cellInsetX, this.cellInsetY + middleHeight, middleWidth, this.cellInsetY);
            this.cells[8] = new Sprite(this.image, this.cellInsetX + middleWidth, this.cellInsetY + middleHeight, this.cellInsetX, this.cellInsetY);
        }
        else {
            // Non-positive insets clear the cells, so mode 5 paints nothing.
            this.cells = null;
        }
    }
    
    public final void setCellInsets(final int cellInsetX, final int cellInsetY) {
        this.cellInsetX = cellInsetX;
        this.cellInsetY = cellInsetY;
        // The cells are re-sliced at once, whatever the current fill mode is.
        this.layoutCells();
    }
    
    public final byte getFillMode() {
        return this.fillMode;
    }
    
    public final void setFillMode(final byte fillMode) {
        // Setting the current mode again does nothing; a new mode gets the same resize or re-slice
        // step as setImage.
        if (fillMode != this.fillMode) {
            this.fillMode = fillMode;
            switch (this.fillMode) {
                case 5: {
                    this.layoutCells();
                    break;
                }
                case 1: {
                    if (this.image != null) {
                        this.setSize(this.image.getWidth(), this.image.getHeight());
                        break;
                    }
                    break;
                }
            }
            super.dirty = true;
        }
    }
    
    /**
     * The match is exact and case-sensitive; an unrecognised name leaves the mode unchanged.
     */
    public final void setFillModeByName(final String name) {
        if (name.equals("fit")) {
            this.setFillMode((byte)1);
        }
        else if (name.equals("top left")) {
            this.setFillMode((byte)4);
        }
        else if (name.equals("top right")) {
            this.setFillMode((byte)6);
        }
        else if (name.equals("center")) {
            this.setFillMode((byte)2);
        }
        else if (name.equals("tile")) {
            this.setFillMode((byte)3);
        }
        else if (name.equals("cells")) {
            this.setFillMode((byte)5);
        }
    }
    
    @Override
    protected final void paintContent(final Graphics graphics, final UiLoader uiLoader) {
        if (this.image != null) {
            // Every image mode draws through this clip, so images larger than the bounds are
            // cropped.
            graphics.setClip(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
            switch (this.fillMode) {
                case 1:
                case 4: {
                    // A zero-width image is replaced by a solid fill in colour 997641 over the
                    // bounds.
                    if (this.image.getWidth() == 0) {
                        graphics.setClip(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
                        graphics.setColor(997641);
                        graphics.fillRect(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
                        return;
                    }
                    this.image.draw(graphics, super.bounds.x, super.bounds.y);
                    return;
                }
                case 2: {
                    // Centres by half the difference: with bounds 100 wide and an image 40 wide, x
                    // becomes bounds.x+30. A larger image gets a negative offset and is cropped by
                    // the clip.
                    this.image.draw(graphics, super.bounds.x + (super.bounds.width - this.image.getWidth()) / 2, super.bounds.y + (super.bounds.height - this.image.getHeight()) / 2);
                    return;
                }
                case 5: {
                    if (this.cells == null) {
                        return;
                    }
                    // Only whole middle tiles fit; the frame is not stretched. Example: width 105,
                    // insetX 8 and a middle 14 wide give (105-16)/14 = 6 columns and totalWidth
                    // 16+84 = 100, so left = bounds.x+2.
                    final int columns = (super.bounds.width - 2 * this.cellInsetX) / this.cells[4].getWidth();
                    final int rows = (super.bounds.height - 2 * this.cellInsetY) / this.cells[4].getHeight();
                    final int totalWidth = 2 * this.cellInsetX + this.cells[4].getWidth() * columns;
                    final int totalHeight = 2 * this.cellInsetY + this.cells[4].getHeight() * rows;
                    final int left = super.bounds.x + (super.bounds.width - totalWidth) / 2;
                    final int top = super.bounds.y + (super.bounds.height - totalHeight) / 2;
                    // Each column step draws that column's middle tiles, plus one top edge and one
                    // bottom edge piece. These are as wide as the middle cell, so they line up
                    // with the tiles.
                    for (int i = 0, x = left + this.cellInsetX; i < columns; ++i, x += this.cells[4].getWidth()) {
                        for (int j = 0, y = top + this.cellInsetY; j < rows; ++j, y += this.cells[4].getHeight()) {
                            this.cells[4].draw(graphics, x, y);
                        }
                        this.cells[1].draw(graphics, x, top);
                        this.cells[7].draw(graphics, x, top + totalHeight - this.cellInsetY);
                    }
                    // The left and right edge pieces share the middle cell's height, so each row
                    // lines up with the tiles drawn above.
                    for (int i = 0, y = top + this.cellInsetY; i < rows; ++i, y += this.cells[3].getHeight()) {
                        this.cells[3].draw(graphics, left, y);
                        this.cells[5].draw(graphics, left + totalWidth - this.cellInsetX, y);
                    }
                    // Corners are drawn last, at the four corners of the snapped frame.
                    this.cells[0].draw(graphics, left, top);
                    this.cells[2].draw(graphics, left + totalWidth - this.cellInsetX, top);
                    this.cells[6].draw(graphics, left, top + totalHeight - this.cellInsetY);
                    this.cells[8].draw(graphics, left + totalWidth - this.cellInsetX, top + totalHeight - this.cellInsetY);
                    return;
                }
                case 6: {
                    this.image.draw(graphics, super.bounds.x + super.bounds.width - this.image.getWidth(), super.bounds.y);
                    return;
                }
                case 3: {
                    // Tiles rows from top to bottom and, within each row, tiles from left to
                    // right.
                    int left = super.bounds.x;
                    int y = super.bounds.y;
                    final int width = super.bounds.width;
                    final int tileWidth = this.image.getWidth();
                    final int tileHeight = this.image.getHeight();
                    final int bottom = y + super.bounds.height;
                    // A zero tile size would never advance x or y, so nothing is drawn.
                    if (tileHeight == 0 || tileWidth == 0) {
                        break;
                    }
                    do {
                        for (int x = left, right = left + width; x < right; x += tileWidth) {
                            // Each tile is cut to the width left in the row and the height left in
                            // the bounds, so the last column and row are partial.
                            this.image.drawClipped(graphics, x, y, right - x, Math.min(tileHeight, bottom - y));
                        }
                        y += tileHeight;
                    } while (y < bottom);
                    return;
                }
                default: {
                    this.image.draw(graphics, super.bounds.x, super.bounds.y);
                    return;
                }
            }
        }
        else if (this.backgroundColor != 2130706432) {
            graphics.setClip(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
            graphics.setColor(this.backgroundColor);
            graphics.fillRect(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
        }
    }
    
    @Override
    public final boolean isFocusable() {
        return false;
    }
    
    @Override
    public final boolean onKey(final int key) {
        return false;
    }
    
    @Override
    public final boolean onPointer(final int x, final int y) {
        // A press inside the bounds is consumed and turned into mapped event 3; presses outside
        // fall through.
        if (this.containsPoint(x, y)) {
            this.queueMapped(3);
            return true;
        }
        return false;
    }
    
    public final void setHighlighted(final boolean highlighted) {
        this.highlighted = highlighted;
        super.dirty = true;
    }
}
