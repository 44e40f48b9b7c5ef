package unnamed;

public interface GameContext {
   void setScreen(EventSink sink);

   void notifyDestroyed();

   ClientHolder getHolder();

   UiLoader getStrings();

   ScreenCallbacks getPlatform();

   String getString(String key);

   void goToScreen(String url);

   void saveBytes(String name, byte[] data);

   byte[] loadBytes(String name);

   void removeRecord(String name);

   void putValue(byte kind, Object value);

   void returnToCanvas();

   byte getMode();

   void pauseGame();

   boolean isPaused();
}
