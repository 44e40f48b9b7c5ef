/*
 * ResourceMaker: makes the MoPo client's binary resources from the text sources in src/main/resources-src/
 * and writes them to src/main/resources/com/mopoclient/res/ (run from the project root, JDK 17, no dependencies):
 *
 *     java tools/ResourceMaker.java
 *
 *   ui.txt + strings.txt -> ui.res      (UiLoader / TaggedStreamReader format)
 *   fonts.txt            -> fonts.bin   (Theme.loadFonts), glyph strips drawn with java.awt
 *   images of ui.txt + font strips -> images.pak (Theme.loadResourcePack: PNGs without signature and IEND)
 *   gprs.txt             -> gprs.pak    (ConnectionHelpTable)
 *   sounds.txt           -> sounds/<name>.mid (silent MIDI)
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * All builders share the static maps below: fonts() must run before ui(), because it registers
 * font names and font strips that ui() and check() look up, and pack() must run last so that it
 * sees every image added by both.
 */
public class ResourceMaker {
    /**
     * Every name here must appear as a state in ui.txt or check() fails; ui.txt may define extra
     * states.
     */
    static final String[] STATES = {"login", "register", "mainmenu", "gametypes", "tables", "game", "forgot_pass",
        "conn_help", "server_msg", "disconnected", "shutdown", "portal", "tournaments", "tournament", "tour-start",
        "connection", "ffgames", "push", "spin"};
    /**
     * The position of a name in this list is the component type code written to ui.res, e.g.
     * "button" is 8, "tab" 14, "list" 15 and "col" 16. indexOf returns the first match, so an
     * empty name gives 0 and is rejected, and codes 0 to 6 and 22 can never be produced.
     */
    static final List<String> TYPES = Arrays.asList("", "", "", "", "", "", "", "image", "button", "label", "field",
        "check", "text", "tabs", "tab", "list", "col", "card", "chips", "ticks", "info", "choice", "", "busy",
        "spinner", "battle");
    /**
     * Maps attribute names used in ui.txt to the numeric keys written to ui.res.
     */
    static final Map<String, Integer> ATTRS = new HashMap<>();
    static {
        // Flat name/key pairs, read two at a time, e.g. "font" gives key 4 and "hl" gives key 30.
        String[] names = {"text", "3", "font", "4", "align", "5", "hl", "30", "focus", "31", "insetx", "33",
            "insety", "34", "wrap", "37", "hint", "38", "color", "39", "checked", "40", "grid", "44", "rowhl", "45",
            "shadow", "48", "tabw", "49"};
        for (int i = 0; i < names.length; i += 2) ATTRS.put(names[i], Integer.valueOf(names[i + 1]));
    }

    /**
     * Both are set by main before any builder runs.
     */
    static Path src, out;
    /**
     * Insertion order is the entry order in images.pak; font strips come first because fonts()
     * runs before ui().
     */
    static final Map<String, BufferedImage> images = new LinkedHashMap<>();
    /**
     * Starts with three names that have no strip; fonts() adds each font it draws, and styles and
     * component font attributes are checked against this set.
     */
    static final Set<String> fonts = new HashSet<>(Arrays.asList("system", "systemblack", "card"));

    public static void main(String[] args) throws Exception {
        // An optional first argument gives the project root; without it the working directory is
        // used.
        Path root = Paths.get(args.length > 0 ? args[0] : ".");
        src = root.resolve("src/main/resources-src");
        out = root.resolve("src/main/resources/com/mopoclient/res");
        // createDirectories also creates the output folder itself.
        Files.createDirectories(out.resolve("sounds"));
        fonts();
        ui();
        pack();
        gprs();
        // Each kept line of sounds.txt names one file, and every file gets the same silent MIDI
        // bytes.
        for (String name : lines("sounds.txt")) Files.write(out.resolve("sounds/" + name.trim() + ".mid"), MIDI);
        System.out.println("written to " + out);
    }

    // ---------- text helpers
    static List<String> lines(String file) throws IOException {
        // Blank lines and lines starting with '#' after leading blanks are dropped; kept lines are
        // returned untrimmed.
        List<String> result = new ArrayList<>();
        for (String line : Files.readAllLines(src.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) result.add(line);
        }
        return result;
    }

    static String unescape(String s) {
        // Only the two-character sequence backslash-n becomes a newline; other backslashes stay as
        // written.
        return s.replace("\\n", "\n");
    }

