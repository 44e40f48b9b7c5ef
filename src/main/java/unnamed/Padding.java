/*
 * Consumes two variable-length longs from a reader, keeping neither value.
 */
package unnamed;

public final class Padding
{
    public Padding(final ByteReader reader) {
        reader.readVarLong();
        reader.readVarLong();
    }
    
    public Padding() {
    }
}
