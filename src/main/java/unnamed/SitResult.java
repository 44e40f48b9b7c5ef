/*
 * Decodes the outcome of a sit request. On success a player record follows, plus placement numbers
 * for tournament tables; on failure only a text message follows.
 */
package unnamed;

public final class SitResult
  extends TableMessage
{
  private final TableId key;
  private final boolean hasData;
  private PlayerRecord data;
  private String text;
  /**
   * count and index stay 0 unless a successful result arrives for a tournament table.
   */
  private int count = 0;
  private int index = 0;
  
  public SitResult(byte[] data)
    throws ParseException
  {
    ByteReader reader = new ByteReader(data);
    try
    {
      this.key = reader.readTable();
      this.hasData = reader.readBoolean();
      if (this.hasData)
      {
        this.data = new PlayerRecord(reader, false, true);
        // Tournament results carry two more integers, for count and index, and then a third value
        // that overwrites the record's counter.
        if (this.key.isTournament())
        {
          this.count = ((int)reader.readVarLong());
          this.index = ((int)reader.readVarLong());
          this.data.counter = reader.readVarLong();
        }
      }
      else
      {
        // On failure data stays null and text holds the message; on success text stays null.
        this.text = reader.readString();
      }
    }
    catch (Throwable e)
    {
      throw new ParseException(e.getMessage());
    }
  }
  
  protected final TableId getTableId()
  {
    return this.key;
  }
  
  public final boolean getHasData()
  {
    return this.hasData;
  }
  
  public final PlayerRecord getData()
  {
    return this.data;
  }
  
  public final String getText()
  {
    return this.text;
  }
  
  public final int getCount()
  {
    return this.count;
  }
  
  public final int getIndex()
  {
    return this.index;
  }
}
