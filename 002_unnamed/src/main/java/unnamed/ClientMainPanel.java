/*
 * Builds the client's main window content and switches it between a login view, a table view and a
 * lobby view. A horizontal split holds mainPanel on the left and, on the right, a vertical split
 * of a three-card panel over the chat input bar. A toolbar row sits on top and a status bar sits
 * below. The show methods swap cards in all three card layouts and adjust toolbar items, and
 * viewState makes a repeated call do nothing. actionPerformed routes clicks to client actions,
 * processComponentEvent refits the divider on resize or move, and addTab registers each tab in
 * tabBar and rightPanel together.
 */
package unnamed;

import b21client.ClientActions;
import b21client.V352A21;
import b21client.util.PanelUI;

import b21db.CommonActions;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public final class ClientMainPanel extends javax.swing.JPanel implements java.awt.event.ActionListener
{
	  public ChatPanel commandBar;
public BoardPanel infoPanel;
public ClockPanel tablePanel;
public BoardHost  chatService;
public NotaView gameSession;
public PlaceholderPanel tabBar;
public GameButtonPanel footerPanel;
public OfferIndicator offerIndicator;
public UserListPanel sidePanel;
public ChannelTabbedPane rightPanel;
public ReportPanel titleView;
public PingPanel toolbar;
private NavigatorPanel bottomPanel;
public JPanel centerPanel;
public LoadingPanel scrollController;
public JButton retoButton;
private CardLayout cardLayout;
private CardLayout bottomCardLayout;
public JLabel titleLabel;
private JPanel cardPanel;
protected JPanel mainPanel;
private LabelLayout tabLayout;
private JButton helpButton;
private JButton messageButton;
private JButton friendsButton;
private JButton giftsButton;
private JPanel spacerPanel;
private JPanel toolbarPanel;
/**
 * Current view: -1 before any show call, so the first call always runs; 0 is login, 1 is table and
 * 2 is lobby.
 */
private int viewState = -1;
private JLabel backLabel;
/**
 * Set by the first component event, so backLabel is added to the layered pane only once.
 */
private boolean layeredAdded = false;
public JSplitPane topSplit;
public JSplitPane mainSplit;
/**
 * Created during field initialization, so it already exists when the constructor adds it to
 * cardPanel and reads its headerBar.
 */
public ActivityTabs chatPanel = new ActivityTabs();
private LinkButton registerButton;

public ClientMainPanel()
{
	setBackground(V352A21.grayColor);
	commandBar = new ChatPanel();
	// Actions from the chat bar come back to actionPerformed, which sends the bar's text as a
	// player query.
	commandBar.addChatListener(this);
	  new UserPopupMenu(commandBar);
	cardLayout = new CardLayout();
	cardPanel = new JPanel(cardLayout);

	cardPanel.setMinimumSize(new Dimension(100, 90));
	cardPanel.setPreferredSize(new Dimension(200, 197));

	// cardPanel ends up with three cards: chat here, and side and right added later. Chat is shown
	// first and again in the login view.
	cardPanel.add(chatPanel, StringTable.chatCard);

	// The top half is cardPanel and the bottom half is the chat bar. The true argument turns on
	// continuous layout while the divider is dragged.
	topSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,cardPanel, commandBar);
	topSplit.setOneTouchExpandable(true);
	LegendStrip legendStrip = new LegendStrip(topSplit, (byte) 0);
	JPanel topPanel = new JPanel(new BorderLayout(0, 0));
	topPanel.add(BorderLayout.CENTER, legendStrip);
	topPanel.add(BorderLayout.NORTH,chatPanel.headerBar);
	topPanel.setOpaque(false);
	cardLayout.show(cardPanel, StringTable.chatCard);
	bottomCardLayout = new CardLayout();
	// mainPanel flips between the legend card, used by the login view, and the table card, used by
	// the table and lobby views.
	mainPanel = new JPanel(bottomCardLayout);
	mainPanel.setOpaque(false);

	titleView = new ReportPanel();
	StyledTextField titleField = new StyledTextField(V352A21.s102, V352A21.f2, V352A21.titleBgColor, V352A21.blackColor, V352A21.whiteColor, false);
	titleField.setPreferredSize(new Dimension(0, 20));
	titleField.setMinimumSize(new Dimension(0, 20));
	retoButton = new JButton(V352A21.sb1);
	retoButton.setForeground(Localizer.retoColor);
	retoButton.setRequestFocusEnabled(false);
	retoButton.addActionListener(this);
	retoButton.setFont(V352A21.f2);
	infoPanel = new BoardPanel();
	scrollController = new LoadingPanel(infoPanel);
	LegendPanel legendPanel = new LegendPanel(infoPanel, scrollController, titleView, titleField, retoButton);
	mainPanel.add(legendPanel, StringTable.legendCard);

	chatService = new BoardPanel3();
	tablePanel = new ClockPanel(chatService);
	ListPanel listPanel = new ListPanel();
	gameSession = listPanel.list;
	gameSession.setMode(0);
	gameSession.setBoard(chatService, true);
	footerPanel = new GameButtonPanel();
	footerPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
	tabBar = new PlaceholderPanel();

	centerPanel = new JPanel(new BorderLayout(0, 0));
	centerPanel.setOpaque(false);
	JPanel centerWrapper = new JPanel();
	tabLayout = new LabelLayout();
	// centerWrapper's LabelLayout holds tablePanel and tabBar under their card names.
	// showTableView and showLobbyView pick one of them through tabLayout.
	centerWrapper.setLayout(tabLayout);
	centerWrapper.add(StringTable.tableCard, tablePanel);
	centerWrapper.add(StringTable.tabBarCard, tabBar);
	centerPanel.add(centerWrapper, BorderLayout.CENTER);
	bottomPanel = new NavigatorPanel();
	bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
	JPanel bottomWrapper = new JPanel(new BorderLayout(0, 0));
	bottomWrapper.setBackground(V352A21.grayColor);
	bottomWrapper.add(bottomPanel, BorderLayout.CENTER);
	bottomWrapper.add(footerPanel, BorderLayout.SOUTH);
	offerIndicator = new OfferIndicator();
	bottomWrapper.add(offerIndicator, BorderLayout.NORTH);
	// Below the wrapper, bottomWrapper stacks the offer indicator, the navigator and the game
	// buttons as north, center and south.
	centerPanel.add(bottomWrapper, BorderLayout.SOUTH);
	mainPanel.add(StringTable.tableCard, centerPanel);
	sidePanel = new UserListPanel(listPanel);
	cardPanel.add(StringTable.sideCard, sidePanel);
	rightPanel = new ChannelTabbedPane();
	cardPanel.add(StringTable.rightCard, rightPanel);
	setLayout(new BorderLayout());
	setOpaque(true);
	// mainPanel goes on the left and the chat column on the right. With continuous layout off, the
	// panes are laid out again only when a divider drag ends.
	mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mainPanel, topPanel);
	mainSplit.setContinuousLayout(false);
	mainSplit.setOpaque(false);
	add(BorderLayout.CENTER, mainSplit);
	mainSplit.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	toolbar = new PingPanel();
	JPanel bottomBar = new JPanel();
	bottomBar.setBackground(Localizer.barColor);
	bottomBar.setUI(new PanelUI());
	bottomBar.setLayout(new BoxLayout(bottomBar, BoxLayout.X_AXIS));
	bottomBar.add(toolbar);
	// Clicks on the ping panel make actionPerformed refresh the connection.
	toolbar.addActionListener(this);
	// Border from the outside in: a 5px black top rule, a 1px white line, then 2px vertical and
	// 5px horizontal padding. The toolbar row mirrors this on its bottom edge.
	bottomBar.setBorder(
			new CompoundBorder(new CompoundBorder(new MatteBorder(5, 0, 0, 0, V352A21.blackColor),
					new MatteBorder(1, 0, 0, 0, V352A21.whiteColor)), new EmptyBorder(2, 5, 2, 5)));
	add(BorderLayout.SOUTH, bottomBar);
	registerButton = new LinkButton(StringTable.defaultText,
            V352A21.register,
            V352A21.blueColor,
            V352A21.whiteColor,
            V352A21.f2, 14, 14);
registerButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
registerButton.addActionListener(this);
toolbarPanel = new JPanel();
titleLabel = new JLabel();
titleLabel.setFont(V352A21.f8);
titleLabel.setForeground(V352A21.grayColor);
toolbarPanel.setBackground(Localizer.barColor);
toolbarPanel.setBorder(
new CompoundBorder(new CompoundBorder(new MatteBorder(0, 0, 5, 0, V352A21.blackColor),
new MatteBorder(0, 0, 1, 0, V352A21.whiteColor)), new EmptyBorder(2, 5, 2, 5)));
toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
toolbarPanel.setUI(new PanelUI());
spacerPanel = new JPanel();
spacerPanel.setOpaque(false);
	// A fixed 130x1 spacer sits before the title. The view methods later change only its preferred
	// size, to 110 in login and 0 otherwise, while its minimum and maximum stay at 130.
	Dimension fixedSize = new Dimension(130, 1);
spacerPanel.setPreferredSize(fixedSize);
spacerPanel.setMaximumSize(fixedSize);
spacerPanel.setMinimumSize(fixedSize);
toolbarPanel.add(spacerPanel);
toolbarPanel.add(titleLabel);
toolbarPanel.add(Box.createHorizontalStrut(5));
toolbarPanel.add(registerButton);
toolbarPanel.add(Box.createHorizontalGlue());
// The four toolbar buttons share a bold 9pt font, a 70x21 size, zero margins and left-aligned
// content, and all four report to actionPerformed.
Font smallFont = new Font(StringTable.fontName, Font.BOLD, 9);
giftsButton = new JButton(V352A21.s7211, V352A21._clubisIcon);
giftsButton.setFont(smallFont);
giftsButton.setPreferredSize(new Dimension(70, 21));
giftsButton.setRequestFocusEnabled(false);
giftsButton.setMargin(new Insets(0, 0, 0, 0));
giftsButton.setHorizontalAlignment(SwingConstants.LEFT);
friendsButton = new JButton(V352A21.sb6, new ImageIcon(V352A21.sociosImage));
friendsButton.setFont(smallFont);
friendsButton.setPreferredSize(new Dimension(70, 21));
friendsButton.setRequestFocusEnabled(false);
friendsButton.setMargin(new Insets(0, 0, 0, 0));
friendsButton.setHorizontalAlignment(SwingConstants.LEFT);
messageButton = new JButton(V352A21.M4, new ImageIcon(V352A21.mensajeImage));
messageButton.setFont(smallFont);
messageButton.setPreferredSize(new Dimension(70, 21));
messageButton.setRequestFocusEnabled(false);
messageButton.setMargin(new Insets(0, 0, 0, 0));
messageButton.setHorizontalAlignment(SwingConstants.LEFT);
helpButton = new JButton(V352A21.sb60, new ImageIcon(V352A21.helpImage));
helpButton.setFont(smallFont);
helpButton.setPreferredSize(new Dimension(70, 21));
helpButton.setRequestFocusEnabled(false);
helpButton.setMargin(new Insets(0, 0, 0, 0));
helpButton.setHorizontalAlignment(SwingConstants.LEFT);
friendsButton.addActionListener(this);
messageButton.addActionListener(this);
helpButton.addActionListener(this);
giftsButton.addActionListener(this);
toolbarPanel.add(giftsButton);
toolbarPanel.add(Box.createHorizontalStrut(5));
toolbarPanel.add(friendsButton);
toolbarPanel.add(Box.createHorizontalStrut(5));
toolbarPanel.add(messageButton);
toolbarPanel.add(Box.createHorizontalStrut(5));
toolbarPanel.add(helpButton);
add(BorderLayout.NORTH, toolbarPanel);
// Mask 1 is AWTEvent.COMPONENT_EVENT_MASK, so moves and resizes reach processComponentEvent
// without a registered listener.
enableEvents(1L);
// Shifts the main divider by the piece layer's width whenever tablePanel joins or leaves the
// component tree.
tablePanel.addAncestorListener(new AncestorDividerListener(this));
// backLabel is only built here. It is placed on the root pane's layered pane at the first
// component event, once a root pane can be reached.
backLabel = new JLabel(new ImageIcon(V352A21.backImage));
backLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
backLabel.addMouseListener(new OpenLinkOnClickListener());
}

