/*
 * Base for a digest that buffers input into 4-byte words, each handed to the subclass's
 * processWord. finish appends a 0x80 byte and zero bytes up to the next word boundary, passes the
 * pre-padding bit length to processLength, then calls compressBlock. Subclasses hold the actual
 * block state.
 */
package unnamed;

public abstract class Digest {

	private final byte buffer[] = new byte[4];
	private long byteCount;
	private int bufferPos = 0;

	protected Digest() {}

	private void writeByte(byte b) {
		buffer[bufferPos++] = b;
		if (bufferPos == buffer.length) {
			processWord(buffer, 0);
			bufferPos = 0;
		}
		byteCount++;
	}

	public final void update(byte[] data, int off, int len) {
		while (bufferPos != 0 && len > 0) {
			this.writeByte(data[off]);
			off++;
			len--;
		}

		// Whole words are processed straight from the input; because the test is strict, an exact
		// 4-byte remainder goes through the buffer instead.
		while (len > this.buffer.length) {
			this.processWord(data, off);
			off += buffer.length;
			len -= buffer.length;
			byteCount += buffer.length;
		}

		while (len > 0) {
			this.writeByte(data[off]);
			off++;
			len--;
		}
	}

	public final void finish() {
		// The length is taken before padding; 5 input bytes give 40 bits.
		long bitLength = byteCount << 3;
		this.writeByte((byte) 0x80);

		// After 5 bytes plus 0x80 the buffer holds 2 bytes, so 2 zero bytes complete the word.
		while (bufferPos != 0) {
			this.writeByte((byte) 0);
		}

		processLength(bitLength);
		compressBlock();
	}

	protected abstract void compressBlock();

	protected abstract void processWord(byte[] data, int offset);

	protected abstract void processLength(long bitLength);

	public void reset() {
		byteCount = 0;
		bufferPos = 0;
		for (int i = 0; i < buffer.length; i++) { buffer[i] = 0; }
	}

}
