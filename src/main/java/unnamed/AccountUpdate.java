/*
 * Parses an account-balance message and, when visited, copies it into the client state: two pairs
 * of available and in-use sums plus a level. The other fields are read only to keep the reader in
 * step. Any parse exception becomes a ParseException with the same message.
 */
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
        // A game or client state that is not there yet is skipped by catching the
        // NullPointerException.
        try
        {
            client.game.clientState.playMoney.setAvailable(statsAvailable);
            client.game.clientState.playMoney.setInUse(statsInUse);
            client.game.clientState.realMoney.setAvailable(extraAvailable);
            client.game.clientState.realMoney.setInUse(extraInUse);
            client.game.clientState.setLevel(state);
        }
        catch (NullPointerException ignored) {}
    }
}
