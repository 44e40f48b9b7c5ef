/*
 * A logged-in client opens the portal from widget 1011 and waits for the help page (control 11).
 * Following its Home link must make the client send request 34 for the logo the pack lacks. The
 * test then waits for control 10 to become an ImagePanel with a nonempty image 24 pixels high.
 * Finally it paints that panel over black and samples a pixel inside it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ImageDownloadJobTest {

    @Test
    public void anImageThePackLacksIsFetchedAndDrawnOnThePortalPage() throws Exception {
        final ClientRun run = ClientRun.startLoggedIn();
        run.focus(1011);
        run.press(ClientRun.FIRE);
        run.waitForState("portal", 5000);
        final ControlList page = run.portalPage();
        run.waitFor("the help page", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return page.findControlById(11) != null;
            }
        });
        // Before the link is followed no 34 has gone out, so the later request comes from the home
        // page.
        assertTrue(!run.server.received.contains("34"));
        run.press(ClientRun.FIRE); // its "Home" link: the home page names the image "logo"
        run.waitForReceived("34", 10000);
        run.waitFor("the downloaded logo", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                Widget logo = page.findControlById(10);
                return logo instanceof ImagePanel && ((ImagePanel) logo).image.getWidth() > 0;
            }
        });
        ImagePanel logo = (ImagePanel) page.findControlById(10);
        assertEquals(24, logo.image.getHeight());
        Image shot = Image.createImage(run.flow().app.getStrings().width, run.flow().app.getStrings().height);
        Graphics g = shot.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, shot.getWidth(), shot.getHeight());
        logo.paint(g, run.flow().app.getStrings());
        int[] pixel = new int[1];
        // The sample is taken 12 pixels into the panel on both axes, mid-height of the 24-pixel
        // image.
        shot.getRGB(pixel, 0, 1, logo.bounds.x + 12, logo.bounds.y + 12, 1, 1);
        // The mask drops the alpha byte, so only the colour is compared.
        int rgb = pixel[0] & 0xffffff;
        // The pixel must be neither the black fill nor pure red; its hex value is the failure
        // message.
        assertTrue(Integer.toHexString(rgb), rgb != 0 && rgb != 0xff0000);
    }
}
