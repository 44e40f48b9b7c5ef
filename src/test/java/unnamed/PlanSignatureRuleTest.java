package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A downloaded or bundled connection plan is taken only when its DSA signature verifies with the product's key. */
public class PlanSignatureRuleTest {

    @Test
    public void aPlanWhoseSignatureDoesNotVerifyIsRefusedAndReported() throws Exception {
        final ClientRun run = ClientRun.start();
        // the signed format: the entries, then a line with the hex of a DER signature (r = 1, s = 1) not made for them
        byte[] plan = "127.0.0.1:3047 127.0.0.2:3047\n3006020101020101".getBytes();
        assertNull(ConnectionPlan.parse(run.flow(), plan, true));
        run.waitFor("the refusal reported", 30000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.server.bugReports.toString().indexOf("|msg&could not parse downloaded connection plan"
                        + "|exc&java.lang.RuntimeException: Signature not verified") >= 0;
            }
        });
    }
}
