/*
 * Holds the client's login data and keeps credentials according to a stored policy: 0 keeps no
 * password, any other policy stores it after a successful login. The constructor reloads policy,
 * username and password from storage. login queues a LoginRequest and marks the attempt pending;
 * applyResult acts only while that attempt is pending, recording session, balances and cookie,
 * saving credentials and choosing the next policy. The remaining methods queue server requests or
 * return fields.
 */
package unnamed;

public final class LoginState {
    private final AppFlow context;
    public String username;
    public String password;
    public String registeredPassword;
    public Balance playMoney;
    public Balance realMoney;
    public byte[] cookie;
    public boolean loginPending;
    public LoginResult session;
    public String referralId;
    public boolean referralRequested;
    public int policy;
    public boolean remember;
    public boolean autoLogin;
    public boolean needsLogin;
    public boolean levelKnown;
    public int level;
    public boolean alertPending;

    public LoginState(AppFlow context) {
        this.needsLogin = true;
        this.levelKnown = false;
        this.level = 1;
        this.context = context;
        // policyLoaded stays false if the stored policy is missing or not a number, leaving policy
        // 0.
        boolean policyLoaded = false;
        this.policy = 0;
        try {
            byte[] policyData = context.app.loadBytes("loginpolicy");
            this.policy = Integer.parseInt(new String(policyData));
            policyLoaded = true;
        } catch (Exception ignored) {
        }
        byte[] usernameData;
        // With a saved username and password but no stored policy, policy becomes 1; a missing
        // username or password sets policy 0, which deletes the stored password when the loaded
        // policy was different.
        if ((usernameData = context.app.loadBytes("username")) != null) {
            this.username = new String(usernameData);
            byte[] passwordData;
            if ((passwordData = context.app.loadBytes("password")) != null) {
                this.password = new String(passwordData);
                if (!policyLoaded) {
                    this.setPolicy(1);
                    return;
                }
            } else {
                this.setPolicy(0);
            }
        } else {
            this.setPolicy(0);
        }
    }

    /**
     * Values other than 0, 1 and 2, and repeats of the current policy, are ignored; a change is
     * saved, and a change to 0 removes the stored password.
     */
    public final void setPolicy(int policy) {
        if (this.policy != policy) {
            if (policy == 1 || policy == 0 || policy == 2) {
                this.policy = policy;
                this.context.app.saveBytes("loginpolicy", Integer.toString(policy).getBytes());
                if (policy == 0) {
                    this.context.app.removeRecord("password");
                }
            }
        }
    }

    public final void requestAccountUpdate() {
        this.context.commands.addSender(Opcodes.getOpcode45());
    }

    public final void setLevel(int state) {
        this.level = state;
        this.levelKnown = true;
    }

    /**
     * Returns early after a successful session or while a request is pending, so one LoginRequest
     * is outstanding at a time; remember and autoLogin are kept for applyResult.
     */
    public final void login(String username, String password, boolean remember, boolean autoLogin) {
        if (this.session != null && this.session.isSuccess()) {
            return;
        }
        if (this.loginPending) {
            return;
        }
        this.loginPending = true;
        this.username = username;
        this.password = password;
        this.remember = remember;
        this.autoLogin = autoLogin;
        this.context.commands.addSender(new LoginRequest(username, password));
    }

    public final String getUsername() {
        return this.username;
    }

    public final boolean isLoggedIn() {
        return this.session instanceof UserSession;
    }

    public final Balance getPlayMoney() {
        return this.playMoney;
    }

    public final Balance getRealMoney() {
        return this.realMoney;
    }

    public final void applyResult(LoginResult result) {
        if (this.loginPending) {
            this.session = result;
            // A successful result must be a UserSession and a failed one a LoginFailure, because
            // each branch casts. remember gives policy 1, otherwise autoLogin gives 2, otherwise
            // 0.
            if (result.isSuccess()) {
                this.needsLogin = false;
                if (this.remember) {
                    this.setPolicy(1);
                } else if (this.autoLogin) {
                    this.setPolicy(2);
                } else {
                    this.setPolicy(0);
                }
                // The username is replaced with the result's message before it is saved.
                this.username = result.getMessage();
                UserSession header = (UserSession) this.session;
                this.playMoney = new Balance(header.playMoneyAvailable, header.playMoneyInUse);
                this.realMoney = new Balance(header.realMoneyAvailable, header.realMoneyInUse);
                this.cookie = header.cookie;
                this.context.game.userSettings.setOptions(header.looping, header.reversed, header.paused);
                this.context.app.saveBytes("username", this.username.getBytes());
                this.context.app.saveBytes("SUCC_LOGIN", new byte[]{1});
                // The policy chosen just above decides whether the password is stored.
                if (this.policy != 0) {
                    this.context.app.saveBytes("password", this.password.getBytes());
                }
            } else {
                LoginFailure failure = (LoginFailure) this.session;
                // A failed login under policy 1 moves to policy 2 unless the failure's own
                // isSuccess flag is set.
                if (this.policy == 1 && !failure.isSuccess) {
                    this.setPolicy(2);
                }
            }
            this.loginPending = false;
        }
    }

    public final String getReferralId() {
        // The referral request is queued at most once per LoginState and only for a UserSession;
        // the current referralId, possibly null, is returned at once.
        if (this.referralId == null && this.session instanceof UserSession && !this.referralRequested) {
            this.referralRequested = true;
            this.context.commands.addSender(Opcodes.getOpcode46());
        }
        return this.referralId;
    }

    public final void requestAlerts() {
        this.context.commands.addSender(Opcodes.getOpcode48());
    }
}
