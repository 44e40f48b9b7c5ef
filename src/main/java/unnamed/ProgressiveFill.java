package unnamed;

public final class ProgressiveFill implements Readiness {
    private final PokerTable target;
    private final byte[] slots;
    private final byte[][] values;
    private final int repeats;

    private final long startTime;
    private final long frameDelay;
    private int filled = 0;

    public ProgressiveFill(PokerTable target, byte[] slots, byte[][] values, int repeats) {
        this.target = target;
        this.slots = slots;
        this.values = values;
        this.repeats = repeats;
        
        this.startTime = System.currentTimeMillis();
        this.frameDelay = 1000L / (slots.length * repeats);
    }

    public final boolean isReady() { return true; }

    public final boolean isEnabled() {
        int target_frame = Math.min((int) ((System.currentTimeMillis() - startTime) / frameDelay), slots.length * repeats);
        if (target_frame > filled) {
            int frame = filled;
            ProgressiveFill ins = this;
            for (; frame < target_frame; frame++) {
                int idx = frame % ins.slots.length;
                int repeat = frame / ins.slots.length;
                if (ins.target.players[ins.slots[idx]] != null) {
                    ContactEntry entry = ins.target.players[ins.slots[idx]];
                    byte value = ins.values[idx][repeat];
                    entry.data[repeat] = value;
                }
            } 
            filled = target_frame;
        } 

        if (filled >= slots.length * repeats) return true; 

        return false;
    }
}
