/*
 * Decodes a seat reservation notice for a cash table from a byte payload, in order: the table id,
 * then the seat as a variable-length integer narrowed to a byte, then a reserved flag.
 */
package unnamed;

public final class SeatReservationNotice extends TableMessage {
	
	private final TableId tableId;
	private final byte seat;
	private final boolean reserved;

	public SeatReservationNotice(byte[] data) throws ParseException {
		ByteReader reader = new ByteReader(data);
		try {
			tableId = reader.readTable();
			// Tournament and fast-fold ids are rejected, and the RuntimeException is caught below
			// so it surfaces as a ParseException with the same message.
			if (tableId.isTournament() || tableId.isFastFold()) {
				throw new RuntimeException("Unexpected table type");
			}
			seat = (byte) reader.readVarLong();
			reserved = reader.readBoolean();
		} catch (Throwable th) {
			throw new ParseException(th.getMessage());
		}
	}

	protected final TableId getTableId() {
		return tableId;
	}

	public final byte getSeat() {
		return seat;
	}

	public final boolean isReserved() {
		return reserved;
	}
}
