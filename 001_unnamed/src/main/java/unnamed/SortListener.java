package unnamed;

import java.util.EventListener;

/**
 * Told when a SortableTableModel is sorted; the event carries the column and the direction.
 */
public interface SortListener extends EventListener {
  void onStateChanged(StateEvent event);
}
