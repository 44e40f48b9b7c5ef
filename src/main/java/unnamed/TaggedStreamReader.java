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
    private Hashtable byteStrings;

    public TaggedStreamReader(DataInputStream input) {
        this.stringPairs = new Hashtable();
        this.byteStrings = new Hashtable();

        this.input = input;

        status = 1;

        phase = 0;
    }

    public final byte readNext() {
        try {
            if (phase == 1) readHeader();

            stringPairs.clear();
            byteStrings.clear();

            tag = input.readByte();

            if ((tag & 0x40) == 0) {
                status = 3;
                phase = 1; 
            } else {
                tag &= (byte) (tag & ~0x40);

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

    private void readHeader() {
        try {
            this.byteStrings.clear();
            this.stringPairs.clear();

            byte headerEntryCount = this.input.readByte();
            byte i;
            for (i = 0; i < headerEntryCount; i = (byte) (i + 1)) {
                byte entryType;
                // types 20..23 carry a short value, the rest a string
                if ((entryType = this.input.readByte()) >= 20 && entryType <= 23) {
                    this.byteStrings.put(new Byte(entryType), (new StringBuffer()).append("").append(this.input.readShort()).toString());
                } else {
                    this.byteStrings.put(new Byte(entryType), this.input.readUTF());
                } 
            } 
        } catch (Exception ignored) {}

        try {
            short headerEntryCount = this.input.readShort();
            short i = 0;
            for (; i < headerEntryCount; i = (short) (i + 1)) {
                this.stringPairs.put(this.input.readUTF(), this.input.readUTF());
            }
            this.phase = 2;
        } catch (Exception ignored) {}
    }

    public final String getString(byte key) {
        switch (phase) {
            case 0:
                return null;

            case 1:
                readHeader();
                break;
        } 

        if (key >= 20 && key <= 23) {
            String value = (String) this.byteStrings.get(new Byte(key));
            if (value == null) return "-1";

            return value;
        } 

        return (String) this.byteStrings.get(new Byte(key));
    }

    public final void close() {
        try {
            this.byteStrings.clear();
            this.stringPairs.clear();
            this.input.close();
        } catch (Throwable throwable) {}
    }
}
