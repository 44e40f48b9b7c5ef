/*
 * Turns bracket-tagged text into a TextLayout of runs. Each run uses a theme font picked from the
 * current size, spacing, bold, italic and underline state and is coloured by the last [c=] tag.
 * parse keeps that state in instance fields, reset on each call, with small stacks for nested size
 * and spacing tags. Any malformed, misplaced or unsupported tag, unclosed style, or failed number
 * parse makes it return the whole raw text in the system font instead. stripTags drops known tags
 * without building a layout, and parseSimple/appendSimple handle a lighter format that only
 * switches between two renderers.
 */
package unnamed;

import java.util.Vector;

/**
 * Parser for a bracket tag format for styled, colored strings
 */
public final class StyledTextParser
{
    /**
     * Only bit 0 is used, as an open/closed flag for each style.
     */
    private int bold, italic, underline;
    /**
     * size is 0 (medium), 8 (small) or 16 (large); mono is 0, 32 (mono) or 64 (prop); color is an
     * RGB value that starts as white.
     */
    private int size, mono, color;

    /**
     * The base entry uses one slot, so nine nested size or spacing tags fit; a deeper push throws
     * out of bounds, which parse catches and answers with the fallback layout.
     */
    private int[] sizeStack = new int[10], monoStack = new int[10];
    private int sizeStackTop, monoStackTop;

    private Vector openTags  = new Vector();

    public static boolean containsTag(String text)
    {
        // True when both a '[' and a ']' occur anywhere, in any order.
        return text.indexOf('[') == -1 || text.indexOf (']') == -1 ? false : true;
    }

    public static String stripTags(String text)
    {
        StringBuffer buffer = new StringBuffer();

        int pos = 0, endpos;
        // Each pass copies the plain text up to the next '[' and then handles the tag that starts
        // there.
        while ((endpos = text.indexOf('[', pos)) >= 0)
        {
            // Add until here
            buffer.append (text.substring (pos, endpos));
            pos = endpos;

            // Find tag
            boolean found = false;
            for (int i = 0; i < TAG_TABLE.length; i++)
            {
                // Accepts the lowercase or uppercase spelling; both have the same length, so
                // advancing by the lowercase form's length is correct for either.
                if (!text.startsWith(TAG_TABLE[i][0], pos) &&
                    !text.startsWith(TAG_TABLE[i][1], pos))
                    continue;
                // Style tags become nothing, and the line-break forms become a newline.
                buffer.append (TAG_TABLE[i][2]);
                pos += TAG_TABLE[i][0].length();
                found = true;
                break;
            }

            // An unknown tag, including [c=...] and [card=...], keeps its '[' and scanning resumes
            // after it, so the tag text stays in the output.
            if (!found)
            {
                buffer.append('[');
                pos++;
            }
        }

        buffer.append(text.substring(pos));
        return buffer.toString();
    }

