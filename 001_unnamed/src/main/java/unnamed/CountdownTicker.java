/*
 * A tick handler that runs on the Swing thread. It subtracts the elapsed milliseconds from the
 * active side of every registered CountdownTimer, and it unregisters timers that are no longer
 * running.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

final class CountdownTicker extends TickThread
{
  @Override
  public final void tick(int elapsedMs)
  {
    Iterator iter = CountdownTimer.instances.keySet().iterator();

    while (iter.hasNext()) {
      CountdownTimer timer;
      if (!(timer = (CountdownTimer)iter.next()).running)
      {
        timer.unregister();
      } else {
        long old;
        if (timer.primaryClock) {
          old = timer.primaryMillis;
          timer.primaryMillis -= elapsedMs;
        } else {
          old = timer.secondaryMillis;
          timer.secondaryMillis -= elapsedMs;
        }

        // Example: with 2050 ms left and 100 elapsed, 2050 / 1000 is 2 and 1950 / 1000 is 1, so
        // the listener fires.
        long newVal = timer.primaryClock ? timer.primaryMillis : timer.secondaryMillis;

        // notify only when the whole-second value changes
        if (old / 1000 != newVal / 1000)
          timer.listener.actionPerformed(new ActionEvent(timer, 1001, Strings.suffix));
      }
    }
  }
}
