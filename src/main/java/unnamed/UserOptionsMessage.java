/*
 * Decodes four booleans in order: sound, animations, vibrations and card style. Any read failure
 * becomes a ParseException. visit passes sound, animations and card style to the game's user
 * settings.
 */
package unnamed;

public final class UserOptionsMessage implements ElementVisitor
{
    private final boolean soundOn, animations, noVibrations, altCardStyle;

    public UserOptionsMessage (byte[] data) throws ParseException
    {
        try
        {
            ByteReader reader = new ByteReader(data);
            soundOn = reader.readBoolean();
            animations = reader.readBoolean();
            noVibrations = reader.readBoolean();
            altCardStyle = reader.readBoolean();
        }
        catch (Throwable th)
        {
            throw new ParseException("InSetUserOptions");
        }
    }

    public final void visit (AppFlow flow)
    {
        flow.game.userSettings.setOptions (soundOn, animations, altCardStyle);
    }
}
