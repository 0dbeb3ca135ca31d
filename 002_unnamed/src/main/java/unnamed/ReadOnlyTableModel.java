/*
 * Table model that never allows edits and takes each column's class from row 0's value.
 */
package unnamed;

final class ReadOnlyTableModel extends javax.swing.table.DefaultTableModel
{
   public final boolean isCellEditable(int row, int column)
   {
      return false;
   }

   public final Class getColumnClass(int column)
   {
      return getValueAt(0, column).getClass();
   }
}
