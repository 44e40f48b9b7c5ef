/*
 * Callback that receives a time value on each tick.
 */
package unnamed;

public interface TimeListener {
    void onTick(long time);
}
