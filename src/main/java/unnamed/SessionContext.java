package unnamed;

import java.util.Vector;

public final class SessionContext {
	public final AppFlow controller;
	public final Vector queue = new Vector();

	public SessionContext(AppFlow controller) {
		this.controller = controller;
	}
}
