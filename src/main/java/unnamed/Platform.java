/*
 * Interface of host services: named sounds, vibration for a duration, SMS sending that returns a
 * status, key-code and character mapping, a platform name, an identifier string, and setters for
 * the MIDlet and canvas.
 */
package unnamed;

import teldetec.microedition.lcdui.Canvas;
import teldetec.microedition.lcdui.MIDhack;

public interface Platform {
    void loadSound(String name);

    void playSound(String name);

    void vibrate(int duration);

    SmsStatus sendSms(AppFlow app, String number, String text);

    void setMidlet(MIDhack midlet);

    void setCanvas(Canvas canvas);

    int getKeyAction(int keyCode);

    String getPlatformName();

    char mapKey(char key);

    String getImei();
}
