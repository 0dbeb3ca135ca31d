/*
 * Contract for a source offering a target, a component, a priority and a popup menu, and handling
 * action events.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public interface ActionSource {
  Object getTarget();
  JComponent getComponent();
  int getPriority();
  JPopupMenu getPopupMenu();
  void perform(ActionEvent event);
}
