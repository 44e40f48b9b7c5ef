/*
 * Creating a holder also constructs a Bootstrap and keeps no reference to it; current holds the
 * active PaintSurface.
 */
package unnamed;

public final class ClientHolder {
   public PaintSurface current;

   public ClientHolder() {
      new Bootstrap();
   }
}
