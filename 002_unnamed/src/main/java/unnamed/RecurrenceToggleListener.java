/*
 * Passes each change event from the button it is registered on, the recurring radio, to the
 * dialog's updateEnabledStates.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RecurrenceToggleListener implements ChangeListener {
  private ScheduleEditDialog dialog;

  RecurrenceToggleListener(ScheduleEditDialog dialog) {
    this.dialog = dialog;
  }

  public final void stateChanged(ChangeEvent event) {
    this.dialog.updateEnabledStates();
  }
}
