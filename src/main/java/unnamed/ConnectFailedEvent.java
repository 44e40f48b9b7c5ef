/*
 * Marker event that passes itself to the network manager when visited.
 */
package unnamed;

public final class ConnectFailedEvent implements ElementVisitor {

	public final void visit(AppFlow flow) {
		flow.game.networkManager.onEvent(this);
	}
	
}
