/*
 * Decodes, in a fixed order, a byte list, a default byte, a flag and a list of frames from a
 * reader; lookup then picks one byte from a matching frame.
 */
package unnamed;

public final class ByteTable {
	private final byte[] values;
	public final byte defaultValue;
	public final boolean enabled;
	final Frame[] entries;

	public ByteTable(ByteReader reader) {
		int size = (int) reader.readVarLong();
		values = new byte[size];
		for (int i = 0; i < size; i++)
			values[i] = (byte) reader.readVarLong();

		defaultValue = (byte) reader.readVarLong();
		enabled = reader.readBoolean();

		size = (int) reader.readVarLong();
		entries = new Frame[size];
		for (int i = 0; i < size; i++)
			entries[i] = Frame.read(reader);
	}

	/**
	 * Indexes 0–2 choose frame kind 1 or 5 by condition, 3 chooses 2 or 6, 4 chooses 3 or 7. The
	 * payload slot is the index itself only for 1 and 2, else 0. When no frame matches, 54 is
	 * returned.
	 */
	public final byte lookup(int index, boolean condition) {
		int type = -1;
		switch (index) {
		case 0:
		case 1:
		case 2:
			type = condition ? 1 : 5;
			break;
		case 3:
			type = condition ? 2 : 6;
			break;
		case 4:
			type = condition ? 3 : 7;
			break;
		}

		int i = 0;
		if (index > 0 && index <= 2)
			i = index;
		for (int j = 0; j < entries.length; j++)
			if (entries[j].kind == type)
				return entries[j].payload[i];
		return 54;
	}
}
