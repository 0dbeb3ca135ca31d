/*
 * Offers a single open-selection command for the owner's gamesTable while a row is selected. When
 * that command is chosen, it sends the first two names returned by selectedGameNames to
 * MainClient.sidePanel.sendCredentials.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

final class ClipboardTablePopup implements ActionSource {

    private ActivityTabs owner;

    private ClipboardTablePopup(ActivityTabs owner) {
        this.owner = owner;
    }

    public final Object getTarget() {
        
        String[] items = {Strings.openSelectionCommand};

        // No selected row yields null rather than a command array.
        if (owner.gamesTable.getSelectedRow() < 0) { 
            return null;
        } else {
            return items;
        }
    }

    public final JComponent getComponent() {
        return owner.gamesTable;
    }

    public final int getPriority() { return 1; }

    public final JPopupMenu getPopupMenu() { return PopupMenus.gamesListPopup; }
    
    public final void perform(ActionEvent event) { 

        if (event.getActionCommand().equals(Strings.openSelectionCommand)) { 
            
            // Needs selectedGameNames to return at least two elements; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            String[] items = owner.selectedGameNames();
 
            MainClient.sidePanel.sendCredentials(items[0], 
                                         items[1]); 
        }
    }

    /**
     * Ignores the byte argument and delegates to the private constructor.
     */
    ClipboardTablePopup(ActivityTabs owner, byte unused) {
        this(owner);
    }
 
}
