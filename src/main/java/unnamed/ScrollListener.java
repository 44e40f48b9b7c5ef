/*
 * Callbacks for scrolling one step up or down, or straight to a given index.
 */
package unnamed;

public interface ScrollListener {
    void onScrollUp();
    void onScrollDown();
    void onScrollTo(int index);
}
