/*
 * Holds one indexed entry read from a ByteReader in a fixed order: index as a variable-length long
 * narrowed to int, key, then value only when mode is 0; any other mode leaves value null.
 */
package unnamed;

public final class KeyValue {

    public final int index;
    private final String key;
    private final String value;


    public KeyValue(ByteReader reader, byte mode) {
        this.index = (int)reader.readVarLong();
        this.key = reader.readString();
        if (mode == 0) {
             this.value = reader.readString();
        } else {
             this.value = null;
        }
    }

    public final int getIndex() {
        return index;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

}
