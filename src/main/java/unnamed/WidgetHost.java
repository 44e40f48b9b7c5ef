package unnamed;

public interface WidgetHost {

    /**
     * Marks the screen as changed so that it is painted again.
     */
    public void onWidgetsChanged();


    /**
     * Marks the screen as changed so that it is painted again.
     */
    public void onWidgetsReset();

    /**
     * Blocks or unblocks user input.
     * @param blocked true to block input
     */
    public void setInputBlocked(boolean blocked);


    /**
     * Tells whether user input is blocked.
     *
     * @return true while input is blocked, otherwise false
     */
    public boolean isInputBlocked();
}
