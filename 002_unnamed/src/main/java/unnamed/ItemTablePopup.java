/*
 * Provides the user-list context menu for the owner's userTable and dispatches each chosen
 * command. getTarget offers eight commands when a row is selected and returns null otherwise. It
 * drops the add-player command once MainClient reports three or more pending seeks. perform maps
 * each command either to a MainClient call or to a sidePanel name request, which it builds from a
 * Strings prefix plus the selected user name.
 */
package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

final class ItemTablePopup implements ActionSource {
    
    private ActivityTabs owner;

    private ItemTablePopup(ActivityTabs owner) {
        this.owner = owner;
    }

    public final Object getTarget() {
        String[] items = {Strings.addPlayerCommand, Strings.userMenuExtraCommand,
            Strings.chatCommand, Strings.userRequestCommand, Strings.userQueryCommand, Strings.selectFriendCommand, Strings.selectFriendAltCommand,
            Strings.webSearchCommand};

        if (owner.userTable.getSelectedRow() >= 0) { 
            // Example: with 3 pending seeks the 8-entry array is copied from index 1 into 7
            // entries starting at userMenuExtraCommand, so addPlayerCommand is no longer offered;
            // with 2 pending seeks all 8 stay.
            if (MainClient.getPendingSeekCount() >= 3) {
                // drop the first entry
                String itemSubset [] = new String[items.length - 1];
                System.arraycopy(items, 1, itemSubset, 
                    0, itemSubset.length); 
                return itemSubset;
            } else { 
                return items; 
            }
        } else { 
            return null; 
        }
    }

    public final JComponent getComponent() {
        return owner.userTable;
    }
    
    public final int getPriority() { return 1; }

    public final JPopupMenu getPopupMenu() { return PopupMenus.userListPopup; }
    
    /**
     * userMenuExtraCommand has no branch below, so choosing it does nothing in this method.
     */
    public final void perform(ActionEvent event) {        
        if (event.getActionCommand().equals(Strings.addPlayerCommand)) { 
                            
            MainClient.addPlayer(owner.selectedUserName()); 
        }
        else if (event.getActionCommand().equals(Strings.userRequestCommand)) { 
            
            // Request and query differ only by prefix, and the text sent is the prefix followed
            // directly by the user name.
            MainClient.sidePanel.sendNameRequest(Strings.userRequestPrefix + 
                                            owner.selectedUserName());
        }
        else if (event.getActionCommand().equals(Strings.userQueryCommand)) { 

            MainClient.sidePanel.sendNameRequest(Strings.userQueryPrefix + 
                                            owner.selectedUserName());

        }
        else if (event.getActionCommand().equals(Strings.selectFriendCommand)) { 

            // The second argument is the only difference between the two friend-selection
            // commands: 0 here and 1 for the alternate command.
            MainClient.selectFriend(
                owner.selectedUserName(), 0);
        }
        else if (event.getActionCommand().equals(Strings.selectFriendAltCommand)) { 
     
            MainClient.selectFriend(owner.selectedUserName(), 1);
        }
        else if (event.getActionCommand().equals(Strings.webSearchCommand)) { 

            try {
              // The selected name goes through stripExtension before it is appended to searchURL.
              // Any exception while building or opening the URL is caught and dropped, so the user
              // sees nothing on failure.
              String key = V352A21.stripExtension(
                  owner.selectedUserName());
              BrowserLauncher.openUrl(V352A21.searchURL + key); 
            } catch (Exception e) {}
     
        } 
        else if (event.getActionCommand().equals(Strings.chatCommand)) { 
            MainClient.sendChat(owner.selectedUserName());
        }
    }

    /**
     * Ignores the byte argument and delegates to the private constructor.
     */
    ItemTablePopup(ActivityTabs owner, byte unused) {
        this(owner);
    }
 
}
