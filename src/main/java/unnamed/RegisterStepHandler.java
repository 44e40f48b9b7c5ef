package unnamed;

public final class RegisterStepHandler implements ElementVisitor {
	private final boolean allowRetry;
	private final boolean allowSkip;

	public RegisterStepHandler(byte[] data) {
		ByteReader reader = new ByteReader(data);
		allowRetry = reader.readBoolean();
		allowSkip = reader.readBoolean();
	}

	public final void visit(AppFlow flow) {
		if (!(flow.screen instanceof RegisterScreen))
			return;
		RegisterScreen screen = (RegisterScreen) flow.screen;

		screen.attemptCount--;
		if (screen.savedAttemptCount == 0) {
			screen.nameFlag = true;
			screen.retryAllowed = allowRetry;
			screen.skipAllowed = allowSkip;
			screen.getPendingCommand();

			if (screen.passwordField.length() > 0)
				screen.checkPassword();
		} else {
			screen.savedAttemptCount--;
		}
	}
}
