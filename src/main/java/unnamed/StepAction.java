package unnamed;

final class StepAction extends Task {
    private final int phase;
    private final TournamentScreen2 game;

    public final void execute() {
        client.commands.addSender(new ConfigPacket(this.game.tourneysMode ? (byte) 1 : (byte) 0, this.phase == 0, this.game.mpsEnabled && this.phase == 3, this.game.filter));
    }

    public final void handle(ElementVisitor visitor) {
        if (visitor instanceof LevelSchedule) {
            LevelSchedule levelSchedule = (LevelSchedule) visitor;
            if (this.phase == 0) {
                this.game.sngSelectedId = TournamentScreen2.getTabGameId(this.game, 0);
                this.game.sngGames = levelSchedule.levels;
                this.game.sngFetchTime = System.currentTimeMillis();
            } else if (this.phase == 1) {
                this.game.mttSelectedId = TournamentScreen2.getTabGameId(this.game, 1);
                this.game.mttGames = levelSchedule.levels;
                this.game.mttFetchTime = System.currentTimeMillis();
            } else if (this.phase == 3) {
                this.game.mpsSelectedId = TournamentScreen2.getTabGameId(this.game, 3);
                this.game.mpsGames = levelSchedule.levels;
                this.game.mpsFetchTime = System.currentTimeMillis();
            }
            int phase;
            this.game.setLayer(phase = this.phase);
            advance();
        }
    }

    public final boolean equals(Object obj) {
        if (obj instanceof StepAction) {
            if (this.phase == ((StepAction) obj).phase) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        return this.phase;
    }

    private StepAction(TournamentScreen2 game, int phase, byte marker) {
        super(game.context);
        this.game = game;
        this.phase = phase;
    }

    StepAction(TournamentScreen2 game, int phase) {
        this(game, phase, (byte) 0);
    }
}
