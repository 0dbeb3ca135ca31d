/*
 * Singleton store of named audio clips: setCaption loads a clip and files it under a name,
 * replacing any earlier one, and play restarts that clip only after enable has been called.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AudioClip;
import java.util.HashMap;

public final class SoundCaptions {
  private static SoundCaptions instance = new SoundCaptions();
  private boolean enabled = false;
  private HashMap clips = new HashMap();

  public static SoundCaptions getInstance() {
    return instance;
  }

  public final boolean enable() {
    this.enabled = true;
    return true;
  }

  public final void play(String name) {
    try {
      if (!this.enabled) {
        return;
      }
      AudioClip audioClip2 = (AudioClip) clips.get(name);
      // Stopping first makes a repeated play start from the beginning; an unknown name yields
      // null, the resulting exception is swallowed, and nothing plays.
      audioClip2.stop();
      audioClip2.play();
    }
    catch (Exception exception) {
    }
  }

  public final void setCaption(String name, String resource) {
    try {
      AudioClip audioClip = Applet.newAudioClip(Resources.find(resource));
      clips.put(name, audioClip);
    }
    catch (Exception exception) {
    }
  }
}
