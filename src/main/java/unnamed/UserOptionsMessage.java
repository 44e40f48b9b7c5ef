package unnamed;

public final class UserOptionsMessage implements ElementVisitor
{
    private final boolean noSound, noMusic, noVibrations, confirmClicks;

    public UserOptionsMessage (byte[] data) throws ParseException
    {
        try
        {
            ByteReader obs = new ByteReader(data);
            noSound = obs.readBoolean();
            noMusic = obs.readBoolean();
            noVibrations = obs.readBoolean();
            confirmClicks = obs.readBoolean();
        }
        catch (Throwable th)
        {
            throw new ParseException("InSetUserOptions");
        }
    }

    public final void visit (AppFlow client)
    {
        client.game.inventory.setOptions (noSound, noMusic, confirmClicks);
    }
}
