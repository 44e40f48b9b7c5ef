package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import com.mopoclient.platform.MoPoMIDlet;

import standin.ClientLauncher;
import standin.StandInServer;
import teldetec.microedition.lcdui.MIDhack;

/** Starts the stand-in server and the real MIDlet in headless MicroEmulator, and drives it as a phone user would. */
final class ClientRun {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    final StandInServer server;

    private ClientRun(StandInServer server) {
        this.server = server;
    }

    /** One client per JVM (the build forks one for each test class). */
    static ClientRun start() throws Exception {
        return start(new String[0], new String[0]);
    }

    /** As start(), with console lines given to the server first, and plan entries (host:port) the client tries before it. */
    static ClientRun start(String[] serverCommands, String[] hostsBefore) throws Exception {
        return start(serverCommands, hostsBefore, new String[0], new byte[0][]);
    }

    /** As start(serverCommands, hostsBefore), with records (name, value) the client finds stored from an earlier run. */
    static ClientRun start(String[] serverCommands, String[] hostsBefore, String[] recordNames, byte[][] records)
            throws Exception {
        return start(serverCommands, hostsBefore, recordNames, records, true);
    }

    /** As start(serverCommands, hostsBefore, recordNames, records), with the server stopped before the client starts
     * when serverUp is false (no entry of the plan answers). */
    static ClientRun start(String[] serverCommands, String[] hostsBefore, String[] recordNames, byte[][] records,
            boolean serverUp) throws Exception {
        StandInServer server = new StandInServer(30);
        server.start(0);
        for (int i = 0; i < serverCommands.length; i++) {
            server.command(serverCommands[i]);
        }
        if (!serverUp) {
            server.stop();
        }
        Headless headless = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(headless);
        List params = new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system",
                MoPoMIDlet.class.getName(), "--propertiesjad", "MoPo.jad"}));
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        String[] plan = new String[hostsBefore.length + 1];
        System.arraycopy(hostsBefore, 0, plan, 0, hostsBefore.length);
        plan[hostsBefore.length] = "127.0.0.1:" + server.getPort();
        writePlan(plan);
        for (int i = 0; i < recordNames.length; i++) {
            writeRecord(recordNames[i], records[i]);
        }
        common.initMIDlet(true);
        ClientRun run = new ClientRun(server);
        run.waitFor("the first state", 30000, new Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen != null;
            }
        });
        return run;
    }

    /** The stored connection plan, in the unsigned form ConnectionPlan.persist writes, kept as MoPoMIDlet keeps records. */
    static void writePlan(String host, int port) throws Exception {
        writePlan(new String[] {host + ":" + port});
    }

    /** A plan of several entries, host:port, tried in order. */
    static void writePlan(String[] entries) throws Exception {
        writeRecord("CONNECTION_PLAN", ClientLauncher.planRecord(entries));
    }

    /** A record under its name, kept as MoPoMIDlet keeps records (name and body id in MoPo_DICT, body in MoPo_BODY). */
    static void writeRecord(String name, byte[] value) throws Exception {
        if (name.equals("BUGREPORT")) { // MoPoMIDlet keeps the bug report in a store of its own
            RecordStore.openRecordStore("MoPo_BUG", true).addRecord(value, 0, value.length);
            return;
        }
        RecordStore body = RecordStore.openRecordStore("MoPo_BODY", true);
        int bodyId = body.addRecord(value, 0, value.length);
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(key);
        out.writeUTF(name);
        out.writeInt(bodyId);
        RecordStore.openRecordStore("MoPo_DICT", true).addRecord(key.toByteArray(), 0, key.size());
    }

    interface Check {
        boolean holds(AppFlow flow);
    }

    AppFlow flow() {
        return MIDhack.midlet == null ? null : MoPoMIDlet.getFlow((MoPoMIDlet) MIDhack.midlet);
    }

    String state() {
        AppFlow flow = flow();
        return flow == null || flow.screen == null ? null : flow.screen.getStateName();
    }

    void waitFor(String what, long millis, Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            AppFlow flow = flow();
            try {
                if (flow != null && check.holds(flow)) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // the engine thread is changing the state under us: look again
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what + " (state " + state() + ")");
    }

    /** Waits until the state's screen has stood for a few engine ticks, so that it has finished building itself. */
    void waitForState(final String name, long millis) throws InterruptedException {
        waitFor("state " + name, millis, new Check() {
            private Object seen;
            private int polls;

            public boolean holds(AppFlow flow) {
                AppScreen screen = flow.screen;
                if (!name.equals(screen.getStateName()) || screen != seen) {
                    seen = name.equals(screen.getStateName()) ? screen : null;
                    polls = 0;
                    return false;
                }
                return ++polls >= 4;
            }
        });
    }

    void waitForReceived(final String opcode, long millis) throws InterruptedException {
        waitFor("opcode " + opcode + " at the server", millis, new Check() {
            public boolean holds(AppFlow flow) {
                return server.received.contains(opcode);
            }
        });
    }

    /** From the main menu, the tournament list (its third button). */
    void openTournamentList() throws InterruptedException {
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitFor("the list", 10000, new Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof TournamentListScreen && flow.screen.getState() == 0;
            }
        });
    }

    /** From the tournament list, the first tournament's lobby and its registration (the left soft key). */
    void registerInFirstLobby() throws InterruptedException {
        press(FIRE);
        waitFor("the lobby", 10000, new Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof TournamentScreen && flow.screen.getState() == 1;
            }
        });
        press(LEFT_SOFT);
        waitFor("the registration", 10000, new Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen.getState() == 3;
            }
        });
    }

    /** How many messages of this opcode the server has received. */
    int count(String opcode) {
        int n = 0;
        synchronized (server.received) {
            for (int i = 0; i < server.received.size(); i++) {
                n += opcode.equals(server.received.get(i)) ? 1 : 0;
            }
        }
        return n;
    }

    /** A key press and release, delivered through the emulator's display as the phone's keypad does; the release
     * comes once the client's engine has taken the key (it holds one at a time), or after 5 s. */
    void press(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(80);
        try {
            Field key = EngineThread.class.getDeclaredField("key");
            key.setAccessible(true);
            for (long end = System.currentTimeMillis() + 5000; key.getInt(flow().loop) != -1
                    && System.currentTimeMillis() < end;) {
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(120);
    }

    void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            press(text.charAt(i));
        }
    }

    /** Types on the phone keypad: a letter on its own key, a digit by pressing its key until it shows (multi-tap). */
    void typeKeypad(String text) throws InterruptedException {
        String[] keys = {" 0", ".,?!'\"-_@:;/()+&%=1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                Thread.sleep(1100);
                for (int n = keys[c - '0'].indexOf(c); n >= 0; n--) {
                    press(c);
                }
                Thread.sleep(1100);
            } else {
                press(c);
            }
        }
    }

    /** On the login screen: name, password, then the log-in button (below "remember me"). */
    void logIn(String name, String password) throws InterruptedException {
        waitForState("login", 10000);
        Thread.sleep(300);
        typeKeypad(name);
        press(DOWN);
        typeKeypad(password);
        press(DOWN);
        press(DOWN);
        press(FIRE);
    }

    /** The text a list shows in one cell. */
    static String cellText(ItemListView list, int column, int row) throws Exception {
        Drawable cell = list.cells[column][row];
        if (cell instanceof StyledTextDrawable) {
            return ((StyledTextDrawable) cell).text;
        }
        Field label = TextDrawable.class.getDeclaredField("label");
        label.setAccessible(true);
        return (String) label.get(cell);
    }

    /** Chooses the command with this label on the form the display shows, as the soft key under it does. */
    void command(String label) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Displayable current = display.getCurrent();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector) commands.invoke(current);
        for (int i = 0; i < list.size(); i++) {
            Command command = (Command) list.elementAt(i);
            if (command.getLabel().equals(label)) {
                display.commandAction(command, current);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current);
    }

    /** The display shows the game canvas again (a form or alert was closed). */
    void waitForCanvas(long millis) throws InterruptedException {
        waitFor("the canvas", millis, new Check() {
            public boolean holds(AppFlow flow) {
                return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent()
                        == MoPoMIDlet.getMainScreen((MoPoMIDlet) MIDhack.midlet);
            }
        });
    }

    /** The text of the message box shown over the screen, or null when none shows. */
    String message() throws Exception {
        Field box = GameScreen.class.getDeclaredField("messageText");
        box.setAccessible(true);
        PagedTextView view = (PagedTextView) box.get(null);
        return view == null || !view.visible ? null : view.getText();
    }

    /** The cash table the client has open (null when none). */
    PokerTable table() {
        AppFlow flow = flow();
        return flow == null ? null : flow.game.cache.currentRoomState;
    }

    /** The state of the table screen (PokerTableScreen.getState), -1 on another screen. */
    int tableState() {
        AppFlow flow = flow();
        return flow != null && flow.screen instanceof PokerTableScreen ? flow.screen.getState() : -1;
    }

    /** What a widget shows: its text (an action panel's label and value as "LABEL/VALUE"), null when it is hidden. */
    String shown(int widgetId) throws Exception {
        Widget w = flow().widgets.findById(widgetId);
        if (w == null || !w.visible) {
            return null;
        }
        if (w instanceof InfoPanel) {
            Field label = InfoPanel.class.getDeclaredField("label");
            Field value = InfoPanel.class.getDeclaredField("value");
            label.setAccessible(true);
            value.setAccessible(true);
            return label.get(w) + "/" + value.get(w);
        }
        return w instanceof TextLabel ? ((TextLabel) w).getText() : w instanceof TextWidget ? ((TextWidget) w).getText()
                : w instanceof PagedTextView ? ((PagedTextView) w).getText() : w instanceof TextInput ? ((TextInput) w).getText() : "";
    }

    /** From the main menu: the play-money stake 0.05 / 0.10 and the first of its tables, open at the table screen. */
    void openTable() throws InterruptedException {
        waitForState("mainmenu", 30000);
        press(DOWN);
        press(FIRE);
        waitForState("gametypes", 10000);
        press(DOWN);
        press(FIRE);
        waitFor("the tables of the stake", 10000, new Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof TablesScreen && ((ItemListView) flow.widgets.findById(231)).count > 0;
            }
        });
        press(FIRE);
        waitFor("the table screen", 10000, new Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof PokerTableScreen && table() != null && tableState() == 0;
            }
        });
    }

    /** As start(), logged in as "demo" from the name and password the client finds stored, at the main menu. */
    static ClientRun startLoggedIn() throws Exception {
        ClientRun run = start(new String[0], new String[0], new String[] {"username", "password", "loginpolicy"},
                new byte[][] {"demo".getBytes(), "secret1".getBytes(), "1".getBytes()});
        run.waitFor("the logged-in main menu", 30000, new Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof MainMenuScreen && flow.game.clientState.isLoggedIn();
            }
        });
        return run;
    }

    /** As start(serverCommands, no hosts before), then logged in as "demo" from the main menu's login button. */
    static ClientRun startAndLogIn(String[] serverCommands) throws Exception {
        ClientRun run = start(serverCommands, new String[0]);
        run.waitForState("mainmenu", 30000);
        run.press(LEFT_SOFT);
        run.logIn("demo", "secret1");
        return run;
    }

    /** As startAndLogIn(), at the tournament list. */
    static ClientRun startAtTournamentList() throws Exception {
        ClientRun run = startAndLogIn(new String[0]);
        run.waitForState("mainmenu", 10000);
        run.openTournamentList();
        return run;
    }

    /** As startAndLogIn(serverCommands), at the first table of the play-money stake 0.05 / 0.10, seated in seat 1. */
    static ClientRun startSeated(String[] serverCommands, String buyIn) throws Exception {
        ClientRun run = startAndLogIn(serverCommands);
        run.openTable();
        run.sitDown('1', buyIn);
        return run;
    }

    /** The parts of the portal page on show (PortalScreen.components), null on another screen. */
    ControlList portalPage() throws Exception {
        AppFlow flow = flow();
        if (flow == null || !(flow.screen instanceof PortalScreen)) {
            return null;
        }
        Field inventory = PortalScreen.class.getDeclaredField("components");
        inventory.setAccessible(true);
        return (ControlList) inventory.get(flow.screen);
    }

    /** At an open table, logged in: a seat by its digit key, the buy-in typed over the proposed one, then OK. */
    void sitDown(char seat, String buyIn) throws InterruptedException {
        press(seat);
        waitFor("the buy-in dialog", 10000, new Check() {
            public boolean holds(AppFlow flow) {
                return tableState() == 1;
            }
        });
        TextInput amount = (TextInput) flow().widgets.findById(156);
        while (amount.getText().length() > 0) {
            press(RIGHT_SOFT); // clear
        }
        type(buyIn);
        press(DOWN); // to OK
        press(FIRE);
        waitFor("the own seat", 10000, new Check() {
            public boolean holds(AppFlow flow) {
                return table().mySeat >= 0 && tableState() == 0;
            }
        });
    }

    /** Waits until the table's chat log shows this line. */
    void waitForChatLine(final String line) throws InterruptedException {
        waitFor("the chat line " + line, 10000, new Check() {
            public boolean holds(AppFlow flow) {
                PagedTextView log = (PagedTextView) flow.widgets.findById(573);
                return log.visible && log.getText().indexOf(line) >= 0;
            }
        });
    }

    /**
     * Waits until the table shows who won the pot (" WINS ", or " PLAYERS WIN " when it is split) and returns the
     * chips on the table then, read before the next hand is dealt: {all stacks, the pot}.
     */
    long[] waitForAward(long millis) throws InterruptedException {
        final long[] chips = new long[2];
        waitFor("the award of the pot", millis, new Check() {
            public boolean holds(AppFlow flow) {
                PokerTable t = table();
                PagedTextView message = (PagedTextView) flow.widgets.findById(587);
                String text = message.visible ? message.getText() : "";
                boolean between = t.hand.getType() == 5 || t.hand.getType() == 0; // the next hand not dealt yet
                if (!between || text.indexOf(" WINS ") <= 0 && text.indexOf(" PLAYERS WIN ") <= 0) {
                    return false;
                }
                chips[0] = 0;
                for (int i = 0; i < t.players.length; i++) {
                    chips[0] += t.players[i] == null ? 0 : t.players[i].balance;
                }
                chips[1] = t.hand.getPot();
                return true;
            }
        });
        return chips;
    }

    /** Moves the focus down the screen's chain until the widget has it. */
    void focus(int widgetId) throws InterruptedException {
        waitFor("a focused widget", 5000, new Check() {
            public boolean holds(AppFlow flow) {
                return ((GameScreen) flow.screen).activeWidget != null;
            }
        });
        for (int i = 0; i < 15 && ((GameScreen) flow().screen).activeWidget.widgetId != widgetId; i++) {
            press(DOWN);
        }
        if (((GameScreen) flow().screen).activeWidget.widgetId != widgetId) {
            throw new AssertionError("widget " + widgetId + " takes no focus");
        }
    }
}
