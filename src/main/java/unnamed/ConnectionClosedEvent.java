/*
 * When visited, reports the closed connection to the network manager.
 */
package unnamed;

public final class ConnectionClosedEvent implements ElementVisitor {
    public final void visit(AppFlow app) {
        app.game.networkManager.onEvent(this);
    }
}
