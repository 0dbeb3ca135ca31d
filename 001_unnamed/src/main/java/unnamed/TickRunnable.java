/*
 * Hands one elapsed interval to its TickThread's tick method, so that tick runs on the Swing event
 * thread.
 */
package unnamed;

final class TickRunnable implements Runnable
{
  private TickThread owner;
  private int tickMillis;

  public TickRunnable(TickThread ticker, int elapsedMillis)
  {
    owner = ticker;
    tickMillis = elapsedMillis;
  }

  public final void run() {
    owner.tick(tickMillis);
  }
}
