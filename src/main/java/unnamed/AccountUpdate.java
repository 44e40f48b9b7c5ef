package unnamed;

public final class AccountUpdate implements ElementVisitor
{
    private final long statsAvailable, statsInUse, extraAvailable, extraInUse;
    private final int state;

    public AccountUpdate(byte[] buffer) throws ParseException
    {
        ByteReader reader = new ByteReader(buffer);
        try
        {
            statsAvailable = reader.readVarLong();
            statsInUse = reader.readVarLong();
            extraAvailable = reader.readVarLong();
            extraInUse = reader.readVarLong();

            reader.readVarLong();

            reader.readVarLong();
            reader.readVarLong();
            reader.readBoolean();

            state = (int) reader.readVarLong();

        }
        catch (Exception th)
        {
            throw new ParseException(th.getMessage());
        }
    }

    public final void visit(AppFlow client)
    {
        try
        {
            client.game.clientState.stats.setAvailable(statsAvailable);
            client.game.clientState.stats.setInUse(statsInUse);
            client.game.clientState.extraStats.setAvailable(extraAvailable);
            client.game.clientState.extraStats.setInUse(extraInUse);
            client.game.clientState.setState(state);
        }
        catch (NullPointerException ignored) {}
    }
}
