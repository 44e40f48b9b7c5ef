/*
 * Handles a pong reply by passing itself to the game's network manager through onEvent.
 */
package unnamed;

public final class PongMessage implements ElementVisitor {
    public final void visit(AppFlow app) {
        app.game.networkManager.onEvent(this);
    }
}
