package unnamed;

public interface ItemState {
   long getTime();

   long getDuration();

   boolean isActive();

   byte getKind();
}
