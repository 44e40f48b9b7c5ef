/*
 * Parses a shutdown notice whose only content is one variable-length integer. The value is read
 * and discarded so that a truncated payload still fails with a ParseException. Visiting passes the
 * notice itself to the game's network manager.
 */
package unnamed;

public final class ShutdownNotice implements ElementVisitor
{
    public ShutdownNotice(byte[] buffer) throws ParseException
    {
        ByteReader reader = new ByteReader(buffer);
        try
        {
            reader.readVarLong();
        }
        catch (Throwable e)
        {
            throw new ParseException(e.getMessage());
        }
    }

    public final void visit(AppFlow client)
    {
        client.game.networkManager.onEvent(this);
    }
}
