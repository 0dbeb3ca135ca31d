/*
 * Supplies the actions for one table of the friends window. perform() maps each action command to
 * a browser link, a chat, adding a player, a web search or a name request; every command uses the
 * name in column 0 of the selected row of the window's visible tab. getTarget() decides which of
 * those commands the popup lists, trimmed by the pending seek count and the screen state.
 */
package b21client.frames;

import b21client.ClientActions;
import b21client.V352A21;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import unnamed.ActionSource;
import unnamed.BrowserLauncher;
import unnamed.CellLabel;
import unnamed.MainClient;
import unnamed.PopupMenus;
import unnamed.StringTable;

class FriendsWindow$Actions
	implements ActionSource
{

/**
 * Returned by getComponent(); perform() and getTarget() read from owner.currentTable() instead, so
 * both instances act on whichever tab is showing.
 */
JTable table;
final FriendsWindow owner;

public FriendsWindow$Actions(FriendsWindow friendswindow, JTable jtable)
{
	owner = friendswindow;
	table = jtable;
}

public final void perform(ActionEvent actionevent)
{
	String s;
	// Each branch uses StringTable.a in place of a name when no row is selected (getSelectedRow()
	// below 0); otherwise column 0 holds a CellLabel whose text is the name.
	if ((s = actionevent.getActionCommand()).equals(StringTable.iY))
		BrowserLauncher.openUrl(V352A21.linkOpenFriends);
	else
	if (s.equals(StringTable.dV))
		MainClient.sendChat(owner.currentTable().getSelectedRow() < 0 ? StringTable.a :
									   ((CellLabel) owner.currentTable().getModel().getValueAt(
												   owner.currentTable().getSelectedRow(), 0)).text);
	else
	if (s.equals(StringTable.eI))
	{
		// The main menu action runs before the player is added.
		ClientActions.mainMenuAction.perform();
		MainClient.addPlayer(owner.currentTable().getSelectedRow() < 0 ? StringTable.a :
								 ((CellLabel) owner.currentTable().getModel().getValueAt(
												 owner.currentTable().getSelectedRow(), 0)).text);
	}
	else
	if (s.equals(StringTable.xf))
		try
		{
			String s1 = owner.currentTable().getSelectedRow() < 0 ? StringTable.a : ((CellLabel)
				owner.currentTable().getModel().getValueAt(owner.currentTable().getSelectedRow(), 0)).
				text;
			// The extension is stripped before the name is appended to searchURL; any exception in
			// this branch is silently dropped.
			s1 = V352A21.stripExtension(s1);
			BrowserLauncher.openUrl(V352A21.searchURL + s1);
		}
		catch(Exception ex)
		{
		}
	else
	if (s.equals(StringTable.hA))
		MainClient.sidePanel.sendNameRequest(
				StringTable.AF +
				(owner.currentTable().getSelectedRow() < 0 ? StringTable.a : ((CellLabel) owner.currentTable().
				getModel().getValueAt(owner.currentTable().getSelectedRow(), 0)).text));
	else
	if (s.equals(StringTable.sI))
		MainClient.sidePanel.sendNameRequest(
				StringTable.mE +
				(owner.currentTable().getSelectedRow() < 0 ? StringTable.a : ((CellLabel) owner.currentTable().
				getModel().getValueAt(owner.currentTable().getSelectedRow(), 0)).text));
}

public final JComponent getComponent()
{
	return table;
}

public final int getPriority()
{
	return 1;
}

public final JPopupMenu getPopupMenu()
{
	// Both instances return the same shared popup, which the window also opens on a right click.
	return PopupMenus.friendListPopup;
}

public final Object getTarget()
{
	String allItems[] = {
		StringTable.eI, StringTable.iY, StringTable.dV, StringTable.hA, StringTable.xf,
		StringTable.sI
	};
   String emptyItems[] = { StringTable.hR };

	String menuItems[] = allItems;
	// With no selected row, only the single StringTable.hR item is offered. Worked case: from six
	// items, three or more pending seeks remove StringTable.eI, and screen state 1 then removes
	// the last one, StringTable.sI, leaving four.
	if (owner.currentTable().getSelectedRow() >= 0)
	{
		int seeks = MainClient.getPendingSeekCount();
		// Drop the first item, and the last one in screen state 1
		if (seeks >= 3)
		{
			menuItems = new String[allItems.length - 1];
			System.arraycopy(allItems, 1, menuItems, 0, menuItems.length);
		}
		if (MainClient.getScreenState() == 1)
		{
			String currItems[];
			// Copies all but the last element of the current array, so it trims after the seek
			// step, not from the full list.
			System.arraycopy(menuItems, 0, currItems = new String[menuItems.length - 1], 0,
							 currItems.length);
	        menuItems = currItems;
		}
    return menuItems;
	}
	else
		return emptyItems;
}
}
