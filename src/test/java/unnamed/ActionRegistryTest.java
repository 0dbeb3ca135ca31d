package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import b21db.CommonActions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ActionRegistryTest {
  private static final String NAME = "ActionRegistryTestCommand";

  @Test
  void registeredActionFollowsItsSourceAndFiresItsHandler() throws Exception {
    final ArrayList<String> fired = new ArrayList<String>();
    ActionSource source = new ActionSource() {
      public Object getTarget() { return new String[] {NAME}; }
      public JComponent getComponent() { return null; }
      public int getPriority() { return 0; }
      public JPopupMenu getPopupMenu() { return null; }
      public void perform(ActionEvent event) { fired.add(event.getActionCommand()); }
    };
    ActionCommand action = new ActionCommand(NAME);
    CommonActions.registerAction(NAME, action);
    assertFalse(action.isEnabled());

    CommonActions.addControl(source);
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(action.isEnabled());
    SwingUtilities.invokeAndWait(action::perform);
    assertEquals(java.util.List.of(NAME), fired);

    CommonActions.removeControl(source);
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(action.isEnabled());
  }
}