/**
 * Reacts to COMPONENT_MOVED (100) and COMPONENT_RESIZED (101); the divider is only refitted while
 * the main component is visible.
 */
public final void processComponentEvent(ComponentEvent event)
{
super.processComponentEvent(event);
if(event.getID() == 101 || event.getID() == 100)
{
if(MainClient.getMainComponent().isVisible())
{
// In screen state 0 the divider moves by infoPanel's height minus its width. For example, a
// divider at 600 with infoPanel at 400x300 goes to 600 - 400 + 300 = 500.
if(MainClient.getScreenState() == 0)
{
mainSplit.setDividerLocation((mainSplit
.getDividerLocation() - infoPanel.getSize().width) + infoPanel.getSize().height);
} 
else
{
// In other states mainPanel is validated now, and the divider is set to its preferred width later,
// after layout work already queued on the event thread has run.
mainPanel.validate();
mainPanel.revalidate();
SwingUtilities.invokeLater(new DividerResetTask(this));
} 
} 
// Runs once, even if the main component is hidden. backLabel goes on PALETTE_LAYER, above normal
// content, 6px right of and 5px below this panel's top-left corner, and is not repositioned on
// later moves.
if(!layeredAdded)
{
layeredAdded = true;
JLayeredPane layeredPane = SwingUtilities.getRootPane(this).getLayeredPane();
layeredPane.add(backLabel, JLayeredPane.PALETTE_LAYER);
Point point = SwingUtilities.convertPoint(this, 0, 0, layeredPane);
backLabel.setLocation(point.x + 6, point.y + 5);
backLabel.setSize(backLabel.getPreferredSize());
} 
} 
}

