package unnamed;

// Pot-sized raise option
final class PotTrigger extends AbstractOption {

    private final String activeLabel;
    private final String inactiveLabel;
    private long lastTick = -1;

    PotTrigger(AppFlow flow) {
        super(flow);
        activeLabel = flow.app.getStrings().getString(127);
        inactiveLabel = flow.app.getStrings().getString(226);
    }

    final String getTitle() {
        return (lastTick == 0) ? activeLabel : inactiveLabel;
    }

    final String getSubtitle() {
        return "POT";
    }

    final boolean accepts(PokerTable table) {
        try {
            boolean won = false;
            ContactEntry me = table.getMyPlayer();
            if (table.config.model.variant != 0)
                won = me.balance > (table.hand.getStart() - me.lastSeen);
            boolean play = setActive(won);
            if (active) {
                if (play) {
                    lastTick = table.hand.getStart();
                } else if (table.hand.getStart() != lastTick) {
                    dirty = false;
                    lastTick = table.hand.getStart();
                    play = true;
                }
            }
            return play;
        } catch (Throwable ex) {
            ReportBuilder sb;
            owner.log((sb = new ReportBuilder()).appendReport(owner,
                    "raise pot inturn update", ex).buffer.toString());
            return false;
        }
    }

    final boolean apply(GameScreen2 screen, PokerTable table, RecordEntry payload) {
        try {
            long amount;
            byte[] d = payload.bytes;
            if (d.length <= 1 || (d[1] != 6 && d[1] != 7)
                    || table.hand.getStart() != lastTick)
                return false;
            ContactEntry me = table.getMyPlayer();
            if ((amount = Math.min(lastTick - me.lastSeen
                    + (table.hand.getStart() + table.hand.getEnd()), me.balance
                    - me.lastSeen)) < payload.rangeStart
                    || amount > payload.rangeEnd)
                return false;
            owner.commands.addSender(new StatePacket(payload.owner, payload.kind,
                    d[1], amount));
            payload.resolved = true;
        } catch (Throwable ex) {
            ReportBuilder sb;
            owner.log((sb = new ReportBuilder()).appendReport(owner,
                    "raise pot act", ex).buffer.toString());
            return false;
        }
        return true;
    }

}
