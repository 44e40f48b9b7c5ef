package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardSprite extends Widget {

    /**
     *  Byte value representing the card displayed
     */
    private byte card = 54;

    /**
     * Background image of the card
     */
    private static Sprite background;

    /**
     * Panel used to display the "outlined" state option of the card
     */
    private ImagePanel outlinePanel;

    /**
     * Whether the card is drawn outlined
     */
    private boolean outlined;

    /**
     * Offset into the suit image and font style arrays, 0 or 4
     */
    private int suitSetOffset;

    /**
     * Horizontal placement of symbol image relative the card
     */
    private static int symbolOffsetX;

    /**
     * Vertical placement of symbol image relative the card
     */
    private static int symbolOffsetY;

    /**
     * Horizontal placement of rank text relative the card
     */
    private static int rankOffsetX;

    /**
     * Vertical placement of rank text relative the card
     */
    private static int rankOffsetY;

    /**
     * Width of rank text
     */
    private static int rankWidth;

    /**
     * Height of rank text in text box
     */
    private static int rankHeight;

    /**
     * symbol images of suits for each card font style
     */
    private static Sprite[] suitSymbols = null;

    /**
     * Card font styles
     */
    private static TextRenderer[] suitFonts = null;


    private static final int[] suitSymbolIds = {90, 91, 92, 93, 90, 94, 92, 95};


    private static final String[] suitFontNames = {"cards_black", "cards_black", "cards_red", "cards_red", "cards_black",
            "cards_blue", "cards_red", "cards_green"};


    public CardSprite(int id) {
        super(id);
    }


    /**
     * Load resources and property configurations for this
     * widget.
     *
     * @param loader resource loader
     */
    public static void loadConfig(UiLoader loader) {
        symbolOffsetX = Integer.parseInt(loader.getString(158));
        symbolOffsetY = Integer.parseInt(loader.getString(157));
        CardSprite.rankOffsetX = Integer.parseInt(loader.getString(19));
        CardSprite.rankOffsetY = Integer.parseInt(loader.getString(18));
        CardSprite.rankWidth = Integer.parseInt(loader.getString(30));
        CardSprite.rankHeight = Integer.parseInt(loader.getString(40));
        // card symbol images and card font styles
        CardSprite.suitSymbols = new Sprite[suitSymbolIds.length];
        for (int i = 0; i < suitSymbolIds.length; i++) {
            CardSprite.suitSymbols[i] = loader.getSprite(suitSymbolIds[i]);
        }
        CardSprite.suitFonts = new TextRenderer[suitFontNames.length];
        for (int i = 0; i < CardSprite.suitFonts.length; i++) {
            CardSprite.suitFonts[i] = Theme.getInstance().getFontStyle(suitFontNames[i]);
        }
        // card background image
        CardSprite.background = loader.getSprite(72);
    }


    /**
     * Get the width of the card
     *
     * @return the width of the card image or 0 if the image is not loaded
     */
    public static int getCardWidth() {
        if (background == null) {
            return 0;
        }
        return background.getWidth();
    }


    /**
     * Get the height of the card
     *
     * @return the height of the card image or 0 if the image is not loaded
     */
    public static int getCardHeight() {
        if (background == null) {
            return 0;
        }
        return background.getHeight();
    }


    /**
     * Selects the first (true) or the second (false) set of suit images and font styles
     */
    public final void setTwoColour(boolean twoColour) {
        if (twoColour == true) {
            if (suitSetOffset != 0) {
                suitSetOffset = 0;
                dirty = true;
            }
        } else {
            if (suitSetOffset != 4) {
                suitSetOffset = 4;
                dirty = true;
            }
        }
    }


    /**
     * Set the displayed card if it has changed
     */
    public final void setCard(byte card) {
        if (this.card != card) {
            this.card = card;
            dirty = true;
        }
    }


    /**
     * Set card outline state
     */
    public final void setHighlighted(boolean outline) {
        if (outlined != outline) {
            outlined = outline;
            dirty = true;
        }
    }


    /**
     * Draws card to the g object.  Does not require an instance
     * of the card widget.
     * @param g graphics object to draw onto
     * @param card index of the card
     * @param fourColour selects the second set of suit images and font styles
     * @param x x-coordinate
     * @param y y-coordinate
     */
    public static void draw(Graphics g, int card, boolean fourColour, int x, int y) {
        if (card < 0 || card >= 52) {
            return;
        }

        int offset = (fourColour) ? 4 : 0;
        Sprite img = suitSymbols[(offset + (card / 13))];
        TextRenderer font = suitFonts[(offset + (card / 13))];
        background.draw(g, x, y);
        img.draw(g, x + CardSprite.symbolOffsetX, y + CardSprite.symbolOffsetY);
        font.drawString(g, RankLabels.LABELS[(card % 13)], x + CardSprite.rankOffsetX, y + CardSprite.rankOffsetY, CardSprite.rankWidth, CardSprite.rankHeight, 0);
    }


    /**
     * Paints the card at its bounds, with the outline panel
     * on top when the card is outlined.
     * @param g graphics object to draw onto
     * @param loader resource loader
     */
    protected final void paintContent(Graphics g, UiLoader loader) {
        if (card < 0 || card >= 52) {
            return;
        }

        int offset = (suitSetOffset == 0) ? 0 : 4;
        Sprite img = suitSymbols[(offset + (card / 13))];
        TextRenderer font = suitFonts[(offset + (card / 13))];
        background.draw(g, bounds.x, bounds.y);
        img.draw(g, bounds.x + CardSprite.symbolOffsetX, bounds.y + CardSprite.symbolOffsetY);
        font.drawString(g, RankLabels.LABELS[(card % 13)], bounds.x + CardSprite.rankOffsetX, bounds.y + CardSprite.rankOffsetY, CardSprite.rankWidth, CardSprite.rankHeight, 0);
        if (outlined) {
            if (outlinePanel == null) {
                Sprite outlineImage = loader.getSprite(1111);
                outlinePanel = new ImagePanel(0);
                outlinePanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                outlinePanel.setImage(outlineImage);
                outlinePanel.setFillMode((byte) 3);
            }
            outlinePanel.paint(g, loader);
        }
    }


    /**
     * Implement Widget requirement
     */
    public final boolean isFocusable() {
        // card cannot get input focus
        return false;
    }


    /**
     * Implement Widget requirement
     */
    public final boolean onKey(int key) {
        // card ignores keys
        return false;
    }


    /**
     * Implement Widget requirement
     */
    public final boolean onPointer(int x, int y) {
        // card ignores pointer device
        return false;
    }


    /**
     * Implement Widget requirement
     */
    public final int pollEvent() {
        // override base Widget to poll for panel event
        if (outlinePanel != null) {
            outlinePanel.pollEvent();
        }
        return super.pollEvent();
    }
}
