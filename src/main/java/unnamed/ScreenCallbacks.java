package unnamed;

import teldetec.microedition.lcdui.Canvas;
import teldetec.microedition.lcdui.MIDhack;

public interface ScreenCallbacks {
    void setTitle(String name);

    void setSubtitle(String name);

    void setPosition(int duration);

    ProtocolFlag openDialog(AppFlow app, String number, String text);

    void setMidlet(MIDhack midlet);

    void setCanvas(Canvas canvas);

    int getKeyAction(int keyCode);

    String getTitle();

    char mapKey(char key);

    String getLabel();
}
