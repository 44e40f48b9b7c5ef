package unnamed;

/**
 * Registers itself with the game when visited.
 *
 */
public final class ConnectedEvent implements ElementVisitor {

    public final void visit(AppFlow flow) {
        flow.game.networkManager.onEvent(this);
    }

}
