package unnamed;

public interface Visibility {

    /**
     * Displays the component.
     */
    public void show();


    /**
     * Hides the component.
     */
    public void hide();

    /**
     * Sets the enabled state.
     * @param enabled new enabled state
     */
    public void setEnabled(boolean enabled);


    /**
     * Determine whether the component is showing.
     *
     * @return true if the component is showing, otherwise false
     */
    public boolean isVisible();
}
