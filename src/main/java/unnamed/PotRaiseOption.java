/*
 * Offers a raise sized to the pot during the player's turn. accepts checks the table state to
 * decide whether the option is enabled and remembers the current bet it saw. apply acts only if
 * that bet has not changed, the turn allows action 6 or 7, and the computed amount lies in the
 * turn's range; it then sends a TurnActionCommand and marks the turn resolved. An error in either
 * step is logged and counts as no change or no action.
 */
package unnamed;

// Pot-sized raise option
final class PotRaiseOption extends AbstractOption {

    private final String activeLabel;
    private final String inactiveLabel;
    /**
     * The current bet seen by accepts; it stays -1 until the option first becomes active.
     */
    private long lastBet = -1;

    PotRaiseOption(AppFlow flow) {
        super(flow);
        activeLabel = flow.app.getStrings().getString(127);
        inactiveLabel = flow.app.getStrings().getString(226);
    }

    final String getTitle() {
        // The first label appears only when the remembered bet is 0.
        return (lastBet == 0) ? activeLabel : inactiveLabel;
    }

    final String getSubtitle() {
        return "POT";
    }

    final boolean accepts(PokerTable table) {
        try {
            boolean enabled = false;
            TablePlayer me = table.getMyPlayer();
            // Variant 0 leaves the option disabled; otherwise the balance must exceed what is
            // still owed to call, e.g. balance 100, bet 40, own bet 10 gives 100 > 30.
            if (table.config.model.variant != 0)
                enabled = me.balance > (table.hand.getCurrentBet() - me.bet);
            boolean changed = setActive(enabled);
            if (active) {
                if (changed) {
                    lastBet = table.hand.getCurrentBet();
                } else if (table.hand.getCurrentBet() != lastBet) {
                    dirty = false;
                    lastBet = table.hand.getCurrentBet();
                    changed = true;
                }
            }
            return changed;
        } catch (Throwable ex) {
            owner.log(new ReportBuilder().appendReport(owner,
                    "raise pot inturn update", ex).buffer.toString());
            return false;
        }
    }

    final boolean apply(PokerTableScreen screen, PokerTable table, RecordEntry turn) {
        try {
            long amount;
            byte[] actions = turn.bytes;
            // The turn needs a second byte of 6 or 7, and the bet must still match what accepts
            // last recorded.
            if (actions.length <= 1 || (actions[1] != 6 && actions[1] != 7)
                    || table.hand.getCurrentBet() != lastBet)
                return false;
            TablePlayer me = table.getMyPlayer();
            // The amount is the call plus the current bet and the pot, capped at balance minus own
            // bet; e.g. lastBet 40, own bet 10, pot 100 gives 30 + 140 = 170, and with balance 500
            // the cap is 490, so 170.
            if ((amount = Math.min(lastBet - me.bet
                    + (table.hand.getCurrentBet() + table.hand.getPot()), me.balance
                    - me.bet)) < turn.rangeStart
                    || amount > turn.rangeEnd)
                return false;
            owner.commands.addSender(new TurnActionCommand(turn.owner, turn.kind,
                    actions[1], amount));
            // The turn is marked handled only after the command has been queued.
            turn.resolved = true;
        } catch (Throwable ex) {
            owner.log(new ReportBuilder().appendReport(owner,
                    "raise pot act", ex).buffer.toString());
            return false;
        }
        return true;
    }

}
