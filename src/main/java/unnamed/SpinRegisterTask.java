/*
 * Sends a registration for one room id and, when a SpinRegisterResult arrives, stores it as the
 * owner's pendingSpin and advances.
 */
package unnamed;

final class SpinRegisterTask extends Task {

	private final long id;
	private final TournamentListScreen owner;
	
    public SpinRegisterTask(TournamentListScreen screen, long id) {
        super(screen.context);
        owner = screen;
        this.id = id;
    }

    public final void execute() {
        client.commands.addSender(new SpinRegisterCommand(id));
    }

    public final void handle(ElementVisitor result) {
    	if (result instanceof SpinRegisterResult) {
        	owner.pendingSpin = (SpinRegisterResult)result;
            advance();
        }
    }

    /**
     * Tasks are equal when their ids match. The hash is the id truncated to int, so ids 1 and
     * 4294967297 share hash 1 but stay unequal.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof SpinRegisterTask) {
            SpinRegisterTask other = (SpinRegisterTask)obj;
            return id == other.id;
        }
        return false;
    }

    public final int hashCode() {
        return (int)id;
    }
}