/**
 * Picks the handler by comparing the event source by identity; a source not matched here is
 * ignored.
 */
public final void actionPerformed(ActionEvent event)
{
if(event.getSource() == retoButton)
{
// The reto button toggles: with no pending seeks it runs the add action, otherwise it runs the
// remove action.
if(MainClient.getPendingSeekCount() == 0)
{
ClientActions.addRetoAction.actionPerformed(null);
} else
{
ClientActions.removeRetoAction.actionPerformed(null);
} 
} else
{
if(event.getSource() == commandBar)
{
String text;
// Input equal to StringTable.defaultText sends nothing. Otherwise the query type follows the
// screen state: state 0 gives 0, state 5 gives 2, and any other state gives 1.
if(!(text = commandBar.getInputField().getText()).equals(StringTable.defaultText))
{
if(MainClient.getScreenState() == 0)
{
MainClient.sidePanel.sendPlayerQuery(text, 0);
} else
{
if(MainClient.getScreenState() == 5)
{
MainClient.sidePanel.sendPlayerQuery(text, 2);
} else
{
MainClient.sidePanel.sendPlayerQuery(text, 1);
} 
} 
} 
} else
{
if(event.getSource() == toolbar)
{
MainClient.connection.refresh();
} else
{
if(event.getSource() == helpButton)
{
MainClient.refreshChat();
} else
{
if(event.getSource() == messageButton)
{
ClientActions.privateChatWindowAction.perform();
} else
{
if(event.getSource() == friendsButton)
{
ClientActions.showFriendsListAction.perform();
} else
{
if(event.getSource() == giftsButton)
{
ClientActions.showGiftsAction.perform();
} else
{
if(event.getSource() == registerButton)
{
ClientActions.showEventInfoAction.perform();
} 
} 
} 
} 
} 
} 
} 
} 
}

