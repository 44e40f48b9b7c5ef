/*
 * Shows connection progress in a centred text panel and turns the states of a StateMachine into
 * screen changes. onStart finds the panel and enters layer 0, which starts the machine, and each
 * getDefaultNext call ticks it while the layer stays 0. onEvent reads the machine's state and
 * either shows a status line, names the next screen, or shows a login failure and moves to layer
 * 1. Each layer has its own soft keys, and processAction maps their actions to screen names.
 */
package unnamed;

public final class ConnectionScreen extends GameScreen implements StateListener {
    /**
     * Current layer: 0 or 1 once onStart has run, -1 before. It indexes layerKeys and is what
     * getState reports.
     */
    private int currentState = -1;
    private final SoftKey[][][] layerKeys;
    private PagedTextView panel;
    private final StateMachine controller;

    public ConnectionScreen(AppFlow context) {
        super(context, "connection");
        SoftKey disconnectButton = new SoftKey();
        disconnectButton.withTextAndAction(context.app.getStrings().getString(166), -11);
        SoftKey menuButton = new SoftKey();
        menuButton.withTextAndAction(context.app.getStrings().getString(78), -2);
        // Indexed by layer: layer 0 holds the key sending action -11 and layer 1 the key sending
        // -2, each paired with an empty key array.
        this.layerKeys = new SoftKey[][][]{{new SoftKey[0], {disconnectButton}}, {new SoftKey[0], {menuButton}}};
        this.controller = new StateMachine(context, this, true);
    }

    protected final void onStart() {
        // The widget with id 133 must be a PagedTextView, and showStatus writes to it, so onStart
        // has to run before any status event.
        this.panel = (PagedTextView) this.context.widgets.findById(133);
        this.setLayer(0);
    }

    public final void onEvent(StateMachine machine) {
        switch (machine.state) {
            case 0:
                this.showStatus(this.context.app.getStrings().getString(11));
                break;
            case 1:
                this.showStatus(this.context.app.getStrings().getString(278));
                break;
            case 2:
            case 3:
            case 4:
            case 15:
            case 19:
            case 20:
                this.showStatus("");
                this.setNextState("disconnected");
                break;
            case 5:
                this.showStatus(this.context.app.getStrings().getString(174));
                break;
            case 6:
            case 8:
                this.showStatus(this.context.app.getStrings().getString(130));
                break;
            case 7:
                this.showStatus(this.context.app.getStrings().getString(223));
                break;
            case 9:
            case 10:
                this.setNextState("mainmenu");
                break;
            case 11:
            case 13:
                this.setNextState("game");
                break;
            case 12:
                // Goes to "tournament" when the tournament's response is a TournamentDefinition,
                // otherwise to "spin".
                this.setNextState(this.context.game.tournament.getResponse(false, null) instanceof TournamentDefinition ? "tournament" : "spin");
                break;
            case 14:
                LoginResult result = this.context.game.clientState.session;
                // A LoginFailure supplies its own message, and any other session result shows a
                // fixed string. Layer 1 then swaps in the -2 key and ends the ticking in
                // getDefaultNext.
                if (result instanceof LoginFailure) {
                    this.showMessage(((LoginFailure) result).getMessage());
                } else {
                    this.showMessage(this.context.app.getStrings().getString(3));
                }

                this.showMessageBox(1);
                this.setLayer(1);
                break;
            case 16:
                this.context.game.setAttribute("server_msg", this.context.game.serverSlot.notice);
                this.setNextState("server_msg");
                break;
            case 17:
                this.context.game.setAttribute("server_msg", null);
                this.setNextState("server_msg");
                break;
            case 18:
                this.showStatus(this.context.app.getStrings().getString(200));
        }

    }

    private final void showStatus(String text) {
        this.panel.setText(text);
        // Each line takes the tallest segment height plus 6: three lines with a height of 14 give
        // 60, and a height value of 320 puts y at (320 - 60) / 2 = 130.
        int height = this.panel.lineStarts.length * (this.panel.textModel.maxSegmentHeight() + 6);
        // centre the panel vertically on the screen
        this.panel.setBounds(this.panel.bounds.x, (this.context.app.getStrings().height - height) / 2, this.panel.bounds.width, height);
        this.panel.setVisibleLines(this.panel.lineStarts.length);
        this.context.widgets.refresh();
    }

    private void setLayer(int layer) {
        this.currentState = layer;
        this.setPanelKeys(this.layerKeys[this.currentState]);
        switch (this.currentState) {
            case 0:
                this.controller.start();
                break;
            default:
                break;
        }
    }

    protected final String processAction(int action) {
        switch (action) {
            case -11:
                // A disconnect command is queued only while connected. In either case the status
                // is cleared and the flow goes to "disconnected".
                if (this.context.game.networkManager.connected) {
                    this.context.commands.addSender(new DisconnectCommand());
                }

                this.showStatus("");
                return "disconnected";
            case -2:
                return "mainmenu";
            default:
                return null;
        }
    }

    protected final String getDefaultNext() {
        switch (this.currentState) {
            case 0:
                // Case 0 falls through, so null is returned either way; screen changes come only
                // from onEvent and processAction.
                this.controller.tick();
            default:
                return null;
        }
    }

    protected final void onLeave() {
    }

    protected final void onResume() {
    }

    public final int getState() {
        return this.currentState;
    }
}
