package unnamed;

import b21client.ClientActions;

import b21db.CommonActions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * The commands on the board selected in the channel pane's event list, offered to a user who may
 * edit events while the list has the focus. A right click on the list shows eventGamePopup.
 */
final class EventUserListMenu implements ActionSource {
    private ChannelTabbedPane owner;
    private static InputDialog nameDialog;
    private static TimeRangeDialog timeDialog;
    private static ChoiceDialog resultDialog;
    private static final Action[] COMMANDS = {
        ClientActions.editEventGameAction, ClientActions.removeEventGameAction, ClientActions.giveGameControlAction,
        ClientActions.returnGameControlAction, ClientActions.unmapEventLiveAction, ClientActions.simulStartGameAction,
        ClientActions.simulSetTimeAction, ClientActions.simulSetResultAction};

    EventUserListMenu(ChannelTabbedPane owner) {
        this.owner = owner;
    }

    /**
     * The commands go by the names their actions are registered under. Nothing is offered without
     * a selected board.
     */
    public final Object getTarget() {
        if (owner.getSelectedEntry() == null || !MainClient.loginInfo.canEdit) {
            return null;
        }
        ArrayList commands = new ArrayList();
        for (int i = 0; i < COMMANDS.length; i++) {
            commands.add(CommonActions.actionNames.get(COMMANDS[i]));
        }
        return commands;
    }

    public final JComponent getComponent() {
        return owner.eventTable;
    }

    public final int getPriority() {
        return 1;
    }

    public final JPopupMenu getPopupMenu() {
        return PopupMenus.eventGamePopup;
    }

    /**
     * The event's source is the fired action. Each command acts on the board selected when it
     * fires, in the event room named by the current request.
     */
    public final void perform(ActionEvent e) {
        ChatEntry entry = owner.getSelectedEntry();
        SessionConfig info = (entry instanceof GameTab) ? ((GameTab) entry).getInfo() : ((TextViewPanel) entry).info;
        int index = entry.getIndex();
        String room = MainClient.clockController.request.name;
        Object action = e.getSource();
        if (action == ClientActions.editEventGameAction) {
            // A text view is edited as a note; a game or board keeps its pair and changes only
            // name and code.
            ServerConfig changed = (entry instanceof TextViewPanel) ? MainClient.lookupSlot(index, info)
                    : MainClient.lookupOtherSlot(index, info);
            if (changed != null) {
                MainClient.sidePanel.sendRoomJoin(room, changed, true);
            }
        } else if (action == ClientActions.removeEventGameAction) {
            MainClient.sidePanel.sendKick(index);
        } else if (action == ClientActions.giveGameControlAction) {
            if (nameDialog == null) {
                nameDialog = new InputDialog();
            }
            String name = nameDialog.prompt(StringTable.empty);
            if (name != null) {
                MainClient.sidePanel.sendNameAndId(name, index);
            }
        } else if (action == ClientActions.returnGameControlAction) {
            MainClient.sidePanel.sendNameTagged(MainClient.loginInfo.name, index);
        } else if (action == ClientActions.unmapEventLiveAction) {
            MainClient.clockController.scheduleRefresh(info);
        } else if (action == ClientActions.simulStartGameAction) {
            MainClient.sidePanel.sendPairAction(index, 0);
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
                MainClient.sidePanel.sendPairAction(index, result);
            }
        }
    }
}
