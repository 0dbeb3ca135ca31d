package unnamed;

import b21client.ClientActions;

import b21db.CommonActions;
import b21db.conv.Config;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The event room commands that need no selected board: adding boards, loading and saving the
 * event's games and starting all games. All but saving are offered only to a user who may edit
 * events, while the channel pane is shown.
 */
final class PopupMenuHandler implements ActionSource {
    private ChannelTabbedPane owner;
    private static UrlConfigDialog feedDialog;
    private static final Action[] EDIT_COMMANDS = {
        ClientActions.addEventGameAction, ClientActions.addEventInfoAction, ClientActions.addEventBoardAction,
        ClientActions.addEventLiveAction, ClientActions.recreateEventLiveAction, ClientActions.uploadEventGamesAction,
        ClientActions.simulStartAllAction};

    PopupMenuHandler(ChannelTabbedPane owner) {
        this.owner = owner;
    }

    public final Object getTarget() {
        ArrayList commands = new ArrayList();
        commands.add(CommonActions.actionNames.get(ClientActions.saveAllGamesAction));
        if (MainClient.loginInfo.canEdit) {
            for (int i = 0; i < EDIT_COMMANDS.length; i++) {
                commands.add(CommonActions.actionNames.get(EDIT_COMMANDS[i]));
            }
        }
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
     * The event's source is the fired action. A new board is numbered after the highest board
     * index in the event list.
     */
    public final void perform(ActionEvent e) {
        String room = MainClient.clockController.request.name;
        int last = 0;
        for (int i = 0; i < owner.entries.size(); i++) {
            last = Math.max(last, ((ChatEntry) owner.entries.get(i)).getIndex());
        }
        Object action = e.getSource();
        ServerConfig entry = null;
        if (action == ClientActions.addEventGameAction) {
            entry = MainClient.lookupEntry(last, StringTable.empty);
        } else if (action == ClientActions.addEventInfoAction) {
            entry = MainClient.lookupSlot(last, null);
        } else if (action == ClientActions.addEventBoardAction) {
            entry = MainClient.lookupOtherSlot(last, null);
        } else if (action == ClientActions.addEventLiveAction) {
            if (feedDialog == null) {
                feedDialog = new UrlConfigDialog();
            }
            Config feed = feedDialog.editConfig(new Config());
            if (feed != null) {
                // The board follows the feed's first game; findMatch fills it from the feed.
                entry = new ServerConfig();
                entry.password = Strings.NONE + 0 + Strings.DOUBLE_DOT + feed;
                entry = MainClient.clockController.findMatch(entry, true);
            }
        } else if (action == ClientActions.recreateEventLiveAction) {
            MainClient.clockController.reloadAll();
        } else if (action == ClientActions.uploadEventGamesAction) {
            MainClient.clockController.importText();
        } else if (action == ClientActions.simulStartAllAction) {
            for (int i = 0; i < owner.entries.size(); i++) {
                if (owner.entries.get(i) instanceof GameTab) {
                    MainClient.sidePanel.sendPairAction(((GameTab) owner.entries.get(i)).getIndex(), 0);
                }
            }
        } else if (action == ClientActions.saveAllGamesAction) {
            MainClient.clockController.exportItems();
        }
        if (entry != null) {
            MainClient.sidePanel.sendRoomJoin(room, entry, false);
        }
    }
}
