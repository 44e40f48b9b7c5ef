/*
 * Holds an image that is either wrapped directly, pushed in through load, or fetched by name from
 * Theme resource data on first draw. Width and height stay 0 until decoding succeeds. The failed
 * flag stops further lookups, and draw then paints a red 25×25 placeholder.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LazyImage {
    private static int nextId = 0;
    private Image image;
    private String name;
    private int width = 0;
    private int height = 0;
    private boolean loaded = false;
    private boolean failed = false;

    public LazyImage(String name) {
        this.name = name;
        System.currentTimeMillis();
        // A null name is marked failed at once, so ensureLoaded never asks Theme for it.
        if (name == null) { failed = true; }
    }

    /**
     * Null, empty or undecodable data sets both flags, so no later lookup by name is tried. On
     * success the given name replaces the old one.
     */
    public final void load(String name, byte[] data) {
        if (data != null && data.length > 0) {
            try {
                image = Image.createImage(data, 0, data.length);
            } catch (IllegalArgumentException e) {
                failed = true;
                loaded = true;
                return;
            }
            this.name = name;
            width = image.getWidth();
            height = image.getHeight();
            failed = false;
            loaded = true;
        } else {
            failed = true;
            loaded = true;
        }
    }

    public LazyImage(Image image) {
        this.image = image;
        // A static counter gives each wrapped image a distinct name such as "dynamic0",
        // "dynamic1".
        this.name = (new StringBuffer()).append("dynamic").append(nextId++).toString();
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.loaded = true;
    }

    public final void draw(Graphics g, int x, int y) {
        // The placeholder is checked before loading. A failure found by this call's ensureLoaded
        // shows the red box only from the next draw.
        if (failed) {
            g.setColor(0xff0000);
            g.fillRect(x, y, 25, 25);
        }

        if (!this.loaded) {
            this.ensureLoaded();
        }

        if (this.image != null) {
            g.drawImage(this.image, x, y, Graphics.LEFT | Graphics.TOP);
        }
        System.currentTimeMillis();
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final void ensureLoaded() {
        // Any Throwable, including missing data, leaves loaded false but sets failed. Because this
        // guard needs failed false, no retry follows.
        if (!this.loaded && !this.failed) {
            try {
                byte[] data;
                if ((data = Theme.getInstance().getResourceData(this.name)) == null) {
                    throw new Throwable((new StringBuffer()).append("Image data is not available [").append(this.name).append("]").toString());
                }

                this.image = Image.createImage(data, 0, data.length);
                this.width = this.image.getWidth();
                this.height = this.image.getHeight();
                this.loaded = true;
            } catch (Throwable error) {
                this.image = null;
                this.failed = true;
            }
        }
    }
}
