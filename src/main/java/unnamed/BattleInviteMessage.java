package unnamed;

public final class BattleInviteMessage implements ElementVisitor
{
    private boolean hasData, useNewFormat, hasExtraInfo;
    public Profile2 partner;
    public Placement info;
    private ArchiveEntry extraAm;
    public ExpiringRecord extra;

    public BattleInviteMessage(byte[] buffer) throws ParseException
    {
        ByteReader reader = new ByteReader(buffer);
        try
        {
            TableId gid = reader.readTable();
            this.useNewFormat = gid.isPrimary();
            this.hasData = reader.readBoolean();

            if (hasData)
            {
                RecordKey itemToken;

                if (useNewFormat)
                {
                    extra = new ExpiringRecord(reader);
                    itemToken = extra.token;
                }
                else
                {
                    this.hasExtraInfo = reader.readBoolean();

                    final byte awardType = (byte) reader.readVarLong ();
                    final byte awardIndex = (byte) reader.readVarLong ();
                    final long objectId = reader.readVarLong ();
                    final long itemRecordId = reader.readVarLong();
                    reader.readVarLong();

                    itemToken = new RecordKey(awardType, awardIndex, objectId, itemRecordId);
                }

                this.info = new Placement(gid, itemToken, reader);

                if (hasExtraInfo)
                {
                    extraAm = new ArchiveEntry(reader);
                }
                else
                {
                    this.partner = new Profile2(reader, useNewFormat, false);
                }

                info.dirty2 = reader.readBoolean();
            }
        }
        catch (Throwable th)
        {
            throw new ParseException(th.getMessage());
        }
    }

    public final void visit(AppFlow client)
    {
        if (this.hasData)
        {
            if (useNewFormat)
                client.game.scheduler.dispatch (this);
            else
            {
                if (hasExtraInfo)
                {
                    CacheStore handler = client.game.cache;
                    Placement partnership = info;
                    ArchiveEntry extra = extraAm;
                    handler.currentRoomType = partnership.model.type;
                    if (handler.hasRoom && partnership.owner.equals(handler.currentRoomKey))
                        handler.currentRoomState = new PokerTable(handler.client, partnership, Profile2.DEFAULT_INSTANCE, extra, false);
                    else handler.client.commands.addSender(new ParamCommand(partnership.owner, (byte)19));
                }
                else
                {
                    CacheStore handler = client.game.cache;
                    Placement partnership = info;
                    Profile2 player = partner;
                    handler.currentRoomType = partnership.model.type;
                    if (handler.hasRoom && partnership.owner.equals(handler.currentRoomKey))
                        handler.currentRoomState = new PokerTable(handler.client, partnership, player, null, false);
                    else handler.client.commands.addSender(new ParamCommand(partnership.owner, (byte)19));
                }
            }
        }
        else
        {
            if (client.screen instanceof FastFoldScreen)
            {
                FastFoldScreen page = (FastFoldScreen) client.screen;

                if (page.tab == 1)
                {
                    page.context.game.cache.clearRoom();
                    page.setLayer (2);
                }
            }
        }
    }
}
