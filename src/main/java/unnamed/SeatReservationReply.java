/*
 * Decodes the server's answer to a seat reservation on a cash table. It reads the same table, seat
 * and reserved fields as the notice, then an accepted flag, and on refusal an error text and an
 * offer-portal flag.
 */
package unnamed;

public final class SeatReservationReply extends TableMessage
{
	private final TableId tableId;
	private final byte seat;
	private final boolean reserved;
	public final boolean accepted;
	public final String errorText;
	public final boolean offerPortal;

	public SeatReservationReply(final byte[] data) throws ParseException {
		final ByteReader reader = new ByteReader(data);
		try {
			if ((this.tableId = reader.readTable()).isTournament() || this.tableId.isFastFold()) {
				throw new RuntimeException("Unexpected table type");
			}
			this.seat = (byte) reader.readVarLong();
			this.reserved = reader.readBoolean();
			// The assignment inside the condition stores the flag. When accepted, the payload ends
			// here, errorText stays null and offerPortal is false, because both branches must set
			// every final field.
			if (this.accepted = reader.readBoolean()) {
				this.errorText = null;
				this.offerPortal = false;
			} else {
				this.errorText = reader.readString();
				this.offerPortal = reader.readBoolean();
			}
		} catch (Throwable t) {
			throw new ParseException(t.getMessage());
		}
	}

	@Override
	protected final TableId getTableId() {
		return this.tableId;
	}

	public final byte getSeat() {
		return this.seat;
	}

	public final boolean isReserved() {
		return this.reserved;
	}

	public final boolean isAccepted() {
		return this.accepted;
	}
}
