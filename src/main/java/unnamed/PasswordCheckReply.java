/*
 * Parses two booleans and, when the current screen is a RegisterScreen, applies them as the
 * password-check result, or counts the reply off against replies still to be skipped.
 */
package unnamed;

public final class PasswordCheckReply implements ElementVisitor
{
    private final boolean passwordChecked, confirmChecked;

    public PasswordCheckReply (byte[] data)
    {
        ByteReader reader = new ByteReader(data);
        passwordChecked = reader.readBoolean();
        confirmChecked = reader.readBoolean();
    }

    public final void visit (AppFlow client)
    {
        if (client.screen instanceof RegisterScreen)
        {
            RegisterScreen page = (RegisterScreen) client.screen;

            // passwordCount drops on every reply, whichever branch follows.
            page.passwordCount--;
            // Replies still to be skipped are only counted down
            if (page.savedPasswordCount == 0)
            {
                page.passwordFlag = true;
                page.passwordChecked = passwordChecked;
                page.confirmChecked = confirmChecked;
                page.updatePasswordState();
                // Returning here keeps savedPasswordCount at zero.
                return;
            }
            page.savedPasswordCount--;
        }
    }
}
