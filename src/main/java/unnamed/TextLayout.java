/*
 * Holds a string together with TextChunk runs that index into it by start and length; each chunk
 * is either a font-bearing run or a line break built without a font argument. Every edit keeps the
 * text and the chunk offsets in step: appends shift new chunks by the old length, insertions shift
 * later chunks or split one, and the substring constructor rebases offsets to the cut point.
 * textWidth is the sum of widths over chunks that are not line breaks, either accumulated during
 * appends or rebuilt by updateWidths.
 */
package unnamed;

import java.util.Vector;

public final class TextLayout {
    public String text;

    /**
     * Text chunks and line breaks of {@link #text}.
     */
    public Vector segments;

    public int textWidth;

    public TextLayout() {
        segments = new Vector();
        textWidth = 0;
        text = "";
    }

    /**
     * Rebuilds each chunk through the TextChunk copy constructor with this layout passed in, and
     * takes the other layout's width as stored rather than re-measuring.
     */
    public TextLayout(final TextLayout other) {
        text = other.text;
        segments = new Vector(other.segments.size());
        for (int i = 0; i < other.segments.size(); i++) {
            segments.addElement(new TextChunk(this, (TextChunk) other.segments.elementAt(i)));
        }
        textWidth = other.textWidth;
    }

    /**
     * Builds a layout from the text of {@code other}, starting at segment {@code from}
     * and skipping the first {@code skip} characters of that segment.
     */
    public TextLayout(final TextLayout other, final int from, final int skip) {
        final TextChunk firstChunk = other.segmentAt(from);
        // cut is the absolute offset where the new text begins, e.g. a chunk at 10 with skip 2
        // gives 12; the first new chunk then covers the rest of that chunk at 0, and every later
        // chunk moves back by 12. An out-of-range from makes firstChunk null.
        final int cut = firstChunk.start + skip;
        text = other.text.substring(cut);
        segments = new Vector(other.segments.size() - from);

        final TextChunk first = new TextChunk(this, 0, firstChunk.length - skip, firstChunk.font);
        segments.addElement(first);

        for (int i = from + 1; i < other.segments.size(); i++) {
            final TextChunk copy = new TextChunk(this, (TextChunk) other.segments.elementAt(i));
            copy.start -= cut;
            segments.addElement(copy);
        }
        // Widths are re-measured because the first chunk is shorter and every offset has moved.
        updateWidths(true);
    }

    /**
     * Throws on a null font before anything changes; measures each run and gives line breaks and
     * empty chunks width 0, then sums without re-measuring.
     */
    public final void setText(final String text, final TextRenderer font) {
        if (font == null) {
            throw new IllegalArgumentException("font is null!!!");
        }
        segments = splitSegments(text, font);
        this.text = text;
        for (int i = 0; i < segments.size(); i++) {
            final TextChunk seg = (TextChunk) segments.elementAt(i);
            if (!seg.isNewline() && !seg.isEmpty()) {
                seg.width = seg.font.stringWidth(seg.getText());
            } else {
                seg.width = 0;
            }
        }
        updateWidths(false);
    }

