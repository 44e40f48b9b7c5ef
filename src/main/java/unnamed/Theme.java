/*
 * A process-wide registry of images and text styles, shared through one eagerly created instance.
 * loadResourcePack registers a LazyImage for each pack entry and rebuilds the entry's image bytes.
 * loadFonts turns a font description into BitmapFont styles, and getFontStyle returns a registered
 * style or builds a system TextFont from the name. An image asked for by name before it is known
 * becomes a queued placeholder. Callers take those names one at a time with nextPendingName and
 * return the bytes through setResourceData, which also reloads a panel waiting on that name.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Theme {
    /**
     * images maps names to LazyImage objects; resourceData holds raw entry bytes only while a pack
     * is loading.
     */
    private Hashtable images = new Hashtable();
    private Hashtable resourceData = new Hashtable();
    private Hashtable styles;
    /**
     * pendingImages holds placeholders for requested names and waitingPanels holds panels keyed by
     * image path. currentName is the name handed out and not yet answered, and pendingNames lists
     * the names still to hand out, oldest first.
     */
    private Hashtable pendingImages;
    private Hashtable waitingPanels;
    private String currentName;
    private Vector pendingNames;
    private static final byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
    private static final byte[] pngEndChunk = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    private static final Theme instance = new Theme();

    public static Theme getInstance() {
        return instance;
    }

    private Theme() {
        new Hashtable();
        this.styles = new Hashtable();
        this.pendingImages = new Hashtable();
        this.waitingPanels = new Hashtable();
        this.pendingNames = new Vector();
        // The constructor seeds three styles ("system", "systemblack" with color 0, and "card");
        // clearImages removes them too.
        this.styles.put("system", new TextFont(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, Font.FACE_SYSTEM));
        TextFont blackFont = new TextFont(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, Font.FACE_SYSTEM);
        blackFont.color = 0;
        this.styles.put("systemblack", blackFont);
        this.styles.put("card", new CardFont());
    }

    public final void createShaderImage() {
        // Creates the image only once; later calls do nothing while the entry exists, which lasts
        // until clearImages.
        if (this.images.get("shader") == null) {
            // 16x16 half-transparent black
            int[] pixels = new int[256];

            // 256 entries fill a 16x16 image with one ARGB value; the final true makes
            // createRGBImage honour the alpha channel.
            for (int i = 0; i < 256; ++i) {
                pixels[i] = 2130706432;
            }

            this.images.put("shader", new LazyImage(Image.createRGBImage(pixels, 16, 16, true)));
        }
    }

    public final byte[] getResourceData(String name) {
        // Returns null for unknown names, and for pack entries once a load has run to the end,
        // since that load clears the table.
        return (byte[]) this.resourceData.get(name);
    }

    public final void loadResourcePack(String path, ProgressUpdater progress) {
        InputStream input;
        // A missing pack is reported by throwing the checked Exception through sneakyThrow, so no
        // throws clause is needed.
        if ((input = this.getClass().getResourceAsStream(path)) == null) {
            throw sneakyThrow(new Exception("Resource file not found"));
        } else {
            DataInputStream stream = new DataInputStream(input);

            try {
                short count;
                // Progress runs over two passes of count steps each. With count 5, steps is 10:
                // the index pass reports 10 to 50 and the data pass 60 to 100.
                int steps = (count = stream.readShort()) << 1;
                // The header has the entry count and then a short that is read and ignored. Each
                // index record holds an ignored byte, the name, an ignored int and the data size.
                stream.readShort();
                int[] sizes = new int[count];
                String[] names = new String[count];

                int index;
                for (index = 0; index < count; ++index) {
                    stream.readByte();
                    String name = stream.readUTF();
                    names[index] = name;
                    LazyImage image = new LazyImage(name);
                    // Each image is registered before its bytes exist; a repeated name replaces
                    // the earlier image.
                    this.images.put(name, image);
                    stream.readInt();
                    sizes[index] = stream.readInt();
                    progress.setProgress((index + 1) * 100 / steps);
                }

                // Entries are stored without the PNG signature and the IEND chunk
                for (index = 0; index < count; ++index) {
                    int size;
                    // Each buffer adds 8 signature bytes and 12 end bytes. With size 100 the
                    // buffer is 120 bytes: signature in 0-7, entry data in 8-107 and the end chunk
                    // in 108-119.
                    byte[] data = new byte[(size = sizes[index]) + 20];
                    System.arraycopy(pngSignature, 0, data, 0, 8);
                    stream.readFully(data, 8, size);
                    System.arraycopy(pngEndChunk, 0, data, size + 8, 12);
                    this.resourceData.put(names[index], data);
                    LazyImage image = (LazyImage) this.images.get(names[index]);
                    // ensureLoaded runs while the rebuilt bytes sit in resourceData under the same
                    // name.
                    image.ensureLoaded();
                    progress.setProgress((count + index + 1) * 100 / steps);
                }

                // The bytes are dropped once every entry is loaded, then progress is forced to 100
                // even if the division fell short.
                this.resourceData.clear();
                progress.setProgress(100);
            } catch (IOException e) {
                // a truncated pack ends loading early
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                }

            }

            System.gc();
        }
    }

    public final void loadFonts(String path) throws IOException {
        DataInputStream stream;
        int[][] widthTables;
        int[] widths;
        // Layout: a count of character-set strings, then a count of width tables, each a length
        // and its ints, then a count of font records.
        int characterSetCount = (stream = new DataInputStream(this.getClass().getResourceAsStream(path))).readInt();
        String[] characterSets = new String[characterSetCount];

        int index;
        for (index = 0; index < characterSetCount; ++index) {
            characterSets[index] = stream.readUTF();
        }

        int tableCount = stream.readInt();
        widthTables = new int[tableCount][];

        int length;
        for (index = 0; index < tableCount; ++index) {
            length = stream.readInt();
            widths = new int[length];
            widthTables[index] = widths;

            for (int i = 0; i < length; ++i) {
                widths[i] = stream.readInt();
            }
        }

        int fontCount = stream.readInt();
        // The ticket and crosshair images are shared by every font built here; if not yet known,
        // they become queued placeholders.
        LazyImage ticket = this.getOrCreateImage("ticket");
        LazyImage crosshair = this.getOrCreateImage("xhair");

        for (int fontIndex = 0; fontIndex < fontCount; ++fontIndex) {
            String fontName = stream.readUTF();
            String imageName = stream.readUTF();
            LazyImage image = this.getOrCreateImage(imageName);
            int ascent = stream.readInt();
            int spaceWidth = stream.readInt();
            int height = stream.readInt();
            int characterSetIndex = stream.readInt();
            int widthIndex = stream.readInt();
            // The character-set and width indexes must fall inside the arrays read above, or the
            // array access throws. A repeated font name replaces the earlier style.
            BitmapFont bitmapFont = new BitmapFont(fontName, characterSets[characterSetIndex], widthTables[widthIndex], image, ascent, height, spaceWidth, ticket, crosshair);
            this.styles.put(fontName, bitmapFont);
        }

        stream.close();
    }

    public final LazyImage getOrCreateImage(String name) {
        LazyImage image;
        // Lookup order is loaded images first, then placeholders. A third request for an unknown
        // name returns the placeholder made by the first, and the name is queued only once.
        if ((image = (LazyImage) this.images.get(name)) == null) {
            if ((image = (LazyImage) this.pendingImages.get(name)) == null) {
                image = new LazyImage((String) null);
                this.pendingNames.addElement(name);
                this.pendingImages.put(name, image);
            }
        }

        return image;
    }

    public final void registerPanel(ImagePanel panel) {
        // Panels are keyed by their image path, so a second panel with the same path replaces the
        // first.
        this.waitingPanels.put(panel.image.imagePath, panel);
    }

    public final void setResourceData(String name, byte[] data) {
        // The name may match a placeholder, a panel, both or neither; each match is handled on its
        // own.
        LazyImage image = (LazyImage) this.pendingImages.get(name);
        ImagePanel panel = (ImagePanel) this.waitingPanels.get(name);
        if (image != null) {
            image.load(name, data);
        }

        if (panel != null) {
            panel.image.load();
            panel.dirty = true;
            // The panel is served once and then dropped. The placeholder stays in pendingImages,
            // so later getOrCreateImage calls return the same, now loaded, object.
            this.waitingPanels.remove(name);
        }

        // Cleared on every call, even for a name that was never handed out, which lets
        // nextPendingName hand out the next name.
        this.currentName = null;
    }

    public final boolean hasPendingNames() {
        return this.pendingNames.size() > 0;
    }

    public final String nextPendingName() {
        // Only one request is outstanding at a time: null comes back while currentName is set,
        // even if names are queued.
        if (this.pendingNames.size() > 0 && this.currentName == null) {
            this.currentName = (String) this.pendingNames.elementAt(0);
            this.pendingNames.removeElementAt(0);
            return this.currentName;
        } else {
            return null;
        }
    }

    public final TextRenderer getFontStyle(String name) {
        TextRenderer style;
        if ((style = (TextRenderer) this.styles.get(name)) == null) {
            if (!name.startsWith("system")) {
                return null;
            } else {
                // size letter at 7, face letter at 9, style letters from 11
                int size;
                // A name such as "system.l.p.bu" gives large, proportional, bold and underlined;
                // the characters between the letters are not checked. An unregistered name
                // starting with "system" needs at least 11 characters, or charAt or substring
                // throws.
                switch (name.charAt(7)) {
                    case 'l':
                        size = Font.SIZE_LARGE;
                        break;
                    case 'm':
                        size = Font.SIZE_MEDIUM;
                        break;
                    case 's':
                        size = Font.SIZE_SMALL;
                        break;
                    default:
                        return null;
                }

                int face;
                switch (name.charAt(9)) {
                    case 'm':
                        face = Font.FACE_MONOSPACE;
                        break;
                    case 'p':
                        face = Font.FACE_PROPORTIONAL;
                        break;
                    case 's':
                        face = Font.FACE_SYSTEM;
                        break;
                    default:
                        return null;
                }

                String styleLetters = name.substring(11);
                int fontStyle = Font.STYLE_PLAIN;
                // Style letters may appear in any order and combine; "ib" gives bold plus italic.
                if (styleLetters.indexOf('b') != -1) {
                    fontStyle = Font.STYLE_BOLD;
                }

                if (styleLetters.indexOf('i') != -1) {
                    fontStyle |= Font.STYLE_ITALIC;
                }

                if (styleLetters.indexOf('u') != -1) {
                    fontStyle |= Font.STYLE_UNDERLINED;
                }

                try {
                    // The built font is not stored in styles, so each call creates a new TextFont;
                    // a rejected combination gives null.
                    style = new TextFont(size, fontStyle, face);
                } catch (IllegalArgumentException e) {
                    style = null;
                }

                return style;
            }
        } else {
            return style;
        }
    }

    public final void clearImages() {
        this.images.clear();
        this.styles.clear();
    }

    public final void clearPending() {
        // Drops the placeholders and the queue, but not currentName or the waiting panels.
        this.pendingImages.clear();
        this.pendingNames.removeAllElements();
    }

    /**
     * The unchecked cast lets a checked exception escape without a throws clause. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(...)", since the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
