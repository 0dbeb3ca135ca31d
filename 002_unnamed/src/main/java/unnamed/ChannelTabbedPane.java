/*
 * Builds a four-tab pane (event list, user list, entry content panel, log panel) and keeps the
 * event table's rows aligned with the entries list, so row i of eventModel always describes
 * entries.get(i). Entries arrive through addEntry and are changed through updateEntry,
 * setEntryText, setEntryColor and removeEntry, each of which finds its row with entries.indexOf. A
 * selection in the event table is forwarded to the registered ActionTarget listeners as a
 * SELECTION_KIND message through fireEvent. The user table is filled by onEvent from a user list
 * reply, and its selected row drives the menu from getTarget and the commands in perform. Two
 * helper controls are created and registered with CommonActions only between addNotify and
 * removeNotify.
 */
package unnamed;

import b21client.ClientActions;
import b21client.V352A21;
import b21client.util.BgViewportUI;

import b21db.CommonActions;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.table.DefaultTableModel;

// Tabbed pane holding the event list, the user list, the entry content panel and the log panel
public final class ChannelTabbedPane extends JTabbedPane implements ActionSource, ActionListener, FocusListener, MouseListener, ListSelectionListener, ActionTarget, SortListener {
    
    /**
     * Plain-style copy of V352A21.f8, assigned to the host cell of text entry rows by addEntry and
     * updateEntry.
     */
    private static Font tabFont = V352A21.f8.deriveFont(Font.PLAIN);
    private JTable userTable;
    private ColumnOrderTableModel userModel; // custom model supporting column ordering prefs
    private JScrollPane userScrollPane;
    /**
     * Rows are never sorted or filtered, so a view row index is used directly as an index into
     * entries.
     */
    JTable eventTable;
    private DefaultTableModel eventModel;
    private JScrollPane eventScrollPane;
    private JButton refreshButton;
    /**
     * Uses contentLayout, so selectEntry switches the shown child by a string key built from the
     * entry's index; removeEntry takes a game's holder or a text entry's rawScrollPane out of it.
     */
    FramedPanel contentPanel;
    private LabelLayout contentLayout;
    /**
     * Null until the first addNotify; each addNotify replaces this and cleanupTask with new
     * instances, and removeNotify unregisters the current ones.
     */
    private EventUserListMenu refreshTask;
    private PopupMenuHandler cleanupTask;
    /**
     * Fetched lazily on the first mouse press in processMouseEvent and reused afterwards.
     */
    private TabbedPaneUI tabUI;
    // one entry per row of the event table
    ArrayList entries = new ArrayList();
    /**
     * Being a HashSet, the same target added twice is kept once, and fireEvent reaches the targets
     * in no fixed order.
     */
    private HashSet listeners = new HashSet();
    /**
     * Message name used by valueChanged and removeEntry when they report a selected entry to
     * listeners.
     */
    public static final String SELECTION_KIND = StringTable.selectEntry;
    /**
     * Style 0 falls to the default branch of setEntryColor, which means black text.
     */
    private static final int MY_STYLE = 0;
    /**
     * Set by selectEntry and cleared by reset; removeEntry compares against it to decide whether
     * another entry must be reported as selected.
     */
    private Object selectedEntry;
    private ImageFadePanel logPanel; // shown by showLog
    /**
     * actionPerformed reads its input field when this pane receives the panel's chat event.
     */
    public ChatPanel inputPanel;
    
    
    /**
     * Tabs are added in a fixed order (0 events, 1 users, 2 content, 3 log); reset and showLog
     * rely on index 0.
     */
    public ChannelTabbedPane() {
        
        super();
        contentPanel = new FramedPanel();
        contentLayout = new LabelLayout();
        contentPanel.setLayout(contentLayout);
        logPanel = new ImageFadePanel();
        String[] user_cols = new String[3];
        user_cols[0] = V352A21.s600;
        user_cols[1] = V352A21.s613;
        user_cols[2] = V352A21.s602;
        userModel = new UserTableModel();
        userModel.setColumnIdentifiers(user_cols);
        // Applies the saved column and direction before any row exists; the sort listener is added
        // only afterwards, so this first sort is never reported to onStateChanged.
        userModel.sort(V352A21.cfg.eventUserListOrderColumn, V352A21.cfg.eventUserListOrder);
        userModel.addSortListener(this);
        userTable = new UserTable(userModel);
        userTable.getTableHeader().setFont(V352A21.f8);
        // Fixes the header at 18 pixels high, the same as the row height set below.
        userTable.getTableHeader().setPreferredSize(new Dimension(2, 18));
        userTable.setRowHeight(18);
        userTable.setCellSelectionEnabled(false);
        userTable.setColumnSelectionAllowed(false);
        userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column order matches the cells onEvent builds: 0 name, 1 rating, 2 country code.
        userTable.getColumnModel().getColumn(0).setPreferredWidth(180);
        userTable.getColumnModel().getColumn(1).setPreferredWidth(60);
        userTable.getColumnModel().getColumn(2).setPreferredWidth(51);
        // UserTableModel reports a column's class as that of its row-0 value, so the CellLabel
        // rows built by onEvent get the CellLabelRenderer.
        userTable.setDefaultRenderer(StatusRowPanel.class, new ColoredTextRenderer());
        userTable.setDefaultRenderer(CellLabel.class, new CellLabelRenderer());
        userTable.addFocusListener(this);
        // Selection changes in this table take the else branch of valueChanged, which only
        // schedules a CommonActions update.
        userTable.getSelectionModel().addListSelectionListener(this);
        // Lets mouseClicked open the profile on a double-click in a table row.
        userTable.addMouseListener(this);
        userTable.setShowHorizontalLines(false);
        userScrollPane = new JScrollPane(userTable);
        userScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        userScrollPane.setBackground(V352A21.lightblueColor);
        userScrollPane.addMouseListener(this);
        userScrollPane.setBorder(BorderFactory.createEmptyBorder());
        // The background image is installed only when the viewport uses BgViewportUI; otherwise
        // the viewport keeps its default look.
        if (userScrollPane.getViewport().getUI() instanceof BgViewportUI) {
            ((BgViewportUI) userScrollPane.getViewport().getUI()).setBackgroundRenderer(new BackgroundRenderer(new ImageIcon(Resources.loadImage(StringTable.userListImage))));
            userScrollPane.getViewport().setBackground(Localizer.viewportColor);
        }
        String[] event_cols = new String[2];
        event_cols[0] = V352A21.s614;
        event_cols[1] = V352A21.s7099;
        // Read-only model whose column classes come from the first row, which decides which
        // renderer each cell uses.
        eventModel = new ReadOnlyTableModel2();
        eventModel.setColumnIdentifiers(event_cols);
        eventTable = new JTable(eventModel);
        eventTable.getTableHeader().setFont(V352A21.f8);
        eventTable.getTableHeader().setPreferredSize(new Dimension(2, 18));
        eventTable.setRowHeight(18);
        eventTable.setCellSelectionEnabled(false);
        eventTable.setColumnSelectionAllowed(false);
        eventTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        eventTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        eventTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        // JTable looks up a default renderer by the value's class and then each superclass, so
        // this entry covers any JComponent subclass without its own renderer.
        eventTable.setDefaultRenderer(JComponent.class, new ColoredTextRenderer());
        eventTable.setDefaultRenderer(CellLabel.class, new CellLabelRenderer());
        eventTable.addFocusListener(this);
        eventTable.getSelectionModel().addListSelectionListener(this);
        eventTable.setShowHorizontalLines(false);
        eventScrollPane = new JScrollPane(eventTable);
        eventScrollPane.setBorder(BorderFactory.createLineBorder(V352A21.blueColor, 1));
        eventScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        eventScrollPane.setBackground(V352A21.lightblueColor);
        eventScrollPane.addMouseListener(this);
        eventScrollPane.setBorder(BorderFactory.createEmptyBorder());
        if (eventScrollPane.getViewport().getUI() instanceof BgViewportUI) {
            ((BgViewportUI) eventScrollPane.getViewport().getUI()).setBackgroundRenderer(new BackgroundRenderer(new ImageIcon(Resources.loadImage(StringTable.eventListImage))));
            eventScrollPane.getViewport().setBackground(Localizer.viewportColor);
        }
        // Create the refresh button for the user table
        refreshButton = new JButton(StringTable.refreshLabel);
        refreshButton.setMargin(new Insets(0, 0, 0, 0));
        refreshButton.setRequestFocusEnabled(false);
        refreshButton.setFocusable(false);
        // actionPerformed here reacts only to events from inputPanel; the refresh itself comes
        // from the RefreshButtonListener added below.
        refreshButton.addActionListener(this);
        // Places the button in the scroll pane corner above the vertical scroll bar, which is
        // always shown, so the corner is always present.
        userScrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, refreshButton);
        userScrollPane.setPreferredSize(new Dimension(310, 163));
        refreshButton.addActionListener(new RefreshButtonListener());
        inputPanel = new ChatPanel();
        inputPanel.addChatListener(this);
        new UserPopupMenu(inputPanel);
        JPanel channel_content = new JPanel(new BorderLayout());
        channel_content.add(inputPanel, BorderLayout.CENTER);
        addTab(V352A21.sb5, null, eventScrollPane, null);
        addTab(V352A21.sb6, null, userScrollPane, null);
        addTab(V352A21.sb41, null, contentPanel, null);
        addTab(V352A21.sb37, null, logPanel, null);
        // Enables mouse events on the pane itself so processMouseEvent sees presses on the tab
        // strip even without a registered MouseListener.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        setRequestFocusEnabled(false);
        CommonActions.addControl(this);
    }
    
    /**
     * Runs each time the pane joins a displayable hierarchy; the helper controls get a reference
     * to this pane and are registered only while it is displayable.
     */
    @Override
    public final void addNotify() {
        
        super.addNotify();
        refreshTask = new EventUserListMenu(this);
        cleanupTask = new PopupMenuHandler(this);
        CommonActions.addControl(refreshTask);
        CommonActions.addControl(cleanupTask);
    }
    
    @Override
    public final void removeNotify() {
        
        // Unregisters the instances made by the latest addNotify; the pane itself stays registered
        // from the constructor.
        super.removeNotify();
        CommonActions.removeControl(refreshTask);
        CommonActions.removeControl(cleanupTask);
    }
    
    /**
     * The event source is always a JTable here, because only the two tables have this pane as
     * focus listener. The repaint area spans from the first cell to the end of the last: cells at
     * x=0 width 10 and x=10 width 200 give width 10 - 0 + 200 = 210. No row is selected when
     * getSelectedRow returns -1, and then nothing is repainted.
     */
    private static void repaintSelectedRow(FocusEvent ev) {
        
        JTable table = (JTable) ev.getComponent();
        int sel_line = table.getSelectedRow();
        if (sel_line >= 0) {
            Rectangle r1 = table.getCellRect(sel_line, 0, true);
            Rectangle r2 = table.getCellRect(sel_line, table.getColumnCount() - 1, true);
            r1.width = r2.x - r1.x + r2.width;
            table.repaint(r1);
        }
    }
    
    // Repaint the selected row when the table gains focus
    public final void focusGained(FocusEvent ev) {
        
        repaintSelectedRow(ev);
    }
    
    // Repaint the selected row when the table loses focus
    public final void focusLost(FocusEvent ev) {
        
        repaintSelectedRow(ev);
    }
    
    /**
     * Called for each selection change, including intermediate adjusting ones, so listeners can
     * get several messages during one drag.
     */
    public final void valueChanged(ListSelectionEvent lse) {
        
        if (lse.getSource() == eventTable.getSelectionModel()) {
            // Notify listeners of the entry selected in the event table
            if (eventTable.getSelectedRow() >= 0) {
                // The table row number is used as the entries index, which holds because addEntry
                // and removeEntry change both at the same position.
                ChatEntry entry = (ChatEntry) entries.get(eventTable.getSelectedRow());
                fireEvent(new Message2(this, SELECTION_KIND, entry));
            }
        } else {
            CommonActions.scheduleUpdate();
        }
    }
    
    /**
     * Only the input panel's event is acted on; the refresh button also calls this, but its events
     * are ignored here.
     */
    public final void actionPerformed(ActionEvent ae) {
        
        if (ae.getSource() == inputPanel) {
            // Get the text that was entered there
            String text = inputPanel.getInputField().getText();
            // An empty entry is not sent; comparison is against StringTable.empty, not a trimmed
            // value.
            if (!text.equals(StringTable.empty)) {
                MainClient.sidePanel.sendPlayerQuery(text, 4);
            }
        }
    }
    
    // Fills the user list from a user list reply
    public final void onEvent(Message2 res) {
        
        // The reply value is an Object[] of an Integer total count and an ArrayList of Object[]
        // rows, each holding name, country code, Integer rating and Integer flags in that order;
        // any other layout fails with a ClassCastException.
        if (res.getName().equals(PacketHandler.cmdItemReply)) {
            Object[] user_data = (Object[]) res.getValue();
            int total_count = ((Integer) user_data[0]).intValue();
            ArrayList user_entries = (ArrayList) user_data[1];
            // Clears the list first so each reply replaces the whole list rather than adding to
            // it.
            clearUserList();
            for (int i = 0; i < user_entries.size(); i++) {
                Object[] user_fields = (Object[]) user_entries.get(i);
                String name = (String) user_fields[0];
                String country_code = (String) user_fields[1];
                int rating = ((Integer) user_fields[2]).intValue();
                int flags = ((Integer) user_fields[3]).intValue();
                // Set the user color by rating and flags
                Color color = V352A21.getRatingColor(rating);
                ImageIcon flag;
                // Flag bits are checked by precedence 4, then 2, then 1: flags 6 has bit 4 set and
                // gets _fideIcon, flags 3 has no bit 4 but bit 2 and gets _adminIcon.
                if ((flags & 4) != 0) {
                    flag = V352A21._fideIcon;
                } else if ((flags & 2) != 0) {
                    flag = V352A21._adminIcon;
                } else if ((flags & 1) != 0) {
                    flag = V352A21._vipIcon;
                } else if (!V352A21.isWebLink(name)) {
                    flag = V352A21._userIcon;
                } else {
                    flag = V352A21._guestIcon;
                    color = V352A21.rgbGuest;
                }
                CellLabel[] cell_data = new CellLabel[3];
                cell_data[0] = new CellLabel(name, color, flag);
                cell_data[1] = new CellLabel(Integer.toString(rating), color, null);
                cell_data[2] = new CellLabel(country_code, color, UiResources.getIcon(country_code));
                userModel.addRow(cell_data);
            }
            // The status line puts the number of rows in this reply next to the total count sent
            // in the reply, joined with StringTable.separator.
            String status = StringTable.empty;
            status += V352A21.s84;
            status += StringTable.separator;
            status += user_entries.size();
            status += StringTable.separator;
            status += V352A21.s84_1;
            status += V352A21.s85;
            status += StringTable.separator;
            status += Integer.toString(total_count);
            status += StringTable.separator;
            status += V352A21.s86;
            status += StringTable.separator;
            status += V352A21.s87;
            // The status text is shown only while the client screen state is 5.
            if (MainClient.getScreenState() == 5) {
                MainClient.showStatus(status);
            }
            CommonActions.scheduleUpdate();
        }
    }
    
    public final void mouseEntered(MouseEvent me) {
        
    }
    
    public final void mouseExited(MouseEvent me) {
        
    }
    
    public final void mousePressed(MouseEvent me) {
        
    }
    
    public final void mouseReleased(MouseEvent me) {
        
    }
    
    /**
     * Only the user scroll pane, the user table and the event scroll pane have this pane as mouse
     * listener, so these three sources cover every call.
     */
    public final void mouseClicked(MouseEvent rightClick) {
        
        if (rightClick.getSource() == userScrollPane) {
            if (SwingUtilities.isLeftMouseButton(rightClick) && rightClick.getClickCount() == 2) {
                // Double-click brings up the user profile
                ClientActions.viewUserProfileAction.actionPerformed(null);
                return;
            } else if (SwingUtilities.isRightMouseButton(rightClick) && rightClick.getClickCount() == 1) {
                // Right-click shows the user list popup
                BrowserLauncher.showPopup(PopupMenus.userListPopup, rightClick.getComponent(), rightClick.getX(), rightClick.getY());
                return;
            }
        } else if (rightClick.getSource() == userTable) {
            if (SwingUtilities.isLeftMouseButton(rightClick) && rightClick.getClickCount() == 2) {
                // Double-click brings up the user profile
                ClientActions.viewUserProfileAction.perform();
            }
        } else if (rightClick.getSource() == eventScrollPane) {
            if (SwingUtilities.isRightMouseButton(rightClick) && rightClick.getClickCount() == 1) {
                // Right-click shows the event list popup
                BrowserLauncher.showPopup(PopupMenus.eventGamePopup, rightClick.getComponent(), rightClick.getX(), rightClick.getY());
            }
        }
    }
    
    /**
     * setNumRows(0) removes every row, and with it the selection used by getSelectedUserName and
     * getTarget.
     */
    public final void clearUserList() {
        
        getSelectedIndex();
        userModel.setNumRows(0);
        CommonActions.scheduleUpdate();
    }
    
    /**
     * With no selection getSelectedRow is -1 and getValueAt throws, so the method returns null;
     * callers in perform pass that null on.
     */
    private String getSelectedUserName() {
        
        try {
            CellLabel cell = (CellLabel) userModel.getValueAt(userTable.getSelectedRow(), 0);
            return cell.text;
        } catch (Exception _ex) {
            return null;
        }
    }
    
    /**
     * Returns null for no selection, since entries.get(-1) throws.
     */
    public final ChatEntry getSelectedEntry() {
        
        try {
            return (ChatEntry) entries.get(eventTable.getSelectedRow());
        } catch (Exception _ex) {
            return null;
        }
    }
    
    // Menu items for the selected user, or null when no user is selected
    public final Object getTarget() {
        
        String[] full_menu = {StringTable.addPlayerCommand, StringTable.chatCommand, StringTable.tellCommand, StringTable.addFriendCommand, StringTable.removeFriendCommand, StringTable.searchCommand};
        String[] limited_menu = {StringTable.chatCommand, StringTable.tellCommand, StringTable.addFriendCommand, StringTable.removeFriendCommand, StringTable.searchCommand};
        if (userTable.getSelectedRow() >= 0) {
            if (MainClient.getScreenState() != 1 && MainClient.getPendingSeekCount() < 3) {
                return full_menu;
            } else {
                return limited_menu;
            }
        }
        return null;
    }
    
    public final JComponent getComponent() {
        
        return userTable;
    }
    
    /**
     * Constant priority for this source as reported to its caller; what the value is compared with
     * isn't set here.
     */
    public final int getPriority() {
        
        return 1;
    }
    
    public final JPopupMenu getPopupMenu() {
        
        return PopupMenus.userListPopup;
    }
    
    /**
     * Dispatches on the action command string; every branch acts on the currently selected user
     * name, read at the moment of the call.
     */
    public final void perform(ActionEvent ae) {
        
        if (ae.getActionCommand().equals(StringTable.addPlayerCommand)) {
            ClientActions.mainMenuAction.perform();
            MainClient.addPlayer(getSelectedUserName());
        } else if (ae.getActionCommand().equals(StringTable.tellCommand)) {
            String text = StringTable.tellPrefix + getSelectedUserName();
            MainClient.sidePanel.sendNameRequest(text);
        } else if (ae.getActionCommand().equals(StringTable.addFriendCommand)) {
            MainClient.selectFriend(getSelectedUserName(), 0);
        } else if (ae.getActionCommand().equals(StringTable.removeFriendCommand)) {
            MainClient.selectFriend(getSelectedUserName(), 1);
        } else if (ae.getActionCommand().equals(StringTable.searchCommand)) {
            // Any failure while building or opening the search address ends the command quietly.
            try {
                String search_user = V352A21.stripExtension(getSelectedUserName());
                String url = V352A21.searchURL + search_user;
                BrowserLauncher.openUrl(url);
            } catch (Exception _ex) {
                return;
            }
        } else if (ae.getActionCommand().equals(StringTable.chatCommand)) {
            MainClient.sendChat(getSelectedUserName());
        }
    }
    
    /**
     * The entry is appended to entries and its row to the model, both at the end, so their indexes
     * stay equal. Entries that aren't GameTab are taken to be TextViewPanel.
     */
    public final void addEntry(ChatEntry entry) {
        
        entries.add(entry);
        if (entry instanceof GameTab) {
            GameTab game_entry = (GameTab) entry;
            ImageIcon icon;
            Object[] row = new Object[2];
            // The icon is chosen by timeout: 1 uses images[retries][8], 2 uses images[6][8], any
            // other value images[7][8].
            if (game_entry.getInfo().timeout == 1) {
                icon = new ImageIcon(BoardPanel.images[game_entry.getInfo().retries][8]);
            } else if (game_entry.getInfo().timeout == 2) {
                icon = new ImageIcon(BoardPanel.images[6][8]);
            } else {
                icon = new ImageIcon(BoardPanel.images[7][8]);
            }
            row[0] = new CellLabel(StringTable.empty + game_entry.getInfo().host, Color.black, icon);
            // Timeouts 1 and 3 show both player names with the result; other game states show the
            // info's password text instead.
            if (game_entry.getInfo().timeout == 1 || game_entry.getInfo().timeout == 3) {
                
                String result_label = game_entry.getInfo().frame.getProperty(StringTable.resultKey);
                // A result starting with StringTable.resultPrefix is shown as
                // StringTable.resultReplacement.
                if (result_label.startsWith(StringTable.resultPrefix)) {
                    result_label = StringTable.resultReplacement;
                }
                String white_name = game_entry.getInfo().primary.name;
                String black_name = game_entry.getInfo().secondary.name;
                int white_rating = game_entry.getInfo().primary.accountId;
                int black_rating = game_entry.getInfo().secondary.accountId;
                row[1] = new StatusRowPanel(white_name, black_name, result_label);
            } else {
                row[1] = new StatusRowPanel(game_entry.getInfo().password, false);
            }
            eventModel.addRow(row);
        } else {
            TextViewPanel text_entry = (TextViewPanel) entry;
            Object[] row = new Object[2];
            row[0] = new CellLabel(StringTable.empty + text_entry.info.host, Color.black, null);
            ((CellLabel)row[0]).font = tabFont;
            row[1] = new StatusRowPanel(text_entry.info.password, true);
            eventModel.addRow(row);
        }
    }
    
    /**
     * Builds the row the same way as addEntry and writes it over the existing row. The entry must
     * already be in entries; otherwise indexOf gives -1 and setValueAt throws.
     */
    public final void updateEntry(ChatEntry entry) {
        
        Object[] row = new Object[2];
        int row_no = entries.indexOf(entry);
        if (entry instanceof GameTab) {
            GameTab game_entry = (GameTab) entry;
            ImageIcon icon;
            if (game_entry.getInfo().timeout == 1) {
                icon = new ImageIcon(BoardPanel.images[game_entry.getInfo().retries][8]);
            } else if (game_entry.getInfo().timeout == 2) {
                icon = new ImageIcon(BoardPanel.images[6][8]);
            } else {
                icon = new ImageIcon(BoardPanel.images[7][8]);
            }
            row[0] = new CellLabel(StringTable.empty + game_entry.getInfo().host, Color.black, icon);
            if (game_entry.getInfo().timeout == 1 || game_entry.getInfo().timeout == 3) {
                String result_label = game_entry.getInfo().frame.getProperty(StringTable.resultKey);
                if (result_label.startsWith(StringTable.resultPrefix)) {
                    result_label = StringTable.resultReplacement;
                }
                String white_name = game_entry.getInfo().primary.name;
                String black_name = game_entry.getInfo().secondary.name;
                int white_rating = game_entry.getInfo().primary.accountId;
                int black_rating = game_entry.getInfo().secondary.accountId;
                row[1] = new StatusRowPanel(white_name, black_name, result_label);
            } else {
                row[1] = new StatusRowPanel(game_entry.getInfo().password, false);
            }
        } else {
            TextViewPanel text_entry = (TextViewPanel) entry;
            row[0] = new CellLabel(StringTable.empty + text_entry.info.host, Color.black, null);
            ((CellLabel)row[0]).font = tabFont;
            row[1] = new StatusRowPanel(text_entry.info.password, true);
        }
        for (int i = 0; i < row.length; i++) {
            eventModel.setValueAt(row[i], row_no, i);
        }
        eventModel.fireTableRowsUpdated(row_no, row_no);
    }
    
    /**
     * Removes the entry's component from contentPanel, then the list element and table row at the
     * same index. If the entry is absent, indexOf gives -1, the removal throws and the outer catch
     * ends the call with list and table unchanged.
     */
    public final void removeEntry(ChatEntry entry) {
        
        try {
            if (entry instanceof GameTab) {
                GameTab game_entry = (GameTab) entry;
                try {
                    contentPanel.remove(game_entry.holder);
                } catch (Exception _ex) {
                }
            } else {
                TextViewPanel text_entry = (TextViewPanel) entry;
                try {
                    contentPanel.remove(text_entry.rawScrollPane);
                } catch (Exception _ex) {
                }
            }
            int row_no = entries.indexOf(entry);
            entries.remove(row_no);
            eventModel.removeRow(row_no);
            // When the selected entry is removed and others remain, the first one is reported to
            // listeners as the new selection; selectedEntry itself is not changed here.
            if (selectedEntry == entry && entries.size() > 0) {
                ChatEntry next_entry = (ChatEntry) entries.get(0);
                fireEvent(new Message2(this, SELECTION_KIND, next_entry));
            }
        } catch (Exception _ex) {
        }
    }
    
    /**
     * Changes the existing status cell in place and then fires a row update so the table repaints;
     * entry must be in entries.
     */
    public final void setEntryText(GameTab entry, String text) {
        
        int row = entries.indexOf(entry);
        StatusRowPanel status = (StatusRowPanel) eventModel.getValueAt(row, 1);
        if (text.startsWith(StringTable.resultPrefix)) {
            status.setCenterText(StringTable.resultReplacement);
        } else {
            status.setCenterText(text);
        }
        eventModel.fireTableRowsUpdated(row, row);
    }
    
    /**
     * Clears content, rows, entries and selection together so the list and table indexes start
     * aligned at zero, then shows tab 0 and stops the log panel.
     */
    public final void reset() {
        
        contentPanel.removeAll();
        eventModel.setNumRows(0);
        entries.clear();
        selectedEntry = null;
        setSelectedIndex(0);
        logPanel.stop();
    }
    
    public final void showLog(String log_url, int game_count) {
        
        // reset stops the log panel before the new image is loaded.
        reset();
        logPanel.loadImage(log_url, game_count);
        setSelectedIndex(0);
    }
    
    /**
     * The entry must be in entries, because setRowSelectionInterval rejects row -1. Changing the
     * row selection triggers valueChanged, which sends a SELECTION_KIND message to listeners
     * before selectedEntry is updated.
     */
    public final void selectEntry(ChatEntry entry) {
        
        if (entry instanceof GameTab) {
            GameTab game= (GameTab) entry;
            game.start();
            // A game is reset to the default black style when it is being played and getMyColor is
            // 0, or when it isn't being played and isOwnUser is false.
            if (game.isPlaying()) {
                if (game.getMyColor() == 0) {
                    setEntryColor(game, MY_STYLE);
                }
            } else {
                boolean my_game = game.isOwnUser();
                if (!my_game) {
                    setEntryColor(game, MY_STYLE);
                }
            }
        }
        // The card key is StringTable.empty followed by the entry's index, the same form the
        // content panel's children must be registered under.
        contentLayout.show(StringTable.empty + entry.getIndex());
        int row = entries.indexOf(entry);
        eventTable.setRowSelectionInterval(row, row);
        selectedEntry = entry;
    }
    
    /**
     * Style 1 is blue, 2 red (220,0,0), 3 green (0,180,0), 4 purple (220,50,220); any other value,
     * such as MY_STYLE 0, is black. The color is written into both cell objects in place, and the
     * row update makes the table repaint them.
     */
    public final void setEntryColor(GameTab entry, int style) {
        
        int row = entries.indexOf(entry);
        Color color;
        switch (style) {
        case 1:
            color = Color.blue;
            break;
        case 2:
            color = new Color(220, 0, 0);
            break;
        case 3:
            color = new Color(0, 180, 0);
            break;
        case 4:
            color = new Color(220, 50, 220);
            break;
        default:
            color = Color.black;
        }
        ((CellLabel)eventModel.getValueAt(row, 0)).color = color;
        ((StatusRowPanel)eventModel.getValueAt(row, 1)).setTextColor(color);
        eventModel.fireTableRowsUpdated(row, row);
    }
    
    /**
     * Only sort changes from the user model count: isEnabled is saved as the order and getState as
     * the column, then the user list is requested again.
     */
    public final void onStateChanged(StateEvent ev) {
        
        if (ev.getSource() == userModel) {
            V352A21.cfg.eventUserListOrder = ev.isEnabled();
            V352A21.cfg.eventUserListOrderColumn = ev.getState();
            ClientActions.refreshUserListAction.actionPerformed(null);
        }
    }
    
    // Pressing on the user list tab refreshes the user list
    @Override
    protected final void processMouseEvent(MouseEvent me) {
        
        super.processMouseEvent(me);
        if (me.getID() == MouseEvent.MOUSE_PRESSED) {
            if (tabUI == null) {
                tabUI = getUI();
            }
            int index = tabUI.tabForCoordinate(this, me.getX(), me.getY());
            if (index >= 0) {
                Component comp = getComponentAt(index);
                if (comp == userScrollPane) {
                    ClientActions.refreshUserListAction.actionPerformed(null);
                }
            }
        }
    }
    
    public final void addListener(ActionTarget listener) {
        
        listeners.add(listener);
    }
    
    public final void removeListener(ActionTarget listener) {
        
        listeners.remove(listener);
    }
    
    /**
     * Calls onEvent on each listener inside the loop update clause; a listener that adds or
     * removes listeners during the call would break the HashSet iteration.
     */
    private void fireEvent(Message2 ce) {
        
        for (Iterator i = listeners.iterator(); i.hasNext(); ((ActionTarget) i.next()).onEvent(ce)) {
        }
    }
    
    // Chained CRC over a resource of each class in the encoded class list
    public static int ___2(int step, int tamper, int[] crctable, int[] slotTable, int crc, byte[] classNames) {
        
        try {
            step++;
            crc = ~crc;
            int offset = tamper;
            crc = crctable[(crc ^ 0x62) & 0xff] ^ crc >>> 8;
            int index = slotTable[offset];
            for (int i = 0; i < classNames.length; i++) {
                // XOR with 0xaa turns classNames into readable bytes in place; the loop after the
                // lookup applies the same XOR again, which restores the caller's array, because
                // XOR twice with the same value is the identity.
                classNames[i] = (byte)(classNames[i] & 0xff ^ 0xaa);
            }
            String classList = new String(classNames, StringTable.charsetStart + 'T' + 'F' + '-' + '8');
            String className = classList.split(StringTable.classSeparator)[index];
            crc = crctable[(crc ^ 0x67) & 0xff] ^ crc >>> 8;
            Class clz;
            java.lang.reflect.Method next;
            clz = Class.forName(className);
            crc = crctable[(crc ^ 0x1a) & 0xff] ^ crc >>> 8;
            String ext = StringTable.resourceName;
            // When no such resource exists, getResourceAsStream returns null and the read loop
            // throws; the catch passes that on.
            InputStream read = clz.getClassLoader().getResourceAsStream(clz.getName().replace('.', '/') + StringTable.resourceSeparator + ext + StringTable.resourceExtension);
            // restore the encoded class list for the next step
            for (int i = 0; i < classNames.length; i++) {
                classNames[i] = (byte)(classNames[i] & 0xff ^ 0xaa);
            }
            crc = crctable[(crc ^ 0x4a) & 0xff] ^ crc >>> 8;
            int b;
            while ((b = read.read()) >= 0) {
                crc = crctable[(crc ^ b) & 0xff] ^ crc >>> 8;
            }
            read.close();
            crc = ~crc;
            if (step >= slotTable.length) {
                return crc;
            }
            next = clz.getMethod(StringTable.checksumMethod, new Class[] {Integer.TYPE, Integer.TYPE, int[].class, int[].class, Integer.TYPE, byte[].class});
            return ((Integer)next.invoke(null, new Object[] {new Integer(step), new Integer(index), crctable, slotTable, new Integer(crc), classNames})).intValue();
        } catch (Throwable t) {
            // Every failure, checked or not, leaves this method unwrapped through sneakyThrow.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Rethrows any Throwable unchanged; because the cast to T is erased, checked exceptions pass
     * without a throws clause, and the RuntimeException return type only lets callers write throw
     * in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        
        throw (T)t;
    }
}
