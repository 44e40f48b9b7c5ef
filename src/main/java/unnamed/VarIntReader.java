package unnamed;

// Reads a signed variable-length number one byte at a time: the first byte holds
// the sign in bit 6 and six value bits, later bytes seven value bits each; bit 7 marks continuation.
final class VarIntReader
{
    private boolean negative;
    private int byteCount;
    long value;
    private boolean started;
    private int bytesRead;
    
    VarIntReader() {
        this.negative = false;
        this.byteCount = 0;
        this.started = false;
        this.bytesRead = 0;
    }
    
    private static boolean testBit(final byte b, final int n) {
        if ((b & 1 << n) != 0x0) {
            return true;
        }
        return false;
    }
    
    public final boolean feed(final byte b) {
        if (this.bytesRead >= 10) {
            throw new RuntimeException("Numeric reader overflow");
        }
        ++this.bytesRead;
        if (!this.started) {
            this.started = true;
            this.negative = testBit(b, 6);
            this.value = (b & 0x3F);
            if (!testBit(b, 7)) {
                this.value *= (this.negative ? -1 : 1);
                return true;
            }
            return false;
        }
        else {
            this.value += (b & 0x7F & 0xFFL) << 6 + 7 * this.byteCount;
            if (!testBit(b, 7)) {
                this.value = ((this.negative ? -1L : 1L) * this.value);
                return true;
            }
            ++this.byteCount;
            return false;
        }
    }
    
    public final void reset() {
        this.byteCount = 0;
        this.started = false;
        this.value = 0L;
        this.negative = false;
        this.bytesRead = 0;
    }
}
