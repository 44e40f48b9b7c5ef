package unnamed;

public final class ReadyMessage implements ElementVisitor {
    public final void visit(AppFlow app) {
        app.game.networkManager.onEvent(this);
    }
}
