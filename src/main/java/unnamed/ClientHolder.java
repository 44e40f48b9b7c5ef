package unnamed;

public final class ClientHolder {
   public Listener2 current;

   public ClientHolder() {
      new Bootstrap();
   }
}
