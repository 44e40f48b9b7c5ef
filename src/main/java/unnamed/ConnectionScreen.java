package unnamed;

public final class ConnectionScreen extends MenuScreen implements ScreenListener {
    private int currentState = -1;
    private final Button[][][] transitions;
    private TextPanel panel;
    private final Connector2 controller;

    public ConnectionScreen(Context context) {
        super(context, "connection");
        Button disconnectButton;
        (disconnectButton = new Button()).withTextAndNumber(context.app.getCanvas().getText(166), -11);
        Button menuButton;
        (menuButton = new Button()).withTextAndNumber(context.app.getCanvas().getText(78), -2);
        this.transitions = new Button[][][]{{new Button[0], {disconnectButton}}, {new Button[0], {menuButton}}};
        this.controller = new Connector2(context, this, true);
    }

    protected final void onStart() {
        this.panel = (TextPanel) this.context.ui.getWidget(133);
        this.setLayer(0);
    }

    public final void onEvent(Connector2 connector) {
        switch (connector.state) {
            case 0:
                this.showMessage2(this.context.app.getCanvas().getText(11));
                break;
            case 1:
                this.showMessage2(this.context.app.getCanvas().getText(278));
                break;
            case 2:
            case 3:
            case 4:
            case 15:
            case 19:
            case 20:
                this.showMessage2("");
                this.setPendingCommand("disconnected");
                break;
            case 5:
                this.showMessage2(this.context.app.getCanvas().getText(174));
                break;
            case 6:
            case 8:
                this.showMessage2(this.context.app.getCanvas().getText(130));
                break;
            case 7:
                this.showMessage2(this.context.app.getCanvas().getText(223));
                break;
            case 9:
            case 10:
                this.setPendingCommand("mainmenu");
                break;
            case 11:
            case 13:
                this.setPendingCommand("game");
                break;
            case 12:
                this.setPendingCommand(this.context.game.tables.find(false, null) instanceof Tournament ? "tournament" : "spin");
                break;
            case 14:
                GameState state;
                if ((state = this.context.game.stateMachine.current) instanceof ReturnState) {
                    this.showMessage(((ReturnState) state).value);
                } else {
                    this.showMessage(this.context.app.getCanvas().getText(3));
                }

                this.showSpinner(1);
                this.setLayer(1);
                break;
            case 16:
                this.context.game.setParameter("server_msg", this.context.game.serverMessage.text);
                this.setPendingCommand("server_msg");
                break;
            case 17:
                this.context.game.setParameter("server_msg", null);
                this.setPendingCommand("server_msg");
                break;
            case 18:
                this.showMessage2(this.context.app.getCanvas().getText(200));
        }

    }

    private final void showMessage2(String text) {
        this.panel.setText(text);
        int height = this.panel.lineStarts.length * (this.panel.textModel.getHeight() + 6);
        // centre the panel vertically on the screen
        this.panel.setBounds(this.panel.bounds.x, (this.context.app.getCanvas().height - height) / 2, this.panel.bounds.width, height);
        this.panel.setVisibleLines(this.panel.lineStarts.length);
        this.context.ui.repaint();
    }

    private void setLayer(int layer) {
        this.currentState = layer;
        this.setPanelKeys(this.transitions[this.currentState]);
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
                if (this.context.game.session.connected) {
                    this.context.connection.send(new Logout());
                }

                this.showMessage2("");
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
                this.controller.tick();
            default:
                return null;
        }
    }

    protected final void onLeave() {
    }

    protected final void onResume() {
    }

    public final int getCount() {
        return this.currentState;
    }
}
