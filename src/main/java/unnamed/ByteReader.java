/*
 * Reads values in order from a byte array through a single cursor: signed variable-length
 * integers, booleans, length-prefixed UTF-8 strings and byte arrays, and table ids built from
 * those integers. Each read advances the cursor, so callers must read fields in the exact order
 * they were written.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ByteReader {
	private byte[] data;
	private int position;

	private static boolean testBit(byte b, int i) {
		if ((b & (1 << i)) != 0) { return true; } else { return false; }
	}

	public ByteReader(byte[] input) {
		this.data = input;
		this.position = 0;
	}

	private byte readRawByte() {
		return data[position++];
	}

	/**
	 * The first byte holds a continue flag (bit 7), the sign (bit 6) and 6 magnitude bits; each
	 * later byte adds 7 bits at shifts 6, 13, 20 and so on until one has bit 7 clear. For example,
	 * 0xC5 0x02 gives 5 + (2 << 6) = 133, negated to -133.
	 */
	public final long readVarLong() {
		byte part = this.readRawByte();
		int counter = 1;
		boolean neg = testBit(part, 6);
		long result = part & 63;

		if (testBit(part, 7)) {
			int iter = 0;

			while (true) {
				// counter counts bytes already read, so at most 10 bytes make up one number.
				if (counter >= 10) { throw new IllegalArgumentException("Number too big to parse"); }
				part = this.readRawByte();
				result += ((part & 127) & 0xFFL) << 6 + iter * 7;
				iter++;
				counter++;
				if (!testBit(part, 7)) { break; }
			}
		}
		return (neg ? -1 : 1) * result;
	}

	public final boolean readBoolean() {
		if (this.data[position++] != 0) { return true; } else { return false; }
	}

	public final String readString() {
		byte[] bytes = readBytes();
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// If UTF-8 is unavailable, the bytes are dropped and an empty string is returned.
		return "";
	}

	public final TableId readTable() {
		byte type = (byte) this.readVarLong();

		long offset, length;
		// Types 0 and 2 carry only a length and use offset -1, type 1 carries an offset and a
		// length, and any other type yields null.
		switch (type) {

		case 0 :
		case 2 :
			offset = -1;
			length = this.readVarLong();
			return new TableId(type, offset, length);

		case 1 :
			offset = this.readVarLong();
			length = this.readVarLong();
			return new TableId(type, offset, length);
		}

		return null;
	}

	public final byte[] readBytes() {

		int size = (int) readVarLong();

		byte[] result = new byte[size];
		System.arraycopy(this.data, this.position, result, 0, size);
		this.position += size;
		return result;
	}

	/**
	 * Each element is itself a var-long truncated to a byte, unlike readBytes, which copies raw
	 * bytes.
	 */
	public final byte[] readVarBytes() {
		int count = (int) this.readVarLong();
		byte bytes[] = new byte[count];

		for (int i = 0; i < count; i++) {
			bytes[i] = (byte) readVarLong();
		}
		return bytes;
	}

}