    public final TextLayout parse(String text)
    {
        // Clears state left by an earlier call so one parser can be reused.
        bold = italic = underline = 0;
        size = mono = 0;
        color = 0xffffff;

        sizeStackTop = monoStackTop = 0;
        openTags.removeAllElements();

        // Base entries for the outermost level; closing tags pop back to them, and the end check
        // expects exactly one left on each stack.
        pushSize (size);
        pushMono (mono);

        output = new TextLayout ();

        try
        {
            int pos = 0;
            int sectionStart = pos;
            while (pos < text.length())
            {
                if (text.charAt(pos) != '[')
                {
                    pos++; continue;
                }

                // Emits the pending plain run in the current style before the tag changes the
                // state.
                if (sectionStart != pos)
                {
                    String style = buildStyleKey();
                    TextFont font = (TextFont) Theme.getInstance().getFontStyle(style);
                    font.color = color;
                    output.appendText (text.substring (sectionStart, pos), font);
                }

                pos++;
                int endPos = text.indexOf(']', pos);
                // A '[' with no later ']' ends parsing with the fallback layout; a '[' as the last
                // character also fails at the next charAt and lands there.
                if (endPos == -1) throw new Exception ("No end tag brace!");

                if (text.charAt(pos) == '/')
                {
                    // Closing tag
                    String tagName = text.substring(pos + 1, endPos);

                    if (tagName.equals("b"))
                    {
                        // Closing is only allowed when the style is open; otherwise the text falls
                        // back.
                        if ((bold & 1) > 0) bold &= ~1;
                        else throw new Exception ("[/b] misplaced: pos "+pos);
                    }
                    else if (tagName.equals("i"))
                    {
                        if ((italic & 1) > 0) italic &= ~1;
                        else throw new Exception ("[/i] misplaced: pos "+pos);
                    }
                    else if (tagName.equals("u"))
                    {
                        if ((underline & 1) > 0) underline &= ~1;
                        else throw new Exception ("[/u] misplaced: pos "+pos);
                    }
                    else if (tagName.equals("small"))
                    {
                        // Only valid while small is the innermost size; popping restores the outer
                        // one. For [large][small]x[/small][/large], size goes 0, 16, 8, then back
                        // to 16 and 0.
                        if (size != 8) throw new Exception ("[/small] misplaced: pos "+pos);
                        size = popSize ();
                        if (size == -1) throw new Exception ("stack empty [/small] misplaced: pos "+pos);
                    }
                    else if (tagName.equals("large"))
                    {
                        if (size != 16) throw new Exception ("[/large] misplaced: pos "+pos);
                        size = popSize ();
                        if (size == -1) throw new Exception ("stack empty [/large] misplaced: pos "+pos);
                    }
                    else if (tagName.equals("mono"))
                    {
                        if (mono != 32) throw new Exception ("[/mono] misplaced: pos "+pos);
                        mono = popMono ();
                        if (mono == -1) throw new Exception ("stack empty [/mono] misplaced: pos "+pos);
                    }
                    else if (tagName.equals ("prop"))
                    {
                        if (mono != 64) throw new Exception ("[/prop] misplaced: pos "+pos);
                        mono = popMono ();
                        if (mono == -1) throw new Exception ("stack empty [/prop] misplaced: pos "+pos);
                    }
                    else
                    {
                        // Try and search in openTags table
                        boolean success = false;
                        for (int i = 0; i < openTags.size(); i++)
                        {
                            if (openTags.elementAt(i).equals(tagName))
                            {
                                openTags.removeElementAt(i);
                                success = true;
                                break;
                            }
                        }
                        if (!success) throw new Exception ("[/"+tagName+"] misplaced: pos "+pos);
                    }
                }
                else
                {
                    // Names match case-sensitively here, so [B] is treated as unsupported and
                    // triggers the fallback, unlike in stripTags.
                    String tagName = text.substring(pos, endPos);
                    if (tagName.equals("b"))
                    {
                        // Nesting the same style, as in [b][b], is rejected.
                        if ((bold & 1) == 0)
                            bold |= 1;
                        else throw new Exception ("[b] inner tag denied: pos "+pos);
                    }
                    else if (tagName.equals("i"))
                    {
                        if ((italic & 1) == 0)
                            italic |= 1;
                        else throw new Exception ("[/i] inner tag denied: pos "+pos);
                    }
                    else if (tagName.equals("u"))
                    {
                        if ((underline & 1) == 0)
                            underline |= 1;
                        else throw new Exception ("[/u] inner tag denied: pos "+ pos);
                    }
                    else if (tagName.equals("small"))
                    {
                        pushSize (size);
                        size = 8;
                    }
                    else if (tagName.equals("large"))
                    {
                        pushSize (size);
                        size = 16;
                    }
                    else if (tagName.equals("mono"))
                    {
                        pushMono (mono);
                        mono = 32;
                    }
                    else if (tagName.equals ("prop"))
                    {
                        pushMono (mono);
                        mono = 64;
                    }
                    else
                    {
                        if (tagName.equals("br") || tagName.equals("br/") || tagName.equals("br /"))
                            output.appendNewline();
                        else if (tagName.startsWith("c="))
                        {
                            // Hex colour with no closing tag, kept until the next [c=]; [c=ff0000]
                            // gives 0xff0000. A non-hex value throws and falls back.
                            color = Integer.parseInt(tagName.substring(2), 16);
                        }
                        else if (tagName.startsWith ("card="))
                        {
                            // Append a card now.(Card image is card number +100 from 0)
                            int card = Integer.parseInt (tagName.substring (5));
                            // Card 5 becomes the single character with code 105, drawn in the
                            // "card" font.
                            String cardTxt = "" + ((char)(card+100));
                            output.appendText (cardTxt, Theme.getInstance().getFontStyle("card"));
                        }
                        else
                        {
                            openTags.addElement (tagName);
                            throw new Exception ("tag unsupported: "+tagName+" pos "+pos);
                        }
                    }
                }

                // The next plain run starts just past the ']'.
                sectionStart = pos = endPos + 1;
            }

            // Every size or spacing tag must be closed, leaving only the base entry on each stack.
            if (sizeStackTop != 1 || monoStackTop != 1)
                throw new Exception ("end stack");
            // Any style still open at the end rejects the whole text.
            if (bold != 0 || italic != 0 || underline != 0)
                throw new Exception ("end style");
            if (openTags.size () != 0)
                throw new Exception ("opened unknown tags!");

            // Emits the trailing text after the last tag in the final style.
            if (sectionStart != text.length())
            {
                String style = buildStyleKey();
                TextFont font = (TextFont) Theme.getInstance().getFontStyle(style);
                font.color = color;
                output.appendText (text.substring (sectionStart), font);
            }

            return output;
        }
        catch (Exception e)
        {
            // The raw text, tags included, shown in the plain system font.
            TextLayout fallback = new TextLayout ();
            fallback.setText (text, Theme.getInstance().getFontStyle (
                "system"));
            return fallback;
        }
    }

