package unnamed;

/**
 * Registers itself with the game when visited.
 *
 */
public final class AttachHook implements ElementVisitor {

    public final void visit(AppFlow nc) {
        nc.game.networkManager.onEvent(this);
    }

}
