/*
 * Builds a frame that shows two user lists as tables in the two tabs of a tabbed pane, with a
 * status label above and add, remove and done buttons below. The two tables share the same eight
 * columns. onEvent() refills the tables from list messages and sets the status text from status
 * messages. Changing tabs, clicking a tab or a corner button, and showing a hidden window all call
 * refreshTab(), which asks the side panel for the selected tab's list by index and schedules a
 * CommonActions update. The two FriendsWindow$Actions objects are registered with CommonActions
 * only between addNotify() and removeNotify().
 */
package b21client.frames;

import b21client.ClientActions;
import b21client.V352A21;
import b21client.util.BgViewportUI;

import b21db.CommonActions;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.table.DefaultTableModel;

import unnamed.ActionTarget;
import unnamed.BaseFrame;
import unnamed.BackgroundRenderer;
import unnamed.BrowserLauncher;
import unnamed.CellLabel;
import unnamed.CellLabelRenderer;
import unnamed.ColoredTextRenderer;
import unnamed.ComponentFactory;
import unnamed.FriendsWindowListener;
import unnamed.Localizer;
import unnamed.MainClient;
import unnamed.Message2;
import unnamed.PacketHandler;
import unnamed.PopupMenus;
import unnamed.ReadOnlyGridModel;
import unnamed.ReadOnlyTableModel3;
import unnamed.Resources;
import unnamed.StringTable;
import unnamed.ToolbarButton;
import unnamed.UiResources;

/**
 * Window that shows the friends list and a second user list in two tabs.
 */
