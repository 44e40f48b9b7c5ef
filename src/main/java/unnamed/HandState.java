/*
 * Snapshot of one hand: type, dealer seat, current bet, pot, five board values, either a ByteTable
 * or a slot/count/looping triple, player records and a list of seat reservations. The two private
 * constructors build read-only instances with a board of five 54s, while the reader constructor
 * builds a mutable one. Every guarded setter silently ignores writes on read-only instances;
 * setTable has no such guard. getBoardCard prefers values found in the ByteTable over the board
 * array.
 */
package unnamed;

import java.util.Vector;

public final class HandState
{
    /**
     * Shared read-only instance created once in the static initializer; guarded setters leave it
     * unchanged, but setTable and the override methods still act on it.
     */
    public static HandState DEFAULT_INSTANCE;
    private byte type;
    private byte dealerSeat;
    private long currentBet;
    private long pot;
    private byte[] board;
    private ByteTable table;
    private byte slot;
    private int count;
    private boolean looping;
    private PlayerRecord[] entries;
    /**
     * True for both private constructors and false for the reader constructor; checked by setType,
     * setDealerSeat, setCurrentBet, setPot, setBoard and setSlot.
     */
    private final boolean readOnly;
    /**
     * Holds SeatReservation objects; addOverride keeps one per seat, while the reader constructor
     * replaces the list with the parsed one when neither primary nor replay is set.
     */
    private Vector overrides;
    
    /**
     * Builds a read-only state holding one record made from name and amount; mode true gives that
     * record playerType 1, false gives 2.
     */
    public static HandState createWithEntry(final String name, final long amount, final boolean mode) {
        return new HandState(new PlayerRecord(name, amount, mode));
    }
    
    private HandState() {
        this.overrides = new Vector();
        this.readOnly = true;
        this.type = 0;
        this.dealerSeat = -1;
        this.currentBet = 0L;
        this.pot = 0L;
        this.board = new byte[] { 54, 54, 54, 54, 54 };
        this.slot = -1;
        this.entries = new PlayerRecord[0];
    }
    
    private HandState(final PlayerRecord storedRecord) {
        this.overrides = new Vector();
        this.readOnly = true;
        this.type = 0;
        this.dealerSeat = -1;
        this.currentBet = 0L;
        this.pot = 0L;
        this.board = new byte[] { 54, 54, 54, 54, 54 };
        this.slot = -1;
        this.entries = new PlayerRecord[] { storedRecord };
    }
    
    /**
     * Reads in wire order: type, dealer seat, bet, pot, five board values, a boolean choosing
     * between a ByteTable and the slot/count/looping triple, then a count-prefixed list of
     * records. primary adds a counter after each record; when neither primary nor replay is set,
     * an override list and a Padding block follow.
     */
    HandState(final ByteReader reader, final boolean primary, final boolean replay) {
        this.overrides = new Vector();
        this.readOnly = false;
        this.type = (byte)reader.readVarLong();
        this.dealerSeat = (byte)reader.readVarLong();
        this.currentBet = reader.readVarLong();
        this.pot = reader.readVarLong();
        this.board = new byte[5];
        for (int i = 0; i < 5; ++i) {
            this.board[i] = (byte)reader.readVarLong();
        }
        // With a ByteTable present the triple is not on the wire, so slot is set to -1 and count
        // and looping to their defaults.
        if (reader.readBoolean()) {
            this.table = new ByteTable(reader);
            this.slot = -1;
            this.count = 0;
            this.looping = false;
        }
        else {
            this.slot = (byte)reader.readVarLong();
            this.count = (int)reader.readVarLong();
            this.looping = reader.readBoolean();
        }
        final int entryCount = (int)reader.readVarLong();
        // A negative count from the data makes this allocation throw NegativeArraySizeException.
        this.entries = new PlayerRecord[entryCount];
        for (int j = 0; j < entryCount; ++j) {
            final PlayerRecord storedRecord = new PlayerRecord(reader, true, false);
            if (primary) {
                storedRecord.counter = reader.readVarLong();
            }
            this.entries[j] = storedRecord;
        }
        if (!primary && !replay) {
            this.overrides = SeatReservation.readList(reader);
            new Padding(reader);
        }
    }
    
