/*
 * Deals stored cards onto a table's players over about one second, as a blocking scheduled task
 * that is polled through isFinished.
 */
package unnamed;

public final class ProgressiveFill implements ScheduledTask {
    private final PokerTable target;
    private final byte[] seats;
    private final byte[][] hands;
    private final int cardsPerHand;

    private final long startTime;
    private final long frameDelay;
    private int filled = 0;

    public ProgressiveFill(PokerTable target, byte[] seats, byte[][] hands, int cardsPerHand) {
        this.target = target;
        this.seats = seats;
        this.hands = hands;
        this.cardsPerHand = cardsPerHand;
        
        this.startTime = System.currentTimeMillis();
        // Spreads all card placements evenly over 1000 ms; 4 seats with 2 cards each give 8 frames
        // of 125 ms.
        this.frameDelay = 1000L / (seats.length * cardsPerHand);
    }

    public final boolean isBlocking() { return true; }

    public final boolean isFinished() {
        // Works out how many frames should be shown by now, capped at the total, so a late poll
        // catches up several cards at once.
        int targetFrame = Math.min((int) ((System.currentTimeMillis() - startTime) / frameDelay), seats.length * cardsPerHand);
        if (targetFrame > filled) {
            int frame = filled;
            for (; frame < targetFrame; frame++) {
                // Frame f goes to seat f % seats.length as card f / seats.length, so each seat
                // gets its first card before any seat gets its second.
                int idx = frame % seats.length;
                int cardIndex = frame / seats.length;
                // Empty seats still use their frame, which keeps the timing fixed whoever is
                // seated.
                if (target.players[seats[idx]] != null) {
                    TablePlayer player = target.players[seats[idx]];
                    byte card = hands[idx][cardIndex];
                    player.cards[cardIndex] = card;
                }
            } 
            filled = targetFrame;
        } 

        if (filled >= seats.length * cardsPerHand) return true; 

        return false;
    }
}
