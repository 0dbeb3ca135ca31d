/*
 * Passes each change event from the all-day check box it is registered on to the dialog's
 * updateEnabledStates.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RepeatToggleListener implements ChangeListener {
  private ScheduleEditDialog dialog;

  RepeatToggleListener(ScheduleEditDialog dialog) {
    this.dialog = dialog;
  }

  public final void stateChanged(ChangeEvent event) {
    this.dialog.updateEnabledStates();
  }
}
