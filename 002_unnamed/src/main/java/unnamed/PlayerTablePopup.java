/*
 * Supplies the context menu for the owner's eventsTable and performs its show, new, delete and
 * edit commands. getTarget chooses the commands from the table selection and
 * MainClient.loginInfo.canEdit. perform sends either the selected event key or a looked-up
 * SessionRecord through MainClient.sidePanel, then refreshes the owner's selected tab after any
 * change. It mirrors AltPlayerTablePopup, except that it reads eventsTable and passes true to
 * lookupRecord.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class PlayerTablePopup implements ActionSource {

    private ActivityTabs owner;

    private PlayerTablePopup(ActivityTabs owner) {
        this.owner = owner;
    }

    public final Object getTarget() {
        
        String[] items = {Strings.showEntryCommand};
        String[] fullItems = {
            Strings.showEntryCommand, Strings.newEntryCommand, Strings.deleteEntryCommand, Strings.editEntryCommand};
        String[] noSelItems = {Strings.newEntryCommand };

        // Without a selection, editors may only create an entry, and non-editors get null.
        if (owner.eventsTable.getSelectedRow() < 0) { 
            if (MainClient.loginInfo.canEdit) {
                return noSelItems;
            } else {
                return null;
            }
        } else {
            // With a row selected, editors get all four commands and others get show only.
            if (MainClient.loginInfo.canEdit) {
                return fullItems;
            } else {            
                return items;
            }
        }

    }

    public final JComponent getComponent() {
        return owner.eventsTable;
    }

    public final int getPriority() { return 1; }

    public final JPopupMenu getPopupMenu() { return PopupMenus.eventPopup; }
    
    public final void perform(ActionEvent event) { 

        if (event.getActionCommand().equals(Strings.showEntryCommand)) { 
            
            String key = owner.selectedEventKey();
            MainClient.sidePanel.sendMessageKey(key);
        }
        else if (event.getActionCommand().equals(Strings.newEntryCommand)) { 
            
            SessionRecord user;
            // A null from lookupRecord stops the branch, so nothing is sent and the tab is not
            // refreshed.
            if ((user = MainClient.lookupRecord(null, true)) != null) {
                MainClient.sidePanel.sendUserRecord(user);
                owner.refreshSelectedTab();
            }
        }
        else if (event.getActionCommand().equals(Strings.deleteEntryCommand)) { 
            
            // With null options, icon and initial value, JOptionPane shows its default Yes and No
            // buttons and question icon over the main component's root.
            int response = 
              JOptionPane.showOptionDialog(
                SwingUtilities.getRoot(MainClient.getMainComponent()), 

                V352A21.s7040, 
                
                Localizer.get(Strings.deleteConfirmTitleKey), //title

                JOptionPane.YES_NO_OPTION, //types of button
                JOptionPane.QUESTION_MESSAGE, //message type
                null, null, null 
                );

            // Only an explicit Yes deletes; No or closing the dialog leaves the entry in place.
            if (response == JOptionPane.YES_OPTION) {

                String key = owner.selectedEventKey();
                MainClient.sidePanel.deleteEntry(key);
                owner.refreshSelectedTab();
            }
        }
        else if (event.getActionCommand().equals(Strings.editEntryCommand)) {

            SessionRecord user;
            // Edit reuses the new-entry flow, but starts lookupRecord from the selected event
            // instead of null.
            if ((user = MainClient.lookupRecord(owner.selectedEvent(), true)) != null) {
                MainClient.sidePanel.sendUserRecord(user);
                owner.refreshSelectedTab();
            }
        }
    }

    /**
     * Ignores the byte argument and delegates to the private constructor.
     */
    PlayerTablePopup(ActivityTabs owner, byte unused) {
        this(owner);
    }
 
}
