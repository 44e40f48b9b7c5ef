package unnamed;

public final class LoginHandler implements Handler {

    private boolean registered;
    private boolean loginOnly;
    private String loginName;
    private UserSession session;

    public LoginHandler(byte[] src) throws ParseException {
        DataReader reader = new DataReader(src);

        try {
            registered = reader.readBoolean();

            if (registered) {
                String username = reader.readString();
                session = new UserSession(username, reader);
            } else {
                loginOnly = reader.readBoolean();
                loginName = reader.readString();
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void visit(Context ctx) {
        if (ctx.screen instanceof Navigator) {
            Navigator navigator = (Navigator) ctx.screen;

            if (registered) {
                UserSession session = this.session;
                MenuScreen submenu = navigator;

                navigator.saveCredentials();

                Account account = submenu.context.game.account;
                UserSession newSession = session;
                Account target = account;
                if (account.session == null || !target.session.isSuccess()) {
                    if (!target.busy) {
                        target.busy = true;
                        target.username = newSession.name;

                        target.password = target.enteredPassword;
                        target.remember = true;
                        target.autoLogin = false;
                        target.applySession(newSession);
                    }
                }

                submenu.context.game.put("AFTER_REG_LOGIN", session);
                submenu.setPendingCommand("login");
            } else if (loginOnly) {
                MenuScreen submenu = navigator;

                navigator.saveCredentials();
                submenu.setPendingCommand("login");
            } else {
                String caption = loginName;
                Navigator navi = navigator;
                navigator.showMessage(caption);
                navi.setLayer(2);
            }
        }
    }
}
