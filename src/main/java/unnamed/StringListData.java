/*
 * Reads a flag and then exactly count strings, where count comes from the caller and not from the
 * stream.
 */
package unnamed;

public class StringListData {
    public final String[] strings;

    public final boolean flagSet;

    public StringListData(int count, ByteReader reader) {
        this.flagSet = reader.readBoolean();
        this.strings = new String[count];
        for (int i = 0; i < this.strings.length; ++i) {
            this.strings[i] = reader.readString();
        }
    }
}
