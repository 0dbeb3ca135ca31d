package unnamed;

import b21client.ClientActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// For the refresh button of the user list
final class RefreshButtonListener implements ActionListener {
    
    /**
     * Calls perform() on the refresh action directly, without an event.
     */
    public final void actionPerformed(ActionEvent ae) {
        
        ClientActions.refreshUserListAction.perform();
    }
}
