package unnamed;

public final class PauseToggleMessage implements ElementVisitor
{
    private final boolean firstFlag, secondFlag;

    public PauseToggleMessage (byte[] data)
    {
        ByteReader obs = new ByteReader(data);
        firstFlag = obs.readBoolean();
        secondFlag = obs.readBoolean();
    }

    public final void visit (AppFlow client)
    {
        if (client.screen instanceof RegisterScreen)
        {
            RegisterScreen page = (RegisterScreen) client.screen;

            page.passwordCount--;
            // Replies still to be skipped are only counted down
            if (page.savedPasswordCount == 0)
            {
                page.passwordFlag = true;
                page.passwordChecked = firstFlag;
                page.confirmChecked = secondFlag;
                page.updatePasswordState();
                return;
            }
            page.savedPasswordCount--;
        }
    }
}
