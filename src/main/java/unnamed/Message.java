/*
 * Base message holding an immutable id and enabled flag.
 */
package unnamed;

public abstract class Message {
   public final long id;
   public final boolean enabled;

   protected Message(long id, boolean enabled) {
      this.id = id;
      this.enabled = enabled;
   }
}
