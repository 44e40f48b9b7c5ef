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

    public final void sendCommand(byte type, int amount) {
        if (!this.dirty) {
            this.app.commands.addSender(new RebuyMessage(this.host.config.owner, type, amount));
            this.dirty = true;
        }

    }

    public final void setMenu(Entry result) {
        this.dirty = false;
        this.menu = result;
    }

    public final void setPanel(NotifyEvent result) {
        this.busy = false;
        this.panel = result;
    }
}
