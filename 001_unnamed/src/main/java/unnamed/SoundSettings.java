package unnamed;

import java.util.HashSet;

/**
 * Plays a sound only when the event name is watched and the event value is a sound name enabled
 * through store.
 */
public final class SoundSettings implements ActionTarget {
  private HashSet enabledNames = new HashSet();
  private HashSet watchedKeys = new HashSet();
  private static SoundSettings instance = new SoundSettings();

  public final void onEvent(Message2 event) {
    if (this.watchedKeys.contains(event.getName())) {
      String soundName = (String) event.getValue();
      if (this.enabledNames.contains(soundName)) {
        SoundCaptions.getInstance().play(soundName);
      }
    }
  }

  public final void store(String name, boolean enabled) {
    if (enabled) {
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
