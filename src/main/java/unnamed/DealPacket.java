/*
 * Parses a deal message: table id, seat bytes and, when a flag is set, the player's own card
 * bytes; otherwise getOwnCards returns null. Parse errors become a ParseException.
 */
package unnamed;

public final class DealPacket
  extends TableMessage
{
  private TableId key;
  private byte[] data;
  private byte[] extra;
  
  public DealPacket(byte[] data)
    throws ParseException
  {
    ByteReader reader = new ByteReader(data);
    try
    {
      this.key = reader.readTable();
      this.data = reader.readVarBytes();
      if (reader.readBoolean()) {
        this.extra = reader.readVarBytes();
      }
    }
    catch (Throwable e)
    {
      throw new ParseException(e.getMessage());
    }
  }
  
  public final byte[] getSeats()
  {
    return this.data;
  }
  
  public final byte[] getOwnCards()
  {
    return this.extra;
  }
  
  protected final TableId getTableId()
  {
    return this.key;
  }
}