    private TextLayout output;

    /**
     * Columns: lowercase form, uppercase form, replacement text.
     */
    private static final String[][] TAG_TABLE = new String[][] {
        { "[large]", "[LARGE]", ""},
        { "[/large]", "[/LARGE]", ""},
        { "[small]", "[SMALL]", ""},
        { "[/small]", "[/SMALL]", ""},

        { "[b]", "[B]", ""},
        { "[/b]", "[/B]", ""},

        { "[i]", "[I]", ""},
        { "[/i]", "[/I]", ""},

        { "[u]", "[U]", ""},
        { "[/u]", "[/U]", ""},

        { "[mono]", "[MONO]", ""},
        { "[/mono]", "[/MONO]", ""},

        { "[prop]", "[PROP]", ""},
        { "[/prop]", "[/PROP]", ""},

        { "[br]", "[BR]", "\n"},
        { "[br/]", "[BR/]", "\n"},
        { "[br /]", "[BR /]", "\n"},
    };

    public static TextLayout parseSimple (String text,
        TextRenderer normal, TextRenderer special)
    {
        TextLayout layout = new TextLayout ();
        appendSimple (layout, text, normal, special);
        return layout;
    }

    /**
     * Simple text format with simple [X] tags
     * No nesting!
     */
    public static void appendSimple (TextLayout into, String text,
        TextRenderer normal, TextRenderer special)
    {
        TextRenderer target = normal;

        // Each pass consumes the text up to and including one tag, or all the remaining text when
        // no complete tag is left.
        while (text.length() > 0)
        {
            boolean accepted = false;

            // Check for next tag beginning
            int pos = text.indexOf('[');
            int end;

            // Needs a ']' after the '['; otherwise the rest, '[' included, is appended as plain
            // text.
            if (pos >= 0 && (end = text.indexOf (']', pos+1)) > pos)
            {
                // Trimmed, so [ b ] matches b. Unknown tags are consumed and dropped without
                // output.
                String tag = text.substring (pos+1, end).trim();

                if (pos > 0)
                {
                    into.appendText (text.substring (0, pos), target);
                }

                accepted = true;

                if (tag.equals("br") || tag.equals ("br/") || tag.equals ("br /") ||
                    tag.equals("BR") || tag.equals ("BR/") || tag.equals ("BR /"))
                {
                    into.appendNewline ();
                }
                else if (tag.equals("b") || tag.equals ("B"))
                {
                    // Not counted, so [b][b]x[/b] ends back in normal after the single [/b].
                    target = special;
                }
                else if (tag.equals ("/b") || tag.equals ("/B"))
                {
                    target = normal;
                }

                text = text.substring (end+1);
            }

            if (!accepted)
            {
                into.appendText (text, target);
                text = "";
            }
        }
    }

    private int popSize()
    {
        // Returns -1 when empty instead of throwing.
        if (sizeStackTop > 0)
        {
            sizeStackTop--;
            return sizeStack[sizeStackTop];
        }
        return -1;
    }

    private int popMono ()
    {
        if (monoStackTop > 0)
        {
            monoStackTop--;
            return monoStack[monoStackTop];
        }
        return -1;
    }

    private void pushSize (int value)
    {
        // No bounds check; the push beyond ten entries throws.
        sizeStack[sizeStackTop] = value;
        sizeStackTop++;
    }

    private void pushMono (int value)
    {
        monoStack[monoStackTop] = value;
        monoStackTop++;
    }

    private String buildStyleKey()
    {
        // Builds keys of the form system-<size>-<spacing>-p<flags>. Large, mono, bold and
        // underline give system-l-m-pbu, and the default state gives system-m-s-p.
        String styleStr = "system-";
        switch (size)
        {
        case 8: styleStr += "s"; break;
        case 16: styleStr += "l"; break;
        case 0: styleStr += "m"; break;
        }
        styleStr += "-";

        switch (mono)
        {
        case 0: styleStr += "s"; break;
        case 32: styleStr += "m"; break;
        case 64: styleStr += "p"; break;
        }
        styleStr += "-p";

        if ((bold & 1) > 0) styleStr += "b";
        if ((italic & 1) > 0) styleStr += "i";
        if ((underline & 1) > 0) styleStr += "u";

        return styleStr;
    }
}
