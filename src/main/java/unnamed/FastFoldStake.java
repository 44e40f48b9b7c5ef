/*
 * MoneyRecord subtype that passes all four values unchanged to its parent.
 */
package unnamed;

public final class FastFoldStake extends MoneyRecord {
   public FastFoldStake(byte category, long low, long high, int level) {
      super(category, low, high, level);
   }
}
