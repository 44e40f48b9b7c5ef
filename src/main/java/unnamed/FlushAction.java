package unnamed;

public final class FlushAction implements ElementVisitor {

	public final void visit(AppFlow flow) {
		flow.game.networkManager.onEvent(this);
	}
	
}
