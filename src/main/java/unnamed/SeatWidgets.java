/*
 * Binds one seat of the table screen to its widgets. A layout table, chosen by card count and seat
 * capacity, gives each seat an array of widget ids, and each id is looked up in the screen's
 * shared widget group. Card widgets for the card count not in use are removed from that group, so
 * each seat keeps either the two-card or the four-card slots. Dealer and bet positions are read
 * once at construction, and the static getters choose between two bet positions by whether the
 * first card sprite is visible.
 */
package unnamed;

final class SeatWidgets {
	public ImagePanel frame;
	public Widget caption;
	public Widget hint;
	public Widget footer;
	public TextLabel nameLabel;
	public TextLabel balanceLabel;
	public TickMarkBar timerBar;
	public Widget[] cardBacks;
	public CardSprite[] cards;
	public ImagePanel dealerButton;
	public ChipPile betDisplay;
	public Widget selector;
	public Widget cursor;
	public TextLabel labelA;
	public TextLabel labelB;
	public TextLabel labelC;
	public Widget markerA;
	public Widget markerB;
	public ImagePanel overlay;
	public final int dealerX;
	public final int dealerY;
	private int betX;
	private int betY;
	private int betXWithCards;
	private int betYWithCards;

	private SeatWidgets(PokerTableScreen screen, byte index, int capacity, int variant, byte unused) {
		// Variant 4 selects the four-card layouts, and every other value falls back to the
		// two-card layouts.
		int[][][] routes = variant == 4 ? PokerTableScreen.FOUR_CARD_SEAT_LAYOUTS : PokerTableScreen.TWO_CARD_SEAT_LAYOUTS;
		int routeIndex = -1;
		// Each layout holds one id array per seat, so its length is the seat count. The first
		// layout whose length equals capacity wins; for example, capacity 6 picks the first
		// six-seat entry.
		for (int k = 0; k < routes.length; k++) {
			if (capacity == routes[k].length) {
				routeIndex = k;
				break;
			}
		}
		if (routeIndex == -1) {
			throw new IllegalArgumentException("Unsupported capacity of table!");
		}
		WidgetGroup widgets = screen.context.widgets;
		// index must be below capacity, or this throws ArrayIndexOutOfBoundsException. Slots 0 to
		// 28 of the id array name the seat's widgets in a fixed order.
		this.frame = (ImagePanel) widgets.findById(routes[routeIndex][index][0]);
		// Event 3 of the frame and the caption maps to index + 14, so seat 0 yields 14 and seat 5
		// yields 19.
		this.frame.mapEvent(3, index + 14);
		this.caption = widgets.findById(routes[routeIndex][index][1]);
		((TextLabel) this.caption).setText(new StringBuffer().append("").append(index).toString());
		this.caption.mapEvent(3, index + 14);
		this.hint = widgets.findById(routes[routeIndex][index][2]);
		this.footer = widgets.findById(routes[routeIndex][index][3]);
		this.nameLabel = (TextLabel) widgets.findById(routes[routeIndex][index][4]);
		this.balanceLabel = (TextLabel) widgets.findById(routes[routeIndex][index][5]);
		this.timerBar = (TickMarkBar) widgets.findById(routes[routeIndex][index][6]);
		// Slots 7-8 and 9-10 are the two-card backs and sprites, and slots 21-24 and 25-28 are the
		// four-card ones.
		Widget[] buttonsA = {
				widgets.findById(routes[routeIndex][index][7]),
				widgets.findById(routes[routeIndex][index][8])
		};
		Widget[] buttonsB = {
				widgets.findById(routes[routeIndex][index][21]),
				widgets.findById(routes[routeIndex][index][22]),
				widgets.findById(routes[routeIndex][index][23]),
				widgets.findById(routes[routeIndex][index][24])
		};
		CardSprite[] iconsA = {
				(CardSprite) widgets.findById(routes[routeIndex][index][9]),
				(CardSprite) widgets.findById(routes[routeIndex][index][10])
		};
		CardSprite[] iconsB = {
				(CardSprite) widgets.findById(routes[routeIndex][index][25]),
				(CardSprite) widgets.findById(routes[routeIndex][index][26]),
				(CardSprite) widgets.findById(routes[routeIndex][index][27]),
				(CardSprite) widgets.findById(routes[routeIndex][index][28])
		};
		// Both sets are looked up first so the unused set can be removed from the widget group.
		// Backs and sprites are removed in pairs by the same loop index, so each back array must
		// match its sprite array in length.
		if (variant == 4) {
			for (int k = 0; k < buttonsA.length; k++) {
				widgets.remove(buttonsA[k]);
				widgets.remove(iconsA[k]);
			}
			this.cardBacks = buttonsB;
			this.cards = iconsB;
		} else {
			for (int k = 0; k < buttonsB.length; k++) {
				widgets.remove(buttonsB[k]);
				widgets.remove(iconsB[k]);
			}
			this.cardBacks = buttonsA;
			this.cards = iconsA;
		}
		this.dealerButton = (ImagePanel) widgets.findById(routes[routeIndex][index][11]);
		// Dealer coordinates are read only here, so later moves of the button widget do not change
		// them.
		this.dealerX = this.dealerButton.bounds.x;
		this.dealerY = this.dealerButton.bounds.y;
		this.betDisplay = (ChipPile) widgets.findById(routes[routeIndex][index][12]);
		// bounds gives the bet position when no cards show, and focusBounds gives the position
		// used while cards are shown.
		this.betX = this.betDisplay.bounds.x;
		this.betY = this.betDisplay.bounds.y;
		this.betXWithCards = this.betDisplay.focusBounds.x;
		this.betYWithCards = this.betDisplay.focusBounds.y;
		this.selector = widgets.findById(routes[routeIndex][index][13]);
		this.cursor = widgets.findById(routes[routeIndex][index][14]);
		this.labelA = (TextLabel) widgets.findById(routes[routeIndex][index][15]);
		this.labelB = (TextLabel) widgets.findById(routes[routeIndex][index][16]);
		this.labelC = (TextLabel) widgets.findById(routes[routeIndex][index][17]);
		this.markerA = widgets.findById(routes[routeIndex][index][18]);
		this.markerB = widgets.findById(routes[routeIndex][index][19]);
		this.overlay = (ImagePanel) widgets.findById(routes[routeIndex][index][20]);
	}

	SeatWidgets(PokerTableScreen screen, byte index, int capacity, int variant) {
		this(screen, index, capacity, variant, (byte) 0);
	}

	/**
	 * Picks the bet x by whether the seat's first card sprite is visible; a seat showing cards
	 * gets the focus-bounds position. getBetY applies the same rule.
	 */
	static int getBetX(SeatWidgets table) {
		if (table.cards[0].visible) {
			return table.betXWithCards;
		} else {
			return table.betX;
		}
	}

	static int getBetY(SeatWidgets table) {
		if (table.cards[0].visible) {
			return table.betYWithCards;
		} else {
			return table.betY;
		}
	}
}