    public final boolean isReadOnly() {
        return this.readOnly;
    }
    
    public final void setType(final byte type) {
        if (this.readOnly) {
            return;
        }
        this.type = type;
    }
    
    public final byte getType() {
        return this.type;
    }
    
    public final void setDealerSeat(final byte dealerSeat) {
        if (this.readOnly) {
            return;
        }
        this.dealerSeat = dealerSeat;
    }
    
    public final byte getDealerSeat() {
        return this.dealerSeat;
    }
    
    public final void setCurrentBet(final long currentBet) {
        if (this.readOnly) {
            return;
        }
        this.currentBet = currentBet;
    }
    
    public final long getCurrentBet() {
        return this.currentBet;
    }
    
    public final void setPot(final long pot) {
        if (this.readOnly) {
            return;
        }
        this.pot = pot;
    }
    
    public final long getPot() {
        return this.pot;
    }
    
    public final void setBoard(final byte[] board) {
        if (this.readOnly) {
            return;
        }
        this.board = board;
    }
    
    public final byte[] getBoard() {
        return this.board;
    }
    
    /**
     * Scans the ByteTable entries in order and returns from the first match: index 0 to 2 takes
     * payload[index] of a kind-1 entry, index 3 takes payload[0] of a kind-2 entry, index 4
     * payload[0] of a kind-3 entry. With no table or no match it falls back to board[index], so an
     * index outside the board array throws. Example: entries of kinds 1 then 2 and index 3 skip
     * the first entry and return the second's payload[0].
     */
    public final byte getBoardCard(final int index) {
        if (this.table != null) {
            for (int i = 0; i < this.table.entries.length; ++i) {
                if (index < 3 && this.table.entries[i].kind == 1) {
                    return this.table.entries[i].payload[index];
                }
                if (index == 3 && this.table.entries[i].kind == 2) {
                    return this.table.entries[i].payload[0];
                }
                if (index == 4 && this.table.entries[i].kind == 3) {
                    return this.table.entries[i].payload[0];
                }
            }
        }
        return this.board[index];
    }
    
    public final void setSlot(final byte slot) {
        if (this.readOnly) {
            return;
        }
        this.slot = slot;
    }
    
    public final byte getSlot() {
        return this.slot;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final boolean isLooping() {
        return this.looping;
    }
    
    public final PlayerRecord[] getEntries() {
        return this.entries;
    }
    
    /**
     * Ignores a seat that already has a reservation, so the existing entry's own flag is not
     * replaced.
     */
    public final void addOverride(final byte seat, final boolean own) {
        for (int i = 0; i < this.overrides.size(); ++i) {
            if (((SeatReservation) this.overrides.elementAt(i)).seat == seat) {
                return;
            }
        }
        this.overrides.addElement(new SeatReservation(seat, own));
    }
    
    /**
     * Removes only the first reservation for the seat; does nothing when none exists.
     */
    public final void removeOverride(final byte seat) {
        for (int i = 0; i < this.overrides.size(); ++i) {
            if (((SeatReservation) this.overrides.elementAt(i)).seat == seat) {
                this.overrides.removeElementAt(i);
                break;
            }
        }
    }
    
    /**
     * Linear search returning the first reservation for the seat, or null when there is none.
     */
    public final SeatReservation findOverride(final byte seat) {
        for (int i = 0; i < this.overrides.size(); ++i) {
            final SeatReservation override = (SeatReservation) this.overrides.elementAt(i);
            if (override.seat == seat) {
                return override;
            }
        }
        return null;
    }
    
    public final ByteTable getTable() {
        return this.table;
    }
    
    /**
     * Not guarded by readOnly; a non-null table changes what getBoardCard returns for all five
     * positions.
     */
    public final void setTable(final ByteTable table) {
        this.table = table;
    }
    
    static {
        HandState.DEFAULT_INSTANCE = new HandState();
    }
}
