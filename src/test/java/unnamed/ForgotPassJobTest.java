package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J9: the request (28) with the name and its three outcomes - an error text, a second question shown over the
 * emptied field and answered in a second request, and success (text 145); back returns to the login screen. */
public class ForgotPassJobTest {

    @Test
    public void unknownNameThenTheSecondQuestionThenSuccess() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.press(ClientRun.LEFT_SOFT);
        run.waitForState("login", 10000);
        run.focus(146);
        run.press(ClientRun.FIRE);
        run.waitForState("forgot_pass", 10000);
        TextInput field = (TextInput) run.flow().widgets.findById(601);

        run.type("nobody");
        run.press(ClientRun.LEFT_SOFT); // send
        waitForMessage(run, "Unknown player nobody");
        run.press(ClientRun.RIGHT_SOFT); // back to the name
        for (int i = 0; i < 6; i++) {
            run.press(ClientRun.RIGHT_SOFT); // clear
        }
        run.type("demo");
        run.press(ClientRun.LEFT_SOFT);
        run.waitFor("the second question", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                String question = ((PagedTextView) flow.widgets.findById(600)).getText();
                return "What was the name of your first pet?".equals(question);
            }
        });
        assertEquals("", field.getText());
        run.type("rex");
        run.press(ClientRun.LEFT_SOFT);
        waitForMessage(run, run.flow().app.getStrings().getString(145));
        assertEquals(3, run.count("28"));

        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("login", 10000);
    }

    private static void waitForMessage(final ClientRun run, final String text) throws InterruptedException {
        run.waitFor("the message " + text, 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    return text.equals(run.message());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

}
