/*
 * Counts down a fixed number of seconds from a start timestamp in milliseconds; isFinished()
 * reports true once secondsLeft() reaches zero or below. While it is polled, if animations are on
 * and the seat at slot holds the local player, who has an unresolved pending action, it vibrates
 * for 300 ms as time nears its end. The warned flag limits this to one vibration per timer. The
 * table comes from the cached room state, or from the tournament's current room when that is null.
 */
package unnamed;

/**
 * Counts down a number of seconds from a start time.
 *
 * isEnabled() returns true once no time is left; it may vibrate once
 * when the local player's time is about to run out.
 */
public final class CountdownTimer implements ScheduledTask
{
    private final AppFlow owner;

    public final byte slot;
    public final int durationSeconds;
    public final boolean extraTime;

    private final long startTime;
    /**
     * Set after the single vibration, so later polls skip the whole warning check.
     */
    private boolean warned = false;

    public CountdownTimer (AppFlow client, byte slot, int seconds, boolean extraTime)
    {
        // Starts counting from the moment of construction.
        this (client, slot, seconds, System.currentTimeMillis (), extraTime);
    }

    public CountdownTimer (AppFlow client, byte slot, int seconds, long startTime)
    {
        this (client, slot, seconds, startTime, false);
    }

    private CountdownTimer (AppFlow client, byte slot, int seconds, long startTime,
        boolean extraTime)
    {
        this.owner = client;
        this.slot = slot;
        this.durationSeconds = seconds;
        this.startTime = startTime;
        this.extraTime = extraTime;
    }

    public final boolean isBlocking ()
    {
        return false;
    }

    public final int secondsLeft()
    {
        // Elapsed milliseconds are truncated to whole seconds, so 20 seconds with 12.9 s elapsed
        // gives 20 - 12 = 8; the result goes negative after expiry.
        return durationSeconds - (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public final boolean isFinished ()
    {
        if (owner.game.userSettings.animations && !warned)
        {
            PokerTable state = owner.game.cache.currentRoomState;
            if (state == null)
                state = owner.game.tournament.currentRoom;

            if (state != null)
            {
                TablePlayer timewarnPlayer = state.players[slot];
                TablePlayer myTablePlayer = state.getMyPlayer();

                if (timewarnPlayer != null && myTablePlayer != null && timewarnPlayer == myTablePlayer)
                if (state.pendingAction != null && !state.pendingAction.resolved)
                {
                    // Timers over 15 s warn below 10 s left, shorter ones below 4 s; a 30 s timer
                    // warns at 9, a 10 s timer at 3.
                    boolean warn = durationSeconds > 15 ?
                        secondsLeft() < 10 : secondsLeft() < 4;
                    if (warn)
                    {
                        owner.app.getPlatform().vibrate (300);
                        warned = true;
                    }
                }
            }
        }

        return secondsLeft() <= 0;
    }
}
