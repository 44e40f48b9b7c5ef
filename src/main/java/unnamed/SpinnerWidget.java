/*
 * Draws a spinner that ignores input: the sprite, plus a black line from its center to one of
 * eight points around it. pollEvent advances the line one step once more than 100 ms have passed
 * since the last step. The ring of points is recomputed whenever the widget is moved or its bounds
 * are set. Setting bounds always applies the sprite's size and ignores the width and height passed
 * in.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpinnerWidget extends Widget
{
    private Sprite sprite;

    /**
     * radius is the reach along the axes; diagonal is the x and y offset used for the four slanted
     * points.
     */
    private int centerX, centerY, radius, diagonal;
    private int[] points;

    /**
     * Index 0 to 7 into the eight point pairs.
     */
    private int frame;
    private long lastFrameTime;

    public SpinnerWidget(int id, UiLoader loader)
    {
        super(id);

        this.sprite = loader.getSprite(42);
        this.radius = Integer.parseInt(loader.getString(53));
        this.diagonal = Integer.parseInt(loader.getString(52));

        // Sizes the widget to the sprite and builds the first ring of points, so the sprite must
        // already be loaded above.
        setBounds (0, 0, 0, 0);
    }

    protected final void paintContent (Graphics g, UiLoader loader)
    {
        sprite.draw(g, bounds.x, bounds.y);
        g.setColor(0);

        // Points are stored as x,y pairs, so frame 3 reads points[6] and points[7].
        g.drawLine(centerX, centerY, points[frame << 1], points[(frame << 1) + 1]);
    }

    public final void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x, y, sprite.getWidth(), sprite.getHeight());
        recomputePoints();
    }

    public final void setPosition(int x, int y)
    {
        super.setPosition (x, y);
        recomputePoints ();
    }

    private void recomputePoints ()
    {
        centerX = bounds.x + bounds.width / 2;
        centerY = bounds.y + bounds.height / 2;

        // Eight points in clockwise order starting straight up, since screen y grows downward:
        // top, top-right, right, bottom-right, bottom, bottom-left, left, top-left.
        points = new int [] {
            this.centerX,       this.centerY - radius,
            this.centerX + diagonal, this.centerY - diagonal,
            this.centerX + radius, this.centerY,
            this.centerX + diagonal, this.centerY + diagonal,
            this.centerX,       this.centerY + radius,
            this.centerX - diagonal, this.centerY + diagonal,
            this.centerX - radius, this.centerY,
            this.centerX - diagonal, this.centerY - diagonal};
    }

    public final boolean isFocusable()
    {
        return false;
    }

    public final boolean onKey(int keyCode)
    {
        return false;
    }

    public final boolean onPointer (int x, int y)
    {
        return false;
    }

    /**
     * Advances the spinner to its next frame every 100 ms while visible.
     */
    public final int pollEvent()
    {
        if (!visible) return super.pollEvent ();

        long currentTime = System.currentTimeMillis();

        if (currentTime - lastFrameTime > 100)
        {
            // Wraps 7 back to 0 for a full turn every eight steps.
            frame = (frame + 1) % 8;
            lastFrameTime = currentTime;
            // Marks the widget for repaint so the new line position is drawn.
            dirty = true;
        }

        return super.pollEvent ();
    }
}
