/*
 * Drives connection, login and table restore as integer states: setState records the state, stamps
 * the entry time for timed states and notifies the driver, while tick first applies timeouts and
 * then advances by reading the network session, login state, tournament and room cache reached
 * through the owning flow. tick does nothing until start or login sets a state, and is meant to be
 * called repeatedly. States with no case in either switch of tick, such as 2, 3, 4 or 9, stay put
 * until something outside calls setState.
 */
package unnamed;

// Tracks the connection and login state and advances it on each tick
final class StateMachine {

    /**
     * Stays -1 until start or login runs; no branch of tick handles it.
     */
    int state = -1;
    /**
     * Set only on entering 0 and 5 to 8; the timeouts in tick measure from it.
     */
    long stateEntered;
    /**
     * Only when set can an unacknowledged server-slot notice divert a connected session to state
     * 16.
     */
    private final boolean resumable;
    /**
     * Allows one automatic reconnect per instance after a successful plan fetch; it is never
     * cleared, so the second such result gives state 2.
     */
    private boolean retried = false;
    /**
     * Tournament table number to rejoin; -1 means none, since state 7 only uses values above zero.
     */
    private long restoreTableId = -1;
    final AppFlow owner;
    private final StateListener driver;

    public StateMachine(AppFlow owner, StateListener driver, boolean resumable) {
        this.owner = owner;
        this.driver = driver;
        this.resumable = resumable;
    }

    // Starts in state 19 if the session flag was set, otherwise in state 0
    public final void start() {
        // The flag is cleared as it is read, so only the first start after it was set enters state
        // 19.
        boolean actionReceived = owner.game.networkManager.actionReceived;
        owner.game.networkManager.actionReceived = false;
        if (actionReceived) {
            setState(19);
            return;
        }
        setState(0);
    }

    public final void login(String username, String password,
            boolean remember, boolean autoLogin) {
        owner.game.clientState.login(username, password, remember, autoLogin);
        // Login is only requested here; state 5 waits for loginPending to clear and then reads the
        // result.
        setState(5);
    }

    final void setState(int next) {
        state = next;
        switch (state) {
            case 5:
            case 6:
            case 7:
            case 8:
                // These states carry the 20-second limit in tick, so entering any of them restarts
                // that clock.
                stateEntered = System.currentTimeMillis();
                break;
            case 0:
                NetworkSession session = owner.game.networkManager;
                stateEntered = System.currentTimeMillis();
                // A connect starts only when neither connected nor connecting, with retry count,
                // probe flag, reachability and error text reset first so tick reads fresh results.
                if (!session.connected && !session.connecting) {
                    session.connecting = true;
                    session.retryCount = 0;
                    session.probing = false;
                    session.reachable = null;
                    session.errorText = null;
                    session.connect();
                }
                break;
        }
        // The driver is told of every transition, including entry into the same state again.
        driver.onEvent(this);
    }

