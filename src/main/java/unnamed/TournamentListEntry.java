/*
 * Immutable row of a tournament list, read by the list screen's fillTab to draw its cells: marked
 * puts a symbol before the name, and highlighted switches the name to the brown font.
 */
package unnamed;

public final class TournamentListEntry {
    public final long id;
    public final String name;
    public final String detail;
    public final int players;
    public final boolean highlighted;
    public final boolean marked;
    public final int seats;
    public final String startLabel;

    public TournamentListEntry(long id, String name, String detail, int players, boolean highlighted, boolean marked, int seats, String startLabel) {
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.players = players;
        this.highlighted = highlighted;
        this.marked = marked;
        this.seats = seats;
        this.startLabel = startLabel;
    }
}
