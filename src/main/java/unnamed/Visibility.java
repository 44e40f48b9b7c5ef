package unnamed;

public interface Visibility {

    /**
     * Marks the screen as changed so that it is painted again.
     */
    public void show();


    /**
     * Marks the screen as changed so that it is painted again.
     */
    public void hide();

    /**
     * Blocks or unblocks user input.
     * @param blocked true to block input
     */
    public void setEnabled(boolean blocked);


    /**
     * Tells whether user input is blocked.
     *
     * @return true while input is blocked, otherwise false
     */
    public boolean isVisible();
}
