/*
 * Offers four tournament commands for the owner's tournament2Table while a row is selected. For
 * the chosen command, it sends the Strings prefix with the same number, followed by the selected
 * tournament name, through sidePanel.sendNameRequest.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

final class MessageTablePopup implements ActionSource {

    private ActivityTabs owner;

    private MessageTablePopup(ActivityTabs owner) {
        this.owner = owner;
    }

    public final Object getTarget() {
        
        String[] items = {Strings.tournamentCommand1, Strings.tournamentCommand2, Strings.tournamentCommand3,
            Strings.tournamentCommand4 };

        // Null instead of commands when no row is selected.
        if (owner.tournament2Table.getSelectedRow() < 0) { 
            return null;
        } else {
            return items;
        }
    }

    public final JComponent getComponent() {
        return owner.tournament2Table;
    }


    public final int getPriority() { return 1; }

    public final JPopupMenu getPopupMenu() { return PopupMenus.tournamentPopup; }
    
    public final void perform(ActionEvent event) { 

        // Each branch returns after sending, so at most one request goes out per event, and an
        // unmatched command sends nothing.
        if (event.getActionCommand().equals(Strings.tournamentCommand1)) { 
            
            // The name is fetched inside each branch, so it reflects the selection at the time the
            // action fires.
            String name = owner.selectedTournament2Name();
            MainClient.sidePanel.sendNameRequest(Strings.tournamentCommandPrefix1 + name);
            return;
        }

        if (event.getActionCommand().equals(Strings.tournamentCommand2)) { 

            String name = owner.selectedTournament2Name();
            MainClient.sidePanel.sendNameRequest(Strings.tournamentCommandPrefix2 + name);
            return;
        }

        if (event.getActionCommand().equals(Strings.tournamentCommand3)) { 
            
            String name = owner.selectedTournament2Name();
            MainClient.sidePanel.sendNameRequest(Strings.tournamentCommandPrefix3 + name);
            return;
        }

        if (event.getActionCommand().equals(Strings.tournamentCommand4)) { 

            String name = owner.selectedTournament2Name();
            MainClient.sidePanel.sendNameRequest(Strings.tournamentCommandPrefix4 + name);
            return;
        }

    }

    /**
     * Ignores the byte argument and delegates to the private constructor.
     */
    MessageTablePopup(ActivityTabs owner, byte unused) {
        this(owner);
    }
 
}
