/*
 * Plain holder of an item's texts, link and priority number.
 */
package unnamed;

public final class ItemInfo {

	public String title = "";
	public String subtitle = "";
	public String detail = "";
	public String url = null;
	public int priority = 0;
	
}
