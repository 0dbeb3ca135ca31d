/*
 * Read-only table model: no cell is editable, and column classes come from row 0, which must
 * exist.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

final class NonEditableRowTableModel extends DefaultTableModel {

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public final Class getColumnClass(int column) {
		return this.getValueAt(0, column).getClass();
	}
}
