package unnamed;

final class PendingRequest extends Action {
   private final long requestId;
   private final Owner owner;

   private PendingRequest(Owner owner, long requestId, byte marker) {
      super(owner.context);
      this.owner = owner;
      this.requestId = requestId;
   }

   public final void execute() {
      this.client.connection.send(new TokenMessage(this.requestId));
   }

   public final void handle(Handler message) {
      if(message instanceof TimedNotice) {
         TimedNotice notice = (TimedNotice)message;
         if(this.requestId == notice.time) {
            Owner target = this.owner;
            target.settings = notice;
            this.advance();
         }
      }

   }

   public final boolean equals(Object other) {
      if(other instanceof PendingRequest) {
         PendingRequest request = (PendingRequest)other;
         if(this.requestId == request.requestId) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final int hashCode() {
      return (new Long(this.requestId)).hashCode();
   }

   PendingRequest(Owner owner, long requestId) {
      this(owner, requestId, (byte)0);
   }
}
