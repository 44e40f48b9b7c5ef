/*
 * Holds DSA domain values, compared by value.
 */
package unnamed;

public final class DsaParameters {
   BigNumber g;
   BigNumber q;
   BigNumber p;

   /**
    * The arguments map first to p, second to q and third to g.
    */
   public DsaParameters(BigNumber first, BigNumber second, BigNumber third) {
      this.g = third;
      this.p = first;
      this.q = second;
   }

   public final boolean equals(Object other) {
      if (!(other instanceof DsaParameters)) {
         return false;
      } else {
         DsaParameters key = (DsaParameters)other;
         if (key.p.equals(this.p) && key.q.equals(this.q) && key.g.equals(this.g)) {
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * XOR of the three hashes, which is consistent with equals.
    */
   public final int hashCode() {
      return this.p.hashCode() ^ this.q.hashCode() ^ this.g.hashCode();
   }
}
