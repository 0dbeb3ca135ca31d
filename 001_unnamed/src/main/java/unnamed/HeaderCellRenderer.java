/*
 * Renders table column headers with the header's colors, font and look-and-feel border. When the
 * table model is a SortableTableModel2, it also shows a sort arrow. One renderer instance is
 * reused for every header cell, so each call resets the icon and text before returning itself.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

// A column header renderer that draw glyphs to indicate
// sort order
    public final class HeaderCellRenderer extends DefaultTableCellRenderer {
    
        /**
         * These static icons are shared by all renderer instances. Direction 0 paints nothing but
         * still takes 8 by 8 pixels, which keeps unsorted header text aligned with sorted headers.
         */
        private static Icon blankIcon = new SortArrowIcon(0);
        private static Icon descendingIcon = new SortArrowIcon(2);
        private static Icon ascendingIcon = new SortArrowIcon(1);

    public HeaderCellRenderer()
{
    super();
        
    setHorizontalTextPosition(SwingConstants.LEFT);
    setHorizontalAlignment(SwingConstants.CENTER);
}

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int col)
{
    JTableHeader header = table.getTableHeader();
    // If this is a sortable model, update the glyphs
    if (table.getModel() instanceof SortableTableModel2)
        {
                SortableTableModel2 model = (SortableTableModel2) table.getModel();
                // Converts the view column to its model index, so the match still holds after the
                // user drags columns into a new order.
                TableColumn sortedColumn = header.getColumnModel().getColumn(col);
                
        if (model.getSortColumn() == sortedColumn.getModelIndex())
        {
                setIcon(model.isAscending() ? descendingIcon : ascendingIcon);
        }
        else
        {
                setIcon(blankIcon);
        }
    }
    else
        {
                this.setIcon(null);
        }

    setForeground(header.getForeground());
    setBackground(header.getBackground());
    setFont(header.getFont());

    
    setText((value == null) ? Strings.NULL_TEXT : value.toString());
    setBorder(UIManager.getBorder(Strings.HEADER_BORDER_KEY));
        
    return this;
    
}

}
