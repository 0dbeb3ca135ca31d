/*
 * Styles a table cell whose value is itself a JComponent. The first selected row gets selection
 * colors and, while the table has focus, a gold outline closed at the first and last columns.
 * Other rows alternate between the table background and light gray. Values that are not components
 * render as null.
 */
package unnamed;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;

/**
 *	Renders focused, selected, and unselected (zebra-striped)
 *	table cells with borders.
 */
public final class ColoredTextRenderer implements Serializable, TableCellRenderer {

	/**
	 * The empty borders keep the same 1-pixel widths as the gold matte borders, so cell text does
	 * not shift when focus moves.
	 */
	private Border plainBorder, firstColumnBorder, lastColumnBorder;
	private Border focusedFirstBorder, focusedLastBorder;
	private Border focusedBorder = new MatteBorder (1, 0, 1, 0, UiResources.gold);

	public ColoredTextRenderer () {
		super ();
		this.focusedFirstBorder = new MatteBorder (1, 1, 1, 0, UiResources.gold);
		this.focusedLastBorder = new MatteBorder (1, 0, 1, 1, UiResources.gold);
		this.plainBorder = new EmptyBorder (1, 0, 1, 0);
		this.firstColumnBorder = new EmptyBorder (1, 1, 1, 0);
		this.lastColumnBorder = new EmptyBorder (1, 0, 1, 1);
	}

	public final Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (!(value instanceof JComponent))
			return null;
		JComponent cell = (JComponent) value;
		// Uses table.getSelectedRow(), the first selected index, rather than isSelected or
		// hasFocus, so in a multi-row selection only that row is highlighted.
		if (table.hasFocus () && row == table.getSelectedRow ()) {
			if (column == 0)
				cell.setBorder (focusedFirstBorder);
			else if (column == table.getColumnCount () - 1)
				cell.setBorder (focusedLastBorder);
			else
				cell.setBorder (focusedBorder);
			cell.setOpaque (true);
			cell.setForeground (table.getSelectionForeground ());
			cell.setBackground (table.getSelectionBackground ());
		}
		else {
			if (column == 0)
				cell.setBorder (firstColumnBorder);
			else if (column == table.getColumnCount () - 1)
				cell.setBorder (lastColumnBorder);
			else
				cell.setBorder (plainBorder);
			if (row == table.getSelectedRow ()) {
				cell.setOpaque (true);
				cell.setForeground (table.getSelectionForeground ());
				cell.setBackground (table.getSelectionBackground ());
			}
			else {
				// Even rows do not reset their opacity, so they keep whatever earlier calls set on
				// the same component; row 3 gives 3 % 2 = 1 and is painted light gray.
				if (row % 2 == 0)
					cell.setBackground (table.getBackground ());
				else {
					cell.setBackground (UiResources.lightGray);
					cell.setOpaque (true);
				}
			}
		}
		return cell;
	}

}
