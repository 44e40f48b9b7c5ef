/*
 * Runs the portal screen: a page of widgets described by the server and shown in a scrolling list,
 * with soft-key panels and a centred message box used as a waiting or error overlay. enter()
 * builds the fixed widgets, shows the waiting overlay and queues the first content request. Each
 * tick() call checks the connection and table state, applies drag and fling scrolling, collects
 * widget events into pendingActions and runs them through performAction, then drains server
 * messages in processMessages. Those messages replace, extend, edit or remove list content, and a
 * reply matching awaitedReply returns the screen from the overlay to MAIN.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class PortalScreen implements AppScreen {

    /**
     * Owning flow: gives access to app resources and strings, game attributes, the outgoing
     * command queue, the widget group that tick polls for events, logging and the previous screen
     * name.
     */
    private AppFlow host;
    private SoftKeyMenu mainPanel;  // action buttons sent by the server
    private SoftKeyMenu primaryPanel;  // button for action -2
    private SoftKeyMenu secondaryPanel;  // button for action -5, shown while a text field has input
    /**
     * Points at primaryPanel or secondaryPanel. Key 4 and pointer taps are routed to it. tick
     * swaps it so that secondaryPanel is used only in MAIN while the focused text input is
     * editable and non-empty, hiding the old panel and showing the new one on each swap.
     */
    private SoftKeyMenu activePanel;

    /**
     * Server-sent widgets: those with empty bounds (and, for full pages, every ImagePanel) are
     * laid out in items, while the others keep their own bounds in floatingItems.
     */
    private ControlList components;
    private ImagePanel backdrop;
    /**
     * The overlay widgets are static, so every instance shares them and each enter() call replaces
     * them; updateLayout positions them and hideAll hides them.
     */
    private static ImagePanel messageFrame;
    private static PagedTextView messageLabel;
    private static SpinnerWidget spinner;
    /**
     * normalImage frames the waiting box and highlightImage frames the error box; both are picked
     * in updateLayout.
     */
    private static Sprite highlightImage, normalImage;
    /**
     * Hidden until action -7 finds a focused TextInput with a TextFont font; its event 3 is mapped
     * to action -6.
     */
    private ImagePanel okButton;

    /**
     * Pairs of {action, widgetId} gathered during one tick; the vector is emptied before tick
     * continues or returns a screen name.
     */
    private Vector pendingActions = new Vector();
    /**
     * Each entry is an int array: element 0 is the action key and any further elements are ids of
     * list components whose labels are sent with that action. A full page replaces this table,
     * incremental pages add keys not yet present, and SMS messages append one-element entries.
     */
    private Vector registeredActions = new Vector();

    /**
     * Id of the request whose type-20 reply ends the waiting overlay. enter sets 1985 so that the
     * first full page message (type 1) switches to MAIN; 0 means no reply is awaited.
     */
    private int awaitedReply = 1985;
    private String screenName;
    /**
     * Holds MAIN, KICKER or ERROR. A new instance starts at 0 (MAIN), so the setState(KICKER) call
     * in enter does take effect.
     */
    private int state;
    private static final int MAIN = 0;
    private static final int KICKER = 1;
    private static final int ERROR = 2;
    /**
     * Set only when a registered action finds a component that is not Labeled; it is substituted
     * for the %ERR% marker of the error message.
     */
    private String errorText;
    /**
     * Shown in the waiting overlay; loaded once in enter.
     */
    private String title;

    /**
     * Status returned by sendSms and polled by processMessages: value 0 runs smsSentAction, value
     * 2 runs smsFailedAction, and any other value keeps it pending for the next call.
     */
    private SmsStatus smsResult;
    private int smsSentAction;
    private int smsFailedAction;

    public PortalScreen(AppFlow context) {
        this.host = context;
    }

    /**
     * Each real change first hides the overlay; KICKER then shows it as a waiting box with title
     * and spinner, and ERROR shows it as an error box with errorText. A call with the current
     * state does nothing, so repeated setState(KICKER) never lays the overlay out again.
     */
    private void setState(int newState) {
        if (state == newState) return;
        if (state == ERROR) return; // the error state is never left
        state = newState;
        switch (state) {
            case MAIN:
                hideAll();
                break;
            case KICKER:
                hideAll();
                updateLayout(true);
                break;
            case ERROR:
                hideAll();
                updateLayout(false);
        }
    }


    /**
     * Obtains the logical screen identifier for this screen.
     *
     * @return the screen name, "portal"
     */
    public final String getStateName() {
        return "portal";
    }

    /**
     * Handles a key press: toggles the main panel, expands the active panel,
     * triggers the ok button or forwards the key to the component list.
     *
     * @param key the pressed key code
     */
    public final void handleKey(int key) {
        if (state == MAIN) {
            switch (key) {
                // Key 3 toggles the action panel only while it is visible; when it is hidden,
                // break leads to the return below and the key is dropped rather than given to the
                // list.
                case 3:
                    if (mainPanel.visible) {
                        mainPanel.setExpanded(!mainPanel.expanded);
                        return;
                    }
                    break;
                case 4:
                    // Key 4 opens whichever right-hand panel is active, primary or secondary.
                    activePanel.setExpanded(true);
                    return;
                // The pound key is swallowed in the main state.
                case Canvas.KEY_POUND:
                    return;
                default:
                    // an expanded main panel takes the key
                    if (mainPanel.expanded) {
                        mainPanel.onKey(key);
                        return;
                    }
                    // Checked only after the main panel had its chance, so FIRE reaches the ok
                    // button only while the action panel is collapsed.
                    if (key == Canvas.FIRE && okButton.visible) {
                        // the ok key triggers the ok button's action
                        performAction(-6, 0);
                        return;
                    }
                    components.onKey(key);
            }
            return;
        }
        // Outside MAIN only key 4 does anything: it opens the active panel, whose -2 action then
        // returns to the previous screen from KICKER or ERROR.
        if (state == KICKER && key == 4) {
            activePanel.setExpanded(true);
        }
        if (state == ERROR && key == 4) {
            activePanel.setExpanded(true);
        }
    }

    /**
     * Handles a vertical drag, scrolling the component list.
     *
     * @param x the pointer x-coordinate
     * @param dx the horizontal drag distance
     * @param dy the vertical drag distance
     */
    public final void handleScroll(int x, int dx, int dy) {
        // redirect the drag to the focused editor while it is editing
        if (state == MAIN && dy != 0) {
            if (components.getFocused() instanceof OptionWidget && ((OptionWidget) components.getFocused()).isEditing()) {
                OptionWidget editor = (OptionWidget) components.getFocused();
                editor.onInput(dy);
                return;
            }
            // A drag against the running fling (velocity and dy of opposite signs) resets the
            // tracker with its anchor shifted by dy instead of feeding the fling.
            if (scrollTracker.velocity * dy < 0) {
                scrollTracker.reset(scrollTracker.anchor + dy);
            } else {
                if (scrollTracker.velocity == 0) {
                    int amount = dy;
                    // short drags move directly, longer ones start a fling
                    if ((amount > 0 ? amount : -amount) < 50) {
                        // Example: dy 30 is stored as a one-off move that the next tick subtracts
                        // from the scroll position; dy -80 instead starts a fling with velocity
                        // -80 that tick slows down.
                        scrollTracker.pendingMove = dy;
                        return;
                    }
                    scrollTracker.velocity = dy;
                    scrollTracker.pendingMove = 0;
                    scrollTracker.startTime = System.currentTimeMillis();
                } else {
                    // A drag in the same direction as a running fling does not speed it up; it
                    // only restarts the timer, which postpones the next slowdown step.
                    scrollTracker.startTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Handles a pointer press on the screen and passes it to the components,
     * buttons and panels of the portal.
     *
     * @param screenX pointer x-axis tap location on screen
     * @param screenY pointer y-axis tap location on screen
     */
    public final void handlePointer(int screenX, int screenY) {
        // anchor scroll position at the touch-down point
        if (state == MAIN) {
            scrollTracker.reset(screenY);
        }
        if (state != MAIN) {
            // only the active panel reacts while the message is shown
            if (state == KICKER && activePanel.containsPoint(screenX, screenY)) {
                activePanel.onPointer(screenX, screenY);
            }
            return;
        }
        // Consumers are tried in a fixed order (list, ok button, active panel, main panel), and
        // the first that handles the tap ends the search.
        if (components.onPointer(screenX, screenY)) {
            return;
        }
        if (okButton.onPointer(screenX, screenY)) {
            return;
        }
        if (activePanel.containsPoint(screenX, screenY)) {
            if (activePanel.onPointer(screenX, screenY)) {
                return;
            }
        }
        // The main panel takes taps only while its mode is non-zero; enter and incremental pages
        // set mode 1.
        if (mainPanel.mode != 0) {
            if (mainPanel.containsPoint(screenX, screenY) && mainPanel.onPointer(screenX, screenY)) {
                return;
            }
            // close main panel if pointer tap happens outside of its bounds
            if (mainPanel.expanded) {
                mainPanel.setExpanded(false);
            }
        }
    }

    /**
     * Builds the portal's widgets, registers them and requests the portal
     * content.
     */
    public final void enter() {
        // The loader supplies screen size, strings and sprites. String 59 is parsed as the
        // soft-key height, so a non-numeric value makes parseInt throw NumberFormatException and
        // enter fails.
        UiLoader loader = this.host.app.getStrings();
        int softKeyHeight = Integer.parseInt(loader.getString(59));

        // full-screen background
        ImagePanel background = new ImagePanel(1);
        background.setBounds(0, 0, loader.width, loader.height);
        background.setBackgroundColor(997641);
        background.setId(0);

        // action button panel
        mainPanel = new SoftKeyMenu(3, loader);
        mainPanel.setLeftAligned(true);
        mainPanel.setMode((byte) 1);
        mainPanel.setVisible(false);
        mainPanel.setId(10);

        // The two right-hand panels each hold one button: the primary one sends -2 (back, or send
        // and wait), and the secondary one sends -5, which performAction turns into key 7 for the
        // list.
        primaryPanel = new SoftKeyMenu(4, loader);
        secondaryPanel = new SoftKeyMenu(5, loader);
        primaryPanel.setLeftAligned(false);
        secondaryPanel.setLeftAligned(false);
        primaryPanel.setMode((byte) 1);
        secondaryPanel.setMode((byte) 1);
        primaryPanel.add(new SoftKey().withTextAndAction(loader.getString(78), -2));
        secondaryPanel.add(new SoftKey().withTextAndAction(loader.getString(83), -5));
        secondaryPanel.setId(51);
        primaryPanel.setId(52);
        secondaryPanel.setVisible(false);
        // Starts as primaryPanel; tick may swap it once MAIN is reached.
        activePanel = primaryPanel;

        // scrolling list of portal components
        components = new ControlList(loader);
        // The list leaves the soft-key height free at the bottom of the screen.
        components.setBounds(0, 0, loader.width, loader.height - softKeyHeight);
        components.setId(1);
        // List event 13 is reported as action -7, which performAction uses to show or hide the ok
        // button.
        components.mapEvent(13, -7);

        // backdrop behind the message box
        backdrop = new ImagePanel(126);
        backdrop.setBounds(0, 0, loader.width, loader.height);
        backdrop.setImage(loader.getSprite(1111));
        backdrop.setFillMode((byte) 3);


        backdrop.setId(50);
        // Of the three loaded widgets, the second is added to the screen with id 9 and the third
        // becomes the ok button.
        Widget[] widgets = this.host.app
                .getStrings().loadComponents(new int[]{121, 122, 132});
        widgets[1].setId(9);

        // Both frame sprites are stretched using a third of their width and height as cell insets,
        // and those thirds also size the label and frame cells below.
        normalImage = loader.getSprite(40);
        highlightImage = loader.getSprite(41);

        messageFrame = new ImagePanel(2000);
        // The frame is 4/5 of the screen width and starts at 1/10, so it is centred horizontally;
        // for a width of 240 that gives x 24 and width 192. updateLayout sets its vertical
        // position and height.
        messageFrame.setBounds(
                loader.width / 10, // x
                0, //y
                (loader.width << 2) / 5, // width
                loader.height); // height
        messageFrame.setImage(normalImage);
        messageFrame.setCellInsets(
                normalImage.getWidth() / 3,
                normalImage.getHeight() / 3);
        messageFrame.setFillMode((byte) 5);
        messageFrame.setId(51);

        messageLabel = new PagedTextView(2001, loader);
        // The label width is rounded down to a whole number of frame cells. Example: screen 240
        // and sprite 30 wide give cells of 10 and 192/10*10 = 190, so the label starts at 120 - 95
        // = 25.
        int width = ((loader.width << 2) / 5) /
                (normalImage.getWidth() / 3)
                * (normalImage.getWidth() / 3);

        messageLabel.setBounds(loader.width / 2 - (width) / 2, 0, width,
                normalImage.getHeight());
        messageLabel.setId(52);
        title = this.host.app.getStrings().getString(276);

        spinner = new SpinnerWidget(2002, loader);
        spinner.setId(53);
        okButton = (ImagePanel) widgets[2];
        okButton.setVisible(false);
        okButton.setId(49);
        okButton.mapEvent(3, -6);

        // The order of this array is the order in host.widgets, which tick walks to poll events.
        for (Widget e : new Widget[]{background, widgets[1], mainPanel,
                primaryPanel, secondaryPanel, components, this.backdrop, messageFrame, messageLabel, spinner, okButton}) {
            this.host.widgets.add(e);
        }
        // The waiting overlay stays up until the first full page arrives, because awaitedReply
        // 1985 makes message type 1 switch to MAIN.
        setState(KICKER);
        awaitedReply = 1985;
        TableId table;
        table = null;
        // The attribute is cast to Boolean and unboxed, so a missing PORTAL_IFT throws
        // NullPointerException; the table id goes into the request only when the flag is true.
        if ((Boolean) host.game.getAttribute("PORTAL_IFT")) {
            table = (TableId) host.game.getAttribute("PORTAL_TABLE");
        }
        // The content request carries the screen size, the PORTAL_EP byte and the optional table;
        // like every request here it is queued through host.commands rather than sent on the spot.
        this.host.commands
                .addSender(new PortalRequest(host.app.getStrings().width,
                        host.app.getStrings().height,
                        ((Byte) host.game.getAttribute(
                                "PORTAL_EP")).byteValue(), table));
    }

    /**
     * Shows the backdrop and the centred message box: isSuccess true gives the waiting box with
     * title and spinner, false gives the error box with the filled-in error template.
     */
    private void updateLayout(boolean isSuccess) {
        this.backdrop.setVisible(true);
        this.messageFrame.setImage(isSuccess ? normalImage : highlightImage);
        if (isSuccess) {
            PortalScreen.messageLabel.setText(this.title);
        } else {
            String message = this.host.app
                    .getStrings().getString(185);
            // The template must contain %ERR%; the five marker characters are replaced by
            // errorText, so "Failed: %ERR%." with "C2 Foo" gives "Failed: C2 Foo.". Without the
            // marker, indexOf returns -1 and substring throws.
            int p = message.indexOf("%ERR%");
            String text = new StringBuffer().append(message.substring(0, p))
                    .append(this.errorText).append(message.substring(p + 5))
                    .toString();
            PortalScreen.messageLabel.setText(text);
        }

        // Each line takes the tallest segment height plus 6 pixels.
        int textHeight = (PortalScreen.messageLabel.textModel
                .maxSegmentHeight() + 6) * PortalScreen.messageLabel.lineStarts.length;
        // The frame height is rounded up to whole cells, with at least 10 cells. Example: sprite
        // height 30 gives cells of 10; three lines of 14 give textHeight 60, h1 = 6 + 1 = 7,
        // raised to 10, so the frame is 100 pixels. An exact multiple still gains one extra cell.
        int gap = normalImage.getHeight() / 3;
        int h1 = textHeight / gap;
        ++h1;
        if (h1 < 10) {
            h1 = 10;
        }
        int textPartHeight = (h1 * gap);
        int height = this.host.app.getStrings().height;
        // Frame and label are both centred vertically on the screen height, keeping the x and
        // width set in enter.
        messageFrame.setBounds(messageFrame.bounds.x,
                height / 2 - textPartHeight / 2, messageFrame.bounds.width,
                textPartHeight);

        PortalScreen.messageLabel.setBounds(PortalScreen.messageLabel.bounds.x,
                height / 2 - textHeight / 2,
                PortalScreen.messageLabel.bounds.width, textHeight);
        // All wrapped lines are shown at once, so the label never pages inside the overlay.
        PortalScreen.messageLabel.setVisibleLines(
                PortalScreen.messageLabel.lineStarts.length);

        messageFrame.setVisible(true);
        PortalScreen.messageLabel.setVisible(true);
        // The spinner appears only in the waiting box, centred horizontally with half of it above
        // the frame's top edge.
        PortalScreen.spinner.setVisible(isSuccess);
        if (PortalScreen.spinner.visible) {
            PortalScreen.spinner.setPosition(
                    this.host.app.getStrings().width / 2 - PortalScreen.spinner.bounds.width / 2,
                    messageFrame.bounds.y - PortalScreen.spinner.bounds.height / 2);
        }
    }

    /**
     * Hides only the overlay; the list and the panels keep their visibility.
     */
    private void hideAll() {
        backdrop.setVisible(false);
        messageFrame.setVisible(false);
        messageLabel.setVisible(false);
        spinner.setVisible(false);
    }

    /**
     * Returns a screen name to switch to, or null to stay. Built-in negative keys are handled
     * first; any other key is looked up in registeredActions. step records progress, and any
     * Throwable, including the rethrown ClassCastException, is logged with key, widget id and
     * step, after which null is returned.
     */
    private String performAction(int key, int widgetId) {
        int step = 0;
        try {
            switch (key) {
                // Action -7 shows the ok button when the focused widget is a TextInput using a
                // TextFont font and makes that input non-editable; for anything else it hides the
                // button.
                case -7:
                    Widget focused = components.getFocused();
                    if (focused != null && focused instanceof TextInput &&
                            ((TextInput) focused).getFont()
                                    instanceof TextFont) {
                        okButton.setVisible(true);
                        ((TextInput) focused).setEditable(false);
                        return null;
                    }
                    okButton.setVisible(false);
                    return null;
                // Actions -6 and -200 pass the focused widget to the native screen with mode 5.
                // For a FlowPanel its focused child is used, but only when focusIndex is in range;
                // if nothing is focused, nothing happens.
                case -6:
                case -200:
                    focused = components.getFocused();
                    if (focused instanceof FlowPanel) {
                        FlowPanel panel = (FlowPanel) focused;
                        focused = panel.focusIndex != -1 && panel
                                .focusIndex < panel.children.length ?
                                panel.children[panel.focusIndex]
                                : null;
                    }
                    if (focused != null) {
                        host.app.showNativeScreen((byte) 5, focused);
                    }
                    return null;
                // Action -5, from the secondary panel, forwards key 7 to the list.
                case -5:
                    this.components.onKey(7);
                    return null;
                // In MAIN, action -2 first just ends option editing. Otherwise it shows the
                // waiting overlay, awaits reply 1 and sends packet 1 with no labels. In KICKER or
                // ERROR it returns the previous screen, which leaves the portal.
                case -2:
                    switch (state) {
                        case MAIN:
                            OptionWidget editor;
                            if (components
                                    .getFocused() instanceof OptionWidget &&
                                    (editor = (OptionWidget) this.components
                                            .getFocused()).isEditing()) {
                                editor.setEditing(false);
                                return null;
                            }
                            setState(KICKER);
                            awaitedReply = 1;
                            this.host.commands.addSender(
                                    new StringArrayPacket(1, null));
                            return null;
                        case KICKER:
                            return this.host.getPreviousState();
                        case ERROR:
                            return this.host.getPreviousState();
                        default:
                    }
                    return null;
            }
            // Only the first registered entry whose key matches is used, because of the break
            // after it.
            step = 1;
            for (int i = 0; i < this.registeredActions.size(); i++) {
                step = 2;
                int[] actionConfig;
                actionConfig = (int[]) this.registeredActions
                        .elementAt(i);
                step = 3;
                if (actionConfig[0] != key) {
                    continue;
                }
                step = 4;
                String[] names;
                // Example: entry {12, 4, 7} sends key 12 with the labels of components 4 and 7,
                // sets awaitedReply to 12, and keeps the overlay up until reply 12 arrives. An
                // entry holding only its key, like the SMS entries, sends an empty array.
                names =
                        new String[actionConfig.length - 1];
                int j = 1;
                try {
                    // collect the labels of the components the action refers to
                    for (; j < actionConfig.length;
                         j++) {
                        step = 5;
                        // A referenced component that is not Labeled throws ClassCastException
                        // here, before any state change or packet.
                        names[j - 1] = ((Labeled)
                                this.components
                                        .findControlById(
                                                actionConfig[j]))
                                .label();
                    }
                    step = 6;
                    setState(KICKER);
                    this.awaitedReply = key;
                    step = 6;

                    this.host.commands
                            .addSender(new StringArrayPacket(key,
                                    names));

                    step = 7;
                } catch (ClassCastException cce) {
                    // errorText names the 1-based position of the failing id and the component's
                    // class, for example "C2" plus the class name. The screen then enters ERROR,
                    // which it never leaves, and the rethrow is logged by the outer catch.
                    this.errorText = new StringBuffer().append("C").append(j).append(' ').append(
                            this.components.findControlById(actionConfig[j]).getClass()
                                    .getName()).toString();
                    setState(ERROR);
                    throw cce;
                }
                break;
            }
        } catch (Throwable t) {
            this.host.log(new ReportBuilder().appendReport(this.host, new StringBuffer().append(
                            "portal process action ").append(key).append(" ").append(widgetId).append(" ").append(step).toString(),
                    t).buffer
                    .toString());
        }
        return null;
    }


    /**
     * Called when the portal is left; unless the next screen is one of the
     * listed ones, releases the registered widgets and pending resources.
     *
     * @param next the name of the next screen
     */
    public final void leave(String next) {
        // Moving to disconnected, tour-start or push keeps the registered widgets and pending
        // theme resources; any other next screen releases them.
        if (next != "disconnected" && next != "tour-start" && next != "push") {
            this.host.widgets.removeAll();
            Theme.getInstance().clearPending();
        }
        // The cache is touched on every exit, whatever the next screen is.
        host.game.cache.touch();
    }

    /**
     * Drag and fling state: pendingMove is a one-off move, velocity is the per-tick fling amount,
     * startTime is when the last slowdown step happened, and reset takes the touch anchor.
     */
    private FlingState scrollTracker = new FlingState();

    /**
     * Runs one update of the portal: checks the connection and table state,
     * scrolls the list, runs widget actions and processes server messages.
     *
     * @return the next screen's name, or null if the portal remains active
     */
    public final String tick() {
        // step marks progress for the log message if anything throws.
        int step = 0;
        try {
            PokerTable sessionToRejoin;
            // The room to check is the cache's current room, or else the tournament's current
            // room.
            if ((sessionToRejoin = host.game.cache.currentRoomState) == null) {
                sessionToRejoin = host.game.tournament.currentRoom;
            }
            step = 1;
            if (!host.game.networkManager.connected) {
                // connection lost: remember what to restore after reconnecting
                step = 2;
                this.hideAll();
                if (sessionToRejoin != null) {
                    // With a room, its owner and a flag are stored for restoring the table;
                    // without one, "portal" is stored under RESTORE_STATE. Either way the screen
                    // switches to disconnected.
                    host.game.setAttribute("RESTORE_TABLE", sessionToRejoin.config.owner);
                    host.game.setAttribute("RESTORE_PORTAL_FROM_TABLE", new Boolean(true));
                    return "disconnected";
                } else {
                    host.game.setAttribute("RESTORE_STATE", "portal");
                    return "disconnected";
                }
            }
            step = 3;
            // A fast-fold room is dropped from whichever holder supplied it, so the next tick may
            // find the other holder's room. A room where the player is seated makes the screen
            // send opcode 35 and switch to game.
            if (sessionToRejoin != null) {
                if (sessionToRejoin.isFastFold()) {
                    if (sessionToRejoin.tournament) {
                        host.game.tournament.clearCurrent();
                    } else {
                        host.game.cache.currentRoomState = null;
                    }
                } else if (sessionToRejoin.getMyPlayer() != null) {
                    this.host.commands.addSender(Opcodes.getOpcode35());
                    return "game";
                }
            }
            step = 4;
            int delta;
            FlingState tracker = this.scrollTracker;
            // A pending one-off move is applied once and cleared; otherwise the fling velocity, if
            // any, is used.
            if (tracker.pendingMove != 0) {
                delta = tracker.pendingMove;
                tracker.pendingMove = 0;
            } else if (tracker.velocity == 0) {
                delta = 0;
            } else {
                // slow the fling down every 100 ms until it stops
                long elapsed = System.currentTimeMillis() - tracker.startTime;
                boolean scrollingUp = tracker.velocity < 0;
                // Every 100 ms the velocity moves 20 toward zero. Example: 80 becomes 60, 40, 20,
                // 0, and each tick in between scrolls by the current value.
                if ((elapsed > 0L ? elapsed : -elapsed) >= 100L) {
                    tracker.velocity = scrollingUp ? tracker.velocity + 20 : tracker.velocity - 20;
                    tracker.startTime = System.currentTimeMillis();
                }
                // The clamp stops the slowdown from crossing zero: -10 plus 20 would be 10, but it
                // is set to 0.
                if (scrollingUp) {
                    tracker.velocity = tracker.velocity > 0 ? 0 : tracker.velocity;
                } else {
                    tracker.velocity = tracker.velocity < 0 ? 0 : tracker.velocity;
                }
                delta = tracker.velocity;
            }
            ControlList list = this.components;
            if (delta != 0) {
                int target;
                // The new position is the old one minus delta, clamped to 0 and scrollBar.max, so
                // a downward drag (positive delta) moves toward the top. Example: position 30,
                // delta 50 gives -20, clamped to 0.
                if ((target = (int) list.scrollPosition.value - delta) < 0)
                    list.scrollPosition.setValue(0L);
                else if (target > list.scrollBar.max)
                    list.scrollPosition.setValue((int) list.scrollBar.max);
                else
                    list.scrollPosition.setValue(target);
            }
            WidgetGroup widgets = this.host.widgets;
            // Each widget in host.widgets is polled once per tick, with the count fixed before the
            // loop; non-zero events are queued with the widget's id.
            for (int wi = 0,
                         end = widgets.items.size(); wi < end; ++wi) {
                Widget w = widgets.get(wi);
                int action = w.pollEvent();
                if (action != 0) {
                    this.pendingActions.addElement(
                            new int[]{action, w.widgetId});
                }
            }
            step = 5;
            // Actions run in arrival order. The first that returns a screen name drops the rest
            // and leaves at once, so processMessages is skipped for that tick.
            for (int i = 0; i < this.pendingActions.size(); i++) {

                int[] pending = (int[]) this.pendingActions.elementAt(i);
                String nextState = this.performAction(pending[0],
                        pending[1]);
                if (nextState != null) {
                    this.pendingActions.removeAllElements();
                    return nextState;
                }
            }
            this.pendingActions.removeAllElements();
            step = 6;
            // In MAIN the secondary panel is shown only while the focused list item is an editable
            // TextInput holding text; in every other case, and in other states, the primary panel
            // is shown.
            if (state == MAIN) {
                boolean hasText =
                        (this.components.focusIndex != -1) && this.components.items.elementAt(
                                components.focusIndex)
                                instanceof TextInput &&
                                ((TextInput) this.components.items
                                        .elementAt(this.components.focusIndex))
                                        .isEditable() &&
                                ((TextInput) this.components.items
                                        .elementAt(this.components.focusIndex))
                                        .length() > 0;
                if (hasText) {
                    if (activePanel != secondaryPanel) {
                        activePanel.setVisible(false);
                        activePanel = secondaryPanel;
                        activePanel.setVisible(true);
                    }
                } else {
                    if (activePanel != primaryPanel) {
                        activePanel.setVisible(false);
                        activePanel = primaryPanel;
                        activePanel.setVisible(true);
                    }
                }
            } else {
                if (activePanel != primaryPanel) {
                    activePanel.setVisible(false);
                    activePanel = primaryPanel;
                    activePanel.setVisible(true);
                }
            }
        } catch (Throwable t) {
            // Errors in tick are logged with the step and the current page name, and
            // processMessages still runs after the catch.
            this.host.log(new ReportBuilder().appendReport(this.host,
                    new StringBuffer().append("portal tick ").append(step)
                            .append(", screen: ").append(this.screenName).toString(), t).buffer
                    .toString());
        }
        return processMessages();
    }

    /**
     * Drains the portal message queue, choosing handling by the first byte. Types 5, 9 and 10
     * return a screen name; the others continue the loop. A pending SMS result is acted on first.
     */
    private String processMessages() {
        int step = 0;
        try {
            // act on the result of a pending SMS
            if (smsResult != null) {
                step = 1;
                // Results other than 0 and 2 leave smsResult set, so it is checked again on the
                // next call.
                switch (smsResult.value) {
                    case 0:
                        this.performAction(smsSentAction, 0);
                        smsResult = null;
                        break;
                    case 2:
                        this.performAction(smsFailedAction, 0);
                        smsResult = null;
                        break;
                }
            }
            ItemList commandQueue = this.host.game.portalMessages;
            step = 2;
            // Each message is removed before it is handled, so one that throws is not retried. The
            // throw ends the loop, leaving later messages for the next call.
            while (commandQueue.items.size() > 0) {
                byte[] msg;
                if (commandQueue.items.size() == 0) {
                    msg = null;
                } else {
                    byte[] message = (byte[]) commandQueue.items.elementAt(0);
                    commandQueue.items.removeElementAt(0);
                    msg = message;
                }
                if (msg == null) {
                    continue;
                }
                switch (msg[0]) {
                    // Type 1 is a full page: it replaces the page name, the action table, the
                    // action buttons and the whole list content.
                    case 1: {
                        step = 3;
                        ScreenLayout screen = this.host.app
                                .getStrings().parseScreen(msg, true,
                                        this.host.app.getLanguage());
                        step = 4;
                        this.screenName = screen.label;
                        this.registeredActions.removeAllElements();
                        this.registeredActions = screen.actionChains;
                        step = 5;
                        mainPanel.clear();
                        SoftKey[] buttons = screen.softKeys;
                        for (int buttonIdx = 0; buttonIdx < buttons.length; buttonIdx++) {
                            SoftKey msgHolder = buttons[buttonIdx];
                            mainPanel.add(msgHolder);
                        }
                        // The panel caption is set only for more than one button, and the panel is
                        // visible only if at least one button exists.
                        if (buttons.length > 1) {
                            mainPanel.caption = host.app.getStrings().getString(73);
                        }
                        if (buttons.length > 0) {
                            mainPanel.setVisible(true);
                        } else {
                            mainPanel.setVisible(false);
                        }
                        step = 6;
                        ControlList list = components;
                        Widget[] objects = screen.widgets;
                        components.clear();
                        for (int i = 0; i < objects.length; i++) {
                            Widget o = objects[i];
                            // FlowPanels scroll with the list. Widgets with empty bounds, and
                            // every ImagePanel, are laid out in list order; the others keep their
                            // server bounds as focus bounds and become floating items.
                            if (o instanceof FlowPanel)
                                ((FlowPanel) o).scroller = list;
                            boolean isLayout = false;
                            if (o.getBounds().isEmpty())
                                isLayout = true;
                            if (o instanceof ImagePanel)
                                isLayout = true;
                            if (isLayout) {
                                list.layoutControl(o);
                                list.items.addElement(objects[i]);
                            } else {
                                objects[i].setFocusBounds(
                                        objects[i].getBounds().x,
                                        objects[i].getBounds().y,
                                        objects[i].getBounds().width,
                                        objects[i].getBounds().height);
                                list.floatingItems.addElement(objects[i]);
                            }
                        }
                        list.updateContentHeight();
                        list.sortByLayer();
                        // The view returns to the top: when the position is already 0 the visible
                        // range is refreshed directly, otherwise setting 0 moves it.
                        if (list.scrollPosition.value == 0L)
                            list.updateVisibleRange();
                        else
                            list.scrollPosition.setValue(0L);
                        list.dirty = true;
                        step = 7;
                        // Focuses the page's chosen widget and scrolls so that its bottom edge
                        // (focus y plus height) is visible.
                        components.selectById(screen.focusId);
                        Widget f = components.getFocused();
                        if (f != null) {
                            components.ensureVisible(f.focusBounds.y + f.bounds.height);
                        }
                        // Only the first page after enter ends the waiting overlay this way; later
                        // waits end through a type-20 reply.
                        if (awaitedReply == 1985) {
                            awaitedReply = 0;
                            setState(MAIN);
                        }
                        break;
                    }
                    // Type 2 adds to the current page: only the parts that are non-null are
                    // applied, and nothing is cleared.
                    case 2: {
                        step = 8;
                        ScreenLayout incremental = this.host.
                                app.getStrings().parseScreen(msg, false,
                                        this.host.app.getLanguage());
                        step = 9;
                        if (incremental.actionChains != null) {
                            step = 10;
                            Vector actions = incremental.actionChains;
                            // An action whose key is already registered is ignored, so the first
                            // definition of a key is kept.
                            for (int k = 0; k < actions.size(); k++) {
                                int[] action = (int[]) actions.elementAt(k);
                                boolean exists = false;
                                for (int i = 0; i < registeredActions.size(); i++) {
                                    int[] registered = (int[]) registeredActions.elementAt(i);
                                    if (registered[0] == action[0]) {
                                        exists = true;
                                        break;
                                    }
                                }

                                if (!exists) {
                                    registeredActions.addElement(action);
                                }
                            }
                            step = 11;
                        }
                        if (incremental.widgets != null) {
                            step = 12;
                            // A non-empty label is the decimal id of the anchor widget. New
                            // laid-out widgets are inserted right after it, or at the top when
                            // there is no anchor. insertIndex does not advance, so A then B after
                            // index 2 both go to index 3 and end up in the order B, A.
                            int insertIndex = -1;
                            String anchorId = incremental.label;
                            if (anchorId != null && anchorId.length() != 0) {
                                int id = Integer.parseInt(anchorId);
                                Widget  anchorWidget =
                                        components.findControlById(id);
                                insertIndex = components.indexOf(anchorWidget);
                            }
                            Widget[] newObjects = incremental.widgets;
                            for (int i = 0; i < newObjects.length; i++) {
                                ControlList list = components;
                                Widget o = newObjects[i];
                                boolean isLayout = o.getBounds().isEmpty();
                                // Here only empty bounds decide layout; an ImagePanel with bounds
                                // floats, unlike on a full page.
                                if (isLayout && insertIndex >= -1) {
                                    list.layoutControl(o);
                                    list.items.insertElementAt(o,
                                            insertIndex + 1);
                                    list.updateContentHeight();
                                    list.updateVisibleRange();
                                } else {
                                    list.floatingItems.addElement(o);
                                    list.sortByLayer();
                                }
                                list.dirty = true;
                            }
                            step = 13;
                        }
                        // New buttons are appended to the existing ones and re-enable the panel's
                        // mode; the panel's visibility is not changed here.
                        if (incremental.softKeys != null) {
                            step = 14;
                            SoftKey[] buttonsIncremental =
                                    incremental.softKeys;
                            if (buttonsIncremental.length > 0) {
                                for (int i = 0;
                                     i < buttonsIncremental.length; i++) {
                                    mainPanel.add(buttonsIncremental[i]);
                                }
                                mainPanel.setMode((byte) 1);
                            }
                            step = 15;
                        }
                        break;
                    }
                    // Type 3 removes the widget whose id is byte 3 of the message, unless a
                    // main-panel button uses that id. The first match in the laid-out items is
                    // removed, or else the first match in the floating items.
                    case 3: {
                        step = 16;
                        // ids owned by a main panel button are not removed
                        if (mainPanel.mode != 0) {
                            boolean exists = false;
                            for (int buttonIdx = 0;
                                 buttonIdx < mainPanel
                                         .items.size(); buttonIdx++) {
                                SoftKey button = (SoftKey)
                                        mainPanel.getItem(buttonIdx);
                                if (button.getWidget().widgetId == msg[3]) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (exists) {
                                break;
                            }
                        }
                        ControlList list = components;
                        byte targetId = msg[3];
                        int index = -1;
                        for (int i = 0; i < list.items.size(); i++) {
                            Widget o = (Widget) list.items.elementAt(i);
                            if (o.widgetId == targetId) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            list.items.removeElementAt(index);
                            list.updateContentHeight();
                            list.updateVisibleRange();
                            list.dirty = true;
                        } else {
                            // check floating items
                            for (int i = 0; i < list.floatingItems.size(); i++) {
                                Widget o = (Widget) list.floatingItems.elementAt(i);
                                if (o.widgetId == targetId) {
                                    list.floatingItems.removeElementAt(i);
                                    list.dirty = true;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    // Type 4 empties the list but keeps the action table and buttons.
                    case 4:
                        this.components.clear();
                        break;
                    case 5: {
                        // Type 5 leaves the portal: a stored PORTAL_NEXT is used once and cleared,
                        // otherwise the screen returns to the previous one.
                        String returnTo = (String) this.host.game.getAttribute("PORTAL_NEXT");
                        if (returnTo != null && returnTo.length() != 0) {
                            this.host.game.setAttribute("PORTAL_NEXT", "");
                            return returnTo;
                        }
                        return this.host.getPreviousState();
                    }
                    case 6:
                        applyServerUpdate(msg);
                        break;
                    // Type 7 has three header bytes, then the number, the text and two action ids
                    // written as decimal strings. Each id is registered as a one-element action,
                    // so it is sent with no labels when sendSms reports success (0) or failure
                    // (2).
                    case 7: {
                        step = 18;
                        ByteArrayInputStream bais =
                                new ByteArrayInputStream(msg);
                        DataInputStream dis =
                                new DataInputStream(bais);

                        dis.readByte();
                        dis.readByte();
                        dis.readByte();
                        String smsNumber = dis.readUTF();
                        String smsText = dis.readUTF();
                        int id1 = Integer.parseInt(dis.readUTF());

                        int[] action1 = new int[]{id1};
                        this.smsSentAction = id1;
                        this.registeredActions.addElement(
                                action1);
                        int id2 = Integer.parseInt(dis.readUTF());
                        int[] action2 = new int[]{id2};
                        this.smsFailedAction = id2;
                        this.registeredActions.addElement(
                                action2);

                        // The waiting overlay stays up while the SMS is pending.
                        setState(KICKER);
                        step = 19;
                        this.smsResult = this
                                .host.app.getPlatform()
                                .sendSms(this.host, smsNumber, smsText);
                        break;
                    }
                    // Type 8 opens the URL carried after the three header bytes.
                    case 8: {
                        step = 20;
                        ByteArrayInputStream baisNotice =
                                new ByteArrayInputStream(msg);
                        DataInputStream disNotice =
                                new DataInputStream(baisNotice);

                        disNotice.readByte();
                        disNotice.readByte();
                        disNotice.readByte();
                        String url = disNotice.readUTF();
                        step = 21;
                        this.host.app.openUrl(url);
                        break;
                    }
                    // Type 9 stores the tournament id that follows the header and switches to the
                    // tournament screen.
                    case 9: {
                        step = 22;
                        ByteArrayInputStream baisTourney =
                                new ByteArrayInputStream(msg);
                        DataInputStream disTourney =
                                new DataInputStream(baisTourney);

                        disTourney.readByte();
                        disTourney.readByte();
                        disTourney.readByte();
                        long tourId = disTourney.
                                readLong();
                        host.game.tournament.setTournamentId(tourId);
                        return "tournament";
                    }
                    // Type 10 stores the tab type and the spin state, selects tab 2 and switches
                    // to the tournaments list.
                    case 10: {
                        step = 23;
                        ByteArrayInputStream baisTab =
                                new ByteArrayInputStream(msg);
                        DataInputStream disTab =
                                new DataInputStream(baisTab);
                        disTab.readByte();
                        disTab.readByte();
                        disTab.readByte();
                        byte tabType = disTab.readByte();
                        long spinState = disTab.readLong();
                        host.game.setAttribute("TOURNEYS_MODE", new Byte(tabType));
                        host.game.setAttribute("TS_TAB", new Integer(2));
                        host.game.setAttribute("savedSpin", new Long(spinState));
                        return "tournaments";
                    }
                    // Unlike the other parsed types, a type-20 reply skips one header byte and
                    // then reads an int id. Only the awaited id returns the screen to MAIN, and
                    // ERROR is kept.
                    case 20: {
                        step = 17;
                        ByteArrayInputStream baisError =
                                new ByteArrayInputStream(msg);
                        DataInputStream disError =
                                new DataInputStream(baisError);
                        disError.readByte();
                        int replyId = disError.readInt();
                        if (replyId == awaitedReply) {
                            if (state != ERROR) {
                                setState(MAIN);
                            }
                            awaitedReply = 0;
                        }
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // The log message includes the step, and for format errors the category, the code and
            // any non-zero detail.
            ReportBuilder reportBuilder = new ReportBuilder();
            String identifier;
            if (t instanceof ScreenFormatException) {
                ScreenFormatException pe = (ScreenFormatException) t;
                identifier = new StringBuffer()
                        .append("check changes bum, plus state: ").append(step)
                        .append(", exc: ")
                        .append(new StringBuffer().append(pe.category).append(" ")
                                .append(pe.code).append(pe.detail == 0
                                        ? "" : new StringBuffer().append(" ").append(pe.detail).toString()).toString())
                        .toString();
            } else {
                identifier = new StringBuffer().append(
                        "check changes, plus state: ").append(step).append(", screen: ").append(this.screenName).toString();
            }
            this.host.log(reportBuilder.appendReport(this.host, identifier, t).buffer
                    .toString());
        }
        return null;
    }


    /**
     * Handles type 6: after the opcode and a short, it reads the widget id as a decimal string and
     * an attribute byte, then that attribute's value. A widget of the wrong type throws
     * ScreenFormatException(2, 4, id << 8 | attribute), so widget 5 with attribute 38 gives detail
     * 1318; an unknown attribute throws (2, 3, attribute). Every failure is rewrapped with the id
     * and attribute, and processMessages logs it.
     */
    private void applyServerUpdate(byte[] raw) throws Exception {
        int widgetId = 0;
        byte attribute = 0;
        try {
            ByteArrayInputStream bytes =
                    new ByteArrayInputStream(raw);
            DataInputStream in =
                    new DataInputStream(bytes);

            in.readByte(); // opcode
            in.readShort();
            widgetId = Integer.parseInt(in.readUTF());
            Widget o = components.findControlById(widgetId);
            attribute = in.readByte();
            switch (attribute) {
                case 40: { // checked state of a check box
                    boolean val = in.readBoolean();
                    if (o instanceof CheckBox) {
                        ((CheckBox) o).setChecked(val);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 38: { // hint of a text field
                    String s = in.readUTF();
                    if (o instanceof TextInput) {
                        TextInput field = (TextInput) o;
                        field.setHint(s);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                // A max length sent for any other widget type is ignored without an error, as
                // alignment (attribute 5) is.
                case 39: { // max length of a text field
                    int maxLength = in.readInt();
                    if (o instanceof TextInput) {
                        ((TextInput) o).setMaxLength(
                                maxLength);
                    }
                    break;
                }
                case 36: { // spacing of a text field
                    byte spacing = in.readByte();
                    if (o instanceof TextInput) {
                        ((TextInput) o)
                                .setSpacing(spacing);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 37: { // editable flag of a text field
                    boolean editable = in.readBoolean();
                    if (o instanceof TextInput) {
                        ((TextInput) o).setEditable(editable);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 53: { // focus bounds of an image panel
                    short x = in.readShort();
                    short y = in.readShort();
                    short w = in.readShort();
                    short h = in.readShort();
                    if (o instanceof ImagePanel) {
                        o.setFocusBounds(x, y, w, h);
                        components.onItemChanged(o, attribute);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 54: { // image panel flag
                    // Any non-zero byte counts as true.
                    boolean highlighted = in.readByte() != 0;
                    if (o instanceof ImagePanel) {
                        ((ImagePanel) o).setHighlighted(highlighted);
                        components.onItemChanged(o, attribute);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 57: { // options of an option widget
                    // The option count is a short; each option follows as a UTF string.
                    short optLength = in.readShort();
                    String[] options = new String[optLength];
                    for (int i = 0; i < optLength; i++) {
                        options[i] = in.readUTF();
                    }
                    if (o instanceof OptionWidget) {
                        ((OptionWidget) o).setOptions(options);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 58: { // selected index of an option widget
                    short index = in.readShort();
                    if (o instanceof OptionWidget) {
                        ((OptionWidget) o).setSelection(
                                index);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 56: { // the values are read but not used
                    short first = in.readShort();
                    // The count byte gives the number of shorts after the first; for example, 2
                    // gives an array of 3.
                    int[] mappings = new int[in.readByte() + 1];
                    mappings[0] = first;
                    for (int k = 1; k < mappings.length; k++) {
                        mappings[k] = in.readShort();
                    }
                    break;
                }
                case 60: { // select the component and scroll it into view
                    // Only the value 1 selects the widget; any other value leaves focus and scroll
                    // as they are.
                    if (in.readByte() == 1) {
                        components.selectById(widgetId);
                        components.ensureVisible(
                                o.focusBounds.y
                                        + o.bounds.height);
                    }
                    break;
                }
                case 59: { // selection of a text widget
                    boolean selected = in.readBoolean();
                    // The boolean read here is passed to setDisabled.
                    if (o instanceof TextWidget) {
                        ((TextWidget) o).setDisabled(
                                selected);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 4: { // font
                    // The font is looked up by name in the theme, and only four widget types
                    // accept it.
                    String fontName = in.readUTF();
                    TextRenderer font = Theme
                            .getInstance()
                            .getFontStyle(fontName);
                    if (o instanceof TextLabel) {
                        ((TextLabel) o).setFont(font);
                    } else if (o instanceof PagedTextView) {
                        ((PagedTextView) o).setFont(font);
                    } else if (o instanceof TextInput) {
                        ((TextInput) o).setFont(font);
                    } else if (o instanceof CheckBox) {
                        ((CheckBox) o).setFont(font);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    components.onItemChanged(o, attribute);
                    break;
                }
                case 19: { // id
                    // The new id is read as a signed byte, so ids above 127 cannot be set this
                    // way.
                    int id = in.readByte();
                    o.setId(id);
                    components.onItemChanged(o, attribute);
                    break;
                }
                case 24: { // visibility
                    boolean visible = in.readBoolean();
                    o.setVisible(visible);
                    components.onItemChanged(o, attribute);
                    break;
                }
                case 2: { // image of an image panel
                    // The image id is a short, resolved through the loader's sprites.
                    short imageId = in.readShort();
                    if (o instanceof ImagePanel) {
                        ((ImagePanel) o).setImage(this.host.app.getStrings().getSprite(imageId));
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 32: { // fill mode by name
                    String mode = in.readUTF();
                    if (o instanceof ImagePanel) {
                        ((ImagePanel) o)
                                .setFillModeByName(mode);
                        components.onItemChanged(o, attribute);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 33: { // cell insets
                    short insetX = in.readShort();
                    short insetY = in.readShort();
                    if (o instanceof ImagePanel) {
                        ((ImagePanel) o).setCellInsets(insetX, insetY);
                        components.onItemChanged(o, attribute);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 3: { // text for text label, text field, paged view, check box and text widget
                    String s = in.readUTF();
                    if (o instanceof TextLabel) {
                        ((TextLabel) o).setText(s);
                    } else if (o instanceof TextInput) {
                        ((TextInput) o).setText(s);
                    } else if (o instanceof PagedTextView) {
                        // Text with style tags is parsed into a styled model; plain text is set
                        // directly.
                        if (StyledTextParser.containsTag(s)) {
                            StyledTextParser parser = new StyledTextParser();
                            ((PagedTextView) o).setTextModel(
                                    parser.parse(s));
                        } else {
                            ((PagedTextView) o).setText(s);
                        }
                    } else if (o instanceof CheckBox) {
                        ((CheckBox) o).setText(s);
                    } else if (o instanceof TextWidget) {
                        ((TextWidget) o).setText(s);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    components.onItemChanged(o, attribute);
                    break;
                }
                case 35: { // renderer for a text widget
                    String s = in.readUTF();
                    if (o instanceof TextWidget) {
                        ((TextWidget) o)
                                .setRenderer(this.host.
                                        app.getStrings().getStyle(s));
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | attribute);
                    }
                    break;
                }
                case 5: { // alignment for text label, paged view and text field
                    byte align = in.readByte();
                    if (o instanceof TextLabel) {
                        ((TextLabel) o).setAlignment(align);
                    } else if (o instanceof PagedTextView) {
                        ((PagedTextView) o).setAlignment(align);
                    } else if (o instanceof TextInput) {
                        ((TextInput) o).setAlignment(align);
                    }
                    break;
                }
                case 52: { // horizontal position inside the list: 0 left, 1 center, 2 right
                    int align = in.readByte();
                    ControlList list = this.components;
                    // Example: list x 0, width 240, scrollbar 6 and padding 4 give a usable width
                    // of 226; a 100-wide widget goes to x 4 for left, 4 + 126/2 = 67 for centre,
                    // and 226 - 100 + 4 = 130 for right. Other values leave it in place.
                    int width = list.bounds.width - list.scrollBarWidth
                            - (list.padding << 1);
                    Rect b = o.getBounds();
                    switch (align) {
                        case 0: // left
                            o.setPosition(
                                    list.bounds.x
                                            + list.padding,
                                    b.y);
                            break;
                        case 1: // center
                            o.setPosition(
                                    list.bounds.x
                                            + list.padding
                                            + (width
                                            - b.width) / 2,
                                    b.y);
                            break;
                        case 2: // right
                            o.setPosition(
                                    (list.bounds.x
                                            + width)
                                            - b.width
                                            + list.padding,
                                    b.y);
                            break;
                    }
                    break;
                }
                default:
                    // Any attribute not listed above is rejected as a format error.
                    throw new ScreenFormatException(2, 3, attribute);
            }
        } catch (Throwable t) {
            // Every failure, including reads past the end of the message, comes out as a plain
            // Exception naming the widget id and attribute.
            throw new Exception(new StringBuffer().append("Mod component: ").
                    append(widgetId)
                    .append(" ").append(attribute)
                    .append(" ").append(t.toString()).toString());
        }
    }

    /**
     * Tells whether this screen can be selected.
     *
     * @return always true
     */
    public final boolean acceptsPush() {
        return true;
    }

    /**
     * Gets the current state of the portal.
     *
     * @return the state: 0 main, 1 message, 2 error
     */
    public final int getState() {
        return state;
    }
}
