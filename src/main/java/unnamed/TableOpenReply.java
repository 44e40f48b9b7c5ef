/*
 * Parses the reply to opening a table and routes it. When data is present, tournament replies go
 * to the tournament handler. Cash replies install a new PokerTable in the cache only when the
 * cache holds a room with the same id; otherwise they send ParamCommand 19 for that table. An
 * empty reply instead clears the cache room and moves a FastFoldScreen in state 1 to state 2.
 */
package unnamed;

public final class TableOpenReply implements ElementVisitor
{
    private boolean hasData, tournament, hasFastFoldEntry;
    public HandState hand;
    public TableConfig info;
    private FastFoldEntry fastFoldEntry;
    public ExpiringRecord extra;

    public TableOpenReply(byte[] buffer) throws ParseException
    {
        ByteReader reader = new ByteReader(buffer);
        try
        {
            TableId key = reader.readTable();
            this.tournament = key.isTournament();
            // Without data nothing else is read, so info and hand stay null.
            this.hasData = reader.readBoolean();

            if (hasData)
            {
                TableStakes model;

                // Tournament stakes come from the ExpiringRecord's token. The fast-fold flag is
                // read only on the cash path, so it stays false for tournaments.
                if (tournament)
                {
                    extra = new ExpiringRecord(reader);
                    model = extra.token;
                }
                else
                {
                    this.hasFastFoldEntry = reader.readBoolean();

                    final byte moneyType = (byte) reader.readVarLong ();
                    final byte variant = (byte) reader.readVarLong ();
                    final long smallBlind = reader.readVarLong ();
                    final long bigBlind = reader.readVarLong();
                    // The fifth stake value is read only to advance the reader.
                    reader.readVarLong();

                    model = new TableStakes(moneyType, variant, smallBlind, bigBlind);
                }

                // TableConfig continues from the same reader position, so it must come after the
                // stakes.
                this.info = new TableConfig(key, model, reader);

                // Fast-fold tables carry a FastFoldEntry instead of a hand state, and their
                // PokerTable later gets HandState.DEFAULT_INSTANCE.
                if (hasFastFoldEntry)
                {
                    fastFoldEntry = new FastFoldEntry(reader);
                }
                else
                {
                    this.hand = new HandState(reader, tournament, false);
                }

                // The final flag follows the hand or fast-fold entry and is stored on the config.
                info.dirty2 = reader.readBoolean();
            }
        }
        catch (Throwable e)
        {
            throw new ParseException(e.getMessage());
        }
    }

    public final void visit(AppFlow client)
    {
        if (this.hasData)
        {
            if (tournament)
                client.game.tournament.dispatch (this);
            else
            {
                if (hasFastFoldEntry)
                {
                    CacheStore cache = client.game.cache;
                    cache.currentRoomType = info.model.type;
                    if (cache.hasRoom && info.owner.equals(cache.currentRoomKey))
                        cache.currentRoomState = new PokerTable(cache.client, info, HandState.DEFAULT_INSTANCE, fastFoldEntry, false);
                    else cache.client.commands.addSender(new ParamCommand(info.owner, (byte)19));
                }
                else
                {
                    CacheStore cache = client.game.cache;
                    cache.currentRoomType = info.model.type;
                    if (cache.hasRoom && info.owner.equals(cache.currentRoomKey))
                        cache.currentRoomState = new PokerTable(cache.client, info, hand, null, false);
                    else cache.client.commands.addSender(new ParamCommand(info.owner, (byte)19));
                }
            }
        }
        else
        {
            if (client.screen instanceof FastFoldScreen)
            {
                FastFoldScreen screen = (FastFoldScreen) client.screen;

                if (screen.state == 1)
                {
                    screen.context.game.cache.clearRoom();
                    screen.setState (2);
                }
            }
        }
    }
}
