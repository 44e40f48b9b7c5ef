package unnamed;

public final class LoginState {
    private final AppFlow context;
    public String username;
    public String password;
    public String token;
    public UsageCounter stats;
    public UsageCounter extraStats;
    public byte[] cookie;
    public boolean busy;
    public LoginResult session;
    public String error;
    public boolean errorShown;
    public int policy;
    public boolean remember;
    public boolean autoLogin;
    public boolean needsLogin;
    public boolean stateChanged;
    public int state;
    public boolean checked;

    public LoginState(AppFlow context) {
        this.needsLogin = true;
        this.stateChanged = false;
        this.state = 1;
        this.context = context;
        boolean policyLoaded = false;
        this.policy = 0;
        try {
            byte[] policyData = context.app.loadBytes("loginpolicy");
            this.policy = Integer.parseInt(new String(policyData));
            policyLoaded = true;
        } catch (Exception ignored) {
        }
        byte[] usernameData;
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

    public final void requestLogout() {
        this.context.commands.addSender(Opcodes.getOpcode45());
    }

    public final void setState(int state) {
        this.state = state;
        this.stateChanged = true;
    }

    public final void login(String username, String password, boolean remember, boolean autoLogin) {
        if (this.session != null && this.session.isSuccess()) {
            return;
        }
        if (this.busy) {
            return;
        }
        this.busy = true;
        this.username = username;
        this.password = password;
        this.remember = remember;
        this.autoLogin = autoLogin;
        this.context.commands.addSender(new StringPairRequest(username, password));
    }

    public final String getUsername() {
        return this.username;
    }

    public final boolean isLoggedIn() {
        return this.session instanceof ResourceHeader;
    }

    public final UsageCounter getStats() {
        return this.stats;
    }

    public final UsageCounter getExtraStats() {
        return this.extraStats;
    }

    public final void applyResult(LoginResult result) {
        if (this.busy) {
            this.session = result;
            if (result.isSuccess()) {
                this.needsLogin = false;
                if (this.remember) {
                    this.setPolicy(1);
                } else if (this.autoLogin) {
                    this.setPolicy(2);
                } else {
                    this.setPolicy(0);
                }
                this.username = result.getMessage();
                ResourceHeader header = (ResourceHeader) this.session;
                this.stats = new UsageCounter(header.totalLength, header.rate);
                this.extraStats = new UsageCounter(header.flags, header.offset);
                this.cookie = header.keys;
                this.context.game.inventory.setOptions(header.looping, header.reversed, header.paused);
                this.context.app.saveBytes("username", this.username.getBytes());
                this.context.app.saveBytes("SUCC_LOGIN", new byte[]{1});
                if (this.policy != 0) {
                    this.context.app.saveBytes("password", this.password.getBytes());
                }
            } else {
                SettingOption failure = (SettingOption) this.session;
                if (this.policy == 1 && !failure.isSuccess) {
                    this.setPolicy(2);
                }
            }
            this.busy = false;
        }
    }

    public final String getError() {
        if (this.error == null && this.session instanceof ResourceHeader && !this.errorShown) {
            this.errorShown = true;
            this.context.commands.addSender(Opcodes.getOpcode46());
        }
        return this.error;
    }

    public final void reconnect() {
        this.context.commands.addSender(Opcodes.getOpcode48());
    }
}
