package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public final class PortalScreen implements MenuScreen {

    private AppFlow host;
    private CardStack mainPanel;  // action buttons sent by the server
    private CardStack primaryPanel;  // button for action -2
    private CardStack secondaryPanel;  // button for action -5, shown while a text field has input
    private CardStack activePanel;

    private ControlList inventory;
    private ImagePanel backdrop;
    private static ImagePanel titleBar;
    private static PagedTextView messageLabel;
    private static SpinnerWidget dialog;
    private static Sprite imageOff, imageOn;
    private ImagePanel okButton;

    private Vector pendingActions = new Vector();
    private Vector registeredActions = new Vector();

    private int pendingMarker = 1985;
    private String screenName;
    private int state;
    private static final int MAIN = 0;
    private static final int KICKER = 1;
    private static final int ERROR = 2;
    private String errorText;
    private String title;

    private ProtocolFlag pendingScreen;
    private int pendingId1;
    private int pendingId2;

    public PortalScreen(AppFlow context) {
        this.host = context;
    }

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
    public final String getCaption() {
        return "portal";
    }

    /**
     * Handles a key press: toggles the main panel, expands the active panel,
     * triggers the ok button or forwards the key to the component list.
     *
     * @param key the pressed key code
     */
    public final void setSelection(int key) {
        if (state == MAIN) {
            switch (key) {
                case 3:
                    if (mainPanel.visible) {
                        mainPanel.setExpanded(!mainPanel.expanded);
                        return;
                    }
                    break;
                case 4:
                    activePanel.setExpanded(true);
                    return;
                case 35:
                    return;
                default:
                    // an expanded main panel takes the key
                    if (mainPanel.expanded) {
                        mainPanel.onKey(key);
                        return;
                    }
                    if (key == 8 && okButton.visible) {
                        // the ok key triggers the ok button's action
                        performAction(-6, 0);
                        return;
                    }
                    inventory.onKey(key);
            }
            return;
        }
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
     * @param screenX the pointer x-coordinate
     * @param screenY the pointer y-coordinate
     * @param screenW the vertical drag distance
     */
    public final void setColor(int screenX, int screenY, int screenW) {
        // redirect the drag to the focused editor while it is editing
        if (state == MAIN && screenW != 0) {
            if (inventory.getFocused() instanceof OptionWidget && ((OptionWidget) inventory.getFocused()).isEditing()) {
                OptionWidget ed = (OptionWidget) inventory.getFocused();
                ed.onInput(screenW);
                return;
            }
            if (scrollTracker.retries * screenW < 0) {
                scrollTracker.reset(scrollTracker.mode + screenW);
            } else {
                if (scrollTracker.retries == 0) {
                    int amount = screenW;
                    // short drags move directly, longer ones start a fling
                    if ((amount > 0 ? amount : -amount) < 50) {
                        scrollTracker.failures = screenW;
                        return;
                    }
                    scrollTracker.retries = screenW;
                    scrollTracker.failures = 0;
                    scrollTracker.startTime = System.currentTimeMillis();
                } else {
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
    public final void setSize(int screenX, int screenY) {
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
        if (inventory.onPointer(screenX, screenY)) {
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
    public final void repaint() {
        UiLoader loader = this.host.app.getStrings();
        int softKeyHeight = Integer.parseInt(loader.getString(59));

        // full-screen background
        ImagePanel background = new ImagePanel(1);
        background.setBounds(0, 0, loader.width, loader.height);
        background.setBackgroundColor(997641);
        background.setId(0);

        // action button panel
        mainPanel = new CardStack(3, loader);
        mainPanel.setLeftAligned(true);
        mainPanel.setMode((byte) 1);
        mainPanel.setVisible(false);
        mainPanel.setId(10);

        primaryPanel = new CardStack(4, loader);
        secondaryPanel = new CardStack(5, loader);
        primaryPanel.setLeftAligned(false);
        secondaryPanel.setLeftAligned(false);
        primaryPanel.setMode((byte) 1);
        secondaryPanel.setMode((byte) 1);
        primaryPanel.add(new MessageHolder().withTextAndNumber(loader.getString(78), -2));
        secondaryPanel.add(new MessageHolder().withTextAndNumber(loader.getString(83), -5));
        secondaryPanel.setId(51);
        primaryPanel.setId(52);
        secondaryPanel.setVisible(false);
        activePanel = primaryPanel;

        // scrolling list of portal components
        inventory = new ControlList(loader);
        inventory.setBounds(0, 0, loader.width, loader.height - softKeyHeight);
        inventory.setId(1);
        inventory.mapEvent(13, -7);

        // backdrop behind the message box
        backdrop = new ImagePanel(126);
        backdrop.setBounds(0, 0, loader.width, loader.height);
        backdrop.setImage(loader.getSprite(1111));
        backdrop.setFillMode((byte) 3);


        backdrop.setId(50);
        Widget[] widgets = this.host.app
                .getStrings().loadComponents(new int[]{121, 122, 132});
        widgets[1].setId(9);

        imageOn = loader.getSprite(40);
        imageOff = loader.getSprite(41);

        titleBar = new ImagePanel(2000);
        titleBar.setBounds(
                loader.width / 10, // x
                0, //y
                (loader.width << 2) / 5, // width
                loader.height); // height
        titleBar.setImage(imageOn);
        titleBar.setCellInsets(
                imageOn.getWidth() / 3,
                imageOn.getHeight() / 3);
        titleBar.setFillMode((byte) 5);
        titleBar.setId(51);

        messageLabel = new PagedTextView(2001, loader);
        int width = ((loader.width << 2) / 5) /
                (imageOn.getWidth() / 3)
                * (imageOn.getWidth() / 3);

        messageLabel.setBounds(loader.width / 2 - (width) / 2, 0, width,
                imageOn.getHeight());
        messageLabel.setId(52);
        title = this.host.app.getStrings().getString(276);

        dialog = new SpinnerWidget(2002, loader);
        dialog.setId(53);
        okButton = (ImagePanel) widgets[2];
        okButton.setVisible(false);
        okButton.setId(49);
        okButton.mapEvent(3, -6);

        for (Widget e : new Widget[]{background, widgets[1], mainPanel,
                primaryPanel, secondaryPanel, inventory, this.backdrop, titleBar, messageLabel, dialog, okButton}) {
            this.host.resources.add(e);
        }
        setState(KICKER);
        pendingMarker = 1985;
        TableId table;
        table = null;
        if ((Boolean) host.game.getAttribute("PORTAL_IFT")) {
            table = (TableId) host.game.getAttribute("PORTAL_TABLE");
        }
        this.host.commands
                .addSender(new ItemPacket(host.app.getStrings().width,
                        host.app.getStrings().height,
                        ((Byte) host.game.getAttribute(
                                "PORTAL_EP")).byteValue(), table));
    }

    private void updateLayout(boolean isSuccess) {
        this.backdrop.setVisible(true);
        this.titleBar.setImage(isSuccess ? imageOn : imageOff);
        if (isSuccess) {
            PortalScreen.messageLabel.setText(this.title);
        } else {
            String message = this.host.app
                    .getStrings().getString(185);
            int p = message.indexOf("%ERR%");
            String s = new StringBuffer().append(message.substring(0, p))
                    .append(this.errorText).append(message.substring(p + 5))
                    .toString();
            PortalScreen.messageLabel.setText(s);
        }

        int textHeight = (PortalScreen.messageLabel.textModel
                .maxSegmentHeight() + 6) * PortalScreen.messageLabel.lineStarts.length;
        int gap = imageOn.getHeight() / 3;
        int h1 = textHeight / gap;
        ++h1;
        if (h1 < 10) {
            h1 = 10;
        }
        int textPartHeight = (h1 * gap);
        int height = this.host.app.getStrings().height;
        titleBar.setBounds(titleBar.bounds.x,
                height / 2 - textPartHeight / 2, titleBar.bounds.width,
                textPartHeight);

        PortalScreen.messageLabel.setBounds(PortalScreen.messageLabel.bounds.x,
                height / 2 - textHeight / 2,
                PortalScreen.messageLabel.bounds.width, textHeight);
        PortalScreen.messageLabel.setVisibleLines(
                PortalScreen.messageLabel.lineStarts.length);

        titleBar.setVisible(true);
        PortalScreen.messageLabel.setVisible(true);
        PortalScreen.dialog.setVisible(isSuccess);
        if (PortalScreen.dialog.visible) {
            PortalScreen.dialog.setPosition(
                    this.host.app.getStrings().width / 2 - PortalScreen.dialog.bounds.width / 2,
                    titleBar.bounds.y - PortalScreen.dialog.bounds.height / 2);
        }
    }

    private void hideAll() {
        backdrop.setVisible(false);
        titleBar.setVisible(false);
        messageLabel.setVisible(false);
        dialog.setVisible(false);
    }

    private String performAction(int key, int idx) {
        int s = 0;
        try {
            switch (key) {
                case -7:
                    Widget o = inventory.getFocused();
                    if (o != null && o instanceof TextField2 &&
                            ((TextField2) o).getFont()
                                    instanceof TextFont) {
                        okButton.setVisible(true);
                        ((TextField2) o).setEditable(false);
                        return null;
                    }
                    okButton.setVisible(false);
                    return null;
                case -6:
                case -200:
                    o = inventory.getFocused();
                    if (o instanceof FlowPanel) {
                        FlowPanel panel = (FlowPanel) o;
                        o = panel.focusIndex != -1 && panel
                                .focusIndex < panel.children.length ?
                                panel.children[panel.focusIndex]
                                : null;
                    }
                    if (o != null) {
                        host.app.putValue((byte) 5, o);
                    }
                    return null;
                case -5:
                    this.inventory.onKey(7);
                    return null;
                case -2:
                    switch (state) {
                        case MAIN:
                            OptionWidget ed;
                            if (inventory
                                    .getFocused() instanceof OptionWidget &&
                                    (ed = (OptionWidget) this.inventory
                                            .getFocused()).isEditing()) {
                                ed.setEditing(false);
                                return null;
                            }
                            setState(KICKER);
                            pendingMarker = 1;
                            this.host.commands.addSender(
                                    new StringArrayPacket(1, null));
                            return null;
                        case KICKER:
                            String prevFlow =
                                    this.host.getPreviousState();
                            return prevFlow;
                        case ERROR:
                            String previous =
                                    this.host.getPreviousState();
                            return previous;
                        default:
                    }
                    return null;
            }
            s = 1;
            for (int i = 0; i < this.registeredActions.size(); i++) {
                s = 2;
                int[] actionConfig;
                actionConfig = (int[]) this.registeredActions
                        .elementAt(i);
                s = 3;
                if (actionConfig[0] != key) {
                    continue;
                }
                s = 4;
                String[] names;
                names =
                        new String[actionConfig.length - 1];
                int j = 1;
                try {
                    // collect the labels of the components the action refers to
                    for (; j < actionConfig.length;
                         j++) {
                        s = 5;
                        names[j - 1] = ((Labeled)
                                this.inventory
                                        .findControlById(
                                                actionConfig[j]))
                                .label();
                    }
                    s = 6;
                    setState(KICKER);
                    this.pendingMarker = key;
                    s = 6;

                    this.host.commands
                            .addSender(new StringArrayPacket(key,
                                    names));

                    s = 7;
                } catch (ClassCastException cce) {
                    this.errorText = new StringBuffer().append("C").append(j).append(' ').append(
                            this.inventory.findControlById(actionConfig[j]).getClass()
                                    .getName()).toString();
                    setState(ERROR);
                    throw cce;
                }
                break;
            }
        } catch (Throwable t) {
            this.host.log(new ReportBuilder().appendReport(this.host, new StringBuffer().append(
                            "portal process action ").append(key).append(" ").append(idx).append(" ").append(s).toString(),
                    t).buffer
                    .toString());
        }
        return null;
    }


    /**
     * Called when the portal is left; unless the next screen is one of the
     * listed ones, releases the registered widgets and pending resources.
     *
     * @param mode the name of the next screen
     */
    public final void setCaption(String mode) {
        if (mode != "disconnected" && mode != "tour-start" && mode != "push") {
            this.host.resources.removeAll();
            Theme.getInstance().clearPending();
        }
        host.game.cache.touch();
    }

    private RetryState scrollTracker = new RetryState();

    /**
     * Runs one update of the portal: checks the connection and table state,
     * scrolls the list, runs widget actions and processes server messages.
     *
     * @return the next screen's name, or null if the portal remains active
     */
    public final String getSubtitle() {
        int s = 0;
        try {
            PokerTable sessionToRejoin;
            if ((sessionToRejoin = host.game.cache.currentRoomState) == null) {
                sessionToRejoin = host.game.scheduler.currentRoom;
            }
            s = 1;
            if (!host.game.networkManager.busy) {
                // connection lost: remember what to restore after reconnecting
                s = 2;
                this.hideAll();
                if (sessionToRejoin != null) {
                    host.game.setAttribute("RESTORE_TABLE", sessionToRejoin.config.owner);
                    host.game.setAttribute("RESTORE_PORTAL_FROM_TABLE", new Boolean(true));
                    return "disconnected";
                } else {
                    host.game.setAttribute("RESTORE_STATE", "portal");
                    return "disconnected";
                }
            }
            s = 3;
            if (sessionToRejoin != null) {
                if (sessionToRejoin.isReplay()) {
                    if (sessionToRejoin.observer) {
                        host.game.scheduler.clearCurrent();
                    } else {
                        host.game.cache.currentRoomState = null;
                    }
                } else if (sessionToRejoin.getMyPlayer() != null) {
                    this.host.commands.addSender(Opcodes.getOpcode35());
                    return "game";
                }
            }
            s = 4;
            int direction;
            RetryState rs = this.scrollTracker;
            if (rs.failures != 0) {
                direction = rs.failures;
                rs.failures = 0;
            } else if (rs.retries == 0) {
                direction = 0;
            } else {
                // slow the fling down every 100 ms until it stops
                long elapsed = System.currentTimeMillis() - rs.startTime;
                boolean scrollingUp = rs.retries < 0;
                if ((elapsed > 0L ? elapsed : -elapsed) >= 100L) {
                    rs.retries = scrollingUp ? rs.retries + 20 : rs.retries - 20;
                    rs.startTime = System.currentTimeMillis();
                }
                if (scrollingUp) {
                    rs.retries = rs.retries > 0 ? 0 : rs.retries;
                } else {
                    rs.retries = rs.retries < 0 ? 0 : rs.retries;
                }
                direction = rs.retries;
            }
            int delta = direction;
            ControlList list = this.inventory;
            if (delta != 0) {
                int target;
                if ((target = (int) list.scrollPosition.value - delta) < 0)
                    list.scrollPosition.setValue(0L);
                else if (target > list.scrollBar.max)
                    list.scrollPosition.setValue((int) list.scrollBar.max);
                else
                    list.scrollPosition.setValue(target);
            }
            WidgetGroup widgets = this.host.resources;
            for (int wi = 0,
                         end = widgets.items.size(); wi < end; ++wi) {
                Widget w = widgets.get(wi);
                int idx = w.pollEvent();
                if (idx != 0) {
                    this.pendingActions.addElement(
                            new int[]{idx, w.widgetId});
                }
            }
            s = 5;
            for (int i = 0; i < this.pendingActions.size(); i++) {

                int[] a = (int[]) this.pendingActions.elementAt(i);
                String errorMessage = this.performAction(a[0],
                        a[1]);
                if (errorMessage != null) {
                    this.pendingActions.removeAllElements();
                    return errorMessage;
                }
            }
            this.pendingActions.removeAllElements();
            s = 6;
            if (state == MAIN) {
                boolean destructiveOp =
                        (this.inventory.focusIndex != -1) && this.inventory.items.elementAt(
                                inventory.focusIndex)
                                instanceof TextField2 &&
                                ((TextField2) this.inventory.items
                                        .elementAt(this.inventory.focusIndex))
                                        .isEditable() &&
                                ((TextField2) this.inventory.items
                                        .elementAt(this.inventory.focusIndex))
                                        .length() > 0;
                if (destructiveOp) {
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
            this.host.log(new ReportBuilder().appendReport(this.host,
                    new StringBuffer().append("portal tick ").append(s)
                            .append(", screen: ").append(this.screenName).toString(), t).buffer
                    .toString());
        }
        return processMessages();
    }

    private String processMessages() {
        int s = 0;
        try {
            // process pending dialog answer
            if (pendingScreen != null) {
                s = 1;
                switch (pendingScreen.value) {
                    case 0:
                        this.performAction(pendingId1, 0);
                        pendingScreen = null;
                        break;
                    case 2:
                        this.performAction(pendingId2, 0);
                        pendingScreen = null;
                        break;
                }
            }
            ItemList commandQueue = this.host.game.log;
            s = 2;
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
                    case 1: {
                        s = 3;
                        ItemGroup screen = this.host.app
                                .getStrings().parseScreen(msg, true,
                                        this.host.app.getMode());
                        s = 4;
                        this.screenName = screen.label;
                        this.registeredActions.removeAllElements();
                        this.registeredActions = screen.children;
                        s = 5;
                        mainPanel.clear();
                        MessageHolder[] buttons = screen.layouts;
                        for (int buttonIdx = 0; buttonIdx < buttons.length; buttonIdx++) {
                            MessageHolder msgHolder = buttons[buttonIdx];
                            mainPanel.add(msgHolder);
                        }
                        if (buttons.length > 1) {
                            mainPanel.caption = host.app.getStrings().getString(73);
                        }
                        if (buttons.length > 0) {
                            mainPanel.setVisible(true);
                        } else {
                            mainPanel.setVisible(false);
                        }
                        s = 6;
                        ControlList list = inventory;
                        Widget[] objects = screen.objects;
                        ControlList l = list;
                        inventory.clear();
                        for (int i = 0; i < objects.length; i++) {
                            Widget o = objects[i];
                            if (o instanceof FlowPanel)
                                ((FlowPanel) o).scroller = l;
                            boolean isLayout = false;
                            if (o.getBounds().isEmpty())
                                isLayout = true;
                            if (o instanceof ImagePanel)
                                isLayout = true;
                            if (isLayout) {
                                l.layoutControl(o);
                                l.items.addElement(objects[i]);
                            } else {
                                objects[i].setFocusBounds(
                                        objects[i].getBounds().x,
                                        objects[i].getBounds().y,
                                        objects[i].getBounds().width,
                                        objects[i].getBounds().height);
                                l.floatingItems.addElement(objects[i]);
                            }
                        }
                        l.updateContentHeight();
                        l.sortByLayer();
                        if (l.scrollPosition.value == 0L)
                            l.updateVisibleRange();
                        else
                            l.scrollPosition.setValue(0L);
                        l.dirty = true;
                        s = 7;
                        inventory.selectById(screen.kind);
                        Widget f = inventory.getFocused();
                        if (f != null) {
                            inventory.ensureVisible(f.focusBounds.y + f.bounds.height);
                        }
                        if (pendingMarker == 1985) {
                            pendingMarker = 0;
                            setState(MAIN);
                        }
                        break;
                    }
                    case 2: {
                        s = 8;
                        ItemGroup incremental = this.host.
                                app.getStrings().parseScreen(msg, false,
                                        this.host.app.getMode());
                        s = 9;
                        if (incremental.children != null) {
                            s = 10;
                            Vector actions = incremental.children;
                            for (int k = 0; k < actions.size(); k++) {
                                int[] ia = (int[]) actions.elementAt(k);
                                boolean exists = false;
                                for (int i = 0; i < registeredActions.size(); i++) {
                                    int[] minority = (int[]) registeredActions.elementAt(i);
                                    if (minority[0] == ia[0]) {
                                        exists = true;
                                        break;
                                    }
                                }

                                if (!exists) {
                                    registeredActions.addElement(ia);
                                }
                            }
                            s = 11;
                        }
                        if (incremental.objects != null) {
                            s = 12;
                            int insertIndex = -1;
                            String anchorId = incremental.label;
                            if (anchorId != null && anchorId.length() != 0) {
                                int id = Integer.parseInt(anchorId);
                                Widget  anchorWidget =
                                        inventory.findControlById(id);
                                insertIndex = inventory.indexOf(anchorWidget);
                            }
                            Widget[] newObjects = incremental.objects;
                            for (int i = 0; i < newObjects.length; i++) {
                                ControlList l = inventory;
                                Widget o = newObjects[i];
                                boolean isLayout = o.getBounds().isEmpty();
                                if (isLayout && insertIndex >= -1) {
                                    l.layoutControl(o);
                                    l.items.insertElementAt(o,
                                            insertIndex + 1);
                                    l.updateContentHeight();
                                    l.updateVisibleRange();
                                } else {
                                    l.floatingItems.addElement(o);
                                    l.sortByLayer();
                                }
                                l.dirty = true;
                            }
                            s = 13;
                        }
                        if (incremental.layouts != null) {
                            s = 14;
                            MessageHolder[] buttonsIncremental =
                                    incremental.layouts;
                            if (buttonsIncremental.length > 0) {
                                for (int i0 = 0;
                                     i0 < buttonsIncremental.length; i0++) {
                                    mainPanel.add(buttonsIncremental[i0]);
                                }
                                mainPanel.setMode((byte) 1);
                            }
                            s = 15;
                        }
                        break;
                    }
                    case 3: {
                        s = 16;
                        // ids owned by a main panel button are not removed
                        if (mainPanel.mode != 0) {
                            boolean exists = false;
                            for (int f = 0;
                                 f < mainPanel
                                         .items.size(); f++) {
                                MessageHolder b = (MessageHolder)
                                        mainPanel.getItem(f);
                                if (b.getBuffer().widgetId == msg[3]) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (exists) {
                                break;
                            }
                        }
                        ControlList list = inventory;
                        byte target = msg[3];
                        ControlList l = list;
                        int index = -1;
                        for (int i = 0; i < l.items.size(); i++) {
                            Widget o = (Widget) l.items.elementAt(i);
                            if (o.widgetId == target) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            l.items.removeElementAt(index);
                            l.updateContentHeight();
                            l.updateVisibleRange();
                            l.dirty = true;
                        } else {
                            // check floating items
                            for (int i = 0; i < l.floatingItems.size(); i++) {
                                Widget o = (Widget) l.floatingItems.elementAt(i);
                                if (o.widgetId == target) {
                                    l.floatingItems.removeElementAt(i);
                                    l.dirty = true;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case 4:
                        this.inventory.clear();
                        break;
                    case 5: {
                        String return_to = (String) this.host.game.getAttribute("PORTAL_NEXT");
                        if (return_to != null && return_to.length() != 0) {
                            this.host.game.setAttribute("PORTAL_NEXT", "");
                            return return_to;
                        }
                        String prevState =
                                this.host.getPreviousState();
                        return prevState;
                    }
                    case 6:
                        applyServerUpdate(msg);
                        break;
                    case 7: {
                        s = 18;
                        ByteArrayInputStream bais =
                                new ByteArrayInputStream(msg);
                        DataInputStream dis =
                                new DataInputStream(bais);

                        dis.readByte();
                        dis.readByte();
                        dis.readByte();
                        String cancelMessage = dis.readUTF();
                        String showMessage = dis.readUTF();
                        int id1 = Integer.parseInt(dis.readUTF());

                        int[] action1 = new int[]{id1};
                        this.pendingId1 = id1;
                        this.registeredActions.addElement(
                                action1);
                        int id2 = Integer.parseInt(dis.readUTF());
                        int[] action2 = new int[]{id2};
                        this.pendingId2 = id2;
                        this.registeredActions.addElement(
                                action2);

                        setState(KICKER);
                        s = 19;
                        this.pendingScreen = this
                                .host.app.getPlatform()
                                .openDialog(this.host, cancelMessage, showMessage);
                        break;
                    }
                    case 8: {
                        s = 20;
                        ByteArrayInputStream baisNotice =
                                new ByteArrayInputStream(msg);
                        DataInputStream disNotice =
                                new DataInputStream(baisNotice);

                        disNotice.readByte();
                        disNotice.readByte();
                        disNotice.readByte();
                        String noticeText = disNotice.readUTF();
                        s = 21;
                        this.host.app.goToScreen(noticeText);
                        break;
                    }
                    case 9: {
                        s = 22;
                        ByteArrayInputStream baisTourney =
                                new ByteArrayInputStream(msg);
                        DataInputStream disTourney =
                                new DataInputStream(baisTourney);

                        disTourney.readByte();
                        disTourney.readByte();
                        disTourney.readByte();
                        long tourId = disTourney.
                                readLong();
                        host.game.scheduler.setSessionId(tourId);
                        return "tournament";
                    }
                    case 10: {
                        s = 23;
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
                    case 20: {
                        s = 17;
                        ByteArrayInputStream baisError =
                                new ByteArrayInputStream(msg);
                        DataInputStream disError =
                                new DataInputStream(baisError);
                        disError.readByte();
                        int desc = disError.readInt();
                        if (desc == pendingMarker) {
                            if (state != ERROR) {
                                setState(MAIN);
                            }
                            pendingMarker = 0;
                        }
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            AppFlow appFlow = this.host;
            ReportBuilder reportBuilder = new ReportBuilder();
            AppFlow appflow = this.host;
            String identifier;
            if (t instanceof ScreenFormatException) {
                ScreenFormatException pe = (ScreenFormatException) t;
                identifier = new StringBuffer()
                        .append("check changes bum, plus state: ").append(s)
                        .append(", exc: ")
                        .append(new StringBuffer().append(pe.category).append(" ")
                                .append(pe.code).append(pe.detail == 0
                                        ? "" : new StringBuffer().append(" ").append(pe.detail).toString()).toString())
                        .toString();
            } else {
                identifier = new StringBuffer().append(
                        "check changes, plus state: ").append(s).append(", screen: ").append(this.screenName).toString();
            }
            appFlow.log(reportBuilder.appendReport(appflow, identifier, t).buffer
                    .toString());
        }
        return null;
    }


    private void applyServerUpdate(byte[] raw) throws Exception {
        int widgetId = 0;
        byte cid = 0;
        try {
            ByteArrayInputStream baisUpd =
                    new ByteArrayInputStream(raw);
            DataInputStream disUpd =
                    new DataInputStream(baisUpd);

            disUpd.readByte(); // opcode
            disUpd.readShort();
            widgetId = Integer.parseInt(disUpd.readUTF());
            Widget o = inventory.findControlById(widgetId);
            cid = disUpd.readByte();
            switch (cid) {
                case 40: { // checked state of a check box
                    boolean val = disUpd.readBoolean();
                    if (o instanceof CheckBox) {
                        ((CheckBox) o).setChecked(val);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 38: { // hint of a text field
                    String s = disUpd.readUTF();
                    if (o instanceof TextField2) {
                        TextField2 t2 = (TextField2) o;
                        t2.setHint(s);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 39: { // max length of a text field
                    int maxLength = disUpd.readInt();
                    if (o instanceof TextField2) {
                        ((TextField2) o).setMaxLength(
                                maxLength);
                    }
                    break;
                }
                case 36: { // spacing of a text field
                    byte maxLength = disUpd.readByte();
                    if (o instanceof TextField2) {
                        ((TextField2) o)
                                .setSpacing(maxLength);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 37: { // editable flag of a text field
                    boolean bl = disUpd.readBoolean();
                    if (o instanceof TextField2) {
                        ((TextField2) o).setEditable(bl);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 53: { // focus bounds of an image panel
                    short a1 = disUpd.readShort();
                    short a2 = disUpd.readShort();
                    short a3 = disUpd.readShort();
                    short a4 = disUpd.readShort();
                    if (o instanceof ImagePanel) {
                        o.setFocusBounds(a1, a2, a3, a4);
                        inventory.onItemChanged(o, cid);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 54: { // image panel flag
                    boolean z = disUpd.readByte() != 0;
                    if (o instanceof ImagePanel) {
                        ((ImagePanel) o).setHighlighted(z);
                        inventory.onItemChanged(o, cid);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 57: { // options of an active editor
                    short optLength = disUpd.readShort();
                    String[] options = new String[optLength];
                    for (int i = 0; i < optLength; i++) {
                        options[i] = disUpd.readUTF();
                    }
                    if (o instanceof OptionWidget) {
                        ((OptionWidget) o).setOptions(options);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 58: { // selected index of an active editor
                    short index = disUpd.readShort();
                    if (o instanceof OptionWidget) {
                        ((OptionWidget) o).setSelection(
                                index);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 56: { // the values are read but not used
                    short first = disUpd.readShort();
                    int[] mappings = new int[disUpd.readByte() + 1];
                    mappings[0] = first;
                    for (int k = 1; k < mappings.length; k++) {
                        mappings[k] = disUpd.readShort();
                    }
                    break;
                }
                case 60: { // select the component and scroll it into view
                    if (disUpd.readByte() == 1) {
                        inventory.selectById(widgetId);
                        inventory.ensureVisible(
                                o.focusBounds.y
                                        + o.bounds.height);
                    }
                    break;
                }
                case 59: { // selection of a text widget
                    boolean selected = disUpd.readBoolean();
                    if (o instanceof TextWidget) {
                        ((TextWidget) o).setSelected(
                                selected);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 4: { // font
                    String alignStr = disUpd.readUTF();
                    TextRenderer font = Theme
                            .getInstance()
                            .getFontStyle(alignStr);
                    if (o instanceof TextLabel) {
                        ((TextLabel) o).setFont(font);
                    } else if (o instanceof PagedTextView) {
                        ((PagedTextView) o).setPalette(font);
                    } else if (o instanceof TextField2) {
                        ((TextField2) o).setFont(font);
                    } else if (o instanceof CheckBox) {
                        ((CheckBox) o).setFont(font);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    inventory.onItemChanged(o, cid);
                    break;
                }
                case 19: { // id
                    int setId = disUpd.readByte();
                    o.setId(setId);
                    inventory.onItemChanged(o, cid);
                    break;
                }
                case 24: { // visibility
                    boolean visible = disUpd.readBoolean();
                    o.setVisible(visible);
                    inventory.onItemChanged(o, cid);
                    break;
                }
                case 2: { // image of an image panel
                    short imageId = disUpd.readShort();
                    if (o instanceof ImagePanel) {
                        ((ImagePanel) o).setImage(this.host.app.getStrings().getSprite(imageId));
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 32: { // fill mode by name
                    String mode = disUpd.readUTF();
                    if (o instanceof ImagePanel) {
                        ((ImagePanel) o)
                                .setFillModeByName(mode);
                        inventory.onItemChanged(o, cid);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 33: { // cell insets
                    short a = disUpd.readShort();
                    short b = disUpd.readShort();
                    if (o instanceof ImagePanel) {
                        ((ImagePanel) o).setCellInsets(a, b);
                        inventory.onItemChanged(o, cid);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 3: { // text for text label, text field, paged view, check box and text widget
                    String s = disUpd.readUTF();
                    if (o instanceof TextLabel) {
                        ((TextLabel) o).setText(s);
                    } else if (o instanceof TextField2) {
                        ((TextField2) o).setText(s);
                    } else if (o instanceof PagedTextView) {
                        if (StyledTextParser.containsTag(s)) {
                            StyledTextParser p = new StyledTextParser();
                            ((PagedTextView) o).setTextModel(
                                    p.parse(s));
                        } else {
                            ((PagedTextView) o).setText(s);
                        }
                    } else if (o instanceof CheckBox) {
                        ((CheckBox) o).setText(s);
                    } else if (o instanceof TextWidget) {
                        ((TextWidget) o).setText(s);
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    inventory.onItemChanged(o, cid);
                    break;
                }
                case 35: { // renderer for a text widget
                    String s = disUpd.readUTF();
                    if (o instanceof TextWidget) {
                        ((TextWidget) o)
                                .setRenderer(this.host.
                                        app.getStrings().getStyle(s));
                    } else {
                        throw new ScreenFormatException(2, 4,
                                o.widgetId << 8 | cid);
                    }
                    break;
                }
                case 5: { // alignment for text label, paged view and text field
                    byte align = disUpd.readByte();
                    if (o instanceof TextLabel) {
                        ((TextLabel) o).setAlignment(align);
                    } else if (o instanceof PagedTextView) {
                        ((PagedTextView) o).setAlignment(align);
                    } else if (o instanceof TextField2) {
                        ((TextField2) o).setAlignment(align);
                    }
                    break;
                }
                case 52: { // horizontal position inside the list: 0 left, 1 center, 2 right
                    int align = disUpd.readByte();
                    ControlList l = this.inventory;
                    Widget w = o;
                    Widget comp = w;
                    ControlList l1 = l;
                    int width = l1.bounds.width - l1.scrollBarWidth
                            - (l1.padding << 1);
                    Rect b = comp.getBounds();
                    switch (align) {
                        case 0: // left
                            comp.setPosition(
                                    l1.bounds.x
                                            + l1.padding,
                                    b.y);
                            break;
                        case 1: // center
                            comp.setPosition(
                                    l1.bounds.x
                                            + l1.padding
                                            + (width
                                            - b.width) / 2,
                                    b.y);
                            break;
                        case 2: // right
                            comp.setPosition(
                                    (l1.bounds.x
                                            + width)
                                            - b.width
                                            + l1.padding,
                                    b.y);
                            break;
                    }
                    break;
                }
                default:
                    throw new ScreenFormatException(2, 3, cid);
            }
        } catch (Throwable t) {
            throw new Exception(new StringBuffer().append("Mod component: ").
                    append(widgetId)
                    .append(" ").append(cid)
                    .append(" ").append(t.toString()).toString());
        }
    }

    /**
     * Tells whether this screen can be selected.
     *
     * @return always true
     */
    public final boolean isSelectable() {
        return true;
    }

    /**
     * Gets the current state of the portal.
     *
     * @return the state: 0 main, 1 message, 2 error
     */
    public final int getCount() {
        return state;
    }
}
