package unnamed;

import b21client.V352A21;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The user list commands of the event room, while the channel pane is shown: its refresh and the
 * filters and limits of the user list popup, kept in the event room's own settings.
 */
final class EventUserListMenu implements ActionSource {
    private ChannelTabbedPane owner;

    EventUserListMenu(ChannelTabbedPane owner) {
        this.owner = owner;
    }

    public final Object getTarget() {
        ArrayList commands = new ArrayList(ActivityTabs.userFilterKeys.keySet());
        commands.addAll(ActivityTabs.userCategoryKeys.keySet());
        commands.add(Strings.usersTabCommand);
        return commands;
    }

    public final JComponent getComponent() {
        return owner;
    }

    public final int getPriority() {
        return 2;
    }

    public final JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     * A filter or limit is stored before the list is asked for again with it.
     */
    public final void perform(ActionEvent e) {
        if (ActivityTabs.userFilterKeys.containsKey(e.getActionCommand())) {
            V352A21.cfg.eventUserListFilter = ((Integer) ActivityTabs.userFilterKeys.get(e.getActionCommand())).intValue();
        } else if (ActivityTabs.userCategoryKeys.containsKey(e.getActionCommand())) {
            V352A21.cfg.eventUserListResults = ((Integer) ActivityTabs.userCategoryKeys.get(e.getActionCommand())).intValue();
        }
        MainClient.sidePanel.sendItemPlace(V352A21.cfg.eventUserListOrderColumn, V352A21.cfg.eventUserListOrder,
                V352A21.cfg.eventUserListFilter, V352A21.cfg.eventUserListResults);
    }
}
