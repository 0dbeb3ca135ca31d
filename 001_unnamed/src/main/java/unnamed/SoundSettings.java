package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Plays a sound only when the event name is watched and the event value is a sound name enabled
 * through setEnabled.
 */
public final class SoundSettings implements ActionTarget {
  private ArrayList enabledNames = new ArrayList();
  private HashSet watchedKeys = new HashSet();
  private static SoundSettings instance = new SoundSettings();

  public final void onEvent(Message2 event) {
    if (this.watchedKeys.contains(event.getName())) {
      String soundName = (String) event.getValue();
      if (this.enabledNames.contains(soundName)) {
        SoundPlayer.getInstance().play(soundName);
      }
    }
  }

  public final void setEnabled(String name, boolean enabled) {
    if (enabled) {
      // A list, so enabling twice stores a duplicate. remove drops one copy only, and the name
      // stays enabled until every copy is removed.
      this.enabledNames.add(name);
    } else {
      this.enabledNames.remove(name);
    }
  }

  public final boolean isEnabled(String name) {
    return this.enabledNames.contains(name);
  }

  public final void watch(String name) {
    this.watchedKeys.add(name);
  }

  public static SoundSettings getInstance() {
    return instance;
  }
}
