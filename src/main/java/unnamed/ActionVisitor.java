package unnamed;

public final class ActionVisitor implements ResultListener {

    public final void onResult(ServerConnection result) {
    	result.close2();
    }
}
