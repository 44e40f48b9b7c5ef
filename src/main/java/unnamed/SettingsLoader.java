/*
 * Holds user options and two saved stake records, which are read from stored byte blobs once in
 * the constructor. Each record blob must be exactly 26 bytes: a byte and two longs that go to
 * TableStakes with tag 0 or 1, then a long stake and a mode byte. A blob that is missing or has
 * the wrong length leaves the defaults in place. setOptions also copies altCardStyle into the
 * shared "card" font.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class SettingsLoader {
    public final AppFlow app;


    public boolean altCardStyle = false;


    public boolean soundOn = false;


    public boolean animations = true;

    public TableStakes primary;

    public long primaryStake;

    public byte primaryMode;

    public TableStakes secondary;

    public long secondaryStake;

    public byte secondaryMode;

    public BitFlags filter =	BitFlags.ALL;

    SettingsLoader(AppFlow app) {
        this.app = app;

        // load primary data, cleared if it cannot be read
        byte[] primaryBytes;
        TableStakes key;
        long amount;
        byte mode;
        // The 26 bytes are 1 + 8 + 8 (TableStakes) + 8 (stake) + 1 (mode).
        if ((primaryBytes = this.app.app.loadBytes("PMUT_MT")) != null
                && primaryBytes.length == 26) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(primaryBytes));
                key = new TableStakes((byte)0, in.readByte(), in.readLong(), in.readLong());
                amount = in.readLong();
                mode = in.readByte();
                // The fields are set only after every read has succeeded. If a read fails, the
                // catch clears the record and its stake, but the mode keeps its default.
                this.primary = key;
                this.primaryStake = amount;
                this.primaryMode = mode;
            }
            catch (IOException e) {
                this.primary = null;
                this.primaryStake = 0L;
            }
        }
        // load secondary data, cleared if it cannot be read
        byte[] secondaryBytes;
        key = null;
        amount = 0L;
        mode = 0;
        if ((secondaryBytes = this.app.app.loadBytes("RMUT_MT")) != null
                && secondaryBytes.length == 26) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(secondaryBytes));
                key = new TableStakes((byte)1, in.readByte(), in.readLong(), in.readLong());
                amount = in.readLong();
                mode = in.readByte();
                this.secondary = key;
                this.secondaryStake = amount;
                this.secondaryMode = mode;
            }
            catch (IOException e) {
                this.secondary = null;
                this.secondaryStake = 0L;
            }
        }
        // load the filter setting
        byte[] filterBytes;
        if ((filterBytes = this.app.app.loadBytes("FILTR")) != null
                && filterBytes.length == 1) {
            // Only a one-byte blob is accepted. Otherwise the filter stays BitFlags.ALL.
            this.filter = BitFlags.fromByte(filterBytes[0]);
        }
    }


    /**
     * Whether sounds are played.
     */
    public final boolean isSoundOn() {
        return this.soundOn;
    }


    /**
     * Set the options.
     */
    public final void setOptions(boolean soundOn, boolean animations, boolean altCardStyle) {
        this.soundOn = soundOn;
        this.animations = animations;
        this.altCardStyle = altCardStyle;
        // apply the third option to the card font
        ((CardFont)Theme.getInstance().getFontStyle("card")).faceDown = altCardStyle;
    }
}
