package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** User options: the settings page (portal entry point 4) is saved, the server answers 49, and the client applies it. */
public class UserOptionsJobTest {

    @Test
    public void theSavedSettingsComeBackAsUserOptionsThatSetSoundVibrationAndCardFaces() throws Exception {
        final ClientRun run = ClientRun.startLoggedIn();
        final SettingsLoader options = run.flow().game.userSettings; // the login reply's options: all off
        assertFalse(options.soundOn || options.animations || options.altCardStyle);
        run.focus(1010); // SETTINGS
        run.press(ClientRun.FIRE);
        run.waitForState("portal", 5000);
        PortalJobTest.waitForPart(run, "the settings page", 24, CheckBox.class);
        assertFalse(((CheckBox) run.portalPage().findControlById(21)).isChecked());
        run.press(ClientRun.FIRE); // sounds on
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE); // vibration on
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE); // the other card faces on
        run.press(ClientRun.LEFT_SOFT); // Save
        run.waitFor("the options applied", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return options.altCardStyle;
            }
        });
        assertTrue(run.server.received.contains("33"));
        assertTrue(options.soundOn); // sounds play (PokerTable, PushScreen, TourStartScreen, SpinScreen, PokerTableScreen)
        assertTrue(options.animations); // vibration (PushScreen, TourStartScreen, CountdownTimer) and bug report upload
        assertTrue(((CardFont) Theme.getInstance().getFontStyle("card")).faceDown);
        PortalJobTest.waitForPart(run, "the saved page", 10, PagedTextView.class);
    }
}
