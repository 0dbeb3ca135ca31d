/*
 * Shows a user menu over a chat area and routes the shared client actions to the user that menu
 * names. Hovering a link whose description starts with the user-link prefix stores the name after
 * it, sets the header and shows the popup at the chat area's click point. Activating any other
 * link, except ignored-prefix ones, opens it in a browser. menuVisible is set when the popup
 * appears and cleared later, on the event thread, when it hides; getTarget and perform answer only
 * while it is true. The object registers itself with CommonActions at construction, at priority 2.
 */
package unnamed;

import b21client.ClientActions;
import b21client.V352A21;

import b21db.CommonActions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class UserPopupMenu
	implements ActionSource, HyperlinkListener, PopupMenuListener
{

	private ChatPanel chatView;
	private ChatPanel2 chatState;
	private JPopupMenu menu;
	private JLabel header;
	private String targetName;
	boolean menuVisible;

	public UserPopupMenu(ChatPanel view)
	{
		this.menuVisible = false;
		chatView = view;
		chatState = view.getChatArea();
		// Listens for link events on the chat area so hovering a user name can open the menu.
		chatState.addHyperlinkListener(this);
		UserPopupMenu popup = this;
		popup.menu = new JPopupMenu();
		popup.header = new JLabel(StringTable.DEFAULT_TEXT);
		popup.header.setFont(V352A21.f2);
		popup.menu.add(popup.header);
		popup.menu.addSeparator();
		popup.menu.add(ClientActions.privateChatAction);
		popup.menu.add(ClientActions.inviteUserAction);
		popup.menu.add(ClientActions.userInfoAction);
		popup.menu.add(ClientActions.followUserAction);
		popup.menu.add(ClientActions.addFriendUserAction);
		popup.menu.add(ClientActions.addIgnoreUserAction);
		popup.menu.add(ClientActions.viewUserProfileAction);
		menu.addPopupMenuListener(this);
		// Registers this control so CommonActions can query its target and route actions to
		// perform.
		CommonActions.addControl(this);
	}

	public final JComponent getComponent()
	{
		return chatView;
	}

	public final int getPriority()
	{
		return 2;
	}

	public final JPopupMenu getPopupMenu()
	{
		// Returns null; the menu is shown from hyperlinkUpdate instead.
		return null;
	}

	public final void perform(ActionEvent originator)
	{
		// Ignores every action unless this popup is the one on screen.
		if (!menuVisible)
			return;

		if (originator.getActionCommand().equals(StringTable.INVITE_COMMAND))
		{
			MainClient.addPlayer(targetName);
			return;
		}

		if (originator.getActionCommand().equals(StringTable.USER_INFO_COMMAND))
		{
			MainClient.sidePanel.sendNameRequest(StringTable.USER_INFO_PREFIX + targetName);
			return;
		}

		if (originator.getActionCommand().equals(StringTable.FOLLOW_COMMAND))
		{
			MainClient.sidePanel.sendNameRequest(StringTable.FOLLOW_PREFIX + targetName);
			return;
		}

		if (originator.getActionCommand().equals(StringTable.ADD_FRIEND_COMMAND))
		{
			MainClient.selectFriend(targetName, 0);

			return;
		}

		if (originator.getActionCommand().equals(StringTable.ADD_IGNORE_COMMAND))
		{
			MainClient.selectFriend(targetName, 1);

			return;
		}

		if (originator.getActionCommand().equals(StringTable.VIEW_PROFILE_COMMAND))
		{
			try
			{
				// Strips the name's extension before appending it to searchURL; any exception
				// drops the action silently.
				String tmp = V352A21.stripExtension(targetName);

				BrowserLauncher.openUrl(V352A21.searchURL + tmp);
			}
			catch (Exception ex)
			{
				return;
			}
			return;
		}

		if (originator.getActionCommand().equals(StringTable.PRIVATE_CHAT_COMMAND))
			MainClient.sendChat(targetName);
	}

	public final Object getTarget()
	{
		// The commands this control answers; they are offered only while the popup is visible, and
		// null is returned otherwise.
		String data[] = { StringTable.PRIVATE_CHAT_COMMAND, StringTable.INVITE_COMMAND, StringTable.USER_INFO_COMMAND, StringTable.FOLLOW_COMMAND, StringTable.ADD_FRIEND_COMMAND, StringTable.ADD_IGNORE_COMMAND, StringTable.VIEW_PROFILE_COMMAND };
		
		if (menuVisible)
			return data;
		return null;
	}

	public final void hyperlinkUpdate(HyperlinkEvent link)
	{
		if (link.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ENTERED && link.getDescription().startsWith(StringTable.USER_LINK_PREFIX))
		{
			// Takes the name as everything after the first seven characters of the description.
			targetName = link.getDescription().substring(7);
			header.setText(StringTable.HEADER_PREFIX + targetName);
			// Keeps the header's preferred width but fixes its height at 25 pixels.
			header.setPreferredSize(new Dimension(header.getPreferredSize().width, 25));
			BrowserLauncher.showPopup(menu, chatState.textPane, chatState.clickPoint.x, chatState.clickPoint.y);
		}
		else
		if (link.getEventType() == HyperlinkEvent.EventType.ACTIVATED && !link.getDescription().startsWith(StringTable.USER_LINK_PREFIX) && !link.getDescription().startsWith(StringTable.IGNORED_LINK_PREFIX))
			BrowserLauncher.openUrl(link.getDescription());
	}

	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		// Deferring the clear keeps menuVisible true until events already queued have run, so an
		// action chosen from the menu still reaches perform.
		SwingUtilities.invokeLater(new PopupHideTask(this));
	}

	public final void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		// Set at once so the actions target this menu while it is shown.
		menuVisible = true;
		CommonActions.scheduleUpdate();
	}

	public final void popupMenuCanceled(PopupMenuEvent popupmenuevent)
	{
	}
}
