/*
 * Table model that forbids editing every cell and reports each column's class from its value in
 * row 0.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

public final class ReadOnlyGridModel
extends DefaultTableModel {
  @Override
  public final boolean isCellEditable(final int i1, final int i2) {
    return false;
  }

  @Override
  public final Class getColumnClass(final int i1) {
    return this.getValueAt(0, i1).getClass();
  }
}
