package unnamed;

public final class StringFlagMessage implements ElementVisitor {
    public boolean hasContent;

    public boolean flagged;
    public String text;

    public StringFlagMessage(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);

        try {
            this.hasContent = !reader.readBoolean();
            if (!this.hasContent) {
                this.text = reader.readString();
                this.flagged = reader.readBoolean();
            }
        }
        catch (Throwable t) {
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
