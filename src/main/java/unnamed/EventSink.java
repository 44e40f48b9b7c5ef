/*
 * Callback interface receiving key codes and pointer press, drag and release coordinates.
 */
package unnamed;

public interface EventSink {
    void onKey(int key);

    void onPointerPressed(int x, int y);

    void onPointerDragged(int x, int y);

    void onPointerReleased(int x, int y);
}
