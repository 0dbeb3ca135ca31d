package unnamed;

import javax.swing.table.DefaultTableModel;

final class NonEditableTableModel2
extends DefaultTableModel {
    NonEditableTableModel2() {
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Column class comes from row 0, so every row must hold the same class in each column.
     */
    @Override
    public final Class getColumnClass(int column) {
        return this.getValueAt(0, column).getClass();
    }
}
