/*
 * A mutable pair of a ServerNotice and a flag telling whether it has been acknowledged.
 */
package unnamed;

public final class ServerSlot {
	public ServerNotice notice;
	public boolean acknowledged;

}
