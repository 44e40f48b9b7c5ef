/*
 * Downloads a backup connection plan on a background thread. run tries each URL in
 * ConnectionPlan.downloadUrls in order, fetching the body through download. The first body that
 * parses replaces the owner's hostList, but only when it differs from the current one.
 * NetworkSession.finishPlanFetch is then told whether the plan changed, on every exit path.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpsConnection;

public final class BackupPlanFetcher extends Thread {
	private final NetworkSession owner;

	private BackupPlanFetcher(NetworkSession owner, byte unused) {
		this.owner = owner;
	}

	/**
	 * Does an HTTPS GET and returns the whole body, or null. Null comes back for a non-200 status,
	 * a missing or non-positive length, or any Throwable. Every path closes the stream and
	 * connection first, and close errors are ignored.
	 */
	private static byte[] download(String url) {
		HttpsConnection connection = null;
		InputStream stream = null;
		l1: {
			byte[] bytes;
			try {
				connection = (HttpsConnection) Connector.open(url);
				connection.setRequestMethod("GET");
				if (connection.getResponseCode() != 200) {
					break l1;
				}
				stream = connection.openInputStream();
				int length;
				// getLength is -1 when the server sends no length, so such responses are rejected
				// here rather than read.
				if ((length = (int) connection.getLength()) <= 0) {
					break l1;
				}
				bytes = new byte[length];
				// readFully blocks until exactly length bytes arrive, and throws if the stream
				// ends early; that lands in the null-returning catch.
				new DataInputStream(stream).readFully(bytes);
			} catch (Throwable ex) {
				try {
					if (stream != null) {
						stream.close();
					}
					if (connection != null) {
						connection.close();
					}
				} catch (Throwable ex1) {
				}
				return null;
			}
			try {
				if (stream != null) {
					stream.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Throwable ex) {
			}
			return bytes;
		}
		try {
			if (stream != null) {
				stream.close();
			}
			if (connection != null) {
				connection.close();
			}
		} catch (Throwable ex) {
		}
		return null;
	}

	public final void run() {
		boolean changed = false;
		try {
			// the first URL that yields a parsable plan wins
			for (int i = 0; i < ConnectionPlan.downloadUrls.length; ++i) {
				byte[] bytes;
				ConnectionPlan plan;
				if ((bytes = download(ConnectionPlan.downloadUrls[i])) != null && (plan = ConnectionPlan.parse(this.owner.app, bytes, true)) != null) {
					// Setting changed only on a real difference lets finishPlanFetch skip work
					// when the downloaded plan matches the current one.
					if (!plan.equals(this.owner.hostList)) {
						this.owner.hostList = plan;
						changed = true;
					}
					return;
				}
			}
		} catch (Throwable ex) {
			this.owner.app.log(new ReportBuilder().appendReport(this.owner.app, "could not download a backup connection plan", ex).buffer.toString());
		} finally {
			// Runs after success, after every URL fails, and after a logged exception, so the
			// session always learns the fetch ended.
			NetworkSession.finishPlanFetch(this.owner, changed);
		}
	}

	public BackupPlanFetcher(NetworkSession session) {
		this(session, (byte) 0);
	}
}
