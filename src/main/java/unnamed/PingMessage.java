/*
 * On visit, queues the sender returned by Opcodes.getPong on the app's command queue.
 */
package unnamed;

// Implements ElementVisitor
public final class PingMessage implements ElementVisitor {

    public final void visit(AppFlow flow) {
        flow.commands.addSender(Opcodes.getPong());
    }
}
