package unnamed;

/**
 * Table option whose title and subtitle come from the text resources.
 */
final class CheckFoldOption extends AbstractOption {

    /** title, ending with a slash */
    private final String title;

    /** subtitle */
    private final  String subtitle;

    /** fold option, marked dirty if active when this option changes while dirty */
    private final FoldOption foldOption;


    CheckFoldOption(AppFlow app, FoldOption foldOption) {
        super(app);
        this.foldOption = foldOption;
        this.title = app.app.getStrings().getString(169) + "/";
        this.subtitle = app.app.getStrings().getString(289);
    }

    final String getTitle() {
        return this.title;
    }

    final String getSubtitle() {
        return this.subtitle;
    }


    final boolean accepts(PokerTable table) {
        // active when the hand's sequence matches the one last seen by the player
        TablePlayer self = table.getMyPlayer();
        boolean wasDirty = this.dirty;
        boolean changed = this.setActive(table.hand.getCurrentBet() == self.bet);
        if (wasDirty && changed) {
            if (this.foldOption.active)
                this.foldOption.dirty = true;
        }
        return changed;
    }


    final boolean apply(PokerTableScreen screen, PokerTable table, RecordEntry turn) {
        if (turn.bytes[0] == 4)
            screen.actSecond();
        else
            screen.actFirst(false);
        return true;
    }
}
