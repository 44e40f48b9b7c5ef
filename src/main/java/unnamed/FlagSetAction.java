package unnamed;

/**
 * Decodes a byte array of flags. When visited, it sets alertPending to whether any flag byte
 * equals 1. Read errors become ParseException.
 */
public final class FlagSetAction implements ElementVisitor {
	private byte[] flags;

	public FlagSetAction(byte[] data) throws ParseException {
		ByteReader reader = new ByteReader(data);
		try {
			this.flags = reader.readVarBytes();
		} catch (Throwable ex) {
			throw new ParseException(ex.getMessage());
		}
	}

	public final void visit(AppFlow flow) {
		LoginState login = flow.game.clientState;
		login.alertPending = false;
		byte[] flagBytes = this.flags;
		for (int i = 0; i < flagBytes.length; ++i) {
			if (flagBytes[i] == 1) {
				login.alertPending = true;
			}
		}
	}
}
