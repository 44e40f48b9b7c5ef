/*
 * Reads an entry's fields from a ByteReader in fixed order, turning a relative lifetime into an
 * absolute expiry time.
 */
package unnamed;

public final class ExpiringEntry {
	public final String label;
	public final String[] names;
	public final long expiresAt;

	ExpiringEntry(ByteReader r) {
		long seconds = r.readVarLong();
		// Zero or negative seconds yield a time already past; 30 seconds yields now plus 30000 ms.
		this.expiresAt = (seconds > 0L) ? System.currentTimeMillis() + (seconds * 1000) : System.currentTimeMillis() - 1L;

		int nameCount = (int) r.readVarLong();
		this.names = new String[nameCount];

		for (int i = 0; i < nameCount; i++) {
			this.names[i] = r.readBoolean() ? r.readString() : "\u2122";
		}

		this.label = r.readBoolean() ? r.readString() : "\u2122";

		// Trailing fields are read and discarded so the reader moves past this entry.
		r.readString();
		r.readVarLong();
		r.readVarLong();
	}

	public final String getLabel() {
		return this.label;
	}

}
