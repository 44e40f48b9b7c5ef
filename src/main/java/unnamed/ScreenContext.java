package unnamed;

public final class ScreenContext {
    public final AppFlow app;
    public final PokerTable host;
    public boolean dirty;
    public Entry menu;
    public boolean busy;
    public NotifyEvent panel;

    public ScreenContext(AppFlow app, PokerTable host) {
        this.app = app;
        this.host = host;
    }

    public final void sendCommand(byte command, int amount) {
        if (!this.dirty) {
            this.app.commands.addSender(new RebuyMessage(this.host.config.owner, command, amount));
            this.dirty = true;
        }

    }

    public final void setMenu(Entry menu) {
        this.dirty = false;
        this.menu = menu;
    }

    public final void setPanel(NotifyEvent panel) {
        this.busy = false;
        this.panel = panel;
    }
}
