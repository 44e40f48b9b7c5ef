package unnamed;

public final class ServerSlot {
	public ServerInfo2 endpoint;
	public boolean enabled;

}
