/*
 * A JTable whose header turns single clicks into sort requests. Clicking a column asks a
 * SortableTableModel2 to sort by it. A new column sorts ascending, and the current sort column
 * flips direction.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public final class UserTable extends JTable
  implements MouseListener
{
  public UserTable()
  {
    this(new ColumnOrderTableModel());
  }

  public UserTable(SortableTableModel2 model)
  {
    super(model);
    JTableHeader header = getTableHeader();
    header.setDefaultRenderer(new HeaderCellRenderer());
    header.addMouseListener(this);
  }

  public final void mouseClicked(MouseEvent e)
  {
    JTableHeader header = getTableHeader();

    if ((header.getTable().getModel()) instanceof SortableTableModel2) {
      SortableTableModel2 stm = (SortableTableModel2)header.getTable().getModel();
      int vw = header.getTable().getColumnModel().getColumnIndexAtX(e.getX());
      // The click position gives a view column, which is converted to the model index so that
      // moved columns sort the right data. -1 means no column is under the cursor.
      int colX = header.getTable().convertColumnIndexToModel(vw);

      // Only the first click of a series counts, so a double click sends one sort, not two.
      if ((e.getClickCount() == 1) && (colX != -1)) {
        boolean ascending = true;
        if (stm.getSortColumn() == colX)
          ascending = !stm.isAscending();
        stm.sort(colX, ascending);
        header.repaint();
      }
    }
  }

  public final void mousePressed(MouseEvent e)
  {
  }

  public final void mouseReleased(MouseEvent e)
  {
  }

  public final void mouseEntered(MouseEvent e)
  {
  }

  public final void mouseExited(MouseEvent e)
  {
  }
}
