/*
 * Tracks per-table requests. requestRebuy sends a RebuyMessage for the host table and sets
 * topUpPending, and setTopUpResult clears the flag and stores the reply; sit-back results work the
 * same way.
 */
package unnamed;

public final class TableActions {
    public final AppFlow app;
    public final PokerTable host;
    public boolean topUpPending;
    public Entry topUpResult;
    public boolean sitBackPending;
    public NotifyEvent sitBackResult;

    public TableActions(AppFlow app, PokerTable host) {
        this.app = app;
        this.host = host;
    }

    public final void requestRebuy(byte type, int amount) {
        // While a top-up is pending, further rebuy calls are ignored, so only one request is in
        // flight.
        if (!this.topUpPending) {
            this.app.commands.addSender(new RebuyMessage(this.host.config.owner, type, amount));
            this.topUpPending = true;
        }

    }

    public final void setTopUpResult(Entry result) {
        this.topUpPending = false;
        this.topUpResult = result;
    }

    public final void setSitBackResult(NotifyEvent result) {
        this.sitBackPending = false;
        this.sitBackResult = result;
    }
}
