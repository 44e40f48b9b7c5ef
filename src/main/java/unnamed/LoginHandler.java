package unnamed;

public final class LoginHandler implements ElementVisitor {

    private boolean registered;
    private boolean loginOnly;
    private String loginName;
    private ResourceHeader session;

    public LoginHandler(byte[] src) throws ParseException {
        ByteReader reader = new ByteReader(src);

        try {
            registered = reader.readBoolean();

            if (registered) {
                String username = reader.readString();
                session = new ResourceHeader(username, reader);
            } else {
                loginOnly = reader.readBoolean();
                loginName = reader.readString();
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void visit(AppFlow ctx) {
        if (ctx.screen instanceof RegisterScreen) {
            RegisterScreen navigator = (RegisterScreen) ctx.screen;

            if (registered) {
                ResourceHeader session = this.session;
                GameScreen submenu = navigator;

                navigator.saveCredentials();

                LoginState account = submenu.context.game.clientState;
                ResourceHeader newSession = session;
                LoginState target = account;
                if (account.session == null || !target.session.isSuccess()) {
                    if (!target.busy) {
                        target.busy = true;
                        target.username = newSession.name;

                        target.password = target.token;
                        target.remember = true;
                        target.autoLogin = false;
                        target.applyResult(newSession);
                    }
                }

                submenu.context.game.setAttribute("AFTER_REG_LOGIN", session);
                submenu.setPendingCommand("login");
            } else if (loginOnly) {
                GameScreen submenu = navigator;

                navigator.saveCredentials();
                submenu.setPendingCommand("login");
            } else {
                String caption = loginName;
                RegisterScreen navi = navigator;
                navigator.showMessage(caption);
                navi.setLayer(2);
            }
        }
    }
}
