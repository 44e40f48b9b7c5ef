package unnamed;

public final class RegistrationMessage implements ResultListener {
	private final int mode;
	private final String clientId;
	private final String copyId;
	private final String phoneModel;
	private final String extra;
	
	public static final RegistrationMessage create(GameContext game, int mode, String extra) {
		String p1 = game.getString("clkID"), p2;
		if (p1 == null) { p1 = ""; }
		if ((p2 = game.getString("copyID")) != null) {
		String p3 = game.getString("phoneModel");
		if (p3 == null) { p3 = "UNDEFINED"; }
		return new RegistrationMessage(p1, p2, p3, mode, extra);
		} else { return null; }
	}

	private RegistrationMessage(String clientId, String copyId, String phoneModel, int mode, String extra) {
		this.clientId = clientId;
		this.copyId = copyId;
		this.phoneModel = phoneModel;
		this.mode = mode;
		this.extra = extra;
	}

	public final void onResult(ServerConnection session) {
		PacketWriter writer = new PacketWriter((byte)67);
		writer.writeString(clientId).writeString(copyId).writeString(phoneModel).writeVarLong(mode);
		if (mode == 2)
		{
			writer.writeString(extra);
		}
		session.enqueue(writer.toByteArray());
	}

}
