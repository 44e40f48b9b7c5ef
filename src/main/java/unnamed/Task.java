/*
 * Base for client tasks driven through execute and fed packets through handle; advance moves state
 * from 1 to 2 only.
 */
package unnamed;

public abstract class Task {
   public AppFlow client;
   int state = 0;

   public Task(AppFlow client) {
      this.client = client;
   }

   public abstract void execute();

   public abstract void handle(ElementVisitor packet);

   public final void advance() {
      if (this.state == 1) {
         this.state = 2;
      }

   }
}
