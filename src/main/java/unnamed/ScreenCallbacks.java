package unnamed;

import teldetec.microedition.lcdui.Canvas;
import teldetec.microedition.lcdui.MIDhack;

public interface ScreenCallbacks {
    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setPosition(int position);

    ProtocolFlag openDialog(AppFlow app, String caption, String message);

    void setMidlet(MIDhack midlet);

    void setCanvas(Canvas canvas);

    int getKeyAction(int keyCode);

    String getTitle();

    char mapKey(char keyCode);

    String getLabel();
}
