/*
 * Carries a tournament id and the text announcing that the tournament is starting. visit hands it
 * straight to a PokerTableScreen whose vote is accepted. Otherwise it adds it to the shared
 * TourStartQueue and, if a TourStartScreen is showing, has that screen show its notices.
 */
package unnamed;

// Implements ElementVisitor
public final class TourStartNotice implements ElementVisitor {
    public final long tournamentId;
    public final String text;

    public TourStartNotice(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);
        try {
            this.tournamentId = reader.readVarLong();
            this.text = reader.readString();
        } catch(Throwable err) {
            throw new ParseException(err.toString());
        }
    }

    @Override
    public final void visit(AppFlow flow) {
        PokerTableScreen screen;
        if (flow.screen instanceof PokerTableScreen && (screen = (PokerTableScreen)flow.screen).isVoteAccepted()) {
            screen.onTournamentOpened(this);
        } else {
            TourStartQueue seatHand = flow.game.tourStartQueue;
            // A notice for the tournament already held in the tournament state is dropped while
            // the tournament or spin screen is showing or a tournament room is open. Notices for
            // other tournaments are always queued on this path.
            if (seatHand.owner.game.tournament.tournamentId == this.tournamentId) {
                if (seatHand.owner.screen.getStateName().equals("tournament") || seatHand.owner.screen.getStateName().equals("spin")) {
                    return;
                }
                if (seatHand.owner.game.tournament.currentRoom != null) {
                    return;
                }
            }

            seatHand.notices.addElement(this);
            if (seatHand.owner.screen instanceof TourStartScreen) {
                ((TourStartScreen) seatHand.owner.screen).showNotices();
            }
        }
    }
}
