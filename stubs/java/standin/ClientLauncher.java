// Run helper for the stand-in setup (not MoPo code): stores the connection plan that points the client at a game
// server, host:port, in the record store MicroEmulator keeps for the MoPo suite (the unsigned CONNECTION_PLAN record,
// kept as MoPoMIDlet keeps its records), then opens MicroEmulator's window with the MIDlet.
//   java -cp target/classes:target/test-classes:<deps> standin.ClientLauncher [host:port] [MicroEmulator options]
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordEnumeration;

import org.microemu.app.Config;
import org.microemu.app.Main;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public final class ClientLauncher {
    private ClientLauncher() {
    }

    public static void main(String[] args) throws Exception {
        String hostPort = args.length > 0 && !args[0].startsWith("-") ? args[0] : "127.0.0.1:" + StandInServer.DEFAULT_PORT;
        // MicroEmulator names the folder after the suite, which it leaves unnamed when a MIDlet class is started by name
        File suite = new File(Config.getConfigPath(), "suite-null");
        storePlan(suite, hostPort);
        List<String> params = new ArrayList<String>(Arrays.asList(args).subList(args.length > 0 && !args[0].startsWith("-") ? 1 : 0, args.length));
        params.addAll(Arrays.asList("--resizableDevice", "240", "320", "com.mopoclient.platform.MoPoMIDlet", "--propertiesjad", "MoPo.jad"));
        Main.main(params.toArray(new String[0]));
    }

    /** Replaces the CONNECTION_PLAN record and keeps every other record the client stored before. */
    static void storePlan(File suite, String hostPort) throws Exception {
        suite.mkdirs();
        MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
        RecordStoreImpl dict = load(manager, new File(suite, "MoPo_DICT.rs"), "MoPo_DICT");
        RecordStoreImpl body = load(manager, new File(suite, "MoPo_BODY.rs"), "MoPo_BODY");
        for (RecordEnumeration records = dict.enumerateRecords(null, null, false); records.hasNextElement(); ) {
            int id = records.nextRecordId();
            DataInputStream entry = new DataInputStream(new java.io.ByteArrayInputStream(dict.getRecord(id)));
            if (entry.readUTF().equals("CONNECTION_PLAN")) {
                dict.deleteRecord(id);
                body.deleteRecord(entry.readInt());
            }
        }
        byte[] plan = planRecord(new String[] {hostPort});
        int bodyId = body.addRecord(plan, 0, plan.length);
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(key);
        out.writeUTF("CONNECTION_PLAN");
        out.writeInt(bodyId);
        dict.addRecord(key.toByteArray(), 0, key.size());
        save(dict, new File(suite, "MoPo_DICT.rs"));
        save(body, new File(suite, "MoPo_BODY.rs"));
    }

    /** The unsigned plan record that ConnectionPlan.persist writes: a count, then each host and port, length first. */
    public static byte[] planRecord(String[] entries) throws IOException {
        ByteArrayOutputStream plan = new ByteArrayOutputStream();
        plan.write(entries.length);
        for (int i = 0; i < entries.length; i++) {
            int colon = entries[i].lastIndexOf(':');
            byte[] hostBytes = entries[i].substring(0, colon).getBytes("UTF-8");
            byte[] portBytes = entries[i].substring(colon + 1).getBytes("UTF-8");
            plan.write(hostBytes.length);
            plan.write(hostBytes);
            plan.write(portBytes.length);
            plan.write(portBytes);
        }
        return plan.toByteArray();
    }

    private static RecordStoreImpl load(MemoryRecordStoreManager manager, File file, String name) throws IOException {
        if (!file.exists()) {
            RecordStoreImpl store = new RecordStoreImpl(manager, name);
            store.setOpen(true);
            return store;
        }
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            RecordStoreImpl store = new RecordStoreImpl(manager, in);
            store.setOpen(true);
            return store;
        } finally {
            in.close();
        }
    }

    private static void save(RecordStoreImpl store, File file) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            store.write(out);
        } finally {
            out.close();
        }
    }
}
