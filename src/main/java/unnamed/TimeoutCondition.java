/*
 * Non-blocking scheduled task that counts as finished once more than 500 ms have passed since
 * construction.
 */
package unnamed;

public final class TimeoutCondition
  implements ScheduledTask
{
  public final long startTime = System.currentTimeMillis();
  
  public final boolean isBlocking()
  {
    return false;
  }
  
  public final boolean isFinished()
  {
    return System.currentTimeMillis() - this.startTime > 500L;
  }
}
