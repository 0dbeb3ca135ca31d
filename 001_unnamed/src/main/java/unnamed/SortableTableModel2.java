package unnamed;

import javax.swing.table.TableModel;

//An interface for data models that can sort themselves
public interface SortableTableModel2 extends TableModel {
    void sort(int column_index,boolean ascending);
    /**
     * Model column index of the current sort. The header renderer compares it with
     * TableColumn.getModelIndex.
     */
    int getSortColumn();
    boolean isAscending();
}