    // splits on blanks; "..." keeps blanks and may be glued to a key: text="LOG IN"
    static String[] tokens(String line) {
        // b is null while no token is open. Quoted text is appended to the open token, so
        // text="LOG IN" x gives the tokens "text=LOG IN" and "x", and "" alone gives an empty
        // token.
        List<String> list = new ArrayList<>();
        StringBuilder b = null;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                if (b == null) b = new StringBuilder();
                int end = line.indexOf('"', i + 1);
                if (end < 0) throw new IllegalArgumentException("unclosed quote: " + line);
                b.append(unescape(line.substring(i + 1, end)));
                i = end;
            } else if (c == ' ' || c == '\t') {
                if (b != null) list.add(b.toString());
                b = null;
            } else {
                if (b == null) b = new StringBuilder();
                b.append(c);
            }
        }
        if (b != null) list.add(b.toString());
        return list.toArray(new String[0]);
    }

    /**
     * A non-numeric field throws NumberFormatException, which stops the whole run.
     */
    static int num(String s) {
        return Integer.parseInt(s);
    }

    static void fail(String msg) {
        throw new IllegalArgumentException(msg);
    }

    /**
     * The result is a complete PNG file with signature; pack() cuts it down.
     */
    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    // ---------- fonts.bin
    static void fonts() throws IOException {
        // The charset line may appear anywhere in fonts.txt and a later one replaces an earlier
        // one; without any, writeUTF(null) below throws.
        String charset = null;
        List<String[]> defs = new ArrayList<>();
        for (String line : lines("fonts.txt")) {
            if (line.startsWith("charset ")) charset = line.substring(8);
            else defs.add(tokens(line));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // Header: format number 1, then the charset string.
        d.writeInt(1);
        d.writeUTF(charset);
        List<int[]> tables = new ArrayList<>();
        List<int[]> metrics = new ArrayList<>();
        Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        for (String[] t : defs) {
            // Font line tokens: t[1] name, t[2] hex RGB colour, t[3] point size, then options;
            // t[0] is not read. Color(int) ignores any alpha bits, so glyphs are opaque.
            Color color = new Color(Integer.parseInt(t[2], 16));
            boolean bold = false;
            Color shadow = null;
            for (int i = 4; i < t.length; i++) {
                if (t[i].equals("bold")) bold = true;
                else if (t[i].startsWith("shadow=")) shadow = new Color(Integer.parseInt(t[i].substring(7), 16));
                else fail("font option " + t[i]);
            }
            Font font = new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, num(t[3]));
            FontMetrics fm = scratch.getFontMetrics(font);
            // A shadow is drawn one pixel right and down, so it adds one pixel to each glyph cell
            // and to the strip height.
            int extra = shadow != null ? 1 : 0;
            // Prefix sums of cell widths (glyph width plus a one-pixel gap): offsets[i] is the x
            // of character i and the last entry the strip width. Widths 5 and 6 without shadow
            // give {0, 6, 13}.
            int[] offsets = new int[charset.length() + 1];
            for (int i = 0; i < charset.length(); i++) offsets[i + 1] = offsets[i] + fm.charWidth(charset.charAt(i)) + 1 + extra;
            int height = fm.getAscent() + fm.getDescent() + extra;
            // An empty charset makes the width 0, which BufferedImage rejects.
            BufferedImage strip = new BufferedImage(offsets[charset.length()], height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = strip.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(font);
            for (int i = 0; i < charset.length(); i++) {
                String ch = String.valueOf(charset.charAt(i));
                if (shadow != null) {
                    g.setColor(shadow);
                    g.drawString(ch, offsets[i] + 1, fm.getAscent() + 1);
                }
                g.setColor(color);
                g.drawString(ch, offsets[i], fm.getAscent());
            }
            g.dispose();
            // Stored as image font_<name>, so pack() puts the strip into images.pak.
            images.put("font_" + t[1], strip);
            fonts.add(t[1]);
            tables.add(offsets);
            // The first value is always 0; the space width includes the one-pixel gap.
            metrics.add(new int[] {0, fm.charWidth(' ') + 1, height});
        }
        // All offset tables are written first; each font entry then refers to its table by index.
        d.writeInt(tables.size());
        for (int[] table : tables) {
            d.writeInt(table.length);
            for (int v : table) d.writeInt(v);
        }
        d.writeInt(defs.size());
        for (int i = 0; i < defs.size(); i++) {
            d.writeUTF(defs.get(i)[1]);
            d.writeUTF("font_" + defs.get(i)[1]);
            for (int v : metrics.get(i)) d.writeInt(v); // ascent, space width, height
            d.writeInt(0);
            // Font i uses table i, since both lists were filled in the same loop.
            d.writeInt(i);
        }
        Files.write(out.resolve("fonts.bin"), bytes.toByteArray());
    }

    // ---------- images.pak
    static void pack() throws IOException {
        // Each PNG loses its 8-byte signature and its final 12-byte IEND chunk (length, "IEND",
        // CRC); the check looks at the 'I' and 'E' that start that chunk's type, 8 bytes from the
        // end.
        List<byte[]> data = new ArrayList<>();
        for (BufferedImage img : images.values()) {
            byte[] p = png(img);
            if (p[p.length - 8] != 'I' || p[p.length - 7] != 'E') fail("PNG does not end with IEND");
            data.add(Arrays.copyOfRange(p, 8, p.length - 12));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // Header: entry count as a short, then a zero short.
        d.writeShort(images.size());
        d.writeShort(0);
        int i = 0;
        // keySet and values iterate in the same order, so data.get(i) belongs to this name; the
        // data blocks follow all entries in that same order.
        for (String name : images.keySet()) {
            d.writeByte(0);
            d.writeUTF(name);
            d.writeInt(0);
            d.writeInt(data.get(i++).length);
        }
        for (byte[] b : data) d.write(b);
        Files.write(out.resolve("images.pak"), bytes.toByteArray());
    }

    // ---------- gprs.pak
    static void gprs() throws IOException {
        // Lines before the first operator line would add to a null list and throw.
        Map<String, List<String[]>> ops = new LinkedHashMap<>();
        List<String[]> current = null;
        for (String line : lines("gprs.txt")) {
            if (line.startsWith("operator ")) ops.put(line.substring(9).trim(), current = new ArrayList<>());
            else current.add(line.split("\\|"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // Counts are written as single bytes, so only their low 8 bits are kept.
        d.writeByte(ops.size());
        for (Map.Entry<String, List<String[]>> op : ops.entrySet()) {
            d.writeUTF(op.getKey());
            d.writeByte(op.getValue().size());
            for (String[] e : op.getValue()) {
                int kind = num(e[0].trim());
                // Kind 1 needs five pipe-separated fields, other kinds four; split drops trailing
                // empty fields, so an empty last field counts as missing.
                if (e.length != (kind == 1 ? 5 : 4)) fail("gprs entry fields: " + String.join("|", e));
                d.writeUTF(unescape(e[1].trim()));
                d.writeByte(kind);
                d.writeUTF(unescape(e[2].trim()));
                d.writeUTF(unescape(e[3].trim()));
                if (kind == 1) d.writeUTF(unescape(e[4].trim()));
            }
        }
        Files.write(out.resolve("gprs.pak"), bytes.toByteArray());
    }

    // format 0, one track: tempo, a note with velocity 0 (silent), end of track
    static final byte[] MIDI = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
        'M', 'T', 'r', 'k', 0, 0, 0, 19, 0, (byte) 0xFF, 0x51, 3, 7, (byte) 0xA1, 0x20,
        0, (byte) 0x90, 60, 0, 96, (byte) 0x80, 60, 0, 0, (byte) 0xFF, 0x2F, 0};

    // ---------- ui.res
    static class Comp {
        /**
         * A tab (14) carries only its name and a column (16) only a fixed short; all other types
         * carry an id and a rectangle.
         */
        int type, id, x, y, w, h;
        List<Object> fixed = new ArrayList<>();   // Short or String, written after the rect
        Map<Integer, String> attrs = new LinkedHashMap<>();
        List<Comp> children = new ArrayList<>();
        String name;                               // tab name
    }

    static class Ref {
        /**
         * -1 means no link, and such links are not written; stage defaults to 5.
         */
        int id, stage = 5, up = -1, down = -1, left = -1, right = -1;
        boolean hidden;
        int[] events = {0, 0, 0, 0};               // attributes 25 act, 26 gain, 27 lost, 28 toggle
    }

    static class State {
        String name;
        /**
         * -1 means no focus and is written as is.
         */
        int focus = -1;
        Map<Integer, Ref> refs = new LinkedHashMap<>();
    }

    /**
     * A later sprite with the same number, or style with the same name, replaces the earlier one
     * but keeps its first position.
     */
    static final Map<Integer, String[]> sprites = new LinkedHashMap<>();
    static final Map<String, String[]> styles = new LinkedHashMap<>();
    static final List<Object> sections = new ArrayList<>();    // component blocks (List<Comp>) and states, in file order
    /**
     * Shared by all component blocks, so a template defined in one block can be used in a later
     * block; reusing a name replaces it.
     */
    static final Map<String, List<String[]>> templates = new HashMap<>();

    /**
     * All lines are tokenized first, so block() and the state loop can advance the shared index i
     * past nested lines.
     */
    static void ui() throws IOException {
        List<String[]> all = new ArrayList<>();
        for (String line : lines("ui.txt")) all.add(tokens(line));
        String[] header = null;
        for (int i = 0; i < all.size(); ) {
            String[] t = all.get(i++);
            switch (t[0]) {
                // The screen line supplies two shorts and the name of the first state; a later
                // screen line replaces an earlier one.
                case "screen": header = t; break;
                case "image": {
                    // Image line: name, width, height, hex colour. More than six hex digits means
                    // ARGB with alpha in the top byte, e.g. 80FF0000 is half-transparent red while
                    // FF0000 is opaque red; Long.parseLong lets values above 7FFFFFFF parse before
                    // the cast.
                    BufferedImage img = new BufferedImage(num(t[2]), num(t[3]),
                        t[4].length() > 6 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = img.createGraphics();
                    g.setColor(new Color((int) Long.parseLong(t[4], 16), t[4].length() > 6));
                    g.fillRect(0, 0, img.getWidth(), img.getHeight());
                    g.dispose();
                    // A repeated name fails, including a name that clashes with a font_ strip.
                    if (images.put(t[1], img) != null) fail("image twice: " + t[1]);
                    break;
                }
                case "sprite": sprites.put(num(t[1]), t); break;
                case "style": styles.put(t[1], t); break;
                case "components": {
                    List<Comp> comps = new ArrayList<>();
                    // block() consumes lines up to the matching end and returns the index after
                    // it.
                    i = block(all, i, comps, 0, 0, 0);
                    sections.add(comps);
                    break;
                }
                case "state": {
                    State s = new State();
                    s.name = t[1];
                    for (int k = 2; k < t.length; k++) {
                        if (t[k].startsWith("focus=")) s.focus = num(t[k].substring(6));
                        else fail("state option " + t[k]);
                    }
                    List<String[]> links = new ArrayList<>();
                    // Ref lines are handled at once and chain/row lines afterwards, so links may
                    // name ids whose ref line comes later; a state without end runs off the list
                    // and throws.
                    for (String[] r = all.get(i++); !r[0].equals("end"); r = all.get(i++)) {
                        if (r[0].equals("ref")) ref(s, r);
                        else links.add(r);
                    }
                    for (String[] r : links) {
                        for (int k = 2; k < r.length; k++) {
                            // Each adjacent pair is linked: "chain 1 2 3" sets 1 down to 2, 2 up
                            // to 1, 2 down to 3 and 3 up to 2; "row" does the same with right and
                            // left. These override links given on ref lines.
                            Ref a = s.refs.get(num(r[k - 1])), b = s.refs.get(num(r[k]));
                            if (a == null || b == null) fail(s.name + ": link to an id without ref: " + String.join(" ", r));
                            if (r[0].equals("chain")) { a.down = b.id; b.up = a.id; }
                            else if (r[0].equals("row")) { a.right = b.id; b.left = a.id; }
                            else fail("state line " + r[0]);
                        }
                    }
                    sections.add(s);
                    break;
                }
                default: fail("ui.txt line " + String.join(" ", t));
            }
        }
        // Cross-references are checked before anything is written, so a bad ui.txt leaves no
        // partial ui.res.
        check(header);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        // ui.res is a sequence of records: a tag byte, its fields, then an attribute block;
        // containers are closed by their tag ORed with 0x40. Tag 0 carries the screen line.
        d.writeByte(0);
        d.writeShort(num(header[1]));
        d.writeShort(num(header[2]));
        d.writeUTF(header[3]);
        attrs(d, null);
        // Tag 1 is the string table from strings.txt.
        String[] strings = strings();
        d.writeByte(1);
        d.writeShort(strings.length);
        for (String s : strings) d.writeUTF(s);
        attrs(d, null);
        // Tag 2 per sprite: number, image name, and an optional fourth token stored as attribute
        // 29.
        for (String[] t : sprites.values()) {
            d.writeByte(2);
            d.writeShort(num(t[1]));
            d.writeUTF(t[2]);
            Map<Integer, String> a = new LinkedHashMap<>();
            if (t.length > 3) a.put(29, t[3]);
            attrs(d, a);
        }
        // Tag 3 per style: six sprite numbers (t[2] to t[7]) and three font names (t[8] to t[10]),
        // as check() verified.
        for (String[] t : styles.values()) {
            d.writeByte(3);
            d.writeUTF(t[1]);
            for (int k = 2; k < 8; k++) d.writeShort(num(t[k]));
            for (int k = 8; k < 11; k++) d.writeUTF(t[k]);
            attrs(d, null);
        }
        // Sections go out in file order: tag 6 wraps a component block and is closed by 0x46; tag
        // 4 wraps a state with one tag-5 record per ref and is closed by 0x44.
        for (Object section : sections) {
            if (section instanceof List) {
                d.writeByte(6);
                attrs(d, null);
                for (Object c : (List<?>) section) write(d, (Comp) c);
                d.writeByte(6 | 0x40);
                continue;
            }
            State s = (State) section;
            d.writeByte(4);
            d.writeUTF(s.name);
            d.writeShort(s.focus);
            attrs(d, null);
            for (Ref r : s.refs.values()) {
                d.writeByte(5);
                d.writeShort(r.id);
                d.writeByte(r.stage);
                Map<Integer, String> a = new LinkedHashMap<>();
                // hidden is written as attribute 24 with the text "false".
                if (r.hidden) a.put(24, "false");
                int[] links = {r.up, r.down, r.left, r.right};
                // Links become attributes 20 to 23 (up, down, left, right), which attrs() writes
                // as shorts; events become attributes 25 to 28.
                for (int k = 0; k < 4; k++) if (links[k] != -1) a.put(20 + k, String.valueOf(links[k]));
                for (int k = 0; k < 4; k++) if (r.events[k] != 0) a.put(25 + k, String.valueOf(r.events[k]));
                attrs(d, a);
            }
            d.writeByte(4 | 0x40);
        }
        Files.write(out.resolve("ui.res"), bytes.toByteArray());
    }

    // component lines up to the matching "end"; ids and positions shifted for templates
    static int block(List<String[]> all, int i, List<Comp> into, int base, int dx, int dy) {
        while (true) {
            String[] t = all.get(i++);
            switch (t[0]) {
                case "end": return i;
                case "template": {
                    List<String[]> body = new ArrayList<>();
                    for (int depth = 1; ; ) {
                        String[] r = all.get(i++);
                        if (r[0].equals("end") && --depth == 0) break;
                        if (Arrays.asList("tabs", "tab", "list", "template").contains(r[0])) depth++;
                        body.add(r);
                    }
                    body.add(new String[] {"end"});
                    templates.put(t[1], body);
                    break;
                }
                case "use":
                    // use <name> <base> <dx> <dy> replays the template with ids raised by base and
                    // positions moved by dx, dy; nested uses add up. The template must be defined
                    // earlier, or templates.get gives null and this throws.
                    block(templates.get(t[1]), 0, into, base + num(t[2]), dx + num(t[3]), dy + num(t[4]));
                    break;
                default: {
                    Comp c = new Comp();
                    // An unknown name gives -1, and every code below 7 is rejected.
                    c.type = TYPES.indexOf(t[0]);
                    if (c.type < 7) fail("component type " + t[0]);
                    int k = 1;
                    // After the type: a tab takes a name and a column one short; others take id x
                    // y w h, then image (7) a sprite number and text with _ for spaces, button (8)
                    // a style name or "-" for none, field (10) and text (12) one short, list (15)
                    // two shorts.
                    if (c.type == 14) c.name = t[k++];
                    else if (c.type == 16) c.fixed.add(Short.valueOf(t[k++]));
                    else {
                        c.id = base + num(t[k++]);
                        c.x = dx + num(t[k++]);
                        c.y = dy + num(t[k++]);
                        c.w = num(t[k++]);
                        c.h = num(t[k++]);
                        if (c.type == 7) {
                            c.fixed.add(Short.valueOf(t[k++]));
                            c.fixed.add(t[k++].replace('_', ' '));
                        } else if (c.type == 8) {
                            c.fixed.add(t[k].equals("-") ? "" : t[k]);
                            k++;
                        } else if (c.type == 10 || c.type == 12) {
                            c.fixed.add(Short.valueOf(t[k++]));
                        } else if (c.type == 15) {
                            c.fixed.add(Short.valueOf(t[k++]));
                            c.fixed.add(Short.valueOf(t[k++]));
                        }
                    }
                    for (; k < t.length; k++) {
                        int eq = t[k].indexOf('=');
                        // A token without '=' gives a null key and fails; the value is everything
                        // after the first '=', so it may contain further '='.
                        Integer key = eq < 0 ? null : ATTRS.get(t[k].substring(0, eq));
                        if (key == null) fail("attribute " + t[k]);
                        String v = t[k].substring(eq + 1);
                        if (key == 30 || key == 31) { // hl / focus rectangles move with a template's position
                            String[] r = v.split(",");
                            // E.g. hl=2,3,10,10 in a template used with dx 40 and dy 5 becomes
                            // 42,8,10,10; width and height stay.
                            v = (dx + num(r[0])) + "," + (dy + num(r[1])) + "," + r[2] + "," + r[3];
                        }
                        c.attrs.put(key, v);
                    }
                    into.add(c);
                    // Tabs, tab and list read their nested lines up to their own end as children,
                    // with the same id base and offsets.
                    if (c.type == 13 || c.type == 14 || c.type == 15) i = block(all, i, c.children, base, dx, dy);
                }
            }
        }
    }

    /**
     * The id field is an inclusive range a..b or a comma list; "ref 3..5 stage=2" makes three refs
     * with the same options.
     */
    static void ref(State s, String[] t) {
        List<Integer> ids = new ArrayList<>();
        if (t[1].contains("..")) {
            String[] p = t[1].split("\\.\\.");
            for (int id = num(p[0]); id <= num(p[1]); id++) ids.add(id);
        } else {
            for (String p : t[1].split(",")) ids.add(num(p));
        }
        for (int id : ids) {
            Ref r = new Ref();
            r.id = id;
            for (int k = 2; k < t.length; k++) {
                String o = t[k];
                int eq = o.indexOf('=');
                // An option without '=' gets value 0, so a bare "up" links up to id 0.
                int v = eq > 0 ? num(o.substring(eq + 1)) : 0;
                String key = eq > 0 ? o.substring(0, eq) : o;
                switch (key) {
                    case "hidden": r.hidden = true; break;
                    case "stage": r.stage = v; break;
                    case "up": r.up = v; break;
                    case "down": r.down = v; break;
                    case "left": r.left = v; break;
                    case "right": r.right = v; break;
                    case "act": r.events[0] = v; break;
                    case "gain": r.events[1] = v; break;
                    case "lost": r.events[2] = v; break;
                    case "toggle": r.events[3] = v; break;
                    default: fail("ref option " + o);
                }
            }
            // A second ref for the same id in one state fails.
            if (s.refs.put(id, r) != null) fail(s.name + ": ref twice " + id);
        }
    }

    /**
     * Mirrors the fields read by block(); containers (13, 14, 15) are closed after their children
     * by type | 0x40, e.g. a list by 0x4F.
     */
    static void write(DataOutputStream d, Comp c) throws IOException {
        d.writeByte(c.type);
        if (c.type == 14) {
            d.writeUTF(c.name);
        } else if (c.type != 16) {
            d.writeShort(c.id);
            d.writeShort(c.x);
            d.writeShort(c.y);
            d.writeShort(c.w);
            d.writeShort(c.h);
        }
        for (Object f : c.fixed) {
            if (f instanceof Short) d.writeShort((Short) f);
            else d.writeUTF((String) f);
        }
        attrs(d, c.attrs);
        for (Comp child : c.children) write(d, child);
        if (c.type == 13 || c.type == 14 || c.type == 15) d.writeByte(c.type | 0x40);
    }

    /**
     * The count is one byte, so only its low 8 bits are kept. Keys 20 to 23 are written as shorts,
     * all others as UTF strings, and every attribute block ends with a zero short.
     */
    static void attrs(DataOutputStream d, Map<Integer, String> a) throws IOException {
        d.writeByte(a == null ? 0 : a.size());
        if (a != null) {
            for (Map.Entry<Integer, String> e : a.entrySet()) {
                d.writeByte(e.getKey());
                if (e.getKey() >= 20 && e.getKey() <= 23) d.writeShort(num(e.getValue()));
                else d.writeUTF(e.getValue());
            }
        }
        d.writeShort(0);
    }

    static String[] strings() throws IOException {
        Map<Integer, String> map = new HashMap<>();
        int max = -1;
        for (String line : lines("strings.txt")) {
            String s = line.trim();
            int sp = s.indexOf(' ');
            int index = num(sp < 0 ? s : s.substring(0, sp));
            String text = sp < 0 ? "" : s.substring(sp + 1).trim();
            // Quotes keep leading and trailing blanks; length > 1 keeps a lone quote as the text.
            if (text.startsWith("\"") && text.endsWith("\"") && text.length() > 1) text = text.substring(1, text.length() - 1);
            if (map.put(index, unescape(text)) != null) fail("string twice: " + index);
            max = Math.max(max, index);
        }
        String[] result = new String[max + 1];
        for (int i = 0; i <= max; i++) result[i] = map.getOrDefault(i, "");
        return result;
    }

    // what UiLoader would trip over: unknown sprites, images, styles, fonts, ids and states
    static void check(String[] header) {
        if (header == null) fail("no screen line");
        for (String[] t : sprites.values()) {
            if (!images.containsKey(t[2])) fail("sprite " + t[1] + ": no image " + t[2]);
        }
        for (String[] t : styles.values()) {
            for (int k = 2; k < 8; k++) if (!sprites.containsKey(num(t[k]))) fail("style " + t[1] + ": no sprite " + t[k]);
            for (int k = 8; k < 11; k++) if (!fonts.contains(t[k])) fail("style " + t[1] + ": no font " + t[k]);
        }
        Map<Integer, Comp> top = null;
        Set<String> names = new HashSet<>();
        for (Object section : sections) {
            if (section instanceof State) {
                State s = (State) section;
                if (!names.add(s.name)) fail("state twice: " + s.name);
                // Only top-level ids count; ids nested in tabs or lists cannot be refs.
                for (int id : s.refs.keySet()) if (top == null || !top.containsKey(id)) fail(s.name + ": no top-level component " + id);
                if (s.focus != -1 && !s.refs.containsKey(s.focus)) fail(s.name + ": focus " + s.focus + " not in the state");
                continue;
            }
            top = new HashMap<>();
            for (Object c : (List<?>) section) top.put(((Comp) c).id, (Comp) c);
            checkBlock((List<?>) section);
        }
        for (String name : STATES) if (!names.contains(name)) fail("missing state " + name);
        if (!names.contains(header[3])) fail("first state " + header[3] + " is not a state");
    }

    /**
     * Ids must be unique across the whole block, nested ones included; the list works as a stack,
     * and tabs and columns are skipped because they have no id.
     */
    static void checkBlock(List<?> block) {
        Set<Integer> ids = new HashSet<>();
        List<Comp> todo = new ArrayList<>();
        for (Object c : block) todo.add((Comp) c);
        while (!todo.isEmpty()) {
            Comp c = todo.remove(todo.size() - 1);
            todo.addAll(c.children);
            if (c.type == 14 || c.type == 16) continue;
            if (!ids.add(c.id)) fail("component id twice: " + c.id);
            // Only image components carry a sprite number; 1111 passes without a sprite
            // definition.
            int sprite = c.type == 7 ? (Short) c.fixed.get(0) : -1;
            if (sprite != -1 && sprite != 1111 && !sprites.containsKey(sprite))
                fail("component " + c.id + ": no sprite " + c.fixed.get(0));
            // An empty style, from "-", passes without a style definition.
            if (c.type == 8 && !((String) c.fixed.get(0)).isEmpty() && !styles.containsKey(c.fixed.get(0)))
                fail("component " + c.id + ": no style " + c.fixed.get(0));
            if (c.attrs.containsKey(4) && !fonts.contains(c.attrs.get(4)))
                fail("component " + c.id + ": no font " + c.attrs.get(4));
            if (c.type == 15 && c.children.isEmpty()) fail("list " + c.id + " has no columns");
        }
    }
}
