package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class UserTableSortTest {
  @Test
  void headerClickOrdersTheTableAndTellsTheListener() {
    ColumnOrderTableModel model = new ColumnOrderTableModel();
    model.setColumnIdentifiers(new Object[] {"name", "title", "rating"});
    List<String> heard = new ArrayList<>();
    model.addSortListener(new SortListener() {
      public void onStateChanged(StateEvent event) {
        heard.add(event.getState() + ":" + event.isEnabled());
      }
    });
    UserTable table = new UserTable(model);
    JTableHeader header = table.getTableHeader();
    int x = header.getHeaderRect(2).x + 5;

    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0L, 0, x, 5, 1, false));
    assertEquals(2, model.getSortColumn());
    assertTrue(model.isAscending());

    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0L, 0, x, 5, 1, false));
    assertEquals(2, model.getSortColumn());
    assertFalse(model.isAscending());

    assertEquals(List.of("2:true", "2:false"), heard);
  }
}
