package unnamed;

public final class RecordResponse
  extends RecordHook
{
  private final TableId key;
  private final boolean hasData;
  private StoredRecord data;
  private String text;
  private int count = 0;
  private int index = 0;
  
  public RecordResponse(byte[] data)
    throws ParseException
  {
    ByteReader bs = new ByteReader(data);
    try
    {
      this.key = bs.readTable();
      this.hasData = bs.readBoolean();
      if (this.hasData)
      {
        this.data = new StoredRecord(bs, false, true);
        if (this.key.isPrimary())
        {
          this.count = ((int)bs.readVarLong());
          this.index = ((int)bs.readVarLong());
          this.data.counter = bs.readVarLong();
        }
      }
      else
      {
        this.text = bs.readString();
      }
    }
    catch (Throwable t)
    {
      throw new ParseException(t.getMessage());
    }
  }
  
  protected final TableId getRecord()
  {
    return this.key;
  }
  
  public final boolean getHasData()
  {
    return this.hasData;
  }
  
  public final StoredRecord getData()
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