public final class FriendsWindow extends BaseFrame
														implements ActionListener, FocusListener, MouseListener, ChangeListener,
																	  ListSelectionListener, ActionTarget
{

/**
 * Table to display the friends list.
 */
private JTable friendsTable;

/**
 * Model used to display the friends list.
 */
private DefaultTableModel friendsModel;

/**
 * Scrollpane to contain the main table (this is the FIRST tab).
 */
private JScrollPane friendsScroll;

/**
 * Table to display the second list.
 */
private JTable secondTable;

/**
 * Model to display the second list.
 */
private DefaultTableModel secondModel;

/**
 * Scrollpane to contain the second table (this is the SECOND tab).
 */
private JScrollPane secondScroll;

/**
 * The tabbed pane to hold the views.
 */
public JTabbedPane tabs;

/**
 * Main panel in our content pane.
 */
private JPanel rootPanel;

/**
 * Status text in upper part of panel.
 */
private JLabel statusLabel;

/**
 * Toolbar buttons.
 */
private ToolbarButton addButton, removeButton;

/**
 * Actions for the friends and second tables.
 */
private FriendsWindow$Actions friendsActions, secondActions;

/**
 * Tabbed pane UI, in order to capture tab clicks.
 */
private TabbedPaneUI tabUI;

/**
 * Button in the upper right corner of the FIRST tab.
 */
private JButton firstCornerButton;

/**
 * Button in the upper right corner of the SECOND tab.
 */
private JButton secondCornerButton;

/**
 * Both tables are set up the same way except for their model classes. The eight column titles come
 * partly from V352A21 and partly from StringTable, matching the eight cells onEvent() adds per
 * row.
 */
public FriendsWindow()
{
	String[] columns = new String[] { V352A21.s600, V352A21.s601,
																		V352A21.s115, StringTable.s,
																		StringTable.A, StringTable.T,
																		V352A21.s114, V352A21.s603 };

	setLocale(V352A21.locale);

	// The first tab uses ReadOnlyTableModel3 and the second ReadOnlyGridModel; both are held as
	// DefaultTableModel, so onEvent() clears and appends rows the same way for each.
	friendsModel = new ReadOnlyTableModel3();
	friendsModel.setColumnIdentifiers(columns);

	friendsTable = new JTable(friendsModel);

	friendsTable.getTableHeader().setFont(V352A21.f8);
	// The header height matches the 18-pixel row height set next.
	friendsTable.getTableHeader().setPreferredSize(new Dimension(2, 18));

	friendsTable.setRowHeight(18);
	friendsTable.setCellSelectionEnabled(false);
	friendsTable.setColumnSelectionAllowed(false);
	// Single selection keeps getSelectedRow() meaningful for the actions, which read only that one
	// row.
	friendsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	friendsTable.getColumnModel().getColumn(0).setPreferredWidth(180);
	// JTable picks these renderers by the column class the model reports, so which one draws a
	// cell depends on the model.
	friendsTable.setDefaultRenderer(JComponent.class,
																	new ColoredTextRenderer());
	friendsTable.setDefaultRenderer(CellLabel.class,
																	new CellLabelRenderer());
	// The table, its selection model and its mouse events all report here: focus changes repaint
	// the selected row, selection changes schedule an update and right clicks open the popup.
	friendsTable.addFocusListener(this);
	friendsTable.getSelectionModel().addListSelectionListener(this);
	friendsTable.addMouseListener(this);
	friendsTable.setShowHorizontalLines(false);

	friendsScroll = new JScrollPane(friendsTable);
	friendsScroll.setBorder(BorderFactory.createLineBorder(V352A21.blueColor, 1));

	friendsScroll.setVerticalScrollBarPolicy(
																		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	friendsScroll.setBackground(V352A21.lightblueColor);
	friendsScroll.addMouseListener(this);
	// Replaces the line border set a few lines up, so the scroll pane ends with an empty border.
	friendsScroll.setBorder(BorderFactory.createEmptyBorder());

	// The image background is installed only when the viewport uses BgViewportUI; otherwise the
	// viewport keeps its default look.
	if (friendsScroll.getViewport().getUI() instanceof BgViewportUI)
	{
		((BgViewportUI) friendsScroll.getViewport().getUI()).setBackgroundRenderer(
															new BackgroundRenderer(new ImageIcon(Resources.getImage(StringTable.rg))));
		friendsScroll.getViewport().setBackground(Localizer.backgroundColor);
	}

	secondModel = new ReadOnlyGridModel();
	secondModel.setColumnIdentifiers(columns);
	secondTable = new JTable(secondModel);

	secondTable.getTableHeader().setFont(V352A21.f8);

	secondTable.getTableHeader().setPreferredSize(new Dimension(2, 18));
	secondTable.setRowHeight(18);
	secondTable.setCellSelectionEnabled(false);
	secondTable.setColumnSelectionAllowed(false);
	secondTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	secondTable.getColumnModel().getColumn(0).setPreferredWidth(180);
	secondTable.setDefaultRenderer(JComponent.class,
																	new ColoredTextRenderer());
	secondTable.setDefaultRenderer(CellLabel.class,
																	new CellLabelRenderer());
	secondTable.addFocusListener(this);
	secondTable.getSelectionModel().addListSelectionListener(this);
	secondTable.addMouseListener(this);
	secondTable.setShowHorizontalLines(false);

	secondScroll = new JScrollPane(secondTable);
	secondScroll.setBorder(BorderFactory.createLineBorder(V352A21.blueColor, 1));
	secondScroll.setVerticalScrollBarPolicy(
	  ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	secondScroll.setBackground(V352A21.lightblueColor);
	secondScroll.addMouseListener(this);
	secondScroll.setBorder(BorderFactory.createEmptyBorder());

	if (secondScroll.getViewport().getUI() instanceof BgViewportUI)
	{
		((BgViewportUI) secondScroll.getViewport().getUI()).setBackgroundRenderer(
															new BackgroundRenderer(new ImageIcon(Resources.getImage(StringTable.rg))));
		secondScroll.getViewport().setBackground(Localizer.backgroundColor);
	}

	// Each corner button sits in its scroll pane's upper right corner, above the always-shown
	// vertical scroll bar. It cannot take focus, and a click runs refreshTab() through
	// actionPerformed().
	firstCornerButton = new JButton(StringTable.q);
	firstCornerButton.setMargin(new Insets(0, 0, 0, 0));
	firstCornerButton.setRequestFocusEnabled(false);
	firstCornerButton.setFocusable(false);
	firstCornerButton.addActionListener(this);

	secondCornerButton = new JButton(StringTable.q);
	secondCornerButton.setMargin(new Insets(0, 0, 0, 0));
	secondCornerButton.setRequestFocusEnabled(false);
	secondCornerButton.setFocusable(false);
	secondCornerButton.addActionListener(this);

	friendsScroll.setCorner(JScrollPane.UPPER_RIGHT_CORNER, firstCornerButton);
	secondScroll.setCorner(JScrollPane.UPPER_RIGHT_CORNER, secondCornerButton);

	tabs = new JTabbedPane();
	// Tab index 0 is the first list and index 1 the second; currentTable(), stateChanged() and
	// refreshTab() all rely on this order.
	tabs.addTab(V352A21.sb46, null, friendsScroll);
	tabs.addTab(V352A21.sb47, null, secondScroll);
	tabs.addMouseListener(this);
	tabs.setRequestFocusEnabled(false);
	tabs.addChangeListener(this);
	tabs.addMouseListener(this);

  statusLabel = new JLabel();
	
  statusLabel.setFont(V352A21.f11);
	
  // Each Actions object is bound to one table but acts on the table of the visible tab.
  friendsActions = new FriendsWindow$Actions(this, friendsTable);
	secondActions = new FriendsWindow$Actions(this, secondTable);

	JPanel toolsPanel = new JPanel();
	toolsPanel.setBackground(V352A21.grayColor);
	toolsPanel.setLayout(new BoxLayout(toolsPanel, BoxLayout.X_AXIS));
	JButton doneButton = new JButton(V352A21.sb20);
	// The done button is handled by FriendsWindowListener, not by this window's actionPerformed().
	doneButton.addActionListener(new FriendsWindowListener(this));

	addButton = new ToolbarButton(ClientActions.addNewUserToListAction);
	removeButton = new ToolbarButton(ClientActions.removeUserFromListAction);
	
	addButton.setOpaque(false);
	removeButton.setOpaque(false);

	toolsPanel.add(addButton);
	toolsPanel.add(Box.createHorizontalStrut(5));
	toolsPanel.add(removeButton);
	toolsPanel.add(Box.createHorizontalStrut(5));
	toolsPanel.add(Box.createHorizontalGlue());
	toolsPanel.add(doneButton);
	doneButton.setOpaque(false);
	BrowserLauncher.applyButtonTheme(doneButton);

	JPanel innerPanel = new JPanel(new BorderLayout());
	JPanel childPanel = new JPanel(new BorderLayout(3, 3));
	childPanel.add(tabs, BorderLayout.CENTER);

	childPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	childPanel.add(statusLabel, BorderLayout.NORTH);
	statusLabel.setText(V352A21.s5023);
	innerPanel.add(ComponentFactory.createTitledPanel(V352A21.s5020, childPanel),
									BorderLayout.CENTER);
	// Gives pack() below a 450 by 400 pixel preferred size for the titled panel and toolbar
	// together.
	innerPanel.setPreferredSize(new Dimension(450, 400));
	toolsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
	innerPanel.add(toolsPanel, BorderLayout.SOUTH);

	innerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	innerPanel.setBackground(V352A21.grayColor);

	rootPanel = new JPanel(new BorderLayout());
	rootPanel.setBackground(V352A21.grayColor);
	rootPanel.add(innerPanel);

	getContentPane().add(rootPanel);
	pack();

	// Centred, registered and titled after pack(), so centring works from the packed size.
	BrowserLauncher.center(this);
	V352A21.registerWindow(this);
	setTitle(V352A21.s5020);
	// Enabling window events lets processWindowEvent() below receive the closing event without a
	// listener being added.
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);

	setIconImage(V352A21.icon);
}

/**
 * The actions join CommonActions only while the window is displayable and leave again in
 * removeNotify(), so each add is paired with a remove.
 */
public final void addNotify()
{
	super.addNotify();
	CommonActions.addControl(friendsActions);
	CommonActions.addControl(secondActions);
}

public final void removeNotify()
{
	super.removeNotify();
	CommonActions.removeControl(friendsActions);
	CommonActions.removeControl(secondActions);
}

/**
 * Widens the first cell's rectangle to the far edge of the last cell, so the whole selected row
 * repaints in one call. A first cell at x 0 and a last cell at x 400 of width 70 give width 470.
 * Nothing is repainted when no row is selected, and the cast holds because only the two tables
 * send focus events here.
 */
private static void repaintSelectedRow(FocusEvent focusevent)
{
	JTable component;
	int selectedIndex;
	if ((selectedIndex = (component = (JTable)focusevent.getComponent()).getSelectedRow()) >= 0)
	{
		Rectangle rec0 = component.getCellRect(selectedIndex, 0, true);
		Rectangle rec1 = component.getCellRect(selectedIndex, component.getColumnCount() - 1, true);
		rec0.width = rec1.x - rec0.x + rec1.width;
		component.repaint(rec0);
	}
}

public final void focusGained(FocusEvent focusevent)
{
	repaintSelectedRow(focusevent);
}

public final void focusLost(FocusEvent focusevent)
{
	repaintSelectedRow(focusevent);
}

/**
 * Every selection change, in either table, asks CommonActions for an update.
 */
public final void valueChanged(ListSelectionEvent e)
{
	CommonActions.scheduleUpdate();
}

public final void actionPerformed(ActionEvent actionevent)
{
	if (actionevent.getSource() == firstCornerButton ||
			actionevent.getSource() == secondCornerButton)
	{
		refreshTab();
	}
}

public final void mouseEntered(MouseEvent mouseevent)
{
}

public final void mouseExited(MouseEvent mouseevent)
{
}

public final void mousePressed(MouseEvent mouseevent)
{
}

public final void mouseReleased(MouseEvent mouseevent)
{
}

public final void mouseClicked(MouseEvent mouseevent)
{
	// A single right click on either table or its scroll pane opens the friends popup at the click
	// point; other buttons and double clicks do nothing here.
	if ((mouseevent.getSource() == friendsScroll || mouseevent.getSource() == secondScroll ||
				mouseevent.getSource() == friendsTable || mouseevent.getSource() == secondTable) && SwingUtilities.isRightMouseButton(mouseevent) &&
			mouseevent.getClickCount() == 1)
	{
		BrowserLauncher.showPopup(PopupMenus.friendListPopup,
									mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
	}
	if (mouseevent.getSource() == tabs)
	{
		// The tab UI is fetched on the first tab click and then kept.
		if (tabUI == null)
			tabUI = tabs.getUI();
		// Only a click that lands on a tab refreshes; tabForCoordinate() returns -1 for empty
		// header space.
		if (tabUI.tabForCoordinate(tabs, mouseevent.getX(), mouseevent.getY()) >= 0)
			{
				refreshTab();
			}
	}
}

public final void stateChanged(ChangeEvent changeevent)
{
	// Index 0 shows the first status text and any other index the second; the list for the new tab
	// is then requested again.
	if (changeevent.getSource() == tabs)
	{
		int selectedIndex = tabs.getSelectedIndex();
		if (selectedIndex == 0)
			statusLabel.setText(V352A21.s5023);
		else
			statusLabel.setText(V352A21.s5024);
		refreshTab();
	}
}

public final void showWindow()
{
	// The list is requested only when the window goes from hidden to shown; an update is scheduled
	// and the window brought forward on every call.
	if (!isVisible())
	{
		refreshTab();
		setVisible(true);
	}
	CommonActions.scheduleUpdate();
	toFront();
}

public final void processWindowEvent(WindowEvent windowevent)
{
	super.processWindowEvent(windowevent);
	// Closing only hides the window, so showWindow() can show it again.
	if (windowevent.getID() == WindowEvent.WINDOW_CLOSING)
		setVisible(false);
}

public final void refreshTab()
{
	// Passes the selected tab index to the side panel, so index 0 asks for the first list and 1
	// for the second.
	MainClient.sidePanel.sendDelta(tabs.getSelectedIndex());
	CommonActions.scheduleUpdate();
}

final JTable currentTable()
{
	// Any index other than 0, including -1 when no tab is selected, gives the second table.
	if (tabs.getSelectedIndex() == 0)
		return friendsTable;
	else
		return secondTable;
}

public final void onEvent(Message2 message2)
{
	if (message2.getName().equals(PacketHandler.USER_LIST))
	{
		// A list message carries its list type in param[0] and an ArrayList of row arrays in
		// param[1].
		Object[] param = (Object[]) message2.getValue();
    	int listType = ((Integer) param[0]).intValue();
		ArrayList rows = (ArrayList) param[1];

		CellLabel[] cells;
		FriendsWindow listPanel = this;

		// Both tables are emptied on every list message, whichever list it carries. Rows are then
		// added only to the table that listType picks: 0 for the first, any other value for the
		// second.
		listPanel.friendsModel.setNumRows(0);
		listPanel.secondModel.setNumRows(0);
        
        CommonActions.scheduleUpdate();
		for(int i = 0; i < rows.size(); i++)
		{
			Object[] values = (Object[]) rows.get(i);
			String name = (String) values[0];
			String state;
			// A row with a state carries Integers in values[2] to values[8]: five numbers for
			// columns 1 to 5, a state id and a flag set. A null state gives a row with only the
			// name.
			if ((state = (String) values[1]) != null)
			{
				int col0 = ((Integer) values[2]).intValue();
				int col1 = ((Integer) values[3]).intValue();
				int col2 = ((Integer) values[4]).intValue();
				int col3 = ((Integer) values[5]).intValue();
				int col4 = ((Integer) values[6]).intValue();
				int stateid = ((Integer) values[7]).intValue();
				int nameInt = ((Integer) values[8]).intValue();

				cells = new CellLabel[8];
			      // The colour comes from the first number and is used for every cell unless the
			      // name counts as a web link.
			      Color color = V352A21.getRatingColor(col0);
				ImageIcon icon = null;
				// Flags are tested from the highest bit down, and the first match wins: flags 6
				// has bits 4 and 2 set and gets the bit-4 icon. With no flag set, a name that
				// V352A21.isWebLink() accepts gets the guest icon and guest colour; any other name
				// gets the user icon.
				if ((nameInt & 4) != 0)
					icon = V352A21._fideIcon;
				else if ((nameInt & 2) != 0)
					icon = V352A21._adminIcon;
				else if ((nameInt & 1) != 0)
					icon = V352A21._vipIcon;
				else if (!V352A21.isWebLink(name))
					icon = V352A21._userIcon;
				else
				{
					icon = V352A21._guestIcon;
			      color = V352A21.rgbGuest;
				}

				cells[0] = new CellLabel(name, color, icon);
				cells[1] = new CellLabel(Integer.toString(col0), color, null);
				cells[2] = new CellLabel(Integer.toString(col1), color, null);
				cells[3] = new CellLabel(Integer.toString(col2), color, null);
				cells[4] = new CellLabel(Integer.toString(col3), color, null);
				cells[5] = new CellLabel(Integer.toString(col4), color, null);
				// The state text also selects this cell's icon.
				cells[6] = new CellLabel(state, color, UiResources.getIcon(state));
				// The last cell has no text; it shows only the activity icon set as its secondary
				// icon below.
				cells[7] = new CellLabel(null, null, null);
				ImageIcon imageicon = null;
			    // State ids 1 to 4 each pick their own icon; any other id, including 0, gets the
			    // main room icon.
			    if (stateid == 1)
			      imageicon = V352A21.playingStateIco;
				else if (stateid == 2)
				  imageicon = V352A21.observingStateIco;
				else if (stateid == 3)
				  imageicon = V352A21.retarStateIco;
				else if (stateid == 4)
				  imageicon = V352A21.endirectoStateIco;
				else
				  imageicon = V352A21.mainroomStateIco;
				cells[7].secondaryIcon = imageicon;
				if (listType == 0)
					listPanel.friendsModel.addRow(cells);
				else
					listPanel.secondModel.addRow(cells);
			}
			else
			{
				// Name-only rows show the name in gray and StringTable.a in black in the other
				// seven cells.
				cells = new CellLabel[8];

				cells[0] = new CellLabel(name, V352A21.grayColor, null);
				cells[1] = new CellLabel(StringTable.a, Color.black, null);
				cells[2] = new CellLabel(StringTable.a, Color.black, null);
				cells[3] = new CellLabel(StringTable.a, Color.black, null);
				cells[4] = new CellLabel(StringTable.a, Color.black, null);
				cells[5] = new CellLabel(StringTable.a, Color.black, null);
				cells[6] = new CellLabel(StringTable.a, Color.black, null);
				cells[7] = new CellLabel(StringTable.a, Color.black, null);
				if (listType == 0)
					listPanel.friendsModel.addRow(cells);
				else
					listPanel.secondModel.addRow(cells);
			}
		}
	}
	else if (message2.getName().equals(PacketHandler.STATUS_TEXT))
	{
		// Only status messages whose type in objects[0] is 10 change the label, using the text in
		// objects[2]; others are ignored here.
		Object[] objects = (Object[]) message2.getValue();
    	int listType = ((Integer) objects[0]).intValue();
		String statstr = (String) objects[2];
    if(listType == 10)
    {
    		statusLabel.setText(statstr);
    }

	}
}

public final void hideWindow()
{
	setVisible(false);
}

}
