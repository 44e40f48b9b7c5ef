package unnamed;

final class WidgetTable {
	public ImagePanel frame;
	public Widget caption;
	public Widget hint;
	public Widget footer;
	public TextLabel header;
	public TextLabel badge;
	public TickMarkBar icon;
	public Widget[] buttons;
	public CardSprite[] buttonIcons;
	public ImagePanel body;
	public ChipPile scroll;
	public Widget selector;
	public Widget cursor;
	public TextLabel labelA;
	public TextLabel labelB;
	public TextLabel labelC;
	public Widget markerA;
	public Widget markerB;
	public ImagePanel overlay;
	public final int bodyWidth;
	public final int bodyHeight;
	private int betX;
	private int betY;
	private int betXWithCards;
	private int betYWithCards;

	private WidgetTable(PokerTableScreen screen, byte index, int capacity, int variant, byte unused) {
		int[][][] routes = variant == 4 ? PokerTableScreen.FOUR_CARD_SEAT_LAYOUTS : PokerTableScreen.TWO_CARD_SEAT_LAYOUTS;
		int routeIndex = -1;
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
		this.frame = (ImagePanel) widgets.findById(routes[routeIndex][index][0]);
		this.frame.mapEvent(3, index + 14);
		this.caption = widgets.findById(routes[routeIndex][index][1]);
		((TextLabel) this.caption).setText(new StringBuffer().append("").append(index).toString());
		this.caption.mapEvent(3, index + 14);
		this.hint = widgets.findById(routes[routeIndex][index][2]);
		this.footer = widgets.findById(routes[routeIndex][index][3]);
		this.header = (TextLabel) widgets.findById(routes[routeIndex][index][4]);
		this.badge = (TextLabel) widgets.findById(routes[routeIndex][index][5]);
		this.icon = (TickMarkBar) widgets.findById(routes[routeIndex][index][6]);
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
		if (variant == 4) {
			for (int k = 0; k < buttonsA.length; k++) {
				widgets.remove(buttonsA[k]);
				widgets.remove(iconsA[k]);
			}
			this.buttons = buttonsB;
			this.buttonIcons = iconsB;
		} else {
			for (int k = 0; k < buttonsB.length; k++) {
				widgets.remove(buttonsB[k]);
				widgets.remove(iconsB[k]);
			}
			this.buttons = buttonsA;
			this.buttonIcons = iconsA;
		}
		this.body = (ImagePanel) widgets.findById(routes[routeIndex][index][11]);
		this.bodyWidth = this.body.bounds.x;
		this.bodyHeight = this.body.bounds.y;
		this.scroll = (ChipPile) widgets.findById(routes[routeIndex][index][12]);
		this.betX = this.scroll.bounds.x;
		this.betY = this.scroll.bounds.y;
		this.betXWithCards = this.scroll.focusBounds.x;
		this.betYWithCards = this.scroll.focusBounds.y;
		this.selector = widgets.findById(routes[routeIndex][index][13]);
		this.cursor = widgets.findById(routes[routeIndex][index][14]);
		this.labelA = (TextLabel) widgets.findById(routes[routeIndex][index][15]);
		this.labelB = (TextLabel) widgets.findById(routes[routeIndex][index][16]);
		this.labelC = (TextLabel) widgets.findById(routes[routeIndex][index][17]);
		this.markerA = widgets.findById(routes[routeIndex][index][18]);
		this.markerB = widgets.findById(routes[routeIndex][index][19]);
		this.overlay = (ImagePanel) widgets.findById(routes[routeIndex][index][20]);
	}

	WidgetTable(PokerTableScreen screen, byte index, int capacity, int variant) {
		this(screen, index, capacity, variant, (byte) 0);
	}

	static int getScrollWidth(WidgetTable table) {
		if (table.buttonIcons[0].visible) {
			return table.betXWithCards;
		} else {
			return table.betX;
		}
	}

	static int getScrollHeight(WidgetTable table) {
		if (table.buttonIcons[0].visible) {
			return table.betYWithCards;
		} else {
			return table.betY;
		}
	}
}
