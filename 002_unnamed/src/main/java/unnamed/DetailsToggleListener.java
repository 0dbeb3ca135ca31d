/*
 * Passes each change event from the button it is registered on, the custom reminder radio, to the
 * dialog's updateEnabledStates.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DetailsToggleListener implements ChangeListener {
  private ScheduleEditDialog dialog;

  DetailsToggleListener(ScheduleEditDialog dialog) {
    this.dialog = dialog;
  }

  public final void stateChanged(ChangeEvent event) {
    this.dialog.updateEnabledStates();
  }
}
