package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.mopoclient.platform.MoPoMIDlet;

import teldetec.microedition.lcdui.MIDhack;

/** A named record that the record store cannot take leaves the record saved before it, in memory and in the store. */
public class SaveRecordRuleTest {

    @Test
    public void aSaveTheStoreRefusesKeepsTheEarlierRecord() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        MoPoMIDlet midlet = (MoPoMIDlet) MIDhack.midlet;
        byte[] plan = midlet.loadBytes("CONNECTION_PLAN");
        assertNotNull(plan);
        RecordStore body = RecordStore.openRecordStore("MoPo_BODY", false);
        synchronized (midlet) {
            body.closeRecordStore(); // the store takes no record until it is opened again
            midlet.saveBytes("CONNECTION_PLAN", "127.0.0.2:3047".getBytes());
            RecordStore.openRecordStore("MoPo_BODY", false);
        }
        assertSame(plan, midlet.loadBytes("CONNECTION_PLAN"));
        assertArrayEquals(plan, (byte[]) new RecordStorage(false).cache.get("CONNECTION_PLAN"));
    }
}
