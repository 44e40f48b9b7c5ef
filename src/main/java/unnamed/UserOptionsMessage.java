package unnamed;

public final class UserOptionsMessage implements ElementVisitor
{
    private final boolean noSound, noMusic, noVibrations, confirmClicks;

    public UserOptionsMessage (byte[] data) throws ParseException
    {
        try
        {
            ByteReader reader = new ByteReader(data);
            noSound = reader.readBoolean();
            noMusic = reader.readBoolean();
            noVibrations = reader.readBoolean();
            confirmClicks = reader.readBoolean();
        }
        catch (Throwable th)
        {
            throw new ParseException("InSetUserOptions");
        }
    }

    public final void visit (AppFlow flow)
    {
        flow.game.userSettings.setOptions (noSound, noMusic, confirmClicks);
    }
}
