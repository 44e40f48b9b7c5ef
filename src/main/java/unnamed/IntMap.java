/*
 * Parallel int arrays whose first size entries form a map; getValue returns the first match, or 0
 * for a missing key.
 */
package unnamed;

public final class IntMap
{
  public int[] keys = new int[0];
  public int[] values = new int[0];
  public int size;
  
  public final int getValue(int key)
  {
    // linear search over the first size keys
    int index = -1;
    for (int i = 0; i < this.size; i++) {
      if (key == this.keys[i])
      {
        index = i;
        break;
      }
    }
    return index != -1 ? this.values[index] : 0;
  }
}
