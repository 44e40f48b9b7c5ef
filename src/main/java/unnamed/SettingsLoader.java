package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class SettingsLoader {
    public final AppFlow app;


    public boolean muted = false;


    public boolean isFastMode = false;


    public boolean animations = true;

    public RecordKey primary;

    public long primaryStake;

    public byte primaryMode;

    public RecordKey secondary;

    public long secondaryStake;

    public byte secondaryMode;

    public BitFlags filter =	BitFlags.ALL;

    SettingsLoader(AppFlow app) {
        this.app = app;

        // load primary data, cleared if it cannot be read
        byte[] qu;
        RecordKey targetRef;
        long amount;
        byte mode;
        if ((qu = this.app.app.loadBytes("PMUT_MT")) != null
                && qu.length == 26) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(qu));
                targetRef = new RecordKey((byte)0, in.readByte(), in.readLong(), in.readLong());
                amount = in.readLong();
                mode = in.readByte();
                this.primary = targetRef;
                this.primaryStake = amount;
                this.primaryMode = mode;
            }
            catch (IOException t) {
                this.primary = null;
                this.primaryStake = (long)0;
            }
        }
        // load secondary data, cleared if it cannot be read
        byte[] M;
        targetRef = null;
        amount = (long)0;
        mode = 0;
        if ((M = this.app.app.loadBytes("RMUT_MT")) != null
                && M.length == 26) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(M));
                targetRef = new RecordKey((byte)1, in.readByte(), in.readLong(), in.readLong());
                amount = in.readLong();
                mode = in.readByte();
                this.secondary = targetRef;
                this.secondaryStake = amount;
                this.secondaryMode = mode;
            }
            catch (IOException t) {
                this.secondary = null;
                this.secondaryStake = (long)0;
            }
        }
        // load the filter setting
        byte[] filterBytes;
        if ((filterBytes = this.app.app.loadBytes("FILTR")) != null
                && filterBytes.length == 1) {
            this.filter = BitFlags.fromByte(filterBytes[0]);
        }
    }


    /**
     * Get the fast mode option.
     */
    public final boolean isFastMode() {
        return this.isFastMode;
    }


    /**
     * Set the options.
     */
    public final void setOptions(boolean isFastMode, boolean animations, boolean mute) {
        this.isFastMode = isFastMode;
        this.animations = animations;
        this.muted = mute;
        // apply the third option to the card font
        ((CardFont)Theme.getInstance().getFontStyle("card")).faceDown = mute;
    }
}
