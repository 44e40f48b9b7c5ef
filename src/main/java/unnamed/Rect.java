/*
 * Mutable integer rectangle with an origin and size, built from values, another rectangle or a
 * comma-separated string, and grown with union.
 */
package unnamed;

public final class Rect {
   public int x;
   public int y;
   public int width;
   public int height;

   public Rect() {
   }

   public Rect(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public Rect(Rect other) {
      this(other.x, other.y, other.width, other.height);
   }

   public Rect(String rawBounds) {
      // Parses "x,y,width,height": "10,20,30,40" has commas at 2, 5 and 8 and gives 10, 20, 30 and
      // 40. Fewer than three commas make substring throw.
      int firstComma = rawBounds.indexOf(',', 0);
      int secondComma = rawBounds.indexOf(',', firstComma + 1);
      int thirdComma = rawBounds.indexOf(',', secondComma + 1);
      this.x = Integer.parseInt(rawBounds.substring(0, firstComma));
      this.y = Integer.parseInt(rawBounds.substring(firstComma + 1, secondComma));
      this.width = Integer.parseInt(rawBounds.substring(secondComma + 1, thirdComma));
      this.height = Integer.parseInt(rawBounds.substring(thirdComma + 1));
   }

   public final void setBounds(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   /**
    * Grows this rectangle to cover both; a null argument changes nothing. Edges are summed in long
    * so origin plus size cannot overflow, and sizes are capped at Integer.MAX_VALUE. For example,
    * (0,0,10,10) with (5,5,10,10) gives (0,0,15,15).
    */
   public final void union(Rect other) {
      if (other == null) {
         return;
      }

      // An empty (negative) size is replaced by the other rectangle's before the right/bottom edges are taken
      long width = this.width;
      long height = this.height;
      // True when either size is negative.
      if ((width | height) < 0L) {
         this.setBounds(other.x, other.y, other.width, other.height);
         width = this.width;
         height = this.height;
      }

      long otherWidth = other.width;
      long otherHeight = other.height;
      int minX = this.x;
      int minY = this.y;
      long maxX = width + minX;
      long maxY = height + minY;
      int otherX = other.x;
      int otherY = other.y;
      long otherMaxX = otherWidth + otherX;
      long otherMaxY = otherHeight + otherY;
      if (minX > otherX) {
         minX = otherX;
      }

      if (minY > otherY) {
         minY = otherY;
      }

      if (maxX < otherMaxX) {
         maxX = otherMaxX;
      }

      if (maxY < otherMaxY) {
         maxY = otherMaxY;
      }

      long newWidth = maxX - minX;
      long newHeight = maxY - minY;
      if (newWidth > Integer.MAX_VALUE) {
         newWidth = Integer.MAX_VALUE;
      }

      if (newHeight > Integer.MAX_VALUE) {
         newHeight = Integer.MAX_VALUE;
      }

      this.setBounds(minX, minY, (int)newWidth, (int)newHeight);
   }

   /**
    * Only the all-zero rectangle counts as empty; a zero-size rectangle at any other origin does
    * not.
    */
   public final boolean isEmpty() {
      return this.x == 0 && this.y == 0 && this.width == 0 && this.height == 0;
   }
}
