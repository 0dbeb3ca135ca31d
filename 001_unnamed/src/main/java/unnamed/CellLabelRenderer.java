package unnamed;

import b21client.V352A21;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Draws CellLabel values as a striped row: text on the left and a trailing icon centred in the
 * space that remains. Only the outer edge of the first and last column gets a side border, so a
 * selected row shows one continuous gold frame.
 */
public final class CellLabelRenderer extends JPanel implements TableCellRenderer {
	private JLabel textLabel;
	private JLabel iconLabel;
	private BoxLayout layout;
	private Border plainBorder;
	private Border firstColumnBorder;
	private Border lastColumnBorder;
	private Border selectedFirstBorder;
	private Border selectedLastBorder;
	private Border selectedBorder;

	public CellLabelRenderer() {
		// Axis 0 lays the children out left to right.
		this.layout = new BoxLayout(this, 0);
		this.setLayout(this.layout);
		this.textLabel = new JLabel();
		this.add(this.textLabel);
		this.textLabel.setBorder(new EmptyBorder(0, 2, 0, 0));
		this.add(Box.createHorizontalStrut(3));
		this.iconLabel = new JLabel(Strings.rendererLabelText);
		this.add(Box.createHorizontalGlue());
		this.add(this.iconLabel);
		this.add(Box.createHorizontalGlue());
		this.textLabel.setOpaque(false);
		this.iconLabel.setOpaque(false);
		new EmptyBorder(1, 2, 1, 2);
		this.setOpaque(true);
		this.selectedBorder = new MatteBorder(1, 0, 1, 0, UiResources.gold);
		this.selectedFirstBorder = new MatteBorder(1, 1, 1, 0, UiResources.gold);
		this.selectedLastBorder = new MatteBorder(1, 0, 1, 1, UiResources.gold);
		// The unselected borders keep the same 1-pixel insets as the gold ones, so the content
		// does not shift when the selection changes.
		this.plainBorder = new EmptyBorder(1, 0, 1, 0);
		this.firstColumnBorder = new EmptyBorder(1, 1, 1, 0);
		this.lastColumnBorder = new EmptyBorder(1, 0, 1, 1);
	}

	public final Component getTableCellRendererComponent(final JTable jTable,
			final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		// Only CellLabel values are drawn; any other value gets null instead of this panel.
		if (!(value instanceof CellLabel)) {
			return null;
		}
		final CellLabel rendererIcon = (CellLabel)value;
		this.textLabel.setText((rendererIcon.text == null) ? Strings.defaultText : rendererIcon.text);
		this.textLabel.setIcon(rendererIcon.icon);
		this.iconLabel.setIcon(rendererIcon.secondaryIcon);
		if (rendererIcon.font == null) {
			this.textLabel.setFont(V352A21.f8);
		}
		else {
			this.textLabel.setFont(rendererIcon.font);
		}
		if (rendererIcon.color != null) {
			this.textLabel.setForeground(rendererIcon.color);
		}
		else {
			this.textLabel.setForeground(Color.black);
		}
		// The gold frame appears only while the table has focus; without focus the selected row is
		// only coloured.
		if (jTable.hasFocus() && row == jTable.getSelectedRow()) {
			if (column == 0) {
				this.setBorder(this.selectedFirstBorder);
			}
			else if (column == jTable.getColumnCount() - 1) {
				this.setBorder(this.selectedLastBorder);
			}
			else {
				this.setBorder(this.selectedBorder);
			}
			super.setOpaque(true);
			super.setForeground(jTable.getSelectionForeground());
			super.setBackground(jTable.getSelectionBackground());
		}
		else {
			// Column 0 is tested first, so in a one-column table the first-column border wins over
			// the last-column one.
			if (column == 0) {
				this.setBorder(this.firstColumnBorder);
			}
			else if (column == jTable.getColumnCount() - 1) {
				this.setBorder(this.lastColumnBorder);
			}
			else {
				this.setBorder(this.plainBorder);
			}
			super.setForeground(jTable.getForeground());
			if (row == jTable.getSelectedRow()) {
				super.setOpaque(true);
				super.setForeground(jTable.getSelectionForeground());
				super.setBackground(jTable.getSelectionBackground());
			}
			else if (row % 2 == 0) {
				super.setBackground(jTable.getBackground());
			}
			else {
				super.setBackground(UiResources.lightGray);
				super.setOpaque(true);
			}
		}
		return this;
	}
}
