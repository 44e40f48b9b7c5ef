/*
 * Declares the calls a screen state answers: entering, leaving, ticks, and key, pointer and scroll
 * input.
 */
package unnamed;

public interface AppScreen {
    String getStateName();

    void enter();

    void leave(String caption);

    String tick();

    void handleKey(int position);

    void handlePointer(int width, int height);

    void handleScroll(int color, int red, int green);

    int getState();

    boolean acceptsPush();
}
