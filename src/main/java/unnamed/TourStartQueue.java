/*
 * Keeps pending TourStartNotice objects in arrival order, along with the AppFlow used to reach the
 * current screen and game state. getNotice casts by index, and Vector.elementAt throws for an
 * index out of range.
 */
package unnamed;

import java.util.Vector;

public final class TourStartQueue
{
	public final AppFlow							owner;
	public final Vector 	notices 				= new Vector();

	public TourStartQueue(AppFlow app) {
		this.owner = app;
	}

	public final TourStartNotice getNotice(int index) {
		return ((TourStartNotice)this.notices.elementAt(index));
	}

}
