package unnamed;

public final class ByteStreamResponse implements ElementVisitor
{
    public ByteStreamResponse(byte[] buffer) throws ParseException
    {
        ByteReader reader = new ByteReader(buffer);
        try
        {
            reader.readVarLong();
        }
        catch (Throwable th)
        {
            throw new ParseException(th.getMessage());
        }
    }

    public final void visit(AppFlow client)
    {
        client.game.networkManager.onEvent(this);
    }
}
