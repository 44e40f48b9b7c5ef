/*
 * A rectangular region of a theme image, given by offset and size. The image is fetched from the
 * Theme by path on the first draw or size query. Auto-size sprites take the whole image's
 * dimensions. Sub-sprites add their offsets to the parent's and share its image if that image has
 * already been loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite {

	public String imagePath;
	private LazyImage image;
	private boolean autoSize;
	private int offsetX;
	private int offsetY;
	private int width;
	private int height;

	public Sprite(String resource, int x, int y, int w, int h) {
		imagePath = resource;
		offsetX = x;
		offsetY = y;
		width = w;
		height = h;
	}

	public Sprite(Sprite sprite, int x, int y, int w, int h) {
		this.imagePath = sprite.imagePath;
		this.image = sprite.image;
		this.offsetX = sprite.offsetX + x;
		this.offsetY = sprite.offsetY + y;
		this.width = w;
		this.height = h;
	}

	public Sprite(String resource) {
		this(resource, 0, 0, 0, 0);
		autoSize = true;
	}

	public final void load() {
		if (this.image == null) {
			this.image = Theme.getInstance().getOrCreateImage(imagePath);
			if (image != null) {
				if (!image.isLoaded()) { image.ensureLoaded(); }
			} else {
				// A path the Theme cannot resolve throws, so a bad resource fails on first use.
				throw new RuntimeException("Source image not loaded");
			}

			if (autoSize) {
				width = image.getWidth();
				height = image.getHeight();
			}
		} else {
			// An already-loaded auto-size sprite still reporting zero size reads the image size
			// again.
			if (width == 0 && height == 0 && autoSize) {
				width = image.getWidth();
				height = image.getHeight();
			}
		}
	}

	public final void draw(Graphics g, int x, int y) {
		load();
		g.setClip(x, y, width, height);
		// Clips to the sprite's rectangle and shifts the whole image so the region lands at (x,
		// y); an offset of (16, 0) drawn at x 100 places the image at 84.
		image.draw(g, x - offsetX, y - offsetY);
	}

	public final void drawClipped(Graphics g, int x, int y, int width, int height) {
		load();
		// The clip is the smaller of the sprite size and the requested size, so middle tiles can
		// be cut short.
		g.setClip(x, y, Math.min(this.width, width), Math.min(this.height, height));
		image.draw(g, x - offsetX, y - offsetY);
	}

	public final int getWidth() {
		load();
		return width;
	}

	public final int getHeight() {
		load();
		return height;
	}
}
