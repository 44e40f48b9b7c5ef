/*
 * Reads a success flag from the stream. On failure it reads an offer-portal flag, but only when
 * rebuy is set, and then the failure text. On success the text stays null.
 */
package unnamed;

public final class OptionalText implements Entry
{
    private final boolean succeeded;
    public final boolean offerPortal;
    public final String text;

    OptionalText(boolean rebuy, ByteReader reader)
    {
        this.succeeded = reader.readBoolean();
        this.offerPortal = !succeeded && rebuy ? reader.readBoolean() : false;

        if (!succeeded) this.text = reader.readString();
        else this.text = null;
    }

    public final boolean isFailed()
    {
        return !succeeded;
    }

}
