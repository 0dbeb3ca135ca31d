/*
 * Supplies the context-menu commands for the owner's lessonsTable and carries them out. getTarget
 * picks the command list from two things: whether a row is selected, and
 * MainClient.loginInfo.canEdit. perform matches the chosen action command against the same Strings
 * constants and sends the request through MainClient.sidePanel. After a new, delete or edit it
 * refreshes the owner's selected tab. The ActivityTabs owner is fixed at construction and read on
 * every call.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class AltPlayerTablePopup implements ActionSource {

    private ActivityTabs owner;

    private AltPlayerTablePopup(ActivityTabs owner) {
        this.owner = owner;
    }

    public final Object getTarget() {
        
        String[] items = {Strings.showEntryCommand};
        String[] fullItems = {
            Strings.showEntryCommand, Strings.newEntryCommand, Strings.deleteEntryCommand, Strings.editEntryCommand};
        String[] noSelItems = {Strings.newEntryCommand };

        // With no row selected, only editors get a command, and it is new-entry alone; everyone
        // else gets null instead of an array.
        if (owner.lessonsTable.getSelectedRow() < 0) { 
            if (MainClient.loginInfo.canEdit) {
                return noSelItems;
            } else {
                return null;
            }
        } else {
            // With a row selected, editors get all four commands (show, new, delete, edit) and
            // others get show only.
            if (MainClient.loginInfo.canEdit) {
                return fullItems;
            } else {            
                return items;
            }
        }

    }

    public final JComponent getComponent() {
        return owner.lessonsTable;
    }

    public final int getPriority() { return 1; }

    public final JPopupMenu getPopupMenu() { return PopupMenus.eventPopup; }
    
    public final void perform(ActionEvent event) { 

        if (event.getActionCommand().equals(Strings.showEntryCommand)) { 
            
            String key = owner.selectedLessonKey();
            MainClient.sidePanel.sendMessageKey(key);
        }
        else if (event.getActionCommand().equals(Strings.newEntryCommand)) { 
            
            SessionRecord user;
            // A null from lookupRecord stops the branch, so nothing is sent and the tab is not
            // refreshed. This class passes false where PlayerTablePopup passes true for the same
            // calls.
            if ((user = MainClient.lookupRecord(null, false)) != null) {
                MainClient.sidePanel.sendUserRecord(user);
                owner.refreshSelectedTab();
            }
        }
        else if (event.getActionCommand().equals(Strings.deleteEntryCommand)) { 
            
            // With null options, icon and initial value, JOptionPane shows its default Yes and No
            // buttons and question icon, parented to the root of the main component.
            int response = 
              JOptionPane.showOptionDialog(
                SwingUtilities.getRoot(MainClient.getMainComponent()), 

                V352A21.s7040, 
                
                Localizer.get(Strings.deleteConfirmTitleKey), //title

                JOptionPane.YES_NO_OPTION, //types of button
                JOptionPane.QUESTION_MESSAGE, //message type
                null, null, null 
                );

            // Only an explicit Yes deletes; No or closing the dialog (CLOSED_OPTION) leaves the
            // entry untouched.
            if (response == JOptionPane.YES_OPTION) {

                // The key is read after the dialog closes, so it reflects the selection at that
                // moment.
                String key = owner.selectedLessonKey();
                MainClient.sidePanel.deleteEntry(key);
                owner.refreshSelectedTab();
            }
        }
        else if (event.getActionCommand().equals(Strings.editEntryCommand)) {

            SessionRecord user;
            // Edit follows the same flow as new, except that lookupRecord receives the selected
            // lesson instead of null.
            if ((user = MainClient.lookupRecord(owner.selectedLesson(), false)) != null) {
                MainClient.sidePanel.sendUserRecord(user);
                owner.refreshSelectedTab();
            }
        }
    }

    /**
     * Package-visible constructor whose byte argument is ignored; it only delegates to the private
     * constructor.
     */
    AltPlayerTablePopup(ActivityTabs owner, byte unused) {
        this(owner);
    }
 
}
