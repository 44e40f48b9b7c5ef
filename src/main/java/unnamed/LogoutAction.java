package unnamed;

public final class LogoutAction implements ResultListener {
   private final Key key;

   public LogoutAction(Key key) {
      this.key = key;
   }

   public final void onResult(MessageWriter writer) {
      writer.enqueue((new MessageBuilder((byte)4, this.key)).toByteArray());
   }
}
