/*
 * Parses a payload by skipping a leading variable-length number and reading a flag; only when it
 * is set do an enabled flag and a tag follow, otherwise enabled is false and tag empty. Read
 * failures become a ParseException, and visit attaches the result only to a current SpinScreen.
 */
package unnamed;

public final class OptionalPayload implements ElementVisitor {

    public final boolean hasExtra;
    public final boolean enabled;
    public final String tag;

    public OptionalPayload(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);
        try {
          reader.readVarLong();
          this.hasExtra = reader.readBoolean();
          if (this.hasExtra) {
            this.enabled = reader.readBoolean();
            this.tag = reader.readString();
          } else {
            this.enabled = false;
            this.tag = "";
          }
        } catch(Throwable e) {
          throw new ParseException(e.getMessage());
        }
    }

    public final void visit(AppFlow context) {
        AppScreen screen = context.screen;
        if (screen instanceof SpinScreen) {
          ((SpinScreen)screen).seatInfo = this;
        }
    }
}
