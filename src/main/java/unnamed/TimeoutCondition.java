package unnamed;

public final class TimeoutCondition
  implements Readiness
{
  public final long startTime = System.currentTimeMillis();
  
  public final boolean isReady()
  {
    return false;
  }
  
  public final boolean isEnabled()
  {
    return System.currentTimeMillis() - this.startTime > 500L;
  }
}
