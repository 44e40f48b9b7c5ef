package unnamed;

public final class ClientHolder {
   public ClientListener current;

   public ClientHolder() {
      new Bootstrap();
   }
}
