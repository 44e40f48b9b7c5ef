/*
 * Encodes reply rows with PacketWriter and decodes them through CashTableInfo and PoolInfo.
 * TableList or SortableTable then places the rows into a bare ItemListView, and the test reads
 * back the first column. One client, started once for the class, supplies the string loader every
 * list is built with. Each case sets the sort column and order on a fresh list before the rows are
 * set, so the asserted order is the one the row setter applies.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The sort of the table lists (TableList) and fast-fold lists (SortableTable) by each column, ascending (2) or
 * descending (3). The lists are built with the running client's resources. */
public class ListSortTest {

    private static ClientRun run;

    @BeforeClass
    public static void startClient() throws Exception {
        run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
    }

    private static ItemListView list(String[] titles) {
        ItemListView list = new ItemListView(9999, run.flow().app.getStrings());
        int[] weights = new int[titles.length];
        // Each column gets an equal integer share of 100: four columns get 25 each, and six
        // columns get 16 each, 96 in all.
        Arrays.fill(weights, 100 / titles.length);
        list.setColumns(titles, weights);
        list.setHeaderHeight(14);
        return list;
    }

    /**
     * The frame starts with two varlongs, the second being the body length. The body is cut as the
     * last length bytes of the frame rather than read on after the header.
     */
    private static ByteReader body(PacketWriter writer) {
        byte[] frame = writer.toByteArray();
        ByteReader header = new ByteReader(frame);
        header.readVarLong();
        int length = (int) header.readVarLong();
        return new ByteReader(Arrays.copyOfRange(frame, frame.length - length, frame.length));
    }

    /** A row of the 3 reply: table id, stake, pot, hands, limit, players. */
    private static CashTableInfo table(long id, long bb, long pot, long hands, int limit, int players) {
        // The opcode and table id form the header; the fields that follow are in the order
        // CashTableInfo reads them, with the stake pair written as bb / 2 then bb, so bb 10 gives
        // 5 and 10.
        PacketWriter w = new PacketWriter((byte) 3, new TableId((byte) 0, -1L, id));
        w.writeVarLong(0).writeVarLong(2).writeVarLong(bb / 2).writeVarLong(bb).writeVarLong(0);
        w.writeVarLong(0).writeVarLong(6).writeVarLong(pot).writeVarLong(hands).writeVarLong(limit).writeVarLong(players);
        // One name and a zero are written per player, so the loop must run exactly the players
        // count written above; 0 writes none.
        for (int i = 0; i < players; i++) {
            w.writeString("p" + i).writeVarLong(0);
        }
        w.writeVarLong(0).writeVarLong(0).writeBool(false);
        return new CashTableInfo(body(w));
    }

    /** A row of the 59 reply: pool name, stake, number, limit, seats, players. */
    private static PoolInfo pool(String name, long bb, int number, long limit, int seats, int players) {
        // Same layout as the table row but led by the pool name, with number written both in the
        // table id and among the fields.
        PacketWriter w = new PacketWriter((byte) 59, new TableId((byte) 2, -1L, number));
        w.writeString(name).writeVarLong(0).writeVarLong(2).writeVarLong(bb / 2).writeVarLong(bb).writeVarLong(0);
        w.writeVarLong(0).writeVarLong(number).writeVarLong(limit).writeVarLong(seats).writeVarLong(12).writeVarLong(players);
        w.writeBool(false);
        return new PoolInfo(body(w));
    }

    private static String[] column(ItemListView list, int column) throws Exception {
        String[] texts = new String[list.count];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ClientRun.cellText(list, column, i);
        }
        return texts;
    }

    /**
     * Columns sort on these fields: ids 7, 3, 9; stakes 10, 100, 4; pots 300, 100, 200; hands 40,
     * 90, 10; limits 2000, 500, 1000; players 2, 5, 0.
     */
    private static final CashTableInfo[] TABLES = {
        table(7, 10, 300, 40, 2000, 2), table(3, 100, 100, 90, 500, 5), table(9, 4, 200, 10, 1000, 0)};

    private static String[] sortedTables(ItemListView list, int column, int order) throws Exception {
        list.setSortState(column, (byte) order);
        // setRows gets a copy, so a reordering of the array inside it cannot carry into the next
        // case.
        new TableList(list, null, Theme.getInstance().getFontStyle("white")).setRows((CashTableInfo[]) TABLES.clone());
        return column(list, 0);
    }

    @Test
    public void tablesSortByEachColumnAscendingThenDescending() throws Exception {
        String[] four = {"TABLE", "PLAYERS", "POT", "STAKES"};
        assertArrayEquals(new String[] {"3", "7", "9"}, sortedTables(list(four), 0, 2));
        assertArrayEquals(new String[] {"9", "7", "3"}, sortedTables(list(four), 0, 3));
        // Players ascending: table 9 has 0, table 7 has 2 and table 3 has 5, so the result is 9,
        // 7, 3.
        assertArrayEquals(new String[] {"9", "7", "3"}, sortedTables(list(four), 1, 2));
        assertArrayEquals(new String[] {"3", "9", "7"}, sortedTables(list(four), 2, 2));
        // Stakes descending: table 3 at 100, then 7 at 10, then 9 at 4.
        assertArrayEquals(new String[] {"3", "7", "9"}, sortedTables(list(four), 3, 3));
        String[] six = {"TABLE", "PLR", "POT", "HANDS", "LIMIT", "STAKES"};
        assertArrayEquals(new String[] {"9", "7", "3"}, sortedTables(list(six), 3, 2));
        // Limit descending on the six-column layout: 7 (2000), 9 (1000), 3 (500).
        assertArrayEquals(new String[] {"7", "9", "3"}, sortedTables(list(six), 4, 3));
    }

    @Test
    public void fastFoldPoolsSortByNameNumberAndTheirSixColumns() throws Exception {
        PoolInfo[] pools = {pool("Omaha", 10, 2, 1000, 6, 30), pool("Hold'em", 100, 3, 500, 9, 80),
            pool("Deep", 4, 1, 2000, 6, 10)};
        // Each case is column, order, then the expected names. For example, column 1 descending
        // ranks by number: Hold'em 3, Omaha 2, Deep 1. Column 3 descending ranks by players: 80,
        // 30, 10.
        String[][] cases = {{"0", "2", "Deep", "Hold'em", "Omaha"}, {"1", "3", "Hold'em", "Omaha", "Deep"},
            {"2", "2", "Deep", "Omaha", "Hold'em"}, {"3", "3", "Hold'em", "Omaha", "Deep"}};
        for (int i = 0; i < cases.length; i++) {
            ItemListView list = list(new String[] {"GAME", "NO", "STAKES", "PLAYERS"});
            list.setSortState(Integer.parseInt(cases[i][0]), Byte.parseByte(cases[i][1]));
            new SortableTable(list, Theme.getInstance().getFontStyle("white")).setRows((PoolInfo[]) pools.clone());
            assertArrayEquals(Arrays.copyOfRange(cases[i], 2, 5), column(list, 0));
        }
        ItemListView six = list(new String[] {"GAME", "NO", "LIMIT", "SIZE", "STAKES", "PLR"});
        six.setSortState(2, (byte) 2);
        new SortableTable(six, Theme.getInstance().getFontStyle("white")).setRows((PoolInfo[]) pools.clone());
        // Limit ascending: Hold'em 500, Omaha 1000, Deep 2000.
        assertArrayEquals(new String[] {"Hold'em", "Omaha", "Deep"}, column(six, 0));
    }
}
