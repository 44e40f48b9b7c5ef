package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScoreDisplay extends Widget
{
    private long value;
    private static Sprite[] digitImages;
    private static int[][] digitOffsets;
    private PokerTable model;
    
    public ScoreDisplay(final int n) {
        super(n);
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
        if (ScoreDisplay.digitOffsets == null) {
            ScoreDisplay.digitImages = new Sprite[6];
            ScoreDisplay.digitImages[0] = uiLoader.getSprite(84);
            ScoreDisplay.digitImages[1] = uiLoader.getSprite(85);
            ScoreDisplay.digitImages[2] = uiLoader.getSprite(86);
            ScoreDisplay.digitImages[3] = uiLoader.getSprite(87);
            ScoreDisplay.digitImages[4] = uiLoader.getSprite(88);
            ScoreDisplay.digitImages[5] = uiLoader.getSprite(89);
            (ScoreDisplay.digitOffsets = new int[4][])[0] = new int[2];
            ScoreDisplay.digitOffsets[0][0] = 0;
            ScoreDisplay.digitOffsets[0][1] = 0;
            ScoreDisplay.digitOffsets[1] = new int[2];
            ScoreDisplay.digitOffsets[1][0] = ScoreDisplay.digitImages[0].getWidth() + 1;
            ScoreDisplay.digitOffsets[1][1] = 0;
            ScoreDisplay.digitOffsets[2] = new int[2];
            ScoreDisplay.digitOffsets[2][0] = 0;
            ScoreDisplay.digitOffsets[2][1] = ScoreDisplay.digitImages[0].getHeight() + 1;
            ScoreDisplay.digitOffsets[3] = new int[2];
            ScoreDisplay.digitOffsets[3][0] = ScoreDisplay.digitOffsets[1][0];
            ScoreDisplay.digitOffsets[3][1] = ScoreDisplay.digitOffsets[2][1];
        }
        if (this.value == 0L) {
            return;
        }
        int i = 0;
        if (this.model == null) {
            return;
        }
        if (this.model.config.model.variant != 0) {
            if (this.value >= 100000L) {
                ScoreDisplay.digitImages[0].draw(graphics, super.bounds.x + ScoreDisplay.digitOffsets[i][0], super.bounds.y + ScoreDisplay.digitOffsets[i][1]);
                ++i;
            }
            if (this.value % 100000L >= 10000L) {
                ScoreDisplay.digitImages[1].draw(graphics, super.bounds.x + ScoreDisplay.digitOffsets[i][0], super.bounds.y + ScoreDisplay.digitOffsets[i][1]);
                ++i;
            }
            if (this.value % 10000L >= 1000L) {
                ScoreDisplay.digitImages[2].draw(graphics, super.bounds.x + ScoreDisplay.digitOffsets[i][0], super.bounds.y + ScoreDisplay.digitOffsets[i][1]);
                ++i;
            }
            if (this.value % 1000L >= 100L) {
                ScoreDisplay.digitImages[3].draw(graphics, super.bounds.x + ScoreDisplay.digitOffsets[i][0], super.bounds.y + ScoreDisplay.digitOffsets[i][1]);
                ++i;
            }
            if (i >= 4 || this.value % 100L < 1L) {
                return;
            }
            ScoreDisplay.digitImages[4].draw(graphics, super.bounds.x + ScoreDisplay.digitOffsets[i][0], super.bounds.y + ScoreDisplay.digitOffsets[i][1]);
        }
        else {
            final Profile2 hand = this.model.hand;
            final RecordKey recordKey = this.model.config.model;
            switch (hand.getType()) {
                case 3:
                case 4:
                case 5: {
                    i = (int)(this.value / (recordKey.secondary << 1));
                    if (this.value % (recordKey.secondary << 1) != 0L) {
                        ++i;
                    }
                    break;
                }
                case 1:
                case 2: {
                    i = (int)(this.value / recordKey.secondary);
                    if (this.value % recordKey.secondary != 0L) {
                        ++i;
                    }
                    break;
                }
            }
            for (int min = Math.min(4, i), j = 0; j < min; ++j) {
                ScoreDisplay.digitImages[5].draw(graphics, super.bounds.x + ScoreDisplay.digitOffsets[j][0], super.bounds.y + ScoreDisplay.digitOffsets[j][1]);
            }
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
        return false;
    }
}
