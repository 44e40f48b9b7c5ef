package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** ProtocolFlag carries the SMS result to the caller that polls it: 1 while sending, 0 sent, 2 failed. */
public class SmsResultTest {

    @Test
    public void theFlagTurnsZeroWhenTheSmsIsSentAndTwoWhenThePhoneRefusesIt() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        AppFlow flow = run.flow();
        final ProtocolFlag sent = flow.app.getPlatform().openDialog(flow, "5550100", "hello");
        final ProtocolFlag refused = flow.app.getPlatform().openDialog(flow, "", "hello");
        run.waitFor("both results", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return sent.value != 1 && refused.value != 1;
            }
        });
        assertEquals(0, sent.value);
        assertEquals(2, refused.value);
        assertEquals("[5550100\thello]", Connection.SENT.toString());
    }
}
