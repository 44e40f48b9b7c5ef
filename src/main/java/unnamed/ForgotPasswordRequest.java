/*
 * Sends a packet with opcode 28 holding two strings once onResult supplies the connection; null
 * arguments are stored as empty strings.
 */
package unnamed;

public final class ForgotPasswordRequest implements ResultListener {
	private final String userName;
	private final String password;

	public ForgotPasswordRequest(String userName, String password) {
		this.userName = (userName == null) ? "" : userName;
		this.password = (password == null) ? "" : password;
	}

	public final void onResult(ServerConnection session) {
		PacketWriter writer = new PacketWriter((byte) 28);
		writer.writeString(userName).writeString(password);
		session.enqueue(writer.toByteArray());
	}

}
