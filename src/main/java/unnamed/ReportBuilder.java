/*
 * Builds a one-line diagnostic report in a StringBuffer: an error code and local timestamp, then
 * optional sections, each a '|', a tag (env, con, usr, stt, msg or exc) and '&'-separated fields.
 * Each append method returns this for chaining and skips its section on null input; appendReport
 * chains them in a fixed order, and getReport returns the text.
 */
package unnamed;

import java.util.Calendar;

public final class ReportBuilder {
	public final StringBuffer buffer;

	public ReportBuilder() {
		this((byte) 0);
	}

	public ReportBuilder(byte errorCode) {
		buffer = new StringBuffer();
		buffer.append(errorCode).append('&');
		Calendar calendar = Calendar.getInstance();
		// MONTH is zero-based, hence +1; fields are not zero-padded, so hour 9 and minute 7 give
		// "9:7".
		buffer.append(calendar.get(Calendar.DAY_OF_MONTH)).append('.')
				.append(calendar.get(Calendar.MONTH) + 1).append('.')
				.append(calendar.get(Calendar.YEAR)).append(' ')
				.append(calendar.get(Calendar.HOUR_OF_DAY)).append(':')
				.append(calendar.get(Calendar.MINUTE)).append(':')
				.append(calendar.get(Calendar.SECOND));
	}

	public final ReportBuilder appendEnv(GameContext context) {
		if (context != null) {
			buffer
					.append('|').append("env").append('&')
					.append(context.getProperty("phoneModel")).append('&')
					.append(context.getPlatform().getPlatformName()).append('&')
					.append(context.getProperty("MIDlet-Version")).append("(")
					.append(context.getProperty("Language")).append(")*").append(
							'&').append(context.getStrings().width).append('x')
					.append(context.getStrings().height);
		}
		return this;
	}

	public final ReportBuilder appendStatus(AppFlow context) {
		if (context != null) {
			// Status holds the screen's state name, the previous state and the screen's step, with
			// '-' when there is no screen.
			buffer.append('|').append("stt").append('&').append(
					context.screen == null ? "-" : context.screen.getStateName())
					.append('&').append(context.getPreviousState()).append('&')
					.append(
							context.screen == null ? "-" : Integer
									.toString(context.screen.getState()));

			// Then the cached room's big blind and the tournament room's small/big blinds, each
			// '-' when absent.
			PokerTable table = context.game.cache.currentRoomState;
			buffer.append('&').append(
					table == null ? "-" : Long.toString(table.config.model.bigBlind));

			table = context.game.tournament.currentRoom;
			buffer
					.append('&')
					.append(
							table == null ? "-" : (new StringBuffer()).append(
									table.config.model.smallBlind).append("/").append(
									table.config.model.bigBlind).toString());

		}
		return this;
	}

	public final ReportBuilder appendMessage(String message) {
		if (message != null) {
			buffer.append('|').append("msg").append('&').append(message);
		}
		return this;
	}

	public final ReportBuilder appendException(Throwable ex) {
		if (ex != null) {
			buffer.append('|').append("exc").append('&').append(ex);
		}
		return this;
	}

	public final ReportBuilder appendReport(AppFlow context, String message,
			Throwable cause) {
		// appendEnv returns this, so builder is this object; context must be non-null here, since
		// context.game is read directly.
		ReportBuilder builder = appendEnv(context.app);
		if (context.game.networkManager != null) {
			// con holds the connect count and the whole seconds since connectTime, or 0 before any
			// connection.
			builder.buffer.append('|').append("con").append('&').append(
					context.game.networkManager.connectCount).append('&').append(
					context.game.networkManager.connectCount > 0 ? (int) ((System
							.currentTimeMillis() - context.game.networkManager.connectTime) / 1000)
							: 0);
		}
		if (context.game.clientState != null) {
			// usr holds whether the session is a UserSession, then the username and the policy.
			builder.buffer.append('|').append("usr").append('&').append(
					context.game.clientState.session instanceof UserSession)
					.append('&').append(context.game.clientState.username).append(
							'&').append(context.game.clientState.policy);
		}
		builder.appendStatus(context);
		return builder.appendMessage(message).appendException(cause);
	}

	public final String getReport() {
		return buffer.toString();
	}

}
