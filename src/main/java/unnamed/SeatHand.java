package unnamed;

import java.util.Vector;

public final class SeatHand
{
	public final AppFlow							owner;
	public final Vector 	cards 				= new Vector();

	public SeatHand(AppFlow app) {
		this.owner = app;
	}

	public final TourStartNotice getCard(int index) {
		return ((TourStartNotice)this.cards.elementAt(index));
	}

}
