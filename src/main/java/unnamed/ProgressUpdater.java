/*
 * Scales a progress value to 80 percent before passing it to the MIDlet; for example, 50 becomes
 * (50 << 3) / 10 = 40.
 */
package unnamed;

import com.mopoclient.platform.MoPoMIDlet;

/**
 * Forwards scaled progress values to the MIDlet
 */
public final class ProgressUpdater
{
    private MoPoMIDlet midlet;

    public ProgressUpdater (MoPoMIDlet midlet)
    {
        this.midlet = midlet;
    }

    public final void setProgress (int current)
    {
        MoPoMIDlet.updateProgress(midlet, (current << 3) / 10);
    }
}
