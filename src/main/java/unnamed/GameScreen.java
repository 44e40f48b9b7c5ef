/*
 * Base for each screen in the app's state flow. enter loads the named layout into the shared
 * widget pool, adds the shared message box and both soft-key panels, focuses the layout's start
 * widget, then runs onStart and onResume; leave runs onLeave and may empty the pool. Keys go first
 * to an open panel, then to the focused widget, then to arrow-key focus moves and the consumeKey
 * hook; taps reach the last pool widget under them. tick returns the next state name from a lost
 * connection, setNextState, a shutdown request or processAction on events polled from the widgets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public abstract class GameScreen implements AppScreen {
    /**
     * Soft keys built in the constructor from UI strings 78 and 83, carrying action codes -2 and
     * -300.
     */
    public final SoftKey backKey;
    public final SoftKey deleteKey;

    /**
     * Screens for which tick asks for a restore when the connection drops; a state name outside
     * this list falls through to normal event handling.
     */
    private static final String[] stateNames;
    static {
        stateNames = new String[]{"forgot_pass", "gametypes", "login", "mainmenu",
                               "portal", "register", "game", "tables",
                               "tournament", "tournaments"};
    }

    /**
     * Layout name passed to loadState in enter, also used to tag error reports and to pick the
     * restore target on disconnect.
     */
    private final String stateName;
    public final AppFlow context;
    /**
     * Widget that gets keys before focus moves are tried; setActiveWidget keeps its focus-gained
     * and focus-lost events paired.
     */
    public Widget activeWidget;
    /**
     * Event codes collected from the widgets during one tick; emptied once processing ends,
     * whether a state was returned or not.
     */
    public final Vector pendingActions;
    /**
     * Guards nextState, which setNextState can write while tick reads it.
     */
    private final Object lock;
    private String nextState;

    /**
     * Soft-key panels shared by every screen; created on the first enter, then cleared and
     * reconfigured on each entry.
     */
    public static SoftKeyMenu leftPanel;
    public static SoftKeyMenu rightPanel;
    /**
     * True from the end of a successful enter until leave; while false, keys, taps and tick are
     * ignored.
     */
    private boolean active;
    /**
     * Set while the message box is shown: keys other than FIRE and star are swallowed, and taps
     * only reach the panels.
     */
    private boolean inputBlocked;

    /**
     * Message-box widgets shared by every screen and built on the first enter; the frame swaps
     * between normalImage and highlightImage.
     */
    private static Sprite normalImage;
    private static Sprite highlightImage;
    private static SpinnerWidget spinner;
    private static ImagePanel messageFrame;
    private static PagedTextView messageText;
    public static ImagePanel backdrop;

    /**
     * The screen starts inactive, so enter must run before it takes input.
     */
    public GameScreen(AppFlow context, String name) {
        active = false;
        lock = new Object();
        pendingActions = new Vector();
        stateName = name;
        this.context = context;
        backKey = new SoftKey();
        deleteKey = new SoftKey();
        backKey.withTextAndAction(context.app.getStrings().getString(78), -2);
        deleteKey.withTextAndAction(context.app.getStrings().getString(83), -300);
    }

    /**
     * Advances the open table, preferring the cache's room over the tournament's; when tick
     * reports true, the table's tournament flag decides which holder is cleared.
     */
    public final void tickTable() {
        PokerTable table = this.context.game.cache.currentRoomState;
        if (table == null) {
            table = this.context.game.tournament.currentRoom;
        }
        if (table != null && table.tick()) {
            if (table.tournament) {
                this.context.game.tournament.clearCurrent();
            } else {
                this.context.game.cache.currentRoomState = null;
            }
        }
    }

    /**
     * Takes the four shared message-box widgets out of the pool; the next enter adds them back.
     */
    public final void removeMessageBox() {
        Widget[] sprites = new Widget[]{backdrop, messageFrame, messageText, spinner};
        for (int i = 0; i < sprites.length; i += 1) {
            this.context.widgets.remove(sprites[i]);
        }
    }

    public final String getStateName() {
        return stateName;
    }

    /**
     * At most one retry: after the remap the key is 1 or 6, which matches neither branch, so a
     * second failure returns; the loop also stops if the screen turns inactive.
     */
    public final void handleKey(int key) {
        // Keys 50 and 56 fall back to keys 1 and 6 when nothing handles them.
        while (active && !routeKey(key)) {
            if (key == Canvas.KEY_NUM2) {
                key = 1;
            } else if (key == Canvas.KEY_NUM8) {
                key = 6;
            } else return;
        }
    }

    /**
     * Order sets priority: an expanded panel takes the key first, keys 3 and 4 open a panel that
     * has items, the message box swallows the rest except FIRE and star, then come the focused
     * widget, arrow focus moves and consumeKey. Returning false lets handleKey try its fallback
     * key.
     */
    private boolean routeKey(int key) {
        if (leftPanel.expanded && processPanelKey(leftPanel, key))
            return true;
        if (rightPanel.expanded && processPanelKey(rightPanel, key))
            return true;
        if (key == 3 && leftPanel.items.size() > 0) {
            leftPanel.setExpanded(true);
            return true;
        }
        if (key == 4 && rightPanel.items.size() > 0) {
            rightPanel.setExpanded(true);
            return true;
        }
        // Returning true rather than false also stops handleKey's fallback while the message box
        // is up.
        if (this.inputBlocked  && key != Canvas.FIRE && key != Canvas.KEY_STAR)
            return true;
        if (this.activeWidget != null) {
            boolean swallowed = false;
            if (this.activeWidget.visible) {
               swallowed = this.activeWidget.onKey(key);
            }
            if (swallowed) return true;
            // Arrow keys the focused widget did not use move focus, and count as handled even when
            // moveFocus finds no target.
            switch(key) {
                case Canvas.LEFT: moveFocus((byte)0); return true;
                case Canvas.RIGHT: moveFocus((byte)1); return true;
                case Canvas.DOWN: moveFocus((byte)3); return true;
                case Canvas.UP: moveFocus((byte)2); return true;
            }
        }
        if (consumeKey(key))
            return true;
        return false;
    }

    /**
     * DOWN, UP, FIRE, 3 and 4 are always consumed while the panel is open: key 3 on the left panel
     * is passed on and then closes it, on the right panel it is sent as 8, and key 4 closes either
     * panel; other keys are consumed only if the panel says so.
     */
    private static boolean processPanelKey(SoftKeyMenu panel, int key) {
        boolean consumed = false;
        switch (key) {
            case Canvas.DOWN: case Canvas.UP: case Canvas.FIRE:
                panel.onKey(key);
                consumed = true;
                break;
            case 3:
                if (panel == leftPanel) {
                    panel.onKey(key);
                    panel.setExpanded(false);
                } else {
                    panel.onKey(8);
                }
                consumed = true;
                break;
            case 4:
                panel.setExpanded(false);
                consumed = true;
                break;
            default:
                consumed = panel.onKey(key);
        }
        return consumed;
    }

    // Follows the neighbour links in the given direction until a visible, focusable widget is found.
    private void moveFocus(byte dir) {
        Widget result = null;
        // A hidden focused widget blocks all focus moves.
        if (!activeWidget.visible) {
            return;
        }
        Widget current = this.activeWidget;
        while (true) {
            NeighborLinks links = current.neighborMap;
            if (links == null) break;
            int id = links.getLink(dir);
            if (id == -1) break;
            Widget neighbor = this.context.widgets.findById(id);
            if (neighbor == null) break;
            if (neighbor.isFocusable() && neighbor.visible) {
                result = neighbor;
                break;
            }
            current = neighbor;
        }
        // result stays null when the chain ends, and setActiveWidget ignores null, so focus then
        // stays where it was.
        setActiveWidget(result);
    }

    /**
     * Null and the already focused widget are ignored; otherwise the old widget's focus-lost runs
     * before the new one's focus-gained, so their mapped events queue in that order.
     */
    public final void setActiveWidget(Widget newFocus) {
        if (newFocus != null && newFocus != activeWidget) {
            if (activeWidget != null)
                activeWidget.onFocusLost();
            activeWidget = newFocus;
            activeWidget.onFocusGained();
        }
    }

    /**
     * The stored name is returned by the next tick ahead of shutdown and widget events.
     */
    public final void setNextState(String state) {
        synchronized (lock) {
            nextState = state;
        }
    }

    private String getNextState() {
        String state;
        synchronized (lock) {
            state = nextState;
        }
        return state;
    }

    /**
     * Scans the pool from its last widget backwards, so a widget later in the pool wins over one
     * under it; the test includes the right and bottom edges and reads getBounds directly, without
     * the drawable check of containsPoint.
     */
    public void handlePointer(int x, int y) {
        if (!active) {
            return;
        }
        Widget found = null;
        WidgetGroup pool = this.context.widgets;
        int i = pool.items.size() - 1;
        Widget curr = null;
        while (i >= 0) {
            curr = (Widget)pool.items.elementAt(i);
            if (curr.visible) {
                Rect bounds = curr.getBounds();
                boolean contains = bounds.x <= x && bounds.x + bounds.width >= x
                     && bounds.y <= y && bounds.y + bounds.height >= y;
                if (contains) {
                    found = curr;
                    break;
                }
            }
            i -= 1;
        }
        curr = found;
        // A tap outside the panels while one is open only closes that panel.
        if (!(curr instanceof SoftKeyMenu)) {
            if (leftPanel.expanded) {
                leftPanel.setExpanded(false);
                return;
            } else if (rightPanel.expanded) {
                rightPanel.setExpanded(false);
                return;
            }
        }
        // A tap on no visible widget does nothing.
        if (curr == null) return;
        if (inputBlocked && !(curr instanceof SoftKeyMenu))
            return;
        // A tap on a closed panel opens it through the same path as keys 3 and 4.
        if (curr instanceof SoftKeyMenu) {
            if (curr == leftPanel && !leftPanel.expanded) {
                handleKey(3);
                return;
            }
            if (curr == rightPanel && !rightPanel.expanded) {
                handleKey(4);
                return;
            }
        }
        if (curr.isFocusable())
            setActiveWidget(curr);
        // Failures in a widget's pointer handler are logged and not rethrown, so the screen keeps
        // running.
        try {
            curr.onPointer(x, y);
        } catch (OutOfMemoryError ex) {
            this.context.log(new ReportBuilder((byte) 1).appendStatus(this.context)
                    .appendMessage("process pointer").buffer.toString());
        } catch (Exception e) {
            this.context.log(new ReportBuilder().appendReport(this.context, new StringBuffer()
                .append("process pointer: ").append(curr.widgetId).toString(), e).buffer.toString());
        }
    }

    /**
     * phase records how far entry got and goes into the rethrown message; the shared widgets are
     * built only once because backdrop is static.
     */
    public final void enter() {
        int phase = 0;
        try {
            UiLoader ui = this.context.app.getStrings();
            ScreenLayout layout = ui.loadState(this.stateName);
            phase = 1;
            Widget[] elements = layout.widgets;
            phase = 12;
            WidgetGroup pool = this.context.widgets;
            for (int idx = 0; idx < elements.length; idx += 1) {
                pool.add(elements[idx]);
            }
            phase = 2;
            if (backdrop == null) {
                normalImage = ui.getSprite(40);
                highlightImage = ui.getSprite(41);
                backdrop = new ImagePanel(126);
                backdrop.setBounds(0, 0, ui.width, ui.height);
                backdrop.setImage(ui.getSprite(1111));
                backdrop.setFillMode((byte)3);
                messageFrame = new ImagePanel(2000);
                // Width rounded down to whole cells, a cell being a third of the frame sprite's
                // width; e.g. screen width 176 with a 30-pixel sprite gives cells of 10, barWidth
                // 170, frame x 17 and width 136.
                int barWidth = (ui.width
                     / (normalImage.getWidth() / 3)
                     * (normalImage.getWidth() / 3));
                messageFrame.setBounds(barWidth / 10, 0, barWidth * 4 / 5, ui.height);
                messageFrame.setImage(normalImage);
                messageFrame.setCellInsets(normalImage.getWidth() / 3,
                     normalImage.getHeight() / 3);
                messageFrame.setFillMode((byte)5);
                messageText = new PagedTextView(2001, ui);
                // Same rounding on four fifths of the screen: 176 gives 140, already a multiple of
                // 10, so the text is 140 wide at x 88 - 70 = 18.
                int footerWidth = (ui.width * 4 / 5)
                     / (normalImage.getWidth() / 3)
                     * (normalImage.getWidth() / 3);
                messageText.setBounds(ui.width / 2 - footerWidth / 2, 0,
                     footerWidth, normalImage.getHeight());
            spinner = new SpinnerWidget(2002, ui);
               // New shared widgets start on the wait layer.
               setLayer(31);
            }
            // Each entry starts with the box hidden and input unblocked; the shared widgets are
            // added again since leave may have emptied the pool.
            hideMessageBox();
            pool.add(backdrop);
            pool.add(messageFrame);
            pool.add(messageText);
            pool.add(spinner);
            phase = 3;
            if (leftPanel == null) {
                leftPanel = new SoftKeyMenu(629, ui);
                rightPanel = new SoftKeyMenu(630, ui);
            }
            leftPanel.clear();
            rightPanel.clear();
            rightPanel.setCaptionShown(false);
            leftPanel.setNumbered(false);
            rightPanel.setNumbered(false);
            // Mapping focus events 1 and 2 to 0 makes the panels queue nothing on focus changes,
            // because queueEvent drops code 0.
            leftPanel.mapEvent(1, 0);
            leftPanel.mapEvent(2, 0);
            rightPanel.mapEvent(1, 0);
            rightPanel.mapEvent(2, 0);
            leftPanel.setMode((byte)1);
            leftPanel.setLeftAligned(true);
            rightPanel.setMode((byte)1);
            rightPanel.setLeftAligned(false);
            pool.add(leftPanel);
            pool.add(rightPanel);
            phase = 4;
            // A null from findById leaves focus unchanged, since setActiveWidget ignores null.
            setActiveWidget(this.context.widgets.findById(layout.focusId));
            phase = 5;
            onStart();
            phase = 6;
            onResume();
            // Set only after both hooks succeed, so a failed entry leaves the screen inactive.
            active = true;
        } catch (RuntimeException ie) {
            throw new RuntimeException(new StringBuffer().append(ie.toString())
                 .append(" <- [").append(this.stateName)
                 .append(": start state, op ").append(phase)
                 .append("]").toString());
        }
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected boolean isReady() {
        return true;
    }

    /**
     * onLeave runs before the pool may be cleared. The pool is kept for the account screens and
     * for the listed previous states; names are compared with !=, so only the same String instance
     * matches.
     */
    public void leave(String prevState) {
        onLeave();
        if (this.stateName != "login" &&
             this.stateName != "register" &&
             this.stateName != "forgot_pass" &&
             prevState != "disconnected" &&
             prevState != "shutdown" &&
             prevState != "tour-start" &&
             prevState != "push" &&
             prevState != "login") {
            this.context.widgets.removeAll();
        }
        active = false;
    }

    /**
     * Wait and alert put the message box on stages 31 and 46 and re-sort the pool by layer
     * afterwards.
     */
    public final void showWait() {
        setLayer(31);
        this.context.widgets.sortByLayer();
    }

    public final void showAlert() {
        setLayer(46);
        this.context.widgets.sortByLayer();
    }

    /**
     * The four widgets take consecutive stages from layer upwards, backdrop lowest and spinner
     * highest; enter must have built them first.
     */
    private static void setLayer(int layer) {
        backdrop.setStage(layer);
        messageFrame.setStage(layer + 1);
        messageText.setStage(layer + 2);
        spinner.setStage(layer + 3);
    }

    protected void onLeave() {
    }

    /**
     * Returns the next state name, or null to stay; any Throwable is logged with the phase reached
     * and turns into null.
     */
    public final String tick() {
        if (!active) return null;
        int phase = 0;
        try {
            // When the connection is lost, ask for the current state or table to be restored.
            if (!(this.context.game.networkManager.connected)) {
                boolean known = false;
                String savedState = this.stateName;
                for (int idx = 0; idx < stateNames.length; idx += 1) {
                    if (stateNames[idx].equals(savedState)) {
                        known = true;
                        break;
                    }
                }
                if (known && isReady()) {
                    String target = this.stateName;
                    // The account screens restore the state they were opened from instead of
                    // themselves.
                    if (this.stateName.equals("login") ||
                         this.stateName.equals("register") ||
                         this.stateName.equals("forgot_pass")) {
                        target = this.context.getPreviousState();
                    }
                    // For the game screen the table's owner is stored as RESTORE_TABLE, or nothing
                    // when no table is open; the result is disconnected either way.
                    if (target.equals("game")) {
                        PokerTable table = this.context.game.cache.currentRoomState;
                        if (table == null) {
                            table = this.context.game.tournament.currentRoom;
                        }
                        if (table != null) {
                              this.context.game.setAttribute("RESTORE_TABLE", table.config.owner);
                        }
                        return "disconnected";
                    }
                    this.context.game.setAttribute("RESTORE_STATE", target);
                    return "disconnected";
                }
            }
            String pending = getNextState();
            if (pending != null)
              return pending;
            phase = 1;
            // The game screen is exempt from shutdown here; the name test is by identity.
            if (this.stateName != "game" && this.context.game.networkManager.shutdownRequested) {
                return "shutdown";
            }
            phase = 2;
            WidgetGroup pool = this.context.widgets;
            // Each widget gives at most one event per tick, so a widget with several queued events
            // delivers them over several ticks.
            int total = pool.items.size();
            int k = 0;
            while (k < total) {
                Widget w = pool.get(k);
                int evt = w.pollEvent();
                if (evt != 0) {
                    pendingActions.addElement(new Integer(evt));
                }
                k += 1;
            }
            phase = 3;
            for (int idx = 0; idx < pendingActions.size(); idx += 1) {
                int action = ((Integer)pendingActions.elementAt(idx)).intValue();
                // -100 refreshes the pool and -200 opens the native editor for the focused text
                // input or the selected tab item; neither code reaches processAction.
                if (action == -100) {
                     this.context.widgets.refresh();
                    continue;
                }
                if (action == -200) {
                    if (this.activeWidget instanceof TextInput) {
                        phase = 4;
                        this.context.app.showNativeScreen((byte)5, this.activeWidget);
                        continue;
                    }
                    if (this.activeWidget instanceof TabBar) {
                        phase = 5;
                        this.context.app.showNativeScreen((byte)5, ((TabBar)this.activeWidget).getSelectedTab().getSelectedItem());
                    }
                    continue;
                }
                phase = 6;
                String result;
                try {
                    result = processAction(action);
                } catch (RuntimeException ie2) {
                    throw new RuntimeException(new StringBuffer().append(ie2.toString())
                         .append(" <- [").append(this.stateName)
                         .append(": process action ").append(action)
                         .append("]").toString());
                }
                // The first non-null result wins and the remaining collected actions are dropped.
                if (result != null) {
                    pendingActions.removeAllElements();
                    return result;
                }
                phase = 7;
            }
            pendingActions.removeAllElements();
            phase = 8;
            // With no result from the actions, the subclass's default choice decides.
            return getDefaultNext();
        } catch (Throwable caught) {
            this.context.log(new ReportBuilder()
               .appendReport(this.context, new StringBuffer()
            .append("state tick, plus: ").append(phase).toString(), caught).buffer.toString());
            return null;
        }
    }

    protected String getDefaultNext() {
        return null;
    }

    /**
     * True only when the focused widget is a TextInput holding at least one character.
     */
    public final boolean hasText() {
        return (this.activeWidget instanceof TextInput) &&
           (((TextInput) this.activeWidget).getText().length() > 0);
    }

    /**
     * Sends key 7 to the focused text input; other widgets are left alone.
     */
    public final void deleteChar() {
        if (this.activeWidget instanceof TextInput) {
            ((TextInput)this.activeWidget).onKey(7);
        }
    }

    /**
     * Mode 1 uses the highlight frame, mode 0 also shows the spinner, and any other mode shows the
     * plain frame without it. The spinner is centred on screen and straddles the frame's top edge,
     * so layoutMessage should run first to place the frame.
     */
    public final void showMessageBox(int mode) {
        backdrop.setVisible(true);
        if (mode == 1) {
            messageFrame.setImage(highlightImage);
        } else {
            messageFrame.setImage(normalImage);
        }
        messageFrame.setVisible(true);
        messageText.setVisible(true);
        spinner.setVisible(mode == 0);
        if (spinner.visible) {
            spinner.setPosition(this.context.app.getStrings().width / 2 - spinner.bounds.width / 2,
                 messageFrame.bounds.y - spinner.bounds.height / 2);
        }
        // Blocks key and pointer input other than FIRE, star and the panels until hideMessageBox.
        inputBlocked = true;
    }

    public final void hideMessageBox() {
        backdrop.setVisible(false);
        messageFrame.setVisible(false);
        messageText.setVisible(false);
        spinner.setVisible(false);
        inputBlocked = false;
    }

    public final void showMessage(String text) {
        // This local shadows the static text view; layoutMessage lays it out into the static one.
        TextLayout messageText = new TextLayout();
        messageText.appendText(text,
             Theme.getInstance().getFontStyle("white"));
        layoutMessage(messageText);
    }

    /**
     * Sizes the frame in whole cells of a third of the sprite height, at least 10, and centres
     * frame and text vertically. E.g. 3 lines with segments up to 14 high give (14+6)*3 = 60
     * pixels of text; with 10-pixel cells that is 7 cells, raised to 10, so the frame is 100 high
     * and on a 320 screen sits at y 110 with the text at y 130.
     */
    public final void layoutMessage(TextLayout text) {
        int screenHeight = this.context.app.getStrings().height;
        int textHeight;
        messageText.layoutText(text, false);
        textHeight = (messageText.textModel.maxSegmentHeight() + 6) * messageText.lineStarts.length;
        int barHeight = normalImage.getHeight() / 3;
        int barCount = textHeight / barHeight + 1;
        if (barCount < 10) {
            barCount = 10;
        }
        barHeight = barCount * barHeight;
        messageFrame.setBounds(messageFrame.bounds.x,
             screenHeight / 2 - barHeight / 2,
             messageFrame.bounds.width, barHeight);
        messageText.setBounds(messageText.bounds.x,
             screenHeight / 2 - textHeight / 2,
             messageText.bounds.width, textHeight);
        messageText.setVisibleLines(messageText.lineStarts.length);
    }

    /**
     * Maps an action code to the next state name, or null to keep going; runtime failures are
     * rethrown by tick with the action code.
     */
    protected abstract String processAction(int action);

    /**
     * Last step in routeKey for keys nothing else took; returning false lets handleKey try its
     * fallback.
     */
    protected boolean consumeKey(int key) {
        return false;
    }

    /**
     * Clears the chosen panel and makes it visible; the other panel is untouched.
     */
    public static void setActivePanel(boolean isLeft) {
        if (isLeft) {
            leftPanel.clear();
            leftPanel.setVisible(true);
        } else {
            rightPanel.clear();
            rightPanel.setVisible(true);
        }
    }

    /**
     * panels[0] fills the left panel and panels[1] the right, so both arrays must exist. A caption
     * from UI string 73 is set only when a panel gets more than one key.
     */
    public final void setPanelKeys(SoftKey[][] panels) {
            SoftKey[] leftItems = panels[0];
            setActivePanel(true);
            for (int idx = 0; idx < leftItems.length; idx += 1) {
                leftPanel.add(leftItems[idx]);
            }
            if (leftItems.length > 1) {
                leftPanel.caption = this.context.app.getStrings().getString(73);
            }
            SoftKey[] rightItems = panels[1];
            setActivePanel(false);
            for (int idx = 0; idx < rightItems.length; idx += 1) {
                rightPanel.add(rightItems[idx]);
            }
            if (rightItems.length > 1) {
                rightPanel.caption = this.context.app.getStrings().getString(73);
            }
    }

    /**
     * A horizontal drag wins; otherwise dy below -15, such as -20, becomes key 6 and dy above 15
     * becomes key 1, while smaller moves are ignored.
     */
    public final void handleScroll(int x, int dx, int dy) {
        if (dx != 0) {
            onHorizontalDrag(x, dx);
        } else if (dy < -15) {
            handleKey(6);
        } else {
            if (dy > 15) {
                handleKey(1);
            }
        }
    }

    protected void onHorizontalDrag(int x, int dx) {
    }

    /**
     * Defaults for subclasses: state 0 and pushes refused.
     */
    public int getState() {
        return 0;
    }
    public boolean acceptsPush() {
        return false;
    }
}
