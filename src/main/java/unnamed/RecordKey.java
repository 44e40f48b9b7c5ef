package unnamed;

public final class RecordKey
{
  public final byte type;
  public final byte variant;
  public final long primary;
  public final long secondary;
  private final long tertiary;
  
  public RecordKey(byte type, byte variant, long primary, long secondary)
  {
    this(type, variant, primary, secondary, 0L);
  }
  
  public RecordKey(byte type, byte variant, long primary, long secondary, long tertiary)
  {
    this.type = type;
    this.variant = variant;
    this.primary = primary;
    this.secondary = secondary;
    this.tertiary = tertiary;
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
    return this.tertiary;
  }
  
  public final boolean equals(Object obj)
  {
    if ((obj != null) && ((obj instanceof RecordKey)))
    {
      RecordKey p;
      if ((this.type == (p = (RecordKey)obj).type) && (this.variant == p.variant) && (this.primary == p.primary) && (this.secondary == p.secondary)) {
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
