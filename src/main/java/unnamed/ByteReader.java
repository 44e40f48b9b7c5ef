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

	public final long readVarLong() {
		byte part = this.readRawByte();
		int counter = 1;
		boolean neg = testBit(part, 6);
		long result = (long) (part & 63);

		if (testBit(part, 7)) {
			int iter = 0;

			while (true) {
				if (counter >= 10) { throw new IllegalArgumentException("Number too big to parse"); }
				part = this.readRawByte();
				result += ((long) (part & 127) & 0xFFL) << 6 + iter * 7;
				iter++;
				counter++;
				if (!testBit(part, 7)) { break; }
			}
		}
		return (long) (neg ? -1 : 1) * result;
	}

	public final boolean readBoolean() {
		if (this.data[position++] != 0) { return true; } else { return false; }
	}

	public final String readString() {
		byte[] val = readBytes();
		try {
			return new String(val, "UTF-8");
		} catch (UnsupportedEncodingException r) {
		}
		return "";
	}

	public final TableId readTable() {
		ByteReader reader = this;

		byte type = (byte) reader.readVarLong();

		long idx1, idx2;
		switch (type) {

		case 0 :
		case 2 :
			idx1 = -1;
			idx2 = reader.readVarLong();
			return new TableId(type, idx1, idx2);

		case 1 :
			idx1 = reader.readVarLong();
			idx2 = reader.readVarLong();
			return new TableId(type, idx1, idx2);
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

	public final byte[] readVarBytes() {
		int i = (int) this.readVarLong();
		byte val[] = new byte[i];

		for (int j = 0; j < i; j++) {
			val[j] = (byte) readVarLong();
		}
		return val;
	}

}
