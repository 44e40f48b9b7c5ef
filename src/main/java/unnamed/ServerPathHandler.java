package unnamed;

/**
 * Table option whose title and subtitle come from the text resources.
 */
final class ServerPathHandler extends AbstractOption {

    /** title, ending with a slash */
    private final String basePath;

    /** subtitle */
    private final  String label;

    /** flags updated when the option stays active */
    private final DialogAction options;


    ServerPathHandler(AppFlow app, DialogAction options) {
        super(app);
        this.options = options;
        this.basePath = app.app.getStrings().getString(169) + "/";
        this.label = app.app.getStrings().getString(289);
    }

    final String getTitle() {
        return this.basePath;
    }

    final String getSubtitle() {
        return this.label;
    }


    final boolean accepts(PokerTable s) {
        // active when the hand's sequence matches the one last seen by the player
        ContactEntry self = s.getMyPlayer();
        boolean prev = this.dirty;
        boolean state = this.setActive(s.hand.getStart() == self.lastSeen);
        if (prev && state) {
            if (this.options.active)
                this.options.dirty = true;
        }
        return state;
    }


    final boolean apply(GameScreen2 activeView, PokerTable s, RecordEntry target) {
        if (target.bytes[0] == 4)
            activeView.actSecond();
        else
            activeView.actFirst(false);
        return true;
    }
}
