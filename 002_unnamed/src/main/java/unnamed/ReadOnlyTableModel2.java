/*
 * Blocks every cell edit and reports each column's class from its row-0 value, which throws while
 * the model has no rows.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

// Read only table model used in ChannelTabbedPane
final class ReadOnlyTableModel2 extends DefaultTableModel {
    
    @Override
    public final boolean isCellEditable(int x, int y) {
        
        return false;
    }
    
    @Override
    public final Class getColumnClass(int x) {
        
        return getValueAt(0, x).getClass();
    }
}
