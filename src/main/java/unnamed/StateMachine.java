package unnamed;

// Tracks the connection and login state and advances it on each tick
final class StateMachine {

    int state = -1;
    long stateEntered;
    private final boolean resumable;
    private boolean retried = false;
    private long restoreOffset = -1;
    final AppFlow owner;
    private final Handler driver;

    public StateMachine(AppFlow owner, Handler driver, boolean resumable) {
        this.owner = owner;
        this.driver = driver;
        this.resumable = resumable;
    }

    // Starts in state 19 if the session flag was set, otherwise in state 0
    public final void start() {
        boolean actionReceived = owner.game.networkManager.actionReceived;
        owner.game.networkManager.actionReceived = false;
        if (actionReceived) {
            setState(19);
            return;
        }
        setState(0);
    }

    public final void requestRestore(String username, String password,
            boolean remember, boolean autoLogin) {
        owner.game.clientState.login(username, password, remember, autoLogin);
        setState(5);
    }

    final void setState(int next) {
        state = next;
        switch (state) {
            case 5:
            case 6:
            case 7:
            case 8:
                stateEntered = System.currentTimeMillis();
                break;
            case 0:
                XmppSession s = owner.game.networkManager;
                stateEntered = System.currentTimeMillis();
                if (!s.busy && !s.waiting) {
                    s.waiting = true;
                    s.retryCount = 0;
                    s.altHostTried = false;
                    s.authOutcome = null;
                    s.jid = null;
                    s.connect();
                }
                break;
        }
        driver.onEvent(this);
    }

    // Called periodically: applies timeouts, then advances the state
    public final void tick() {
        switch (state) {
            case 20:
                if (System.currentTimeMillis() - stateEntered > 40_000L) {
                    setState(2);
                    return;
                }
                break;
            case 0:
                if (System.currentTimeMillis() - stateEntered > 12_000L) {
                    setState(18);
                }
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                if (System.currentTimeMillis() - stateEntered > 20_000L) {
                    owner.commands.addSender(new ActionVisitor());
                    setState(4);
                    return;
                }
                if (!owner.game.networkManager.busy) {
                    setState(4);
                    return;
                }
                break;
        }
        switch (state) {
            case 0:
            case 1:
            case 18:
            case 20:
                XmppSession s = owner.game.networkManager;
                if (s.busy) {
                    // Runs only on the first launch
                    byte[] firstRun = owner.app.loadBytes("FIRST_LAUNCH");
                    if (firstRun == null || firstRun.length == 0) {
                        owner.app.saveBytes("FIRST_LAUNCH",
                                new byte[] { 1 });
                        RegistrationMessage reg;
                        if ((reg = RegistrationMessage.create(
                                owner.app, 1, null)) != null)
                            owner.commands.addSender(reg);
                    }
                    ServerSlot ud = owner.game.serverSlot;
                    if (resumable && ud.endpoint != null && ! ud.enabled) {
                        setState(16);
                        return;
                    }
                    if (owner.game.clientState.needsLogin) {
                        if (owner.game.clientState.policy
                                    == 1) {
                            LoginState t = owner.game.clientState;
                            if (t.policy != 0)
                                t.login(t.username, t.password, true, false);
                            setState(5);
                        } else {
                            TableId key;
                            if ((key = (TableId) owner.game.getAttribute("RESTORE_TABLE"))
                                    != null) {
                                owner.game.removeAttribute("RESTORE_TABLE");
                                if (key.isPrimary()) {
                                    owner.game.scheduler.setSessionId(key.offset);
                                    restoreOffset = key.length;
                                    setState(7);
                                } else {
                                    owner.game.cache.setCurrentRoom(key);
                                    setState(6);
                                }
                            } else
                                setState(9);
                        }
                        return;
                    }
                    LoginState t = owner.game.clientState;
                    t.login(t.username, t.password,
                            t.policy == 1,
                            t.policy == 2);
                    setState(5);
                    return;
                }
                if (s.jid != null) {
                    setState(15);
                    return;
                }
                if (! s.waiting) {
                    Boolean branch;
                    if ((branch = s.authOutcome) != null
                            && branch) {
                        Boolean write;
                        if ((write = s.getAuthResult()) != null && write) {
                            if (! retried) {
                                retried = true;
                                setState(0);
                            } else
                                setState(2);
                        } else if (s.getAuthPending()) {
                            if (state != 20)
                                setState(20);
                        } else
                            setState(2);
                    } else
                        setState(3);
                    return;
                }
                if (state != 1) {
                    if (s.altHostTried) {
                        setState(1);
                        return;
                    }
                }
                break;
            case 5:
                LoginState t;
                if (! (t = owner.game.clientState).busy) {
                LoginResult o;
                    if ((o = t.session)
                            != null && o.isSuccess()) {
                ResourceHeader r = (ResourceHeader) o;
                TableId key = null;
                if (r.parts.length != 0) {
                    for (int i = 0; i < r.parts.length; i++)
                        if (r.parts[i].isPrimary()) {
                            key = r.parts[i];
                            break;
                        }
                    if (key == null)
                        key = r.parts[0];
                }
                if (key == null) {
                    long ptr = r.sizes.length > 0 ? r.sizes[0] : -1;
                    if (ptr > 0) {
                        owner.game.scheduler.setSessionId(ptr);
                        setState(7);
                        return;
                    }
                    if ((key = (TableId) owner.game.getAttribute("RESTORE_TABLE"))
                            != null)
                        owner.game.removeAttribute("RESTORE_TABLE");
                }
                if (key != null) {
                    if (key.isPrimary()) {
                        owner.game.scheduler.setSessionId(key.offset);
                        restoreOffset = key.length;
                        setState(7);
                    } else {
                        owner.game.cache.setCurrentRoom(key);
                        setState(6);
                    }
                } else
                    setState(10);
                    } else
                        setState(14);
                }
                break;
            case 6:
                if (owner.game.cache.currentRoomState
                        != null)
                    setState(11);
                break;
            case 7:
                ItemState o;
                if ((o = owner.game.scheduler.getResponse(false, null)) != null) {
                    if (o.getDuration() > 0) {
PokerTable current;
                        if (!((current = owner.game.scheduler.currentRoom) != null && current.config.owner.offset == o.getTime()
                                && current.config.owner.length == o.getDuration()))
                            owner.game.scheduler.requestJoin(o.getDuration());
                        setState(8);
                    } else if (restoreOffset > 0) {
PokerTable current;
                        if (!((current = owner.game.scheduler.currentRoom) != null && current.config.owner.offset == o.getTime()
                                && current.config.owner.length == restoreOffset))
                            owner.game.scheduler.requestJoin(restoreOffset);
                        setState(8);
                    } else
                        setState(12);
                }
                break;
            case 8:
                if (owner.game.scheduler.currentRoom
                        != null)
                    setState(13);
                break;
        }
    }

}
