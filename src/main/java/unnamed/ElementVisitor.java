/*
 * Callback that lets an object act on the current application flow.
 */
package unnamed;

public interface ElementVisitor {
   void visit(AppFlow flow);
}
