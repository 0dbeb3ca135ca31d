/*
 * Window that pairs a chat panel with a live list of users, driven by the messages that arrive
 * through onEvent. A transaction message adds a row built from a name, a second text, a rating and
 * flag bits, a user-info message removes the row with that name, and a notice message is appended
 * to the chat area. Opening the window through bringToFront empties the list and sends a true
 * toggle through the side panel; closing it sends false. For the shared action system it offers
 * the selected user as a target, together with a popup menu and perform, which turns each command
 * into a client call with the selected name.
 */
package unnamed;

import b21client.ClientActions;
import b21client.V352A21;
import b21client.util.BgViewportUI;

import b21db.CommonActions;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class UserListFrame extends javax.swing.JFrame implements
      DialogHost, ActionSource, ActionListener, FocusListener,
      ListSelectionListener, ActionTarget
{
   /**
    * This chat panel sits on the left of the split pane, and actionPerformed handles the events
    * whose source is this panel.
    */
   private ChatPanel inputField;
   private javax.swing.table.DefaultTableModel userModel;
   private JTable userTable;
   private javax.swing.JScrollPane userScrollPane;

   public UserListFrame()
   {
      setLocale(V352A21.locale);
      inputField = new ChatPanel();
      new UserPopupMenu(inputField);
      inputField.setMinimumSize(new Dimension(100, 100));
      inputField.addChatListener(this);

      // make table
      String[] userColums = {
         V352A21.s600, V352A21.s602,
         V352A21.s613};
      // ReadOnlyTableModel takes each column's class from row 0. Every added cell is a CellLabel,
      // so the CellLabel renderer installed below is the one that paints the rows.
      userModel = new ReadOnlyTableModel();
      userModel.setColumnIdentifiers(userColums);

      userTable = new JTable(userModel);
      userTable.getTableHeader().setFont(V352A21.f8);
      userTable.getTableHeader().setPreferredSize(new Dimension(2, 18));
      userTable.setRowHeight(18);
      userTable.setCellSelectionEnabled(false);
      userTable.setColumnSelectionAllowed(false);
      userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      userTable.getColumnModel().getColumn(0).setPreferredWidth(180);
      userTable.getColumnModel().getColumn(1).setPreferredWidth(60);
      userTable.getColumnModel().getColumn(2).setPreferredWidth(51);
      userTable.setDefaultRenderer(JComponent.class, new ColoredTextRenderer());
      userTable.setDefaultRenderer(CellLabel.class,
                                   new CellLabelRenderer());
      // A change of focus repaints the selected row, so its highlight is redrawn when the table
      // gains or loses focus.
      userTable.addFocusListener(this);

      userTable.getSelectionModel().addListSelectionListener(this);
      userTable.setShowHorizontalLines(false);

      userScrollPane = new javax.swing.JScrollPane(userTable);
      userScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      userScrollPane.setBackground(V352A21.lightblueColor);
      userScrollPane.setPreferredSize(new Dimension(200, 100));
      // The picture background is installed only when the viewport uses BgViewportUI; with any
      // other UI the viewport keeps its default look.
      if ((Object)userScrollPane.getViewport().getUI() instanceof BgViewportUI) {
         ((BgViewportUI)(Object)userScrollPane.getViewport().getUI())
               .setBackgroundRenderer(new BackgroundRenderer(
               new javax.swing.ImageIcon(Resources.loadImage(Strings.VIEWPORT_IMAGE))
               ));
         userScrollPane.getViewport().setBackground(Messages.viewportColor);
      }
      javax.swing.JSplitPane splitPane = new javax.swing.JSplitPane(
            javax.swing.JSplitPane.HORIZONTAL_SPLIT, inputField, userScrollPane);
      splitPane.setContinuousLayout(true);

      javax.swing.JPanel userPanel = new javax.swing.JPanel(new BorderLayout());
      userPanel.add(splitPane);
      userPanel.setBackground(V352A21.blueColor);
      userPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      javax.swing.JPanel contentPanel = new javax.swing.JPanel(new BorderLayout());
      contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      contentPanel.setBackground(V352A21.grayColor);
      contentPanel.add(ComponentFactory.createTitledPanel(V352A21.s120, userPanel));

      contentPanel.setPreferredSize(new Dimension(600, 330));
      setTitle(V352A21.s120);
      getContentPane().add(contentPanel);
      pack();
      BrowserLauncher.center(this);
      V352A21.registerWindow(this);
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      setIconImage(V352A21.icon);
   }

   /**
    * Repaints only the selected row, from the left edge of its first cell to the right edge of its
    * last. For example, with the first cell at x 0 and the last at x 240 and 51 wide, the width
    * becomes 240 - 0 + 51 = 291. With no selection the row is -1 and nothing is repainted.
    */
   private static void repaintSelectedRow(FocusEvent event) {
      JTable table = (JTable)event.getComponent();
      int row = table.getSelectedRow();
      if (row >= 0) {
         Rectangle r = table.getCellRect(row, 0, true);
         Rectangle r2 = table.getCellRect(row, table.getColumnCount() - 1, true);
         r.width = (r2.x - r.x + r2.width);
         table.repaint(r);
      }
   }

   public final void focusGained(FocusEvent event) {
      repaintSelectedRow(event);
   }

   public final void focusLost(FocusEvent event) {
      repaintSelectedRow(event);
   }

   /**
    * Every selection change triggers scheduleUpdate, because getTarget's answer depends on whether
    * a row is selected.
    */
   public final void valueChanged(ListSelectionEvent ev)
   {
      CommonActions.scheduleUpdate();
   }

   /**
    * The frame registers with CommonActions when it becomes displayable and unregisters in
    * removeNotify, so it stays registered only while its native window exists.
    */
   public final void addNotify()
   {
      super.addNotify();
      CommonActions.addControl(this);
   }

   public final void removeNotify()
   {
      super.removeNotify();
      CommonActions.removeControl(this);
   }

   public final void onEvent(Message2 event)
   {
      // Layout of the array for this message: the name, a text shown with its icon from
      // UiResources, the rating as an Integer and the flag bits as an Integer.
      if (event.getName().equals(PacketHandler.cmdTransaction)) {
         // add user
         Object array[] = (Object[])event.getValue();
         String user = (String)array[0];
         String rdata = (String)array[1];
         int rating = ((Integer)array[2]).intValue();
         int flags = ((Integer)array[3]).intValue();
         Color color = V352A21.getRatingColor(rating);

         ImageIcon icon;
         // The flag bits are tested in a fixed order and the first match wins, so flags 6 get the
         // bit-4 icon and flags 3 get the bit-2 icon. Only a row with none of the three bits set
         // can get the guest icon, and only in that case is the rating color replaced by rgbGuest.
         if ((flags & 4) != 0) {
            icon = V352A21._fideIcon;
         } else if ((flags & 2) != 0) {
            icon = V352A21._adminIcon;
         } else if ((flags & 1) != 0) {
            icon = V352A21._vipIcon;
         } else if (V352A21.isWebLink(user)) {
            icon = V352A21._guestIcon;
            color = V352A21.rgbGuest;
         } else {
            icon = V352A21._userIcon;
         }
         Object[] columns = {
            new CellLabel(user, color, icon),
            new CellLabel(rdata, color, UiResources.getIcon(rdata)),
            new CellLabel(Integer.toString(rating), color, null)
         };

         // Rows are appended without looking for the same name, so two add messages for one user
         // give two rows. Each add is followed by a TABLE_CHANGED message posted on the EventBus.
         userModel.addRow(columns);
         EventBus.getInstance().post(new Message2(this, Strings.TABLE_CHANGED_COMMAND, Strings.TABLE_CHANGED_DATA));
      }
      else if (event.getName().equals(PacketHandler.cmdUserInfo))
      {         // remove user
         // Compares the name in column 0 ignoring case and removes only the first matching row. A
         // name that is not in the list changes nothing, but scheduleUpdate still runs.
         String user = (String)event.getValue();
         javax.swing.table.DefaultTableModel model = userModel;
         for (int ii = 0; ii < model.getRowCount(); ii++) {
            if (((CellLabel)model.getValueAt(ii, 0)).text.equalsIgnoreCase(user)) {
               model.removeRow(ii);
               break;
            }
         }
         CommonActions.scheduleUpdate();
      }
      else if (event.getName().equals(PacketHandler.cmdNotice)) {

         // Layout of the notice array: the type as an Integer, then the sender name, then the
         // message text, passed on to the chat area in that order.
         Object array[] = (Object[])event.getValue();
         int noticeType = ((Integer)array[0]).intValue();
         String senderName = (String)array[1];
         String messageText = (String)array[2];
         inputField.getChatArea().appendMessage(senderName, messageText, noticeType);
      }
   }

   public final void bringToFront()
   {
      // Only when a hidden window is opened are the toggle sent and the rows cleared before it
      // shows, so no rows from an earlier opening remain.
      if (!isVisible()) {
         MainClient.sidePanel.sendToggleC(true);
         userModel.setNumRows(0);
         setVisible(true);
      }
      CommonActions.scheduleUpdate();
      toFront();
   }

   public final void processWindowEvent(WindowEvent e)
   {
      super.processWindowEvent(e);
      // Closing with the window's box sends the same false toggle as close(), which pairs it with
      // the true sent by bringToFront.
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
         MainClient.sidePanel.sendToggleC(false);
      }
   }

   /**
    * With no selection, getSelectedRow returns -1 and the lookup throws; that failure and any
    * other one return null.
    */
   private String getSelectedUser() {
      try {
         return ((CellLabel)userModel.getValueAt(userTable.getSelectedRow(), 0)).text;
      } catch (Exception ex) { }
      return null;
   }

   /**
    * Offers actions only while a row is selected and returns null otherwise. When getScreenState
    * is 1, CMD_CONNECT is left out; in every other state all seven commands are offered.
    */
   public final Object getTarget() {
      String[] allUserActions = {
         Strings.CMD_CONNECT, Strings.CMD_CHAT, Strings.CMD_USER_COMMAND, Strings.CMD_SELECT_FRIEND_PRIMARY,
         Strings.CMD_SELECT_FRIEND_SECONDARY, Strings.CMD_WEB_SEARCH, Strings.CMD_USER_QUERY};
      String[] parialUserActions = {
         Strings.CMD_CHAT, Strings.CMD_USER_COMMAND, Strings.CMD_SELECT_FRIEND_PRIMARY,
         Strings.CMD_SELECT_FRIEND_SECONDARY, Strings.CMD_WEB_SEARCH, Strings.CMD_USER_QUERY};

      if(userTable.getSelectedRow() >= 0) {
         return (MainClient.getScreenState() != 1) ?
               allUserActions : parialUserActions;
      }
      return null;
   }

   public final javax.swing.JComponent getComponent() {
      return userTable;
   }

   public final int getPriority() {
      return 1;
   }

   public final javax.swing.JPopupMenu getPopupMenu() {
      return PopupMenus.userFollowPopup;
   }

   /**
    * Each command reads the selection through getSelectedUser when it runs, so it acts on
    * whichever row is selected at that moment. CMD_CONNECT runs mainMenuAction before addPlayer.
    */
   public final void perform(java.awt.event.ActionEvent action) {
      String currCommand = action.getActionCommand();

      if (currCommand.equals(Strings.CMD_CONNECT)) {
         ClientActions.mainMenuAction.perform();
         MainClient.addPlayer(getSelectedUser());
      } else if (currCommand.equals(Strings.CMD_USER_COMMAND)) {
          MainClient.sidePanel.sendNameRequest(Strings.USER_COMMAND_PREFIX + getSelectedUser());
      } else if (currCommand.equals(Strings.CMD_USER_QUERY)) {
          MainClient.sidePanel.sendNameRequest(Strings.USER_QUERY_PREFIX + getSelectedUser());
      } else if(currCommand.equals(Strings.CMD_SELECT_FRIEND_PRIMARY)) {
         MainClient.selectFriend(getSelectedUser(), 0);
      } else if(currCommand.equals(Strings.CMD_SELECT_FRIEND_SECONDARY)) {
         MainClient.selectFriend(getSelectedUser(), 1);
      } else if(currCommand.equals(Strings.CMD_WEB_SEARCH)) {
         try {
            // Exceptions from stripExtension or from opening the browser are swallowed, so a
            // failed search has no visible effect.
            String searchUser = V352A21.stripExtension(getSelectedUser());
          BrowserLauncher.openUrl(V352A21.searchURL +
                                  searchUser);
         } catch (Exception ex) {}
      } else if(currCommand.equals(Strings.CMD_CHAT)) {
         MainClient.sendChat(getSelectedUser());
     }
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Only events from the chat panel count. A non-empty input line is sent untrimmed as a
      // player query with 3, and the input is not cleared here.
      if (e.getSource() == inputField) {
         String inputLine = inputField.getInputField().getText();
         if (!inputLine.equals(Strings.EMPTY)) {
            MainClient.sidePanel.sendPlayerQuery(inputLine, 3);
         }
      }
   }

   /**
    * Does nothing when the window is already hidden, so the false toggle is sent at most once per
    * opening.
    */
   public final void close() {
      if (isVisible()) {
         MainClient.sidePanel.sendToggleC(false);
         setVisible(false);
      }
   }
}
