/*
 * Holds registration details read from game properties and, when onResult is called, queues them
 * on the connection as one packet of type 67. create returns null when "copyID" is missing; a
 * missing "clkID" becomes an empty string and a missing "phoneModel" becomes "UNDEFINED".
 */
package unnamed;

public final class RegistrationMessage implements ResultListener {
	private final int mode;
	private final String clientId;
	private final String copyId;
	private final String phoneModel;
	private final String extra;
	
	public static final RegistrationMessage create(GameContext game, int mode, String extra) {
		String clientId = game.getProperty("clkID"), copyId;
		if (clientId == null) { clientId = ""; }
		if ((copyId = game.getProperty("copyID")) != null) {
		String phoneModel = game.getProperty("phoneModel");
		if (phoneModel == null) { phoneModel = "UNDEFINED"; }
		return new RegistrationMessage(clientId, copyId, phoneModel, mode, extra);
		} else { return null; }
	}

	private RegistrationMessage(String clientId, String copyId, String phoneModel, int mode, String extra) {
		this.clientId = clientId;
		this.copyId = copyId;
		this.phoneModel = phoneModel;
		this.mode = mode;
		this.extra = extra;
	}

	public final void onResult(ServerConnection connection) {
		PacketWriter writer = new PacketWriter((byte)67);
		// Field order is client id, copy id, phone model, then mode as a var-long; the extra
		// string follows only when mode is 2.
		writer.writeString(clientId).writeString(copyId).writeString(phoneModel).writeVarLong(mode);
		if (mode == 2)
		{
			writer.writeString(extra);
		}
		connection.enqueue(writer.toByteArray());
	}

}
