/*
 * Immutable stakes for a table: money type, game variant, both blinds and an optional ante that
 * defaults to 0. equals and hashCode use only the type, the variant and the two blinds, so two
 * stakes that differ only in ante count as equal.
 */
package unnamed;

public final class TableStakes
{
  public final byte type;
  public final byte variant;
  public final long smallBlind;
  public final long bigBlind;
  private final long ante;
  
  public TableStakes(byte type, byte variant, long smallBlind, long bigBlind)
  {
    this(type, variant, smallBlind, bigBlind, 0L);
  }
  
  public TableStakes(byte type, byte variant, long smallBlind, long bigBlind, long ante)
  {
    this.type = type;
    this.variant = variant;
    this.smallBlind = smallBlind;
    this.bigBlind = bigBlind;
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
  
  public final int getHoleCardCount()
  {
    // Variant 3 gives four hole cards; every other variant gives two.
    switch (this.variant)
    {
    case 3: 
      return 4;
    }
    return 2;
  }
  
  public final long getSmallBlind()
  {
    return this.smallBlind;
  }
  
  public final long getBigBlind()
  {
    return this.bigBlind;
  }
  
  public final long getAnte()
  {
    return this.ante;
  }
  
  public final boolean equals(Object obj)
  {
    if ((obj != null) && ((obj instanceof TableStakes)))
    {
      TableStakes other = (TableStakes)obj;
      if ((this.type == other.type) && (this.variant == other.variant) && (this.smallBlind == other.smallBlind) && (this.bigBlind == other.bigBlind)) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  public final int hashCode()
  {
    // For example, smallBlind 10, type 1, variant 0 and bigBlind 20 give 310 + 961 + 0 + 20 =
    // 1291. The ante is left out, to stay consistent with equals.
    return (int)(this.smallBlind * 31L + this.type * 31L * 31L + this.variant * 31L * 31L * 31L + this.bigBlind % 31L);
  }
}
