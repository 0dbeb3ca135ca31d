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
 * The event room's commands on its boards (the Events menu and the board list's popup), while the
 * board list is shown. Saving the games is offered to everyone; the organiser's commands only to a
 * user who may edit events, and those on one board only while a board is selected.
 */
final class PopupMenuHandler implements ActionSource {
    private ChannelTabbedPane owner;
    private static UrlConfigDialog feedDialog;
    private static InputDialog nameDialog;
    private static TimeRangeDialog timeDialog;
    private static ChoiceDialog resultDialog;
    private static final Action[] EDIT_COMMANDS = {
        ClientActions.addEventGameAction, ClientActions.addEventInfoAction, ClientActions.addEventBoardAction,
        ClientActions.addEventLiveAction, ClientActions.recreateEventLiveAction, ClientActions.uploadEventGamesAction,
        ClientActions.simulStartAllAction};
    private static final Action[] BOARD_COMMANDS = {
        ClientActions.editEventGameAction, ClientActions.removeEventGameAction, ClientActions.giveGameControlAction,
        ClientActions.returnGameControlAction, ClientActions.unmapEventLiveAction, ClientActions.simulStartGameAction,
        ClientActions.simulSetTimeAction, ClientActions.simulSetResultAction};
    /**
     * The results the result dialog's three choices set: the first player wins, the second wins, a
     * draw.
     */
    private static final String[] RESULTS = {StringTable.resultFirstWins, StringTable.resultSecondWins, StringTable.resultDraw};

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
            for (int i = 0; owner.getSelectedEntry() != null && i < BOARD_COMMANDS.length; i++) {
                commands.add(CommonActions.actionNames.get(BOARD_COMMANDS[i]));
            }
        }
        return commands;
    }

    public final JComponent getComponent() {
        return owner.eventTable;
    }

    public final int getPriority() {
        return 2;
    }

    public final JPopupMenu getPopupMenu() {
        return PopupMenus.eventGamePopup;
    }

    /**
     * The event's source is the fired action. A new board is numbered after the highest board
     * index of the room; a command on one board acts on the board selected when it fires. Every
     * change goes to the server, which sends the room's boards as they now are.
     */
    public final void perform(ActionEvent e) {
        String room = MainClient.clockController.request.name;
        int last = 0;
        for (int i = 0; i < owner.entries.size(); i++) {
            last = Math.max(last, ((ChatEntry) owner.entries.get(i)).getIndex());
        }
        ChatEntry selected = owner.getSelectedEntry();
        int index = selected != null ? selected.getIndex() : 0;
        SessionConfig info = selected instanceof GameTab ? ((GameTab) selected).getInfo()
                : selected != null ? ((TextViewPanel) selected).info : null;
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
                // A relay board of the feed's first game. Whoever has control of it reads the
                // feed, and the feed's game fills it.
                entry = new ServerConfig();
                entry.port = last + 1;
                entry.timeout = 3;
                entry.password = Strings.NONE + 0 + Strings.DOUBLE_DOT + feed;
            }
        } else if (action == ClientActions.recreateEventLiveAction) {
            MainClient.clockController.reloadAll();
        } else if (action == ClientActions.uploadEventGamesAction) {
            MainClient.clockController.importText();
        } else if (action == ClientActions.simulStartAllAction) {
            MainClient.clockController.removeUnused();
        } else if (action == ClientActions.saveAllGamesAction) {
            MainClient.clockController.exportItems();
        } else if (action == ClientActions.editEventGameAction) {
            // A text view is edited as a note; a game or board keeps its pair and changes only
            // name and code.
            ServerConfig changed = (selected instanceof TextViewPanel) ? MainClient.lookupSlot(index, info)
                    : MainClient.lookupOtherSlot(index, info);
            if (changed != null) {
                MainClient.sidePanel.sendRoomJoin(room, changed, true);
            }
        } else if (action == ClientActions.removeEventGameAction) {
            MainClient.sidePanel.sendNameAndId(room, index);
        } else if (action == ClientActions.giveGameControlAction) {
            if (nameDialog == null) {
                nameDialog = new InputDialog();
            }
            String name = nameDialog.prompt(StringTable.empty);
            if (name != null) {
                MainClient.sidePanel.sendTriple(room, index, name);
            }
        } else if (action == ClientActions.returnGameControlAction) {
            MainClient.sidePanel.sendNameTagged(room, index);
        } else if (action == ClientActions.unmapEventLiveAction) {
            MainClient.clockController.scheduleRefresh(info);
        } else if (action == ClientActions.simulStartGameAction) {
            MainClient.sidePanel.sendKick(index);
        } else if (action == ClientActions.simulSetTimeAction) {
            if (timeDialog == null) {
                timeDialog = new TimeRangeDialog();
            }
            // One clock per side; -1 leaves that side's clock as it is.
            int[] times = timeDialog.pickRange((int) info.startTime, (int) info.endTime);
            if (times != null) {
                if (times[0] != -1) {
                    MainClient.sidePanel.sendTimedAction(index, 0, times[0]);
                }
                if (times[1] != -1) {
                    MainClient.sidePanel.sendTimedAction(index, 1, times[1]);
                }
            }
        } else if (action == ClientActions.simulSetResultAction) {
            if (resultDialog == null) {
                resultDialog = new ChoiceDialog();
            }
            int result = resultDialog.showDialog();
            if (result != 0) {
                MainClient.sidePanel.sendPairSettings(room, index, RESULTS[result - 1]);
            }
        }
        if (entry != null) {
            MainClient.sidePanel.sendRoomJoin(room, entry, false);
        }
    }
}
