/*
 * Offers one open-selection command for the owner's tournamentTable while a row is selected. On
 * that command it passes the first two entries of selectedTournamentNames to
 * MainClient.sidePanel.sendCredentials. It matches ClipboardTablePopup apart from the table, the
 * name source and the popup menu.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

final class TableCopyPopup implements ActionSource {

    private ActivityTabs owner;
    
    private TableCopyPopup(ActivityTabs owner) {
        this.owner = owner;
    }
    
    public final Object getTarget() {
        
        String[] items = {Strings.openSelectionCommand};

        // No selected row yields null rather than a command array.
        if (owner.tournamentTable.getSelectedRow() < 0) { 
            return null;
        } else {
            return items;
        }
    }

    public final JComponent getComponent() {
        return owner.tournamentTable;
    }

    public final int getPriority() { return 1; }

    public final JPopupMenu getPopupMenu() { return PopupMenus.tournamentFilterPopup; }
    
    public final void perform(ActionEvent event) { 

        if (event.getActionCommand().equals(Strings.openSelectionCommand)) { 
            
            // Needs selectedTournamentNames to return at least two elements; a shorter array
            // throws ArrayIndexOutOfBoundsException.
            String[] items = owner.selectedTournamentNames();
 
            MainClient.sidePanel.sendCredentials(items[0], 
                                         items[1]); 
        }
    }

    /**
     * Ignores the byte argument and delegates to the private constructor.
     */
    TableCopyPopup(ActivityTabs owner, byte unused) {
        this(owner);
    }
 
}
