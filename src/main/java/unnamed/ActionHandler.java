package unnamed;

// Hands itself to the session when visited
public final class ActionHandler implements ElementVisitor {

    public final void visit(AppFlow flow) {
        flow.game.networkManager.onEvent(this);
    }

}
