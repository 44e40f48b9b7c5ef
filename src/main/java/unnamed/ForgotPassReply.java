/*
 * Parses a reply and, on visit, hands itself to the current screen when that screen is a
 * ForgotPassScreen; otherwise it is dropped.
 */
package unnamed;

public final class ForgotPassReply implements ElementVisitor {
    public boolean passwordSent;

    public boolean needsMoreInput;
    public String text;

    public ForgotPassReply(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);

        try {
            // The first boolean is inverted: false on the wire means passwordSent, and then no
            // text or retry flag follows, leaving text null.
            this.passwordSent = !reader.readBoolean();
            if (!this.passwordSent) {
                this.text = reader.readString();
                this.needsMoreInput = reader.readBoolean();
            }
        }
        catch (Throwable t) {
            // Any read error, including running out of data, is reported as a ParseException.
            throw new ParseException(t.getMessage());
        }
    }

    public final void visit(AppFlow app) {
        final AppScreen screen;
        if ((screen = app.screen) instanceof ForgotPassScreen) {
            ((ForgotPassScreen)screen).response = this;
        }
    }
}
