package unnamed;

// Implements ElementVisitor
public final class ShowHomeAction implements ElementVisitor {

    public final void visit(AppFlow flow) {
        flow.commands.addSender(Opcodes.getPong());
    }
}
