/*
 * Draws a pile of up to four chip images for a bet amount in a 2x2 grid. The sprites are loaded
 * once into static arrays shared by every instance. Setting the value or the table marks the
 * widget dirty only on a real change. For non-zero variants, each decimal band selects a chip; for
 * variant 0, the chip count is the bet measured in blinds. The widget takes no focus or input.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChipPile extends Widget
{
    private long value;
    private static Sprite[] chipImages;
    private static int[][] chipOffsets;
    private PokerTable model;
    
    public ChipPile(final int id) {
        super(id);
    }
    
    public final void setModel(final PokerTable model) {
        if (this.model != model) {
            this.model = model;
            super.dirty = true;
        }
    }
    
    public final void setValue(final long value) {
        if (this.value != value) {
            this.value = value;
            super.dirty = true;
        }
    }
    
    @Override
    protected final void paintContent(final Graphics graphics, final UiLoader uiLoader) {
        // The first paint loads the six sprites and the slot offsets: slot 0 at the top left, slot
        // 1 one chip width plus 1 to the right, slot 2 one chip height plus 1 below, and slot 3
        // diagonal.
        if (ChipPile.chipOffsets == null) {
            ChipPile.chipImages = new Sprite[6];
            ChipPile.chipImages[0] = uiLoader.getSprite(84);
            ChipPile.chipImages[1] = uiLoader.getSprite(85);
            ChipPile.chipImages[2] = uiLoader.getSprite(86);
            ChipPile.chipImages[3] = uiLoader.getSprite(87);
            ChipPile.chipImages[4] = uiLoader.getSprite(88);
            ChipPile.chipImages[5] = uiLoader.getSprite(89);
            ChipPile.chipOffsets = new int[4][];
            ChipPile.chipOffsets[0] = new int[2];
            ChipPile.chipOffsets[0][0] = 0;
            ChipPile.chipOffsets[0][1] = 0;
            ChipPile.chipOffsets[1] = new int[2];
            ChipPile.chipOffsets[1][0] = ChipPile.chipImages[0].getWidth() + 1;
            ChipPile.chipOffsets[1][1] = 0;
            ChipPile.chipOffsets[2] = new int[2];
            ChipPile.chipOffsets[2][0] = 0;
            ChipPile.chipOffsets[2][1] = ChipPile.chipImages[0].getHeight() + 1;
            ChipPile.chipOffsets[3] = new int[2];
            ChipPile.chipOffsets[3][0] = ChipPile.chipOffsets[1][0];
            ChipPile.chipOffsets[3][1] = ChipPile.chipOffsets[2][1];
        }
        // The sprites are loaded even when nothing is drawn.
        if (this.value == 0L) {
            return;
        }
        int i = 0;
        if (this.model == null) {
            return;
        }
        if (this.model.config.model.variant != 0) {
            // Example 123450: the 100000-or-more check and the bands 23450, 3450 and 450 all pass,
            // filling all four slots, so the below-100 chip is skipped. 100050 draws chip 0 and
            // then chip 4 in slot 1.
            if (this.value >= 100000L) {
                ChipPile.chipImages[0].draw(graphics, super.bounds.x + ChipPile.chipOffsets[i][0], super.bounds.y + ChipPile.chipOffsets[i][1]);
                ++i;
            }
            if (this.value % 100000L >= 10000L) {
                ChipPile.chipImages[1].draw(graphics, super.bounds.x + ChipPile.chipOffsets[i][0], super.bounds.y + ChipPile.chipOffsets[i][1]);
                ++i;
            }
            if (this.value % 10000L >= 1000L) {
                ChipPile.chipImages[2].draw(graphics, super.bounds.x + ChipPile.chipOffsets[i][0], super.bounds.y + ChipPile.chipOffsets[i][1]);
                ++i;
            }
            if (this.value % 1000L >= 100L) {
                ChipPile.chipImages[3].draw(graphics, super.bounds.x + ChipPile.chipOffsets[i][0], super.bounds.y + ChipPile.chipOffsets[i][1]);
                ++i;
            }
            // Only the last chip needs this slot check, since at most four draws come before it.
            if (i >= 4 || this.value % 100L < 1L) {
                return;
            }
            ChipPile.chipImages[4].draw(graphics, super.bounds.x + ChipPile.chipOffsets[i][0], super.bounds.y + ChipPile.chipOffsets[i][1]);
        }
        else {
            final HandState hand = this.model.hand;
            final TableStakes recordKey = this.model.config.model;
            switch (hand.getType()) {
                case 3:
                case 4:
                case 5: {
                    // Types 3 to 5 count in double big blinds, rounding up: big blind 20 and value
                    // 50 give 50/40 = 1 with remainder 10, so 2 chips.
                    i = (int)(this.value / (recordKey.bigBlind << 1));
                    if (this.value % (recordKey.bigBlind << 1) != 0L) {
                        ++i;
                    }
                    break;
                }
                case 1:
                case 2: {
                    // Types 1 and 2 count in big blinds, rounding up: big blind 20 and value 50
                    // give 3 chips. Any other type leaves the count at 0 and draws nothing.
                    i = (int)(this.value / recordKey.bigBlind);
                    if (this.value % recordKey.bigBlind != 0L) {
                        ++i;
                    }
                    break;
                }
            }
            // Capped at four chips of the same sprite, one per slot.
            for (int min = Math.min(4, i), j = 0; j < min; ++j) {
                ChipPile.chipImages[5].draw(graphics, super.bounds.x + ChipPile.chipOffsets[j][0], super.bounds.y + ChipPile.chipOffsets[j][1]);
            }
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
        return false;
    }
}
