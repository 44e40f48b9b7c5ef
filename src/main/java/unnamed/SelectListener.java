package unnamed;

/**
 * A listener notified when the selection in a {@link TabGroup} changes.
 */
public interface SelectListener {

    /**
     * Announce that the selection in {@code object} has changed.
     *
     * @param object group whose selection changed
     * @param selectionIndex index of currently selected object
     * @param valueAtExistingIndex index of the previous selection
     */
    void onSelect( TabGroup object , int selectionIndex, int valueAtExistingIndex);

}
