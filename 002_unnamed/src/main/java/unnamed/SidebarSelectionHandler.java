/*
 * Handles the sidebar's tab and filter commands for the owner ActivityTabs itself. getTarget
 * returns a fixed list of 38 command strings, with priority 2 and no popup menu of its own. For a
 * tab command, perform clears the lists, selects a tab index, sends the stored list settings from
 * V352A21.cfg through MainClient.sidePanel and retitles the header. For a key found in one of
 * ActivityTabs' static maps, it stores the mapped integer into V352A21.cfg and runs the matching
 * ClientActions refresh action.
 */
package unnamed;

import b21client.ClientActions;
import b21client.V352A21;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

final class SidebarSelectionHandler implements ActionSource {
    
    private ActivityTabs owner;

    private SidebarSelectionHandler(ActivityTabs owner) {
        this.owner = owner;
    }

    public final Object getTarget() {
        
        // Built fresh on each call, with no dependence on selection or login state, so every entry
        // is offered every time.
        String[] filterMenuElements = {
                Strings.filterMenuItem1,
                Strings.filterMenuItem2,
                Strings.filterMenuItem3,
                Strings.filterMenuItem4,
                Strings.filterMenuItem5,
                Strings.filterMenuItem6,
                Strings.filterMenuItem7,
                Strings.filterMenuItem8,
                Strings.filterMenuItem9,
                Strings.filterMenuItem10,
                Strings.filterMenuItem11,
                Strings.filterMenuItem12,
                Strings.filterMenuItem13,
                Strings.filterMenuItem14,
                Strings.filterMenuItem15,
                Strings.usersTabCommand,
                Strings.filterMenuItem16,
                Strings.filterMenuItem17,
                Strings.filterMenuItem18,
                Strings.filterMenuItem19,
                Strings.filterMenuItem20,
                Strings.filterMenuItem21,
                Strings.filterMenuItem22,
                Strings.filterMenuItem23,
                Strings.filterMenuItem24,
                Strings.filterMenuItem25,
                Strings.filterMenuItem26,
                Strings.filterMenuItem27,
                Strings.filterMenuItem28,
                Strings.gamesTabCommand,
                Strings.filterMenuItem29,
                Strings.filterMenuItem30,
                Strings.filterMenuItem31,
                Strings.filterMenuItem32,
                Strings.tournamentsTabCommand,
                Strings.filterMenuItem33,
                Strings.eventsTabCommand,
                Strings.lessonsTabCommand
                };
        return filterMenuElements;
    }

    public final JComponent getComponent() {
        return owner;
    }

    /**
     * Returns 2, where every table popup returns 1.
     */
    public final int getPriority() { return 2; }

    public final JPopupMenu getPopupMenu() { return null; }
    
