/*
 * Parses two booleans and, when the current screen is a RegisterScreen, applies them as the
 * name-check result, or counts the reply off against replies still to be skipped.
 */
package unnamed;

public final class NameCheckReply implements ElementVisitor {
	private final boolean allowRetry;
	private final boolean allowSkip;

	public NameCheckReply(byte[] data) {
		ByteReader reader = new ByteReader(data);
		allowRetry = reader.readBoolean();
		allowSkip = reader.readBoolean();
	}

	public final void visit(AppFlow flow) {
		if (!(flow.screen instanceof RegisterScreen))
			return;
		RegisterScreen screen = (RegisterScreen) flow.screen;

		// attemptCount drops on every reply; the flags are applied only once savedAttemptCount is
		// zero, otherwise that counter drops instead.
		screen.attemptCount--;
		if (screen.savedAttemptCount == 0) {
			screen.nameFlag = true;
			screen.retryAllowed = allowRetry;
			screen.skipAllowed = allowSkip;
			screen.updateNameState();

			// A password already typed is checked again after the name result arrives.
			if (screen.passwordField.length() > 0)
				screen.checkPassword();
		} else {
			screen.savedAttemptCount--;
		}
	}
}
