package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import b21client.Configuration;
import b21client.V352A21;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class UserListPanelTest {
  @Test
  void rowsFedToTheListShowInArrivalOrder() {
    V352A21.cfg = new Configuration();
    UserListPanel panel = new UserListPanel(new JPanel());
    panel.addUser("carla", "GM", 2500, 0);
    panel.addUser("ana", "", 1200, 0);
    panel.addUser("bruno", "FM", 2300, 1);

    JTable table = (JTable) panel.getComponent();
    assertEquals(3, table.getRowCount());
    assertEquals("carla", ((CellLabel) table.getValueAt(0, 0)).text);
    assertEquals("ana", ((CellLabel) table.getValueAt(1, 0)).text);
    assertEquals("bruno", ((CellLabel) table.getValueAt(2, 0)).text);
    assertEquals("2300", ((CellLabel) table.getValueAt(2, 2)).text);
  }
}
