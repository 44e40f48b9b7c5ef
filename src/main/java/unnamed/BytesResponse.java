package unnamed;

public final class BytesResponse
  extends RecordHook
{
  private TableId key;
  private byte[] data;
  private byte[] extra;
  
  public BytesResponse(byte[] data)
    throws ParseException
  {
    ByteReader bs = new ByteReader(data);
    try
    {
      this.key = bs.readTable();
      this.data = bs.readVarBytes();
      if (bs.readBoolean()) {
        this.extra = bs.readVarBytes();
      }
    }
    catch (Throwable t)
    {
      throw new ParseException(t.getMessage());
    }
  }
  
  public final byte[] getData()
  {
    return this.data;
  }
  
  public final byte[] getExtra()
  {
    return this.extra;
  }
  
  protected final TableId getRecord()
  {
    return this.key;
  }
}