    public final void perform(ActionEvent event) {
            
        // Tab commands are tested before the filter maps, so a string present in both would be
        // handled as a tab switch.
        if (event.getActionCommand().equals(Strings.usersTabCommand)) {

            // Each tab branch keeps the same order: clear the lists, select the tab index, send
            // the request, set the header title. The indexes are users 1, games 2, tournaments 3,
            // events 4 and lessons 5.
            owner.clearLists();
            owner.setSelectedIndex(1);
            
            // Sends the stored order column, order direction, filter and result settings for the
            // user list.
            MainClient.sidePanel.sendItemAction(
                V352A21.cfg.userListOrderColumn,
                V352A21.cfg.userListOrder,
                V352A21.cfg.userListFilter,
                V352A21.cfg.userListResults);
            
            // The title combines the list label with the current filter and result descriptions,
            // joined by the Strings separators and closed by headerSuffix.
            owner.headerBar.setTitle(
                V352A21.s103 + Strings.filterLabelSeparator + V352A21.getUserListFilterText() +
                Strings.resultsLabelSeparator + V352A21.getUserListResultsText() + Strings.headerSuffix);
        }
        else if (event.getActionCommand().equals(Strings.gamesTabCommand)) {

            owner.clearLists();
            owner.setSelectedIndex(2);
            
            // The games branch repeats the users pattern with the games settings, through
            // sendItemUse.
            MainClient.sidePanel.sendItemUse(
                V352A21.cfg.gamesListOrderColumn,
                V352A21.cfg.gamesListOrder,
                V352A21.cfg.gamesListFilter,
                V352A21.cfg.gamesListResults);
            
            owner.headerBar.setTitle(
                V352A21.s103_1 + Strings.filterLabelSeparator + V352A21.getGamesListFilterText() +
                Strings.resultsLabelSeparator + V352A21.getGamesListResultsText() + Strings.headerSuffix);
        }
        else if (event.getActionCommand().equals(Strings.tournamentsTabCommand)) {
         
            owner.clearLists();
            owner.setSelectedIndex(3);

            // Tournaments send the order settings for both tournament lists plus
            // tournamentListResults, but no filter, and the title is a fixed string.
            MainClient.sidePanel.sendSlotAction(
                V352A21.cfg.tournamentListOrderColumn,
                V352A21.cfg.tournamentListOrder,
                V352A21.cfg.tournamentListResults,
                V352A21.cfg.tournamentList2OrderColumn,
                V352A21.cfg.tournamentList2Order);
               
            owner.headerBar.setTitle(V352A21.s103_2);
        }
        else if (event.getActionCommand().equals(Strings.eventsTabCommand)) {

            owner.clearLists();
            owner.setSelectedIndex(4);
            // Events and lessons send only a boolean to sendFlagToggle, true for events and false
            // for lessons, and both use fixed titles.
            MainClient.sidePanel.sendFlagToggle(true);
            owner.headerBar.setTitle(V352A21.s7035);
        }
        else if (event.getActionCommand().equals(Strings.lessonsTabCommand)) {

            owner.clearLists();
            owner.setSelectedIndex(5);
            MainClient.sidePanel.sendFlagToggle(false);
            owner.headerBar.setTitle(V352A21.s7131);
        }
        else if (ActivityTabs.userFilterKeys.containsKey(event.getActionCommand())) {
            
            // Map values are cast to Integer, so each map must hold Integer values keyed by
            // command string; any other type throws ClassCastException.
            int userFilterValue = ((Integer)
                  ActivityTabs.userFilterKeys.get(event.getActionCommand())).intValue();
            // Only the cfg field changes here. The refresh action is then invoked directly with a
            // null event.
            V352A21.cfg.userListFilter = userFilterValue;

            ClientActions.refreshUserListAction.actionPerformed(null);
        }
        else if (ActivityTabs.userCategoryKeys.containsKey(event.getActionCommand())) {
            
            int userCategoryValue = ((Integer)
                  ActivityTabs.userCategoryKeys.get(event.getActionCommand())).intValue();
            // Category keys set userListResults rather than the filter, then run the same
            // user-list refresh.
            V352A21.cfg.userListResults = userCategoryValue;

            ClientActions.refreshUserListAction.actionPerformed(null);
        }
        else if (ActivityTabs.gameFilterKeys.containsKey(event.getActionCommand())) {

            int gameFilterValue = ((Integer)
                  ActivityTabs.gameFilterKeys.get(event.getActionCommand())).intValue();
            // Game filter keys set gamesListFilter and refresh the games list.
            V352A21.cfg.gamesListFilter = gameFilterValue;

            ClientActions.refreshGamesListAction.actionPerformed(null);
        }
        else if (ActivityTabs.gameCategoryKeys.containsKey(event.getActionCommand())) {
            
            int gameCategoryValue = ((Integer)
                  ActivityTabs.gameCategoryKeys.get(event.getActionCommand())).intValue();
            // Game category keys set gamesListResults, the games counterpart of the user category
            // branch.
            V352A21.cfg.gamesListResults = gameCategoryValue;

            ClientActions.refreshGamesListAction.actionPerformed(null);
        }
        else if (ActivityTabs.gameResultKeys.containsKey(event.getActionCommand())) {
            
            int gameResultValue = ((Integer)
                  ActivityTabs.gameResultKeys.get(event.getActionCommand())).intValue();
            // gameResultKeys feed tournamentListResults and trigger the tournament refresh, not a
            // games refresh.
            V352A21.cfg.tournamentListResults = gameResultValue;

            ClientActions.refreshTournamentListAction.actionPerformed(null);
        }
        else return;
    }

    /**
     * Ignores the byte argument and delegates to the private constructor.
     */
    SidebarSelectionHandler(ActivityTabs owner, byte unused) {
        this(owner);
    }
 
}
