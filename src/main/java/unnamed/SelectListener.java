package unnamed;

/**
 * A listener notified when the selection in a {@link TabGroup} changes.
 */
public interface SelectListener {

    /**
     * Announce that the selection in {@code group} has changed.
     *
     * @param group group whose selection changed
     * @param selectionIndex index of currently selected object
     * @param cause how the selection changed: 1 moved up, 2 moved down, 3 set directly
     */
    void onSelect( TabGroup group , int selectionIndex, int cause);

}
