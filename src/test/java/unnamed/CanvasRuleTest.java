/*
 * Checks the area that GameCanvas hands its painter. After a repaint of a small region, a painter
 * set afterwards must still get the whole 240 by 320 canvas. The emulator's device is set up first
 * through its private field, before the canvas is built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** GameCanvas, on MicroEmulator's device: the area it gives its scene to paint. */
public class CanvasRuleTest {

    @Test
    public void aNewSceneAfterAPartialRepaintIsPaintedWhole() throws Exception {
        // Headless keeps its emulator in a private field. Reflection reaches it so the device can
        // be set up without starting any application.
        Field emulator = Headless.class.getDeclaredField("emulator");
        emulator.setAccessible(true);
        ((Common) emulator.get(new Headless())).initParams(new ArrayList(), new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        GameCanvas canvas = new GameCanvas(null, new PhonePlatform(), 240, 320);
        final Rect[] painted = new Rect[1];
        // Marks only the region at 10,20 of size 30 by 40 as changed, before any painter is set.
        canvas.repaintArea(10, 20, 30, 40); // the engine's repaint of a changed widget
        canvas.setPainter(new ItemPainter() {
            public void paintItem(Graphics g, Rect area) {
                painted[0] = area;
            }
        });
        // The painter ignores its Graphics, so painting with null still records the area.
        canvas.paint(null);
        // Expects the full canvas rather than the smaller region marked earlier.
        assertEquals("0 0 240 320", painted[0].x + " " + painted[0].y + " " + painted[0].width + " " + painted[0].height);
    }
}