/**
 * Shows the side card, tablePanel in centerWrapper and the table card in mainPanel. It also hides
 * backLabel and the register link, shrinks the spacer and schedules an update.
 */
public final void showTableView()
{
if(viewState != 1)
{
spacerPanel.setPreferredSize(new Dimension(0, 1));
backLabel.setVisible(false);
registerButton.setVisible(false);
toolbarPanel.revalidate();
cardLayout.show(cardPanel, StringTable.sideCard);
tabLayout.show(StringTable.tableCard);
bottomCardLayout.show(mainPanel, StringTable.tableCard);
CommonActions.scheduleUpdate();
viewState = 1;
} 
}

public final void showLobbyView()
{
// The lobby input field is cleared on every call, before the guard, so even a repeated call
// empties it.
rightPanel.inputPanel.getInputField().setText(StringTable.empty);
if(viewState != 2)
{
registerButton.setVisible(true);
spacerPanel.setPreferredSize(new Dimension(0, 1));
backLabel.setVisible(false);
toolbarPanel.revalidate();
cardLayout.show(cardPanel, StringTable.rightCard);
tabLayout.show(StringTable.tabBarCard);
bottomCardLayout.show(mainPanel, StringTable.tableCard);
CommonActions.scheduleUpdate();
viewState = 2;
} 
}

/**
 * Only this view sets the title text and shows backLabel. It also shows the legend card with a
 * fresh random tip and widens the spacer to 110.
 */
public final void showLoginView()
{
if(viewState != 0)
{
titleLabel.setText(V352A21.s7);
registerButton.setVisible(false);
spacerPanel.setVisible(true);
spacerPanel.setPreferredSize(new Dimension(110, 1));
backLabel.setVisible(true);
toolbarPanel.revalidate();
cardLayout.show(cardPanel, StringTable.chatCard);
bottomCardLayout.show(mainPanel, StringTable.legendCard);
CommonActions.scheduleUpdate();
viewState = 0;
scrollController.showRandomTip();
} 
}

public final void addTab(ChatEntry entry)
{
	// Registers a tab once and then shows it. The entry must be a GameTab or a TextViewPanel;
	// anything else fails the cast in the else branch. Each kind adds one component to tabBar and
	// one to rightPanel.contentPanel under the same index-based key, so both sides switch
	// together.
	GameTab gameTab = null;
if((entry instanceof GameTab))
{
gameTab = (GameTab)entry;
boolean tabExists = false;
// start() runs on every call, including when the tab is already registered.
gameTab.start();
// Presence is checked by identity against tabBar's children, so adding the same entry again adds
// nothing.
for(int i = 0; i < tabBar.getComponentCount(); i++)
{
if(tabBar.getComponent(i) == gameTab.gateway)
{
tabExists = true;
break;
} 
} 
if(!tabExists)
{
ClockPanel tableInfoPanel;
tabBar.add(StringTable.defaultText + gameTab.getIndex(), tableInfoPanel = gameTab.gateway);
rightPanel.contentPanel.add(StringTable.defaultText + gameTab.getIndex(), gameTab.holder);
} 
} else
{
TextViewPanel panel = (TextViewPanel)entry;
boolean tabExists = false;
for(int i = 0; i < tabBar.getComponentCount(); i++)
{
if(tabBar.getComponent(i) == panel.panel)
{
tabExists = true;
break;
} 
} 
if(!tabExists)
{
JComponent lobbyPanel;
tabBar.add(StringTable.defaultText + panel.index, lobbyPanel = panel.panel);
rightPanel.contentPanel.add(StringTable.defaultText + panel.index, panel.rawScrollPane);
} 
} 
// The key comes from entry.getIndex(), so for text panels it must equal panel.index or the card
// will not be found.
tabBar.placeholderLayout.show(StringTable.defaultText + entry.getIndex());
rightPanel.selectEntry(entry);
}
}
