package unnamed;

final class ItemLink extends Task {

	private final long id;
	private final TournamentScreen2 owner;
	
    public ItemLink(TournamentScreen2 screen, long id) {
        super(screen.context);
        owner = screen;
        this.id = id;
    }

    public final void execute() {
        client.commands.addSender(new LeaveRoomCommand(id));
    }

    public final void handle(ElementVisitor result) {
    	if (result instanceof NotifyHandler) {
        	owner.pendingSpin = (NotifyHandler)result;
            advance();
        }
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ItemLink) {
            ItemLink other = (ItemLink)obj;
            return id == other.id;
        }
        return false;
    }

    public final int hashCode() {
        return (int)id;
    }
}
