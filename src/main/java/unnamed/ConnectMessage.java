package unnamed;

public final class ConnectMessage implements ElementVisitor {
    public final void visit(AppFlow app) {
        app.game.networkManager.onEvent(this);
    }
}
