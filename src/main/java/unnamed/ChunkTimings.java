package unnamed;

public final class ChunkTimings implements ElementVisitor
{
    private final long primaryTime, secondaryTime, speedX, speedY;
    private final int flags;

    public ChunkTimings(byte[] buffer) throws ParseException
    {
        ByteReader reader = new ByteReader(buffer);
        try
        {
            primaryTime = reader.readVarLong();
            secondaryTime = reader.readVarLong();
            speedX = reader.readVarLong();
            speedY = reader.readVarLong();

            reader.readVarLong();

            reader.readVarLong();
            reader.readVarLong();
            reader.readBoolean();

            flags = (int) reader.readVarLong();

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
            client.game.clientState.stats.setAvailable(primaryTime);
            client.game.clientState.stats.setInUse(secondaryTime);
            client.game.clientState.extraStats.setAvailable(speedX);
            client.game.clientState.extraStats.setInUse(speedY);
            client.game.clientState.setState(flags);
        }
        catch (NullPointerException ignored) {}
    }
}
