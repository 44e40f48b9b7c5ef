package unnamed;

public final class XmppSession {
	public final AppFlow app;
	private final byte protocolId;
	volatile ConnectionPlan hostList;
	public int retryCount;
	public boolean busy = false;
	public boolean waiting = false;
	public boolean loggedIn = false;
	public boolean authPending = false;
	public Boolean authResult;
	public final Object lock = new Object();
	public boolean pendingSend = false;
	public boolean canRetry = false;
	public long lastTimestamp;
	public String jid = null;
	public boolean gotRoster = false;
	public boolean altHostTried = false;
	public Boolean authOutcome = null;
	int connectCount = 0;
	long connectTime = 0L;
	public boolean actionReceived = false;

	public XmppSession(AppFlow app) {
		this.app = app;
		protocolId = app.app.getLanguage();
		ConnectionPlan plan = ConnectionPlan.load(app);


		if (plan == null || plan.hostAt(0).equals("gs.game-server.example")
				|| plan.hostAt(0).equals("203.0.113.10") || plan.hostAt(0).equals("203.0.113.11")) {
			plan = ConnectionPlan.DEFAULT_PLAN;
			plan.persist(app, 0);
		}

		hostList = plan;
	}

	public final void onEvent(ElementVisitor msg) {
		if (msg instanceof ConnectedEvent) {
			if (this.altHostTried) {
				this.altHostTried = false;
				this.authOutcome = new Boolean(true);
			} else {
				if (this.authOutcome == null) {
					this.authOutcome = new Boolean(true);
				}

				this.busy = true;
				this.loggedIn = true;
				++this.connectCount;
				this.connectTime = System.currentTimeMillis();
				if (this.retryCount > 0) {
					this.hostList.persist(this.app, this.retryCount);
					ConnectionPlan plan = ConnectionPlan.load(this.app);
					if (plan != null) {
						this.hostList = plan;
					}
				}
			}
			this.waiting = false;
			this.pendingSend = false;

		} else if (msg instanceof ConnectFailedEvent) {
						this.busy = false;
			++this.retryCount;
			if (this.retryCount < this.hostList.size()) {
				this.connect();
			} else if (this.authOutcome == null) {
				if (!this.altHostTried) {
					this.altHostTried = true;
					this.app.commands.addSender(new ConnectAction(this.app, "talk.google.com", 5222, (byte) 1, true));
				} else {
					this.altHostTried = false;
					this.authOutcome = new Boolean(false);
					this.waiting = false;
				}
			} else {
				this.waiting = false;
			}

			this.pendingSend = false;
			this.app.game.resetState();

		} else if (msg instanceof TextNode) {
			String text = ((TextNode) msg).text;
			this.waiting = false;
			this.busy = false;
			this.pendingSend = false;
			this.jid = text;
			this.app.game.resetState();
		} else if (msg instanceof ReadyMessage) {
			this.busy = false;
			this.waiting = false;
			this.pendingSend = false;
			this.app.game.resetState();
		} else if (msg instanceof PongMessage) {
			if (this.pendingSend) {
				this.pendingSend = false;
			}
		} else if (msg instanceof ShutdownNotice) {
			this.gotRoster = true;
		} else if (msg instanceof ActionHandler) {
			this.actionReceived = true;
		}

	}

	// Connect to the host of the plan at the current retry index.
	public final void connect() {
		app.commands.addSender(new ConnectAction(app, hostList.hostAt(retryCount), hostList.portAt(retryCount),
				protocolId, false));
	}

	public final boolean getAuthPending() {
		boolean value;
		synchronized (lock) {
			value = this.authPending;
		}

		return value;
	}

	public final Boolean getAuthResult() {
		Boolean value;
		synchronized (lock) {
			value = this.authResult;
		}

		return value;
	}

	static void finishAuth(XmppSession session, boolean success) {
		synchronized (session.lock) {
			session.authPending = false;
			session.authResult = new Boolean(success);
			if (success) {
				session.hostList.persist(session.app, 0);
			}
		}
	}
}
