/*
 * Runnable that waits 200 ms, ignoring interruption, then asks the MIDlet to return to its canvas.
 */
package unnamed;

import com.mopoclient.platform.MoPoMIDlet;

public final class ExitTask implements Runnable {
	private final MoPoMIDlet midlet;
	public ExitTask(MoPoMIDlet midlet) {
		this.midlet = midlet;
	}
	public final void run() {
		try { Thread.sleep(200); } catch (Exception e) {}
		MoPoMIDlet.returnToCanvas(midlet);
	}
}
