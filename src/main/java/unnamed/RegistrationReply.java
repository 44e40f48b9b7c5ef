/*
 * Parses a registration reply with three outcomes: success with a username and session, a
 * login-only result, or a failure message. On visit it acts only while the register screen is
 * showing. Success saves the credentials, starts a login with the registered password unless a
 * successful session exists or a login is pending, stores the session under AFTER_REG_LOGIN and
 * moves to login. Login-only saves the credentials and moves to login, and failure shows the
 * message on layer 2.
 */
package unnamed;

public final class RegistrationReply implements ElementVisitor {

    private boolean registered;
    private boolean loginOnly;
    private String message;
    private UserSession session;

    public RegistrationReply(byte[] src) throws ParseException {
        ByteReader reader = new ByteReader(src);

        try {
            registered = reader.readBoolean();

            // Only the chosen branch's fields are filled; the rest stay null or false.
            if (registered) {
                String username = reader.readString();
                session = new UserSession(username, reader);
            } else {
                loginOnly = reader.readBoolean();
                message = reader.readString();
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void visit(AppFlow ctx) {
        if (ctx.screen instanceof RegisterScreen) {
            RegisterScreen screen = (RegisterScreen) ctx.screen;

            if (registered) {
                UserSession session = this.session;

                screen.saveCredentials();

                LoginState account = screen.context.game.clientState;
                // The automatic login is skipped when a successful session already exists or a
                // login is under way.
                if (account.session == null || !account.session.isSuccess()) {
                    if (!account.loginPending) {
                        account.loginPending = true;
                        account.username = session.name;

                        // The password comes from what was kept at registration, since the reply
                        // carries none.
                        account.password = account.registeredPassword;
                        account.remember = true;
                        account.autoLogin = false;
                        account.applyResult(session);
                    }
                }

                // The session is stored even when the login block above was skipped.
                screen.context.game.setAttribute("AFTER_REG_LOGIN", session);
                screen.setNextState("login");
            } else if (loginOnly) {
                screen.saveCredentials();
                screen.setNextState("login");
            } else {
                screen.showMessage(message);
                screen.setLayer(2);
            }
        }
    }
}
