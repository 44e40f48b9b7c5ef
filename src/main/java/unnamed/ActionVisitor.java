package unnamed;

public final class ActionVisitor implements ResultListener {

    public final void onResult(ServerConnection connection) {
    	connection.close2();
    }
}
