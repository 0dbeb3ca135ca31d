/*
 * Builds the client's context menus once, in a static initializer that runs when the class is
 * first used, and publishes each one in a public static field. Each menu is a sequence of shared
 * actions from ClientActions and CommonActions. Filter, limit and toggle entries are added through
 * getAction(). One popup variable and one submenu variable are reused throughout, so each menu
 * must be fully built and stored in its field before the variable is replaced. A field assignment
 * therefore has to stay after the last add for its menu.
 */
package unnamed;

import b21client.ClientActions;
import b21client.V352A21;

import b21db.CommonActions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public final class PopupMenus {

    static {
        // Swing binds each menu item to its action, so an action added to several menus here shows
        // the same enabled state and text in every one of them.
        JPopupMenu popupMenu;
        JMenu subMenu;
        (popupMenu = new JPopupMenu()).add(ClientActions.privateChatAction);
        popupMenu.add(ClientActions.inviteUserAction);
        popupMenu.add(ClientActions.userInfoAction);
        popupMenu.add(ClientActions.followUserAction);
        popupMenu.add(ClientActions.addFriendUserAction);
        popupMenu.add(ClientActions.addIgnoreUserAction);
        popupMenu.add(ClientActions.viewUserProfileAction);
        popupMenu.addSeparator();
        (subMenu = new JMenu(V352A21.M10_7)).setIcon(UiResources.getIcon(StringTable.userMenuIcon));
        subMenu.add(ClientActions.setAdminsFilterAction.getAction());
        subMenu.add(ClientActions.setTitlesFilterAction.getAction());
        subMenu.add(ClientActions.setComputersFilterAction.getAction());
        subMenu.add(ClientActions.setMyEloFilterAction.getAction());
        subMenu.add(ClientActions.setMyCountryFilterAction.getAction());
        subMenu.add(ClientActions.setAllUsersFilterAction.getAction());
        popupMenu.add(subMenu);
        (subMenu = new JMenu(V352A21.M10_7_)).setIcon(UiResources.getIcon(StringTable.filterMenuIcon));
        subMenu.add(ClientActions.setUserFilterLimit25Action.getAction());
        subMenu.add(ClientActions.setUserFilterLimit50Action.getAction());
        subMenu.add(ClientActions.setUserFilterLimit100Action.getAction());
        subMenu.add(ClientActions.setUserFilterLimit250Action.getAction());
        subMenu.add(ClientActions.setUserFilterLimit500Action.getAction());
        subMenu.add(ClientActions.setUserFilterLimitAllAction.getAction());
        popupMenu.add(subMenu);
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.refreshUserListAction);
        userListPopup = popupMenu;
        // The games list menu holds follow, then game-type filters, then scope filters, then list
        // limits from 25 to 250 with no all option.
        popupMenu = new JPopupMenu();
        popupMenu.add(ClientActions.followGameAction);
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.setClassicalGamesFilterAction.getAction());
        popupMenu.add(ClientActions.setBlindGamesFilterAction.getAction());
        popupMenu.add(ClientActions.setLooserGamesFilterAction.getAction());
        popupMenu.add(ClientActions.setRandomGamesFilterAction.getAction());
        popupMenu.add(ClientActions.setWildGamesFilterAction.getAction());
        popupMenu.add(ClientActions.setAtomicGamesFilterAction.getAction());
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.setTournamentGamesFilterAction.getAction());
        popupMenu.add(ClientActions.setMyEloGamesFilterAction.getAction());
        popupMenu.add(ClientActions.setAllGamesFilterAction.getAction());
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.setGamesFilterLimit25Action.getAction());
        popupMenu.add(ClientActions.setGamesFilterLimit50Action.getAction());
        popupMenu.add(ClientActions.setGamesFilterLimit100Action.getAction());
        popupMenu.add(ClientActions.setGamesFilterLimit250Action.getAction());
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.refreshGamesListAction);
        gamesListPopup = popupMenu;
        // The tournament filter menu holds follow plus the four list limits.
        popupMenu = new JPopupMenu();
        popupMenu.add(ClientActions.followGameAction);
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.setTournamentFilterLimit25Action.getAction());
        popupMenu.add(ClientActions.setTournamentFilterLimit50Action.getAction());
        popupMenu.add(ClientActions.setTournamentFilterLimit100Action.getAction());
        popupMenu.add(ClientActions.setTournamentFilterLimit250Action.getAction());
        tournamentFilterPopup = popupMenu;
        // The tournament menu holds subscribe, unsubscribe and the two view actions for players
        // and results.
        popupMenu = new JPopupMenu();
        popupMenu.add(ClientActions.subscribeTournamentAction);
        popupMenu.add(ClientActions.unsubscribeTournamentAction);
        popupMenu.add(ClientActions.viewTournamentPlayersAction);
        popupMenu.add(ClientActions.viewTournamentResultsAction);
        tournamentPopup = popupMenu;
        popupMenu = new JPopupMenu();
        popupMenu.add(ClientActions.viewEventAction);
        // In the chat menu, the copy item gets Ctrl+C as its accelerator, set on the JMenuItem
        // that add returns.
        popupMenu = new JPopupMenu();
        popupMenu.add(CommonActions.copyAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.changeChatChannelAction);
        popupMenu.add(ClientActions.saveChatAction);
        popupMenu.add(ClientActions.clearChatAction);
        popupMenu.add(ClientActions.reportUserComplainAction);
        popupMenu.addSeparator();
        // The two disable toggles are added through getAction(), like the filter entries.
        popupMenu.add(ClientActions.disableChatAction.getAction());
        popupMenu.add(ClientActions.disableChatSmilesAction.getAction());
        popupMenu.addSeparator();
        (subMenu = new JMenu(V352A21.M4_4)).setIcon(UiResources.getIcon(StringTable.chatCommandsIcon));
        subMenu.add(ClientActions.chatCmdInfoAction);
        subMenu.add(ClientActions.chatCmdFollowAction);
        subMenu.add(ClientActions.chatCmdIgnoreAction);
        subMenu.add(ClientActions.chatCmdShowProfileAction);
        subMenu.addSeparator();
        subMenu.add(ClientActions.chatCmdIgnoreSystemAction);
        subMenu.add(ClientActions.chatCmdActivateSystemAction);
        popupMenu.add(subMenu);
        popupMenu.addSeparator();
        (subMenu = new JMenu(V352A21.s6010)).setIcon(UiResources.getIcon(StringTable.fontMenuIcon));
        subMenu.add(ClientActions.setSmallChatFontAction.getAction());
        subMenu.add(ClientActions.setNormalChatFontAction.getAction());
        subMenu.add(ClientActions.setLargeChatFontAction.getAction());
        popupMenu.add(subMenu);
        chatPopup = popupMenu;
        // The plain user menu holds the user list's per-user actions without follow.
        popupMenu = new JPopupMenu();
        popupMenu.add(ClientActions.privateChatAction);
        popupMenu.add(ClientActions.inviteUserAction);
        popupMenu.add(ClientActions.userInfoAction);
        popupMenu.add(ClientActions.addFriendUserAction);
        popupMenu.add(ClientActions.addIgnoreUserAction);
        popupMenu.add(ClientActions.viewUserProfileAction);
        userPopup = popupMenu;
        // This menu holds the same per-user set with follow added.
        popupMenu = new JPopupMenu();
        popupMenu.add(ClientActions.privateChatAction);
        popupMenu.add(ClientActions.inviteUserAction);
        popupMenu.add(ClientActions.userInfoAction);
        popupMenu.add(ClientActions.followUserAction);
        popupMenu.add(ClientActions.addFriendUserAction);
        popupMenu.add(ClientActions.addIgnoreUserAction);
        popupMenu.add(ClientActions.viewUserProfileAction);
        userFollowPopup = popupMenu;
        // The friend list menu drops the friend and ignore actions and adds entries for adding and
        // removing users in the list.
        popupMenu = new JPopupMenu();
        popupMenu.add(ClientActions.privateChatAction);
        popupMenu.add(ClientActions.inviteUserAction);
        popupMenu.add(ClientActions.userInfoAction);
        popupMenu.add(ClientActions.followUserAction);
        popupMenu.add(ClientActions.viewUserProfileAction);
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.addNewUserToListAction);
        popupMenu.add(ClientActions.removeUserFromListAction);
        friendListPopup = popupMenu;
        // The event menu holds view, then add, edit and remove.
        popupMenu = new JPopupMenu();
        popupMenu.add(ClientActions.viewEventAction);
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.addEventAction);
        popupMenu.add(ClientActions.editEventAction);
        popupMenu.add(ClientActions.removeEventAction);
        eventPopup = popupMenu;
        // The event game menu is grouped into entry management, control handover,
        // simultaneous-game steps and bulk operations over all games.
        popupMenu = new JPopupMenu();
        popupMenu.add(ClientActions.addEventGameAction);
        popupMenu.add(ClientActions.addEventInfoAction);
        popupMenu.add(ClientActions.addEventBoardAction);
        popupMenu.add(ClientActions.addEventLiveAction);
        popupMenu.add(ClientActions.editEventGameAction);
        popupMenu.add(ClientActions.removeEventGameAction);
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.giveGameControlAction);
        popupMenu.add(ClientActions.returnGameControlAction);
        popupMenu.add(ClientActions.unmapEventLiveAction);
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.simulStartGameAction);
        popupMenu.add(ClientActions.simulSetTimeAction);
        popupMenu.add(ClientActions.simulSetResultAction);
        popupMenu.addSeparator();
        popupMenu.add(ClientActions.recreateEventLiveAction);
        popupMenu.add(ClientActions.uploadEventGamesAction);
        popupMenu.add(ClientActions.simulStartAllAction);
        popupMenu.add(ClientActions.saveAllGamesAction);
        eventGamePopup = popupMenu;
    }

    /**
     * These fields are public and not final, so any class can replace a menu; code that reads them
     * sees whatever was stored last.
     */
    public static JPopupMenu userListPopup;
    public static JPopupMenu gamesListPopup;
    public static JPopupMenu tournamentFilterPopup;
    public static JPopupMenu tournamentPopup;
    public static JPopupMenu chatPopup;
    public static JPopupMenu userPopup;
    public static JPopupMenu userFollowPopup;
    public static JPopupMenu friendListPopup;
    public static JPopupMenu eventPopup;
    public static JPopupMenu eventGamePopup;
}
