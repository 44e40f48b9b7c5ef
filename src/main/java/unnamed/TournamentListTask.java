/*
 * Requests one tab's tournament list and, when a TournamentList message arrives, stores it on the
 * screen and redraws that tab. execute sends a request built from the screen's mode, the tab and
 * the current filter. handle first captures the selected game id so fillTab can restore the
 * cursor, then replaces the array and fetch time.
 */
package unnamed;

final class TournamentListTask extends Task {
    private final int tab;
    private final TournamentListScreen screen;

    public final void execute() {
        // Type byte 1 in tourneys mode, else 0. The SNG flag is set for tab 0, and the MPS flag
        // only for tab 3 while MPS is enabled.
        client.commands.addSender(new TournamentListRequest(this.screen.tourneysMode ? (byte) 1 : (byte) 0, this.tab == 0, this.screen.mpsEnabled && this.tab == 3, this.screen.filter));
    }

    public final void handle(ElementVisitor visitor) {
        // The message carries no tab, so its entries go to this task's own tab.
        if (visitor instanceof TournamentList) {
            TournamentList levelSchedule = (TournamentList) visitor;
            if (this.tab == 0) {
                this.screen.sngSelectedId = TournamentListScreen.getTabGameId(this.screen, 0);
                this.screen.sngGames = levelSchedule.entries;
                this.screen.sngFetchTime = System.currentTimeMillis();
            } else if (this.tab == 1) {
                this.screen.mttSelectedId = TournamentListScreen.getTabGameId(this.screen, 1);
                this.screen.mttGames = levelSchedule.entries;
                this.screen.mttFetchTime = System.currentTimeMillis();
            } else if (this.tab == 3) {
                this.screen.mpsSelectedId = TournamentListScreen.getTabGameId(this.screen, 3);
                this.screen.mpsGames = levelSchedule.entries;
                this.screen.mpsFetchTime = System.currentTimeMillis();
            }
            this.screen.fillTab(this.tab);
            advance();
        }
    }

    /**
     * Tasks for the same tab are equal, and hashCode returns the tab, which keeps it consistent
     * with equals.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof TournamentListTask) {
            if (this.tab == ((TournamentListTask) obj).tab) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        return this.tab;
    }

    /**
     * The marker byte is ignored.
     */
    private TournamentListTask(TournamentListScreen screen, int tab, byte marker) {
        super(screen.context);
        this.screen = screen;
        this.tab = tab;
    }

    TournamentListTask(TournamentListScreen screen, int tab) {
        this(screen, tab, (byte) 0);
    }
}
