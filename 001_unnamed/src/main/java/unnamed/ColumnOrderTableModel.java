/*
 * A table model that records a sort column and direction and announces each sort request to its
 * SortListeners. Rows are not reordered here.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

public class ColumnOrderTableModel extends DefaultTableModel
  implements SortableTableModel2
{
  private int sortColumn = 0;
  private boolean sortAscending = true;

  public final void sort(int columnIndex, boolean ascending)
  {
    sortColumn = columnIndex;
    sortAscending = ascending;

    StateEvent event = new StateEvent(this, columnIndex, ascending);
    Object[] listeners = this.listenerList.getListenerList();

    StateEvent copy = null;

    // Listeners are walked last-added first. One StateEvent copy is built lazily and shared by all
    // of them, so no copy is made when no SortListener is registered.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == SortListener.class) {
        if (copy == null) {
          copy = new StateEvent(this, event.getState(), event.isEnabled());
        }
        ((SortListener)listeners[(i + 1)]).onStateChanged(copy);
      }
    }
  }

  public final int getSortColumn() {
    return this.sortColumn;
  }

  public final boolean isAscending() {
    return this.sortAscending;
  }

  public final void addSortListener(SortListener listener) {
    this.listenerList.add(SortListener.class, listener);
  }
}
