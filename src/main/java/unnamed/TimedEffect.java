/*
 * Reads an index and an optional block from the stream. When hasExtra is set, it reads repeat,
 * then an active flag only if repeat is false, since the || stops early, then a duration.
 * Otherwise repeat, active and duration stay false or zero.
 */
package unnamed;

public final class TimedEffect
{
    public final int index;
    public final int duration;
    public final boolean hasExtra, repeat;
    public boolean active;

    TimedEffect(ByteReader reader)
    {
        this.index = (int) reader.readVarLong();
        this.hasExtra = reader.readBoolean();

        if (hasExtra)
        {
            repeat = reader.readBoolean();
            active = repeat || reader.readBoolean();
            duration = (int) reader.readVarLong();
        }
        else
        {
            repeat = active = false;
            duration = 0;
        }
    }

    /**
     * @return duration, or 0 if no extra data was read
     */
    public final int getDuration()
    {
        return duration;
    }
}
