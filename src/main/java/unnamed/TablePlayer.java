/*
 * Holds one seated player's table state, copied from a PlayerRecord when it is built: name,
 * balance, bet, hole cards, status, and the record's counter stored as flags. The card array is
 * sized by the hole-card count. clearCards refills it with the value 54 when the record has no
 * cards or the count changes. Balance changes go through updateBalance. For the local user's
 * player on a writable table, it also copies the new amount into the play-money or real-money
 * account chosen by the current room's stakes type.
 */
package unnamed;

public final class TablePlayer {
	final AppFlow owner;
	private int cardCount;
	public final String name;
	public long balance;
	public byte type;
	public byte[] cards;
	public long bet;
	public long flags;
	public String label;
	public Long labelTime;
	public long updated;
	public boolean isSelf;
	boolean dirty;
	boolean loaded;
	public boolean visible;
	boolean pinned;
	private boolean readOnly;
	public byte status;
	boolean acted;
	boolean extendedTime;
	boolean showFolded;

	public TablePlayer(AppFlow context, PlayerRecord record, boolean readOnly,
			int cardCount) {
		owner = context;
		this.cardCount = cardCount;
		name = record.name;
		// isSelf is true only under a UserSession, and the names are compared after upper-casing
		// both, so "bob" and "BOB" match.
		isSelf = (context.game.clientState.session instanceof UserSession) ? name
				.toUpperCase().equals(context.game.clientState.username.toUpperCase())
				: false;
		balance = record.balance;
		type = record.playerType;
		cards = record.cards;
		// A record without cards gets a fresh placeholder array, so cards is never null once the
		// constructor finishes.
		if (cards == null)
			clearCards();

		bet = record.bet;
		loaded = true;
		this.readOnly = readOnly;
		status = record.status;
		flags = record.counter;
	}

	/**
	 * An unchanged count returns early and keeps the current cards; any other count throws them
	 * away.
	 */
	public final void setCardCount(int cardCount) {
		if (cardCount == this.cardCount)
			return;
		this.cardCount = cardCount;
		clearCards();
	}

	public final String getName() {
		return name;
	}

	public final byte[] getCards() {
		return cards;
	}

	public final void setCards(byte[] data) {
		this.cards = data;
	}

	/**
	 * For example, cardCount 4 gives {54, 54, 54, 54}.
	 */
	public final void clearCards() {
		cards = new byte[cardCount];
		for (int i = 0; i < cards.length; i++)
			cards[i] = (byte) 54;
	}

	public final long getBalance() {
		return balance;
	}

	/**
	 * The local field always changes, even on a read-only table. Mirroring needs the current room
	 * state to be set, and stakes types other than 0 or 1 only change the local field.
	 */
	private void updateBalance(long newValue) {
		balance = newValue;
		if (readOnly)
			return;
		if (isSelf) {
			TableStakes key = owner.game.cache.currentRoomState.config.model;
			if (key.type == 0) {
				owner.game.clientState.playMoney.setInUse(newValue);
			} else if (key.type == 1) {
				owner.game.clientState.realMoney
						.setInUse(newValue);
			}
		}
	}

	/**
	 * For example, a balance of 500 and addBalance(200) give 700, which is mirrored if this is the
	 * local user's player.
	 */
	public final void addBalance(long value) {
		updateBalance(balance + value);
	}

	public final void subtractBalance(long value) {
		updateBalance(balance - value);
	}

	public final byte getType() {
		return type;
	}

	public final void setType(byte type) {
		this.type = type;
	}

	public final long getBet() {
		return bet;
	}

	public final void clearBet() {
		bet = 0L;
	}

	public final void setFlags(long flags) {
		this.flags = flags;
	}

	final void setLabel(String text) {
		label = text;
		labelTime = null;
		updated = System.currentTimeMillis();
	}

	/**
	 * The one-argument overload clears labelTime instead; both overloads stamp updated with the
	 * current time.
	 */
	final void setLabel(String text, long value) {
		label = text;
		labelTime = new Long(value);
		updated = System.currentTimeMillis();
	}

	final void markClean() {
		dirty = false;
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final void markPinned() {
		pinned = true;
	}

	public final boolean isPinned() {
		return pinned;
	}
}
