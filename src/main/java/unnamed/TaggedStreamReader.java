/*
 * Reads a byte stream of tagged records, one tag per readNext call. A tag without bit 0x40 opens a
 * record whose attributes and string pairs follow it; these are parsed lazily on the first
 * getString call, or skipped over by the next readNext so the stream stays aligned. A tag with bit
 * 0x40 has that bit cleared and carries no attributes. The phase field tracks whether attributes
 * are absent (0), pending (1) or parsed (2).
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Hashtable;

public final class TaggedStreamReader {
    byte status;
    byte tag;
    private byte phase;
    private DataInputStream input;
    private Hashtable stringPairs;
    private Hashtable attributes;

    public TaggedStreamReader(DataInputStream input) {
        this.stringPairs = new Hashtable();
        this.attributes = new Hashtable();

        this.input = input;

        status = 1;

        phase = 0;
    }

    /**
     * Returns status: 3 for a tag with attributes, 4 for one without, 2 at end of stream; any
     * other error returns the previous status unchanged.
     */
    public final byte readNext() {
        try {
            // Attributes of the previous tag that were never read must be consumed first, or their
            // bytes would be read as the next tag.
            if (phase == 1) readAttributes();

            stringPairs.clear();
            attributes.clear();

            tag = input.readByte();

            if ((tag & 0x40) == 0) {
                status = 3;
                phase = 1; 
            } else {
                tag &= tag & ~0x40;

                status = 4;
                phase = 0; 
            } 
        } catch (EOFException eof) {
            status = 2;
        } catch (Throwable ignored) {
            return status;
        }

        return status;
    }

    public final byte getTag() { return tag; }

    public final String readString() {
        try {
            return input.readUTF();
        } catch (Exception exception) {
            return null;
        }
    }

    public final short readShortValue() {
        try {
            return input.readShort();
        } catch (Exception exception) {
            return -1;
        }
    }

    public final byte readByteValue() {
        try {
            return input.readByte();
        } catch (Exception exception) {
            return -1;
        }
    }

    public final Rect readRect() {
        try {
            return new Rect(input.readShort(), input.readShort(), input.readShort(), input.readShort());
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Parses a signed byte count of attributes, then a short count of UTF string pairs; phase
     * becomes 2 only if the pair section completes, and a failure in the attribute section still
     * lets the pair section be tried.
     */
    private void readAttributes() {
        try {
            this.attributes.clear();
            this.stringPairs.clear();

            byte attributeCount = this.input.readByte();
            byte i;
            for (i = 0; i < attributeCount; i = (byte) (i + 1)) {
                byte key;
                // keys 20..23 carry a short value, the rest a string
                if ((key = this.input.readByte()) >= 20 && key <= 23) {
                    // Short values are stored as decimal strings, so getString can return every
                    // attribute as text.
                    this.attributes.put(new Byte(key), (new StringBuffer()).append("").append(this.input.readShort()).toString());
                } else {
                    this.attributes.put(new Byte(key), this.input.readUTF());
                } 
            } 
        } catch (Exception ignored) {}

        try {
            short pairCount = this.input.readShort();
            short i = 0;
            for (; i < pairCount; i = (short) (i + 1)) {
                this.stringPairs.put(this.input.readUTF(), this.input.readUTF());
            }
            this.phase = 2;
        } catch (Exception ignored) {}
    }

    /**
     * Returns null for tags without attributes; for keys 20 to 23 a missing value comes back as
     * "-1", and for other keys as null.
     */
    public final String getString(byte key) {
        switch (phase) {
            case 0:
                return null;

            case 1:
                readAttributes();
                break;
        } 

        if (key >= 20 && key <= 23) {
            String value = (String) this.attributes.get(new Byte(key));
            if (value == null) return "-1";

            return value;
        } 

        return (String) this.attributes.get(new Byte(key));
    }

    public final void close() {
        try {
            this.attributes.clear();
            this.stringPairs.clear();
            this.input.close();
        } catch (Throwable throwable) {}
    }
}
