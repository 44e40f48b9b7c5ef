/*
 * Checks that error reports reach the server once each. A report stored from an earlier run is
 * uploaded at start. An error caught while sending an invite from the main menu then becomes a
 * second report. Once the stored report is gone and the client's log lines are empty, a short wait
 * shows that neither report goes out again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class BugReportJobTest {

    @Test
    public void aStoredReportAndACaughtErrorAreUploadedOnceEachAndRemoved() throws Exception {
        final String earlier = "0&1.1.2026 10:0:0|msg&left from the last run";
        // ClientRun writes the BUGREPORT record into its own record store before the client
        // starts, as a leftover from an earlier run.
        final ClientRun run = ClientRun.start(new String[0], new String[0], new String[] {"BUGREPORT"},
                new byte[][] {earlier.getBytes()});
        run.waitForState("mainmenu", 30000);
        waitForReports(run, 1);
        // The stored text must arrive unchanged.
        assertEquals(earlier, run.server.bugReports.get(0));

        // a caught error: the invite sent without a phone number fails in the SMS service
        run.focus(195);
        run.press(ClientRun.FIRE);
        run.waitFor("the invite form", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof Form;
            }
        });
        // Chooses the form command whose label the client's strings give at index 252.
        run.command(run.flow().app.getStrings().getString(252));
        waitForReports(run, 2);
        String report = run.server.bugReports.get(1);
        // The new report has its own leading field, records the state it was caught in, and names
        // the exception class.
        assertTrue(report, report.startsWith("3&"));
        assertTrue(report, report.indexOf("|stt&mainmenu&") != -1);
        assertTrue(report, report.indexOf("|msg&to : PLAY POKER WITH ME ON MOPO! CODE: |exc&java.io.IOException") != -1);
        run.waitFor("the report removed", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.app.loadBytes("BUGREPORT") == null && flow.logLines.isEmpty();
            }
        });
        // The pause gives the client time to upload again. A count of two then shows that each
        // report went out once.
        Thread.sleep(1500);
        assertEquals(2, run.server.bugReports.size());
    }

    /**
     * Uses at least count, so a report that arrives early does not stall the wait. The exact total
     * is asserted at the end.
     */
    private static void waitForReports(final ClientRun run, final int count) throws InterruptedException {
        run.waitFor(count + " reports at the server", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.server.bugReports.size() >= count;
            }
        });
    }
}
