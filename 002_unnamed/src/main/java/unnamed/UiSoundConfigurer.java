/*
 * Copies the five interface sound checkboxes from the options panel into V352A21.cfg and
 * SoundSettings, reading each with isOptionChecked, assigning the cfg field, then storing that
 * field under the same StringTable key.
 */
package unnamed;

import b21client.V352A21;

final class UiSoundConfigurer implements ActionTarget
{
  public final void onEvent(Message2 msg2)
  {
    OptionsPanel2 optRef = OptionsPanel2.getInstance();
    SoundSettings registry = SoundSettings.getInstance();

    // Assign before store: store receives the cfg field, so it must already hold the new value.
    V352A21.cfg.sound_Invitation = optRef.isOptionChecked(StringTable.SOUND_INVITATION);
    registry.store(StringTable.SOUND_INVITATION,V352A21.cfg.sound_Invitation);

    V352A21.cfg.sound_Message = optRef.isOptionChecked(StringTable.SOUND_MESSAGE);
    registry.store(StringTable.SOUND_MESSAGE,V352A21.cfg.sound_Message);

    V352A21.cfg.sound_Observer = optRef.isOptionChecked(StringTable.SOUND_OBSERVER);
    registry.store(StringTable.SOUND_OBSERVER,V352A21.cfg.sound_Observer);

    V352A21.cfg.sound_Popup = optRef.isOptionChecked(StringTable.SOUND_POPUP);
    registry.store(StringTable.SOUND_POPUP,V352A21.cfg.sound_Popup);

    V352A21.cfg.sound_Welcome = optRef.isOptionChecked(StringTable.SOUND_WELCOME);
    registry.store(StringTable.SOUND_WELCOME,V352A21.cfg.sound_Welcome);
  }
}
