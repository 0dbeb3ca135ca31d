/*
 * Table model that starts with no rows and lets the user edit only column index 1.
 */
package unnamed;

final class ConfigTableModel extends javax.swing.table.DefaultTableModel
{
   ConfigTableModel(Object[] columnIdentifiers)
   {
      super(columnIdentifiers, 0);
   }

   public final boolean isCellEditable(int row, int col)
   {
      return (col == 1);
   }
}
