/*
 * Services the application shell gives to screens: input routing, lifecycle, localized strings,
 * the platform, named byte-record storage, URL opening, and switching between native screens and
 * the game canvas.
 */
package unnamed;

public interface GameContext {
   void setInputListener(EventSink sink);

   void notifyDestroyed();

   ClientHolder getHolder();

   UiLoader getStrings();

   Platform getPlatform();

   String getProperty(String key);

   void openUrl(String url);

   void saveBytes(String name, byte[] data);

   byte[] loadBytes(String name);

   void removeRecord(String name);

   void showNativeScreen(byte kind, Object value);

   void returnToCanvas();

   byte getLanguage();

   void showGameCanvas();

   boolean isPaused();
}
