/*
 * Tracks connection state for the app and reacts to the events passed to onEvent. retryCount
 * indexes the host of the ConnectionPlan that connect uses; each failed attempt advances it until
 * the plan is exhausted, after which one probe connection decides the reachable flag. Plan-fetch
 * status fields are read and written under lock.
 */
package unnamed;

public final class NetworkSession {
	public final AppFlow app;
	private final byte protocolId;
	volatile ConnectionPlan hostList;
	public int retryCount;
	public boolean connected = false;
	public boolean connecting = false;
	public boolean wasConnected = false;
	public boolean planFetchPending = false;
	public Boolean planFetchResult;
	public final Object lock = new Object();
	public boolean pingPending = false;
	public boolean pingRequested = false;
	public long pingSentTime;
	public String errorText = null;
	public boolean shutdownRequested = false;
	public boolean probing = false;
	public Boolean reachable = null;
	int connectCount = 0;
	long connectTime = 0L;
	public boolean actionReceived = false;

	public NetworkSession(AppFlow app) {
		this.app = app;
		protocolId = app.app.getLanguage();
		ConnectionPlan plan = ConnectionPlan.load(app);


		// A missing plan, or one whose first host is one of three fixed addresses, is replaced by
		// DEFAULT_PLAN and persisted with index 0.
		if (plan == null || plan.hostAt(0).equals("gs.game-server.example")
				|| plan.hostAt(0).equals("203.0.113.10") || plan.hostAt(0).equals("203.0.113.11")) {
			plan = ConnectionPlan.DEFAULT_PLAN;
			plan.persist(app, 0);
		}

		hostList = plan;
	}

	public final void onEvent(ElementVisitor msg) {
		if (msg instanceof ConnectedEvent) {
			// A connect that completes while probing only records reachability; the session is not
			// marked connected.
			if (this.probing) {
				this.probing = false;
				this.reachable = new Boolean(true);
			} else {
				if (this.reachable == null) {
					this.reachable = new Boolean(true);
				}

				this.connected = true;
				this.wasConnected = true;
				++this.connectCount;
				this.connectTime = System.currentTimeMillis();
				// After retries, the plan is persisted with the retry count and reloaded; if
				// reloading returns null the current plan is kept.
				if (this.retryCount > 0) {
					this.hostList.persist(this.app, this.retryCount);
					ConnectionPlan plan = ConnectionPlan.load(this.app);
					if (plan != null) {
						this.hostList = plan;
					}
				}
			}
			this.connecting = false;
			this.pingPending = false;

		} else if (msg instanceof ConnectFailedEvent) {
						this.connected = false;
			++this.retryCount;
			// Example: with 3 hosts, failures at indices 0 and 1 connect to 1 and 2; the third
			// failure makes retryCount 3 and leaves the host loop.
			if (this.retryCount < this.hostList.size()) {
				this.connect();
			} else if (this.reachable == null) {
				if (!this.probing) {
					this.probing = true;
					this.app.commands.addSender(new ConnectAction(this.app, "talk.google.com", 5222, (byte) 1, true));
				} else {
					this.probing = false;
					this.reachable = new Boolean(false);
					this.connecting = false;
				}
			} else {
				this.connecting = false;
			}

			this.pingPending = false;
			// Every failure path resets the game state.
			this.app.game.resetState();

		} else if (msg instanceof ConnectRefusedEvent) {
			String text = ((ConnectRefusedEvent) msg).text;
			this.connecting = false;
			this.connected = false;
			this.pingPending = false;
			this.errorText = text;
			this.app.game.resetState();
		} else if (msg instanceof ConnectionClosedEvent) {
			this.connected = false;
			this.connecting = false;
			this.pingPending = false;
			this.app.game.resetState();
		} else if (msg instanceof PongMessage) {
			if (this.pingPending) {
				this.pingPending = false;
			}
		} else if (msg instanceof ShutdownNotice) {
			this.shutdownRequested = true;
		} else if (msg instanceof ActionHandler) {
			this.actionReceived = true;
		}

	}

	// Connect to the host of the plan at the current retry index.
	public final void connect() {
		app.commands.addSender(new ConnectAction(app, hostList.hostAt(retryCount), hostList.portAt(retryCount),
				protocolId, false));
	}

	public final boolean isPlanFetchPending() {
		boolean value;
		synchronized (lock) {
			value = this.planFetchPending;
		}

		return value;
	}

	public final Boolean getPlanFetchResult() {
		Boolean value;
		synchronized (lock) {
			value = this.planFetchResult;
		}

		return value;
	}

	/**
	 * Clears the pending flag, stores the result and, on success, persists the current plan with
	 * index 0, all under lock so the synchronized getters see matching values.
	 */
	static void finishPlanFetch(NetworkSession session, boolean success) {
		synchronized (session.lock) {
			session.planFetchPending = false;
			session.planFetchResult = new Boolean(success);
			if (success) {
				session.hostList.persist(session.app, 0);
			}
		}
	}
}
