package unnamed;

public final class TripleKey {
   BigNumber third;
   BigNumber second;
   BigNumber first;

   public TripleKey(BigNumber first, BigNumber second, BigNumber third) {
      this.third = third;
      this.first = first;
      this.second = second;
   }

   public final boolean equals(Object other) {
      if (!(other instanceof TripleKey)) {
         return false;
      } else {
         TripleKey key = (TripleKey)other;
         if (key.first.equals(this.first) && key.second.equals(this.second) && key.third.equals(this.third)) {
            return true;
         } else {
            return false;
         }
      }
   }

   public final int hashCode() {
      return this.first.hashCode() ^ this.second.hashCode() ^ this.third.hashCode();
   }
}
