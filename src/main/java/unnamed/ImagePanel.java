package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImagePanel extends Widget
{
    public Sprite image;
    private byte fillMode;
    private int cellInsetX;
    private int cellInsetY;
    private Sprite[] cells;
    private int backgroundColor;
    boolean highlighted;
    
    public ImagePanel(final int n) {
        super(n);
        this.backgroundColor = 16711680;
        this.fillMode = 0;
    }
    
    public final void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (this.image == null) {
            super.dirty = true;
        }
    }
    
    public final void setImage(final Sprite image) {
        if (this.image != image) {
            this.image = image;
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
    
    private void layoutCells() {
        if (this.image == null) {
            return;
        }
        if (this.cellInsetX > 0 && this.cellInsetY > 0) {
            if (this.cells == null) {
                this.cells = new Sprite[9];
            }
            final int n = this.image.getWidth() - 2 * this.cellInsetX;
            final int n2 = this.image.getHeight() - 2 * this.cellInsetY;
            this.cells[0] = new Sprite(this.image, 0, 0, this.cellInsetX, this.cellInsetY);
            this.cells[1] = new Sprite(this.image, this.cellInsetX, 0, n, this.cellInsetY);
            this.cells[2] = new Sprite(this.image, this.cellInsetX + n, 0, this.cellInsetX, this.cellInsetY);
            this.cells[3] = new Sprite(this.image, 0, this.cellInsetY, this.cellInsetX, n2);
            this.cells[4] = new Sprite(this.image, this.cellInsetX, this.cellInsetY, n, n2);
            this.cells[5] = new Sprite(this.image, this.cellInsetX + n, this.cellInsetY, this.cellInsetX, n2);
            this.cells[6] = new Sprite(this.image, 0, this.cellInsetY + n2, this.cellInsetX, this.cellInsetY);
            this.cells[7] = new Sprite(this.image, this.cellInsetX, this.cellInsetY + n2, n, this.cellInsetY);
            this.cells[8] = new Sprite(this.image, this.cellInsetX + n, this.cellInsetY + n2, this.cellInsetX, this.cellInsetY);
        }
        else {
            this.cells = null;
        }
    }
    
    public final void setCellInsets(final int cellInsetX, final int cellInsetY) {
        this.cellInsetX = cellInsetX;
        this.cellInsetY = cellInsetY;
        this.layoutCells();
    }
    
    public final byte getFillMode() {
        return this.fillMode;
    }
    
    public final void setFillMode(final byte fillMode) {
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
    
    public final void setFillModeByName(final String s) {
        if (s.equals("fit")) {
            this.setFillMode((byte)1);
        }
        else if (s.equals("top left")) {
            this.setFillMode((byte)4);
        }
        else if (s.equals("top right")) {
            this.setFillMode((byte)6);
        }
        else if (s.equals("center")) {
            this.setFillMode((byte)2);
        }
        else if (s.equals("tile")) {
            this.setFillMode((byte)3);
        }
        else if (s.equals("cells")) {
            this.setFillMode((byte)5);
        }
    }
    
    @Override
    protected final void paintContent(final Graphics graphics, final UiLoader uiLoader) {
        if (this.image != null) {
            graphics.setClip(super.bounds.x, super.bounds.y, super.bounds.width, super.bounds.height);
            switch (this.fillMode) {
                case 1:
                case 4: {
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
                    this.image.draw(graphics, super.bounds.x + (super.bounds.width - this.image.getWidth()) / 2, super.bounds.y + (super.bounds.height - this.image.getHeight()) / 2);
                    return;
                }
                case 5: {
                    if (this.cells == null) {
                        return;
                    }
                    final int n = (super.bounds.width - 2 * this.cellInsetX) / this.cells[4].getWidth();
                    final int n2 = (super.bounds.height - 2 * this.cellInsetY) / this.cells[4].getHeight();
                    final int n3 = 2 * this.cellInsetX + this.cells[4].getWidth() * n;
                    final int n4 = 2 * this.cellInsetY + this.cells[4].getHeight() * n2;
                    final int n5 = super.bounds.x + (super.bounds.width - n3) / 2;
                    final int n6 = super.bounds.y + (super.bounds.height - n4) / 2;
                    for (int i = 0, x = n5 + this.cellInsetX; i < n; ++i, x += this.cells[4].getWidth()) {
                        for (int j = 0, y = n6 + this.cellInsetY; j < n2; ++j, y += this.cells[4].getHeight()) {
                            this.cells[4].draw(graphics, x, y);
                        }
                        this.cells[1].draw(graphics, x, n6);
                        this.cells[7].draw(graphics, x, n6 + n4 - this.cellInsetY);
                    }
                    for (int i = 0, y = n6 + this.cellInsetY; i < n2; ++i, y += this.cells[3].getHeight()) {
                        this.cells[3].draw(graphics, n5, y);
                        this.cells[5].draw(graphics, n5 + n3 - this.cellInsetX, y);
                    }
                    this.cells[0].draw(graphics, n5, n6);
                    this.cells[2].draw(graphics, n5 + n3 - this.cellInsetX, n6);
                    this.cells[6].draw(graphics, n5, n6 + n4 - this.cellInsetY);
                    this.cells[8].draw(graphics, n5 + n3 - this.cellInsetX, n6 + n4 - this.cellInsetY);
                    return;
                }
                case 6: {
                    this.image.draw(graphics, super.bounds.x + super.bounds.width - this.image.getWidth(), super.bounds.y);
                    return;
                }
                case 3: {
                    int n8 = super.bounds.x;
                    int n9 = super.bounds.y;
                    final int width = super.bounds.width;
                    final int width2 = this.image.getWidth();
                    final int height = this.image.getHeight();
                    final int n10 = n9 + super.bounds.height;
                    if (height == 0 || width2 == 0) {
                        break;
                    }
                    int n11;
                    do {
                        for (int n12 = n8, n13 = n8 + width; n12 < n13; n12 += width2) {
                            this.image.drawClipped(graphics, n12, n9, n13 - n12, Math.min(height, n10 - n9));
                        }
                        n11 = n9 + height;
                    } while ((n9 = n11) < n10);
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
    public final boolean onKey(final int n) {
        return false;
    }
    
    @Override
    public final boolean onPointer(final int n, final int n2) {
        if (this.containsPoint(n, n2)) {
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
