package unnamed;

import org.junit.Test;

public class PortalJobTest {

    @Test
    public void debug() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        Thread.sleep(1500);
        System.out.println("CUR " + javax.microedition.lcdui.Display.getDisplay(teldetec.microedition.lcdui.MIDhack.midlet).getCurrent() + " focus " + ((GameScreen) run.flow().screen).activeWidget.widgetId);
        for (int i = 0; i < 5; i++) run.press(ClientRun.DOWN);
        System.out.println("FOCUS " + ((GameScreen) run.flow().screen).activeWidget.widgetId);
        run.press(ClientRun.FIRE);
        Thread.sleep(1000);
        run.type("DEMO");
        run.press(ClientRun.DOWN);
        run.type("SECRET");
        Thread.sleep(1100);
        for (int i = 0; i < 19; i++) run.press('1');
        Thread.sleep(1100);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        System.out.println("RECEIVED0 " + run.server.received);
        final java.util.List<byte[]> seen = new java.util.ArrayList<byte[]>();
        run.flow().game.log.items = new java.util.Vector() {
            public synchronized void addElement(Object o) { seen.add((byte[]) o); super.addElement(o); }
        };
        run.waitForState("portal", 10000);
        Thread.sleep(3000);
        System.out.println("RECEIVED " + run.server.received);
        System.out.println("LOG " + run.flow().logLines + " BUG " + (run.flow().app.loadBytes("BUGREPORT") == null ? null : new String(run.flow().app.loadBytes("BUGREPORT"))));
        PortalScreen p = (PortalScreen) run.flow().screen;
        java.lang.reflect.Field f = PortalScreen.class.getDeclaredField("inventory");
        f.setAccessible(true);
        ControlList l = (ControlList) f.get(p);
        java.lang.reflect.Field g = PortalScreen.class.getDeclaredField("screenName"); g.setAccessible(true);
        System.out.println("NAME " + g.get(p) + " inbox " + run.flow().game.log.items.size());
        for (byte[] m : seen) { System.out.println("MSG " + java.util.Arrays.toString(m));
          if (m[0] == 1) { ItemGroup g2 = run.flow().app.getStrings().parseScreen(m, true, (byte) 1); System.out.println("PARSED " + java.util.Arrays.asList(g2.objects) + " sel " + g2.kind); } }
        System.out.println("ITEMS " + l.items + " FLOAT " + l.floatingItems + " state " + p.getCount());
    }
}
