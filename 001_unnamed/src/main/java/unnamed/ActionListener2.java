package unnamed;

import java.util.EventListener;

public interface AppEventListener extends EventListener {
  /**
   * Check getType() before reading the type-specific fields of event.
   */
  void onEvent(AppEvent event);
}
