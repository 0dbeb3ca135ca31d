/*
 * A listener callback that receives each ClockEvent through onEvent.
 */
package unnamed;

import java.util.EventListener;

public interface ActionListener2 extends EventListener {
  void onEvent(ClockEvent event);
}
