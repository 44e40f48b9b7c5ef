/*
 * Event carrying a refusal text; when visited, it passes itself to the network manager.
 */
package unnamed;

public final class ConnectRefusedEvent implements ElementVisitor {
    public final String text;
    
    public ConnectRefusedEvent(final String text) {
        this.text = text;
    }
    
    public final void visit(final AppFlow flow) {
        flow.game.networkManager.onEvent(this);
    }
}
