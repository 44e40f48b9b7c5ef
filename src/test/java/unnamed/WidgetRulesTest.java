/*
 * Builds single widgets outside any screen and checks how each one behaves at its edge. One client
 * is started for the whole class, and every test shares its UiLoader. In the softkey test a hidden
 * key counts as not ready, so it cannot be selected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The widgets' rules where a selection or a row is missing: the softkey stack with no item selected, a form list whose
 * items are all hidden, a table row with an empty cell, a tab bar losing its last tab, and a tiled image of no width.
 * The widgets are built with the running client's resources. */
public class WidgetRulesTest {

    /**
     * Set once by startClient before any test runs, since each widget constructor takes it.
     */
    private static UiLoader loader;

    @BeforeClass
    public static void startClient() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        loader = run.flow().app.getStrings();
    }

    /**
     * A soft key with action -1 whose widget visibility decides whether the key can be selected.
     */
    private static SoftKey item(String text, boolean ready) {
        SoftKey item = new SoftKey().withTextAndAction(text, -1);
        item.getWidget().setVisible(ready);
        return item;
    }

    @Test
    public void softkeyStackWithNoSelectionPollsAndTakesATap() {
        SoftKeyMenu one = new SoftKeyMenu(1, loader);
        one.add(item("Exit", true));
        // With no item selected, polling a one-key menu gives 0 rather than failing.
        one.select(-1);
        assertEquals(0, one.pollEvent());

        SoftKeyMenu stack = new SoftKeyMenu(2, loader);
        stack.setMode((byte) 1);
        SoftKey help = item("Help", true);
        stack.add(item("Leave", true));
        stack.add(help);
        stack.select(-1);
        stack.getItem(0).getWidget().setVisible(false);
        help.getWidget().setVisible(false);
        // Expanding with both keys hidden must leave nothing selected, which the poll reports as
        // -100.
        stack.setExpanded(true); // nothing ready: nothing selected
        assertEquals(-100, stack.pollEvent());
        // Showing the key first gives it bounds to tap; a tap one pixel inside them selects index
        // 1 and is reported as taken.
        help.show();
        Rect row = help.getWidget().bounds;
        assertTrue(stack.onPointer(row.x + 1, row.y + 1));
        assertEquals(1, stack.getSelectedIndex());
    }

    @Test
    public void formListWithOnlyHiddenItemsTakesKeys() {
        ControlList list = new ControlList(loader);
        list.setBounds(0, 0, 100, 100);
        TextWidget hidden = new TextWidget(7);
        hidden.setVisible(false);
        list.items.addElement(hidden);
        list.updateVisibleRange();
        // Key 6 is taken even though nothing can be focused, and the hidden item never gets focus.
        assertTrue(list.onKey(6));
        assertEquals(null, list.getFocused());
    }

    @Test
    public void tapOnAnEmptyCellMovesTheCursorOnly() {
        ItemListView list = new ItemListView(9999, loader);
        list.setColumns(new String[] {"NAME", "NOTE"}, new int[] {50, 50});
        list.setBounds(0, 0, 200, 100);
        list.setRowHeight(10);
        list.addRow(new Drawable[] {new WrappedText(Theme.getInstance().getFontStyle("white"), "a", 1), null});
        list.addRow(new Drawable[] {new WrappedText(Theme.getInstance().getFontStyle("white"), "b", 1), null});
        // The tap lands on the second row's null note cell and only moves the selection to index
        // 1.
        assertTrue(list.onPointer(150, 15));
        assertEquals(1, list.getSelectedIndex());
    }

    @Test
    public void removingTheLastTabLeavesNoneSelectedUntilOneIsAdded() {
        TabBar bar = new TabBar(1, loader);
        bar.setBounds(0, 0, 200, 20);
        bar.addTab("Sit & Go");
        // Removing the only tab leaves selected at -1, and the next tab added becomes selected
        // again.
        bar.removeTab(0);
        assertEquals(-1, bar.selected);
        bar.addTab("Tournaments");
        assertEquals("Tournaments", bar.getSelectedTab().caption);
    }

    /**
     * The timeout fails the test if painting a tile of zero width never returns.
     */
    @Test(timeout = 10000)
    public void tiledImageOfNoWidthPaintsAndReturns() {
        ImagePanel panel = new ImagePanel(1);
        panel.setFillMode((byte) 3);
        panel.setImage(new Sprite(loader.getSprite(39).imagePath, 0, 0, 0, 10));
        panel.setBounds(0, 0, 20, 20);
        panel.paint(Image.createImage(20, 20).getGraphics(), loader);
    }
}
