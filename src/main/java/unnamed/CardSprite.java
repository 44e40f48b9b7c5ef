package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardSprite extends Widget {

    /**
     *  Byte value representing the card displayed
     */
    private byte handle = 54;

    /**
     * Background image of the card
     */
    private static Sprite nodeImg;

    /**
     * Panel used to display the "outlined" state option of the card
     */
    private ImagePanel panel;

    /**
     * Whether the card is drawn outlined
     */
    private boolean state;

    /**
     * Offset into the suit image and font style arrays, 0 or 4
     */
    private int command;

    /**
     * Horizontal placement of symbol image relative the card
     */
    private static int graphTy;

    /**
     * Vertical placement of symbol image relative the card
     */
    private static int symbolOffsetY;

    /**
     * Horizontal placement of rank text relative the card
     */
    private static int ch;

    /**
     * Vertical placement of rank text relative the card
     */
    private static int yellow;

    /**
     * Width of rank text
     */
    private static int currentChar;

    /**
     * Height of rank text in text box
     */
    private static int state2;

    /**
     * symbol images of suits for each card font style
     */
    private static Sprite[] graphics = null;

    /**
     * Card font styles
     */
    private static TextRenderer[] cats = null;


    private static final int[] graphIds = {90, 91, 92, 93, 90, 94, 92, 95};


    private static final String[] zcats = {"cards_black", "cards_black", "cards_red", "cards_red", "cards_black",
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
        graphTy = Integer.parseInt(loader.getString(158));
        symbolOffsetY = Integer.parseInt(loader.getString(157));
        CardSprite.ch = Integer.parseInt(loader.getString(19));
        CardSprite.yellow = Integer.parseInt(loader.getString(18));
        CardSprite.currentChar = Integer.parseInt(loader.getString(30));
        CardSprite.state2 = Integer.parseInt(loader.getString(40));
        // card symbol images and card font styles
        CardSprite.graphics = new Sprite[graphIds.length];
        for (int i = 0; i < graphIds.length; i++) {
            CardSprite.graphics[i] = loader.getSprite(graphIds[i]);
        }
        CardSprite.cats = new TextRenderer[zcats.length];
        for (int i = 0; i < CardSprite.cats.length; i++) {
            String key = zcats[i];
            TextRenderer font = Theme.getInstance().getFontStyle(key);
            CardSprite.cats[i] = font;
        }
        // card background image
        CardSprite.nodeImg = loader.getSprite(72);
    }


    /**
     * Get the width of the card
     *
     * @return the width of the card image or 0 if the image is not loaded
     */
    public static int getWidth2() {
        if (nodeImg == null) {
            return 0;
        }
        return nodeImg.getWidth();
    }


    /**
     * Get the height of the card
     *
     * @return the height of the card image or 0 if the image is not loaded
     */
    public static int getHeight2() {
        if (nodeImg == null) {
            return 0;
        }
        return nodeImg.getHeight();
    }


    /**
     * Set card display state
     */
    public final void setFaceDown(boolean state) {
        if (state == true) {
            if (command != 0) {
                command = 0;
                dirty = true;
            }
        } else {
            if (command != 4) {
                command = 4;
                dirty = true;
            }
        }
    }


    /**
     * Set the displayed card if it has changed
     */
    public final void setStyle(byte handle) {
        if (this.handle != handle) {
            this.handle = handle;
            dirty = true;
        }
    }


    /**
     * Set card outline state
     */
    public final void setHighlighted(boolean outline) {
        if (state != outline) {
            state = outline;
            dirty = true;
        }
    }


    /**
     * Draws card to the g object.  Does not require an instance
     * of the card widget.
     * @param g graphics object to draw onto
     * @param style index of the card
     * @param displayName selects the second set of suit images and font styles
     * @param dx x-coordinate
     * @param dir y-coordinate
     */
    public static void draw(Graphics g, int style, boolean displayName, int dx, int dir) {
        if (style < 0 || style >= 52) {
            return;
        }

        int offset = (displayName) ? 4 : 0;
        Sprite img = graphics[(offset + (style / 13))];
        TextRenderer fc = cats[(offset + (style / 13))];
        nodeImg.draw(g, dx, dir);
        img.draw(g, dx + CardSprite.graphTy, dir + CardSprite.symbolOffsetY);
        fc.drawString(g, RankLabels.LABELS[(style % 13)], dx + CardSprite.ch, dir + CardSprite.yellow, CardSprite.currentChar, CardSprite.state2, 0);
    }


    /**
     * Paints the card at its bounds, with the outline panel
     * on top when the card is outlined.
     * @param g graphics object to draw onto
     * @param loader resource loader
     */
    protected final void paintContent(Graphics g, UiLoader loader) {
        if (handle < 0 || handle >= 52) {
            return;
        }

        int offset = (command == 0) ? 0 : 4;
        Sprite img = graphics[(offset + (handle / 13))];
        TextRenderer fc = cats[(offset + (handle / 13))];
        nodeImg.draw(g, bounds.x, bounds.y);
        img.draw(g, bounds.x + CardSprite.graphTy, bounds.y + CardSprite.symbolOffsetY);
        fc.drawString(g, RankLabels.LABELS[(handle % 13)], bounds.x + CardSprite.ch, bounds.y + CardSprite.yellow, CardSprite.currentChar, CardSprite.state2, 0);
        if (state) {
            if (panel == null) {
                Sprite gRef = loader.getSprite(1111);
                panel = new ImagePanel(0);
                panel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                panel.setImage(gRef);
                panel.setFillMode((byte) 3);
            }
            panel.paint(g, loader);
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
        if (panel != null) {
            panel.pollEvent();
        }
        return super.pollEvent();
    }
}
