package unnamed;

public final class RecordKey
{
  public final byte type;
  public final byte variant;
  public final long primary;
  public final long secondary;
  private final long ante;
  
  public RecordKey(byte type, byte variant, long smallBlind, long bigBlind)
  {
    this(type, variant, smallBlind, bigBlind, 0L);
  }
  
  public RecordKey(byte type, byte variant, long smallBlind, long bigBlind, long ante)
  {
    this.type = type;
    this.variant = variant;
    this.primary = smallBlind;
    this.secondary = bigBlind;
    this.ante = ante;
  }
  
  public final byte getType()
  {
    return this.type;
  }
  
  public final byte getVariant()
  {
    return this.variant;
  }
  
  public final int getByteSize()
  {
    switch (this.variant)
    {
    case 3: 
      return 4;
    }
    return 2;
  }
  
  public final long getPrimary()
  {
    return this.primary;
  }
  
  public final long getSecondary()
  {
    return this.secondary;
  }
  
  public final long getTertiary()
  {
    return this.ante;
  }
  
  public final boolean equals(Object obj)
  {
    if ((obj != null) && ((obj instanceof RecordKey)))
    {
      RecordKey other = (RecordKey)obj;
      if ((this.type == other.type) && (this.variant == other.variant) && (this.primary == other.primary) && (this.secondary == other.secondary)) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  public final int hashCode()
  {
    return (int)(this.primary * 31L + this.type * 31L * 31L + this.variant * 31L * 31L * 31L + this.secondary % 31L);
  }
}