    /**
     * Cuts s into font runs separated by line-break chunks, for both a real newline and the two
     * characters backslash and n; e.g. the five characters a, b, newline, c, d give run (0, 2),
     * break (2, 1) and run (3, 2). Offsets are relative to s, so callers shift them.
     */
    private Vector splitSegments(final String s, final TextRenderer font) {
        final Vector result = new Vector();
        if (font == null) {
            // A null font is accepted only for a lone newline, which becomes a single break chunk;
            // any other input throws.
            if (s.equals("\n")) {
                result.addElement(new TextChunk(this, 0, 1));
                return result;
            }
            throw new IllegalArgumentException("formatText: font is null!");
        }
        int chunkStart = 0;
        for (int i = 0; i < s.length(); i++) {
            // Handle literal \n sequences
            if (i < s.length() - 1 && s.charAt(i) == '\\' && s.charAt(i + 1) == 'n') {
                if (chunkStart != i) {
                    result.addElement(new TextChunk(this, chunkStart, i - chunkStart, font));
                }
                // The escape becomes one break chunk of length 2, e.g. a, backslash, n, b give run
                // (0, 1), break (1, 2) and run (3, 1).
                result.addElement(new TextChunk(this, i, 2));
                i++; // skip the 'n'
                chunkStart = i + 1;
                // fall through to actual newline check below
            }
            // After an escape, i sits on the n, so this test does not match and no extra chunk is
            // made.
            if (s.charAt(i) == '\n') {
                if (chunkStart != i) {
                    result.addElement(new TextChunk(this, chunkStart, i - chunkStart, font));
                }
                result.addElement(new TextChunk(this, i, 1));
                chunkStart = i + 1;
            }
        }
        // Text after the last break becomes a final run; an empty s yields no chunks.
        if (chunkStart != s.length()) {
            result.addElement(new TextChunk(this, chunkStart, s.length() - chunkStart, font));
        }
        return result;
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public final TextChunk segmentAt(final int i) {
        if (i >= 0 && i < segments.size()) {
            return (TextChunk) segments.elementAt(i);
        }
        return null;
    }

    /**
     * Splits only the appended part, shifts its chunks by the old text length and adds each run's
     * width to textWidth, so existing widths are not re-measured; returns this for chaining.
     */
    public final TextLayout appendText(final String text, final TextRenderer font) {
        final int oldLen = this.text.length();
        this.text = new StringBuffer().append(this.text).append(text).toString();
        final Vector newSegments = splitSegments(text, font);
        for (int i = 0; i < newSegments.size(); i++) {
            final TextChunk seg = (TextChunk) newSegments.elementAt(i);
            seg.start += oldLen;
            if (!seg.isNewline() && !seg.isEmpty()) {
                seg.width = seg.font.stringWidth(this.text.substring(seg.start, seg.start + seg.length));
                textWidth += seg.width;
            }
            segments.addElement(seg);
        }
        return this;
    }

    /**
     * Copies the other layout's chunks shifted by the old length and adds its textWidth as stored.
     */
    public final TextLayout appendLayout(final TextLayout other) {
        final int oldLen = text.length();
        text = new StringBuffer().append(text).append(other.text).toString();
        for (int i = 0; i < other.segments.size(); i++) {
            final TextChunk copy = new TextChunk(this, (TextChunk) other.segments.elementAt(i));
            copy.start += oldLen;
            segments.addElement(copy);
        }
        textWidth += other.textWidth;
        return this;
    }

    public final TextLayout appendNewline() {
        // The break chunk starts at the old length, which is where the appended newline lands.
        segments.addElement(new TextChunk(this, text.length(), 1));
        text = new StringBuffer().append(text).append('\n').toString();
        return this;
    }

    /**
     * Walks chunks from the end. Chunks after insertPos shift right by the inserted length, a
     * chunk starting exactly there gets the new chunks placed before it, and a chunk spanning the
     * point is handled by its kind. insertPos equal to the length appends, and a larger value
     * changes nothing but the recomputed widths.
     */
    public final void insertText(final String text, final TextRenderer font, int insertPos) {
        final Vector newSegments = splitSegments(text, font);
        for (int i = 0; i < newSegments.size(); i++) {
            ((TextChunk) newSegments.elementAt(i)).start += insertPos;
        }
        if (insertPos < this.text.length()) {
            for (int i = segments.size() - 1; i >= 0; i--) {
                final TextChunk seg = (TextChunk) segments.elementAt(i);
                if (seg.start > insertPos) {
                    seg.start += text.length();
                } else if (seg.start == insertPos) {
                    for (int j = 0; j < newSegments.size(); j++) {
                        segments.insertElementAt(newSegments.elementAt(j), i + j);
                    }
                    seg.start += text.length();
                    break;
                } else if (seg.start + seg.length > insertPos) {
                    // A break spanning the point can only be a two-character escape, so the
                    // insertion point moves back one and the new text lands before the whole
                    // escape.
                    if (seg.isNewline()) {
                        for (int j = 0; j < newSegments.size(); j++) {
                            ((TextChunk) newSegments.elementAt(j)).start--;
                            segments.insertElementAt(newSegments.elementAt(j), i + j);
                        }
                        seg.start += text.length();
                        insertPos--;
                        break;
                    } else if (seg.font != font) {
                        final int splitAt = insertPos - seg.start;
                        TextChunk tail;
                        if (splitAt < seg.length) {
                            tail = new TextChunk(seg.owner, seg, splitAt, seg.length - splitAt);
                            seg.length = splitAt;
                        } else {
                            tail = null;
                        }
                        for (int j = 0; j < newSegments.size(); j++) {
                            segments.insertElementAt(newSegments.elementAt(j), i + j + 1);
                        }
                        if (tail != null) {
                            tail.start += text.length();
                            segments.insertElementAt(tail, i + newSegments.size() + 1);
                        }
                        break;
                    } else {
                        // In the same font the run simply grows to cover the inserted text, and
                        // the split chunks are not used.
                        seg.length += text.length();
                    }
                }
            }
            // The text is spliced after the chunk updates, at insertPos as possibly adjusted
            // above.
            this.text = new StringBuffer().append(this.text.substring(0, insertPos)).append(text).append(this.text.substring(insertPos)).toString();
        } else if (insertPos == this.text.length()) {
            appendText(text, font);
        }
        updateWidths(true);
    }

    /**
     * Tallest line height over all chunks, 0 for an empty layout.
     */
    public final int maxSegmentHeight() {
        final int size = segments.size();
        int maxHeight = 0;
        for (int i = 0; i < size; i++) {
            maxHeight = maxHeight >= ((TextChunk) segments.elementAt(i)).getLineHeight() ? maxHeight : ((TextChunk) segments.elementAt(i)).getLineHeight();
        }
        return maxHeight;
    }

    /**
     * Compares width, text and chunk count only, not the chunks themselves.
     */
    public final boolean equals(final Object other) {
        if (other != null && other instanceof TextLayout) {
            final TextLayout that = (TextLayout) other;
            return textWidth == that.textWidth && text.equals(that.text) && segments.size() == that.segments.size();
        }
        return false;
    }

    /**
     * With false it only re-sums the cached widths; with true it first re-measures each non-empty
     * run from the current text. Line breaks never count.
     */
    public final void updateWidths(final boolean recomputeWidths) {
        textWidth = 0;
        for (int i = 0; i < segments.size(); i++) {
            final TextChunk seg = (TextChunk) segments.elementAt(i);
            if (!seg.isNewline()) {
                if (recomputeWidths && seg.length > 0) {
                    seg.width = seg.font.stringWidth(text.substring(seg.start, seg.start + seg.length));
                }
                textWidth += seg.width;
            }
        }
    }
}
