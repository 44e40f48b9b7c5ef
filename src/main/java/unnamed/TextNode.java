package unnamed;

public final class TextNode implements ElementVisitor {
    public final String text;
    
    public TextNode(final String text) {
        this.text = text;
    }
    
    public final void visit(final AppFlow flow) {
        flow.game.networkManager.onEvent(this);
    }
}
