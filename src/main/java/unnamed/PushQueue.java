/*
 * Pairs an AppFlow with a raw Vector used as a queue; neither field is replaced after
 * construction.
 */
package unnamed;

import java.util.Vector;

public final class PushQueue {
	public final AppFlow controller;
	public final Vector queue = new Vector();

	public PushQueue(AppFlow controller) {
		this.controller = controller;
	}
}
