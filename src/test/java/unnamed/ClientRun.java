package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import com.mopoclient.platform.MoPoMIDlet;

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
        StandInServer server = new StandInServer(30);
        server.start(0);
        Headless headless = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(headless);
        List params = new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system",
                MoPoMIDlet.class.getName(), "--propertiesjad", "MoPo.jad"}));
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        writePlan("127.0.0.1", server.getPort());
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
        ByteArrayOutputStream plan = new ByteArrayOutputStream();
        byte[] hostBytes = host.getBytes("UTF-8");
        byte[] portBytes = Integer.toString(port).getBytes("UTF-8");
        plan.write(1);
        plan.write(hostBytes.length);
        plan.write(hostBytes);
        plan.write(portBytes.length);
        plan.write(portBytes);
        RecordStore body = RecordStore.openRecordStore("MoPo_BODY", true);
        int bodyId = body.addRecord(plan.toByteArray(), 0, plan.size());
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(key);
        out.writeUTF("CONNECTION_PLAN");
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
        return flow == null || flow.screen == null ? null : flow.screen.getCaption();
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

    void waitForState(final String name, long millis) throws InterruptedException {
        waitFor("state " + name, millis, new Check() {
            public boolean holds(AppFlow flow) {
                return name.equals(flow.screen.getCaption());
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

    /** A key press and release, delivered through the emulator's display as the phone's keypad does. */
    void press(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(80);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(120);
    }

    void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            press(text.charAt(i));
        }
    }
}
