package unnamed;

// Read-only user table model; a column's class is taken from its first row
final class UserTableModel extends ColumnOrderTableModel {

    public final boolean isCellEditable(int x, int y) {

        return false;
    }

    /**
     * Row 0 determines the class, so rows must exist first.
     */
    public final Class getColumnClass(int x) {

        return getValueAt(0, x).getClass();
    }
}