    // Called periodically: applies timeouts, then advances the state
    public final void tick() {
        switch (state) {
            case 20:
                // setState does not stamp state 20, so this 40-second limit counts from the last
                // entry into state 0 or 5 to 8.
                if (System.currentTimeMillis() - stateEntered > 40_000L) {
                    setState(2);
                    return;
                }
                break;
            case 0:
                if (System.currentTimeMillis() - stateEntered > 12_000L) {
                    // No return here, so the second switch handles state 18 in the same call.
                    setState(18);
                }
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                if (System.currentTimeMillis() - stateEntered > 20_000L) {
                    // On timeout a disconnect is queued before state 4; a dropped connection
                    // reaches state 4 without one.
                    owner.commands.addSender(new DisconnectCommand());
                    setState(4);
                    return;
                }
                if (!owner.game.networkManager.connected) {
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
                NetworkSession session = owner.game.networkManager;
                if (session.connected) {
                    // Runs only on the first launch
                    byte[] firstRun = owner.app.loadBytes("FIRST_LAUNCH");
                    if (firstRun == null || firstRun.length == 0) {
                        // The marker is saved before the registration message is created, so a
                        // null create result is not retried on a later connection.
                        owner.app.saveBytes("FIRST_LAUNCH",
                                new byte[] { 1 });
                        RegistrationMessage reg;
                        if ((reg = RegistrationMessage.create(
                                owner.app, 1, null)) != null)
                            owner.commands.addSender(reg);
                    }
                    ServerSlot slot = owner.game.serverSlot;
                    if (resumable && slot.notice != null && ! slot.acknowledged) {
                        setState(16);
                        return;
                    }
                    // When login is flagged as needed, only policy 1 logs in with stored
                    // credentials; otherwise a saved RESTORE_TABLE leads to state 7 for
                    // tournaments or 6 otherwise, and without one the machine goes to state 9.
                    if (owner.game.clientState.needsLogin) {
                        if (owner.game.clientState.policy
                                    == 1) {
                            LoginState account = owner.game.clientState;
                            if (account.policy != 0)
                                account.login(account.username, account.password, true, false);
                            setState(5);
                        } else {
                            TableId key;
                            if ((key = (TableId) owner.game.getAttribute("RESTORE_TABLE"))
                                    != null) {
                                // The attribute is removed once read, so it is restored only once.
                                owner.game.removeAttribute("RESTORE_TABLE");
                                if (key.isTournament()) {
                                    owner.game.tournament.setTournamentId(key.tournamentId);
                                    restoreTableId = key.tableNumber;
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
                    // With no login flagged as needed, stored credentials are submitted, remember
                    // set for policy 1 and auto-login for policy 2.
                    LoginState account = owner.game.clientState;
                    account.login(account.username, account.password,
                            account.policy == 1,
                            account.policy == 2);
                    setState(5);
                    return;
                }
                // Not connected: an error text takes precedence and gives state 15.
                if (session.errorText != null) {
                    setState(15);
                    return;
                }
                if (! session.connecting) {
                    Boolean outcome;
                    // Once connecting has stopped without error, a null or false reachability
                    // gives state 3; when reachable, a successful plan fetch retries once, a
                    // pending one waits in state 20, and any other outcome gives state 2.
                    if ((outcome = session.reachable) != null
                            && outcome) {
                        Boolean authResult;
                        if ((authResult = session.getPlanFetchResult()) != null && authResult) {
                            if (! retried) {
                                retried = true;
                                setState(0);
                            } else
                                setState(2);
                        } else if (session.isPlanFetchPending()) {
                            // The guard keeps a waiting machine from notifying the driver again on
                            // every tick.
                            if (state != 20)
                                setState(20);
                        } else
                            setState(2);
                    } else
                        setState(3);
                    return;
                }
                if (state != 1) {
                    // While still connecting, a probe moves states 0, 18 and 20 to state 1, which
                    // then waits here.
                    if (session.probing) {
                        setState(1);
                        return;
                    }
                }
                break;
            case 5:
                LoginState account;
                // Nothing happens until the login request finishes; a missing or failed result
                // gives state 14.
                if (! (account = owner.game.clientState).loginPending) {
                LoginResult result;
                    if ((result = account.session)
                            != null && result.isSuccess()) {
                UserSession header = (UserSession) result;
                TableId key = null;
                // A tournament table is preferred: for tables [cash A, tournament B] the key
                // becomes B, and with no tournament table the first entry is used.
                if (header.tables.length != 0) {
                    for (int i = 0; i < header.tables.length; i++)
                        if (header.tables[i].isTournament()) {
                            key = header.tables[i];
                            break;
                        }
                    if (key == null)
                        key = header.tables[0];
                }
                if (key == null) {
                    // Only a positive first tournament id counts; an empty array gives -1 and
                    // falls through to the saved RESTORE_TABLE.
                    long tournamentId = header.tournamentIds.length > 0 ? header.tournamentIds[0] : -1;
                    if (tournamentId > 0) {
                        owner.game.tournament.setTournamentId(tournamentId);
                        setState(7);
                        return;
                    }
                    if ((key = (TableId) owner.game.getAttribute("RESTORE_TABLE"))
                            != null)
                        owner.game.removeAttribute("RESTORE_TABLE");
                }
                // A tournament key remembers its table number and enters state 7, any other key
                // selects the room and enters 6, and no key at all gives state 10.
                if (key != null) {
                    if (key.isTournament()) {
                        owner.game.tournament.setTournamentId(key.tournamentId);
                        restoreTableId = key.tableNumber;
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
                // Waits until the room cache holds state for the current room, then enters state
                // 11.
                if (owner.game.cache.currentRoomState
                        != null)
                    setState(11);
                break;
            case 7:
                TournamentDetails item;
                // A null response means the tournament details have not arrived, so the state
                // holds until a later tick.
                if ((item = owner.game.tournament.getResponse(false, null)) != null) {
                    if (item.getTableNumber() > 0) {
PokerTable current;
                        // A join is requested only if the current room is not already that
                        // tournament table; state 8 follows either way.
                        if (!((current = owner.game.tournament.currentRoom) != null && current.config.owner.tournamentId == item.getTournamentId()
                                && current.config.owner.tableNumber == item.getTableNumber()))
                            owner.game.tournament.requestJoin(item.getTableNumber());
                        setState(8);
                    } else if (restoreTableId > 0) {
PokerTable current;
                        if (!((current = owner.game.tournament.currentRoom) != null && current.config.owner.tournamentId == item.getTournamentId()
                                && current.config.owner.tableNumber == restoreTableId))
                            owner.game.tournament.requestJoin(restoreTableId);
                        setState(8);
                    } else
                        setState(12);
                }
                break;
            case 8:
                // Waits for the tournament room to be set, then enters state 13.
                if (owner.game.tournament.currentRoom
                        != null)
                    setState(13);
                break;
        }
    }

}
