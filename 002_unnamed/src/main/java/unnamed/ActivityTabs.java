/*
 * Builds a six-tab pane: a player info panel, then tables for users, games, two tournament lists
 * sharing one card panel, events and lessons. A static block links filter and limit label strings
 * to integer codes, links those codes to toggle actions, and selects the action that matches each
 * saved cfg value or falls back to a default. Server messages reach onEvent, which first clears
 * every list and then refills one table from the message payload, keeping parallel key and record
 * lists beside the event and lesson rows. Tab presses, corner button clicks and sort changes all
 * go through refreshTab, which asks for a fresh list for a tab index while connected. addNotify
 * registers popup handlers and selection listeners, and removeNotify removes them, so the two
 * calls must stay paired.
 */
package unnamed;

import b21client.ClientActions;
import b21client.V352A21;
import b21client.util.BgViewportUI;

import b21db.CommonActions;

import java.awt.AWTEvent;
import java.awt.CardLayout;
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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.table.DefaultTableModel;

// Tabbed pane with the user, game, tournament, event and class lists.

public final class ActivityTabs extends JTabbedPane implements ActionListener, FocusListener, MouseListener, ListSelectionListener, ActionTarget, SortListener {

    /**
     * Maps a user-filter label to an integer code. The same codes are the keys of
     * userFilterActions, so two lookups turn a label into its toggle action.
     */
    static final HashMap userFilterKeys = new HashMap();
    /**
     * Maps each user-list size label to a code from 1 to 6. These match the keys of
     * userLimitActions.
     */
    static final HashMap userCategoryKeys = new HashMap();
    /**
     * Maps each game-filter label to a code matching a key in gameFilterActions. Code 6 is the
     * "all" filter in both maps.
     */
    static final HashMap gameFilterKeys = new HashMap();
    /**
     * Maps each game-list size label to a code from 1 to 4. These match the keys of
     * gameLimitActions.
     */
    static final HashMap gameCategoryKeys = new HashMap();
    /**
     * Maps each tournament-list size label to a code from 1 to 4. These match the keys of
     * tournamentLimitActions.
     */
    static final HashMap gameResultKeys = new HashMap();

    /**
     * Maps a user-filter code to its toggle action. The static block reads it only to select the
     * action for the saved cfg.userListFilter.
     */
    private static final HashMap userFilterActions = new HashMap();
    /**
     * Maps a user-list size code to its toggle action. It is read only in the static block,
     * against cfg.userListResults.
     */
    private static final HashMap userLimitActions = new HashMap();

    /**
     * Maps a game-filter code to its toggle action. It is read only in the static block, against
     * cfg.gamesListFilter.
     */
    private static final HashMap gameFilterActions = new HashMap();
    /**
     * Maps a game-list size code to its toggle action. It is read only in the static block,
     * against cfg.gamesListResults.
     */
    private static final HashMap gameLimitActions = new HashMap();
    /**
     * Maps a tournament-list size code to its toggle action. It is read only in the static block,
     * against cfg.tournamentListResults.
     */
    private static final HashMap tournamentLimitActions = new HashMap();

    static {
        // The codes do not follow label order. My Elo, country and channel are 1 to 3, VIPs
        // through titles are 7 to 11, and "all" is 6. userFilterActions must use the same numbers,
        // or the label and the action for one filter would disagree.
        userFilterKeys.put(Strings.userFilterMyElo, new Integer(1));
        userFilterKeys.put(Strings.userFilterMyCountry, new Integer(2));
        userFilterKeys.put(Strings.userFilterMyChannel, new Integer(3));
        userFilterKeys.put(Strings.userFilterVips, new Integer(7));
        userFilterKeys.put(Strings.userFilterAdmins, new Integer(8));
        userFilterKeys.put(Strings.userFilterWebcams, new Integer(9));
        userFilterKeys.put(Strings.userFilterComputers, new Integer(10));
        userFilterKeys.put(Strings.userFilterTitles, new Integer(11));
        userFilterKeys.put(Strings.userFilterAll, new Integer(6));

        // Tournament is 8, my Elo 7 and atomic 9, so the code order differs from the label order.
        // gameFilterActions below pairs each number with the matching action.
        gameFilterKeys.put(Strings.gameFilterClassical, new Integer(1));
        gameFilterKeys.put(Strings.gameFilterBlind, new Integer(2));
        gameFilterKeys.put(Strings.gameFilterLooser, new Integer(3));
        gameFilterKeys.put(Strings.gameFilterRandom, new Integer(4));
        gameFilterKeys.put(Strings.gameFilterWild, new Integer(5));
        gameFilterKeys.put(Strings.gameFilterAtomic, new Integer(9));
        gameFilterKeys.put(Strings.gameFilterTournament, new Integer(8));
        gameFilterKeys.put(Strings.gameFilterMyElo, new Integer(7));
        gameFilterKeys.put(Strings.gameFilterAll, new Integer(6));

        // Each key here must equal the value stored for the same filter in userFilterKeys. If a
        // saved code matches no key, the lookup returns null and the static block falls back to
        // the all-users action.
        userFilterActions.put(new Integer(1), ClientActions.setMyEloFilterAction);
        userFilterActions.put(new Integer(2), ClientActions.setMyCountryFilterAction);
        userFilterActions.put(new Integer(3), ClientActions.setMyChannelFilterAction);

        userFilterActions.put(new Integer(7), ClientActions.setVipsFilterAction);
        userFilterActions.put(new Integer(8), ClientActions.setAdminsFilterAction);
        userFilterActions.put(new Integer(9), ClientActions.setWebcamsFilterAction);
        userFilterActions.put(new Integer(10), ClientActions.setComputersFilterAction);
        userFilterActions.put(new Integer(11), ClientActions.setTitlesFilterAction);

        userFilterActions.put(new Integer(6), ClientActions.setAllUsersFilterAction);

        gameFilterActions.put(new Integer(1), ClientActions.setClassicalGamesFilterAction);
        gameFilterActions.put(new Integer(2), ClientActions.setBlindGamesFilterAction);
        gameFilterActions.put(new Integer(3), ClientActions.setLooserGamesFilterAction);
        gameFilterActions.put(new Integer(4), ClientActions.setRandomGamesFilterAction);
        gameFilterActions.put(new Integer(5), ClientActions.setWildGamesFilterAction);
        gameFilterActions.put(new Integer(9), ClientActions.setAtomicGamesFilterAction);
        gameFilterActions.put(new Integer(7), ClientActions.setMyEloGamesFilterAction);
        gameFilterActions.put(new Integer(8), ClientActions.setTournamentGamesFilterAction);
        gameFilterActions.put(new Integer(6), ClientActions.setAllGamesFilterAction);

        // User limits run from 1 to 6, with 6 as "all". The game and tournament limit maps stop at
        // 4 and have no "all" entry.
        userCategoryKeys.put(Strings.userLimit25, new Integer(1));
        userCategoryKeys.put(Strings.userLimit50, new Integer(2));
        userCategoryKeys.put(Strings.userLimit100, new Integer(3));
        userCategoryKeys.put(Strings.userLimit250, new Integer(4));
        userCategoryKeys.put(Strings.userLimit500, new Integer(5));
        userCategoryKeys.put(Strings.userLimitAll, new Integer(6));

        gameCategoryKeys.put(Strings.gamesLimit25, new Integer(1));
        gameCategoryKeys.put(Strings.gamesLimit50, new Integer(2));
        gameCategoryKeys.put(Strings.gamesLimit100, new Integer(3));
        gameCategoryKeys.put(Strings.gamesLimit250, new Integer(4));

        gameResultKeys.put(Strings.tournamentLimit25, new Integer(1));
        gameResultKeys.put(Strings.tournamentLimit50, new Integer(2));
        gameResultKeys.put(Strings.tournamentLimit100, new Integer(3));
        gameResultKeys.put(Strings.tournamentLimit250, new Integer(4));

        // Keys follow userCategoryKeys, so code 3 is the 100-row limit that the static block uses
        // as its fallback.
        userLimitActions.put(new Integer(1), ClientActions.setUserFilterLimit25Action);
        userLimitActions.put(new Integer(2), ClientActions.setUserFilterLimit50Action);
        userLimitActions.put(new Integer(3), ClientActions.setUserFilterLimit100Action);
        userLimitActions.put(new Integer(4), ClientActions.setUserFilterLimit250Action);
        userLimitActions.put(new Integer(5), ClientActions.setUserFilterLimit500Action);
        userLimitActions.put(new Integer(6), ClientActions.setUserFilterLimitAllAction);

        // Game limit codes 1 to 4 match gameCategoryKeys. The fallback for an unmatched saved code
        // is the 100-row action (code 3).
        gameLimitActions.put(new Integer(1), ClientActions.setGamesFilterLimit25Action);
        gameLimitActions.put(new Integer(2), ClientActions.setGamesFilterLimit50Action);
        gameLimitActions.put(new Integer(3), ClientActions.setGamesFilterLimit100Action);
        gameLimitActions.put(new Integer(4), ClientActions.setGamesFilterLimit250Action);

        // Tournament limit codes 1 to 4 match gameResultKeys, and the fallback is again the
        // 100-row action.
        tournamentLimitActions.put(new Integer(1), ClientActions.setTournamentFilterLimit25Action);
        tournamentLimitActions.put(new Integer(2), ClientActions.setTournamentFilterLimit50Action);
        tournamentLimitActions.put(new Integer(3), ClientActions.setTournamentFilterLimit100Action);
        tournamentLimitActions.put(new Integer(4), ClientActions.setTournamentFilterLimit250Action);

        // Each of the five blocks below boxes a saved cfg code and looks it up. A code with no
        // entry, such as a user filter of 4, gets null and selects the default instead. This runs
        // once, when the class is first initialized, so cfg changes made later are not reflected
        // here.
        ToggleAction z;

        // Integer keys compare by value in a HashMap, so a freshly boxed code finds the entry
        // stored under an equal Integer.
        if ((z = (ToggleAction) userFilterActions.get(new Integer(V352A21.cfg.userListFilter))) != null) {
            z.setSelected(true);
        }
        else {
            // Fallback when the saved user filter has no matching action.
            ClientActions.setAllUsersFilterAction.setSelected(true);
        }

        ToggleAction z1;

        if ((z1 = (ToggleAction) userLimitActions.get(new Integer(V352A21.cfg.userListResults))) != null) {
            z1.setSelected(true);
        }
        else {
            // Fallback limit for the user list is 100 rows.
            ClientActions.setUserFilterLimit100Action.setSelected(true);
        }

        ToggleAction z2;

        if ((z2 = (ToggleAction) gameFilterActions.get(new Integer(V352A21.cfg.gamesListFilter))) != null) {
            z2.setSelected(true);
        }
        else {
            // Fallback when the saved game filter has no matching action.
            ClientActions.setAllGamesFilterAction.setSelected(true);
        }

        ToggleAction z3;

        if ((z3 = (ToggleAction) gameLimitActions.get(new Integer(V352A21.cfg.gamesListResults))) != null) {
            z3.setSelected(true);
        }
        else {
            // Fallback limit for the game list is 100 rows.
            ClientActions.setGamesFilterLimit100Action.setSelected(true);
        }

        ToggleAction z4;

        if ((z4 = (ToggleAction) tournamentLimitActions.get(new Integer(V352A21.cfg.tournamentListResults))) != null) {
            z4.setSelected(true);
        }
        else {
            // Fallback limit for the tournament list is 100 rows.
            ClientActions.setTournamentFilterLimit100Action.setSelected(true);
        }
    }

    /**
     * Sets up each list in the same sequence: column names, model, table, scroll pane with corner
     * button and background, then the card panel and the tabs. The order of the addTab calls at
     * the end fixes the tab indices that refreshTab and onStateChanged depend on.
     */
    public ActivityTabs() {
        // With request-focus disabled, a mouse click on the tab strip does not pull keyboard focus
        // onto the pane.
        setRequestFocusEnabled(false);

        // The header bar is not added to any tab here. setVisible, show and hide keep its
        // visibility in step with this pane.
        headerBar = new StyledTextField(V352A21.s103, V352A21.f2, V352A21.titleBgColor, V352A21.blackColor, V352A21.whiteColor, false);
        headerBar.setPreferredSize(new Dimension(320, 20));

        // The column arrays are filled before they are passed as column identifiers, and each
        // array's length sets that model's column count. For example, the user model gets four
        // columns.
        userColumns[0] = V352A21.s600;
        userColumns[1] = V352A21.s601;
        userColumns[2] = V352A21.s602;
        userColumns[3] = V352A21.s603;

        gamesColumns[0] = V352A21.s614;
        gamesColumns[1] = V352A21.s604;
        gamesColumns[2] = V352A21.s606;
        gamesColumns[3] = V352A21.s613;
        gamesColumns[4] = V352A21.s605;

        tournamentColumns[0] = V352A21.s614;
        tournamentColumns[1] = V352A21.s604;
        tournamentColumns[2] = V352A21.s603;
        tournamentColumns[3] = V352A21.s605;

        tournament2Columns[0] = V352A21.s6100;
        tournament2Columns[1] = V352A21.s6101;
        tournament2Columns[2] = V352A21.s6102;
        tournament2Columns[3] = V352A21.s6103;

        // The first event and lesson column has an empty header. It holds the icon label that
        // onEvent builds for each record.
        eventsColumns[0] = Strings.empty;
        eventsColumns[1] = V352A21.s1000;
        eventsColumns[2] = V352A21.s1001;

        lessonsColumns[0] = Strings.empty;
        lessonsColumns[1] = V352A21.s1000;
        lessonsColumns[2] = V352A21.s1001;

        // All seven buttons send clicks to actionPerformed, which refreshes the selected tab. A
        // corner button can only be clicked while its own tab is shown, so the tab that refreshes
        // is the one holding the button.
        this.cornerButtonA = new JButton(Strings.refreshLabel);
        // A zero margin lets the label fit inside the small scroll-pane corner.
        this.cornerButtonA.setMargin(new Insets(0, 0, 0, 0));
        this.cornerButtonA.setRequestFocusEnabled(false);
        // The buttons cannot take focus, so clicking one leaves keyboard focus on the table. The
        // table's focus-driven row repaint therefore does not fire.
        this.cornerButtonA.setFocusable(false);
        this.cornerButtonA.addActionListener(this);

        this.cornerButtonB = new JButton(Strings.refreshLabel);
        this.cornerButtonB.setMargin(new Insets(0, 0, 0, 0));
        this.cornerButtonB.setRequestFocusEnabled(false);
        this.cornerButtonB.setFocusable(false);
        this.cornerButtonB.addActionListener(this);

        this.cornerButtonC = new JButton(Strings.refreshLabel);
        this.cornerButtonC.setMargin(new Insets(0, 0, 0, 0));
        this.cornerButtonC.setRequestFocusEnabled(false);
        this.cornerButtonC.setFocusable(false);
        this.cornerButtonC.addActionListener(this);

        this.cornerButtonD = new JButton(Strings.refreshLabel);
        this.cornerButtonD.setMargin(new Insets(0, 0, 0, 0));
        this.cornerButtonD.setRequestFocusEnabled(false);
        this.cornerButtonD.setFocusable(false);
        this.cornerButtonD.addActionListener(this);

        this.cornerButtonE = new JButton(Strings.refreshLabel);
        this.cornerButtonE.setMargin(new Insets(0, 0, 0, 0));
        this.cornerButtonE.setRequestFocusEnabled(false);
        this.cornerButtonE.setFocusable(false);
        this.cornerButtonE.addActionListener(this);

        this.cornerButtonF = new JButton(Strings.refreshLabel);
        this.cornerButtonF.setMargin(new Insets(0, 0, 0, 0));
        this.cornerButtonF.setRequestFocusEnabled(false);
        this.cornerButtonF.setFocusable(false);
        this.cornerButtonF.addActionListener(this);

        this.cornerButtonG = new JButton(Strings.refreshLabel);
        this.cornerButtonG.setMargin(new Insets(0, 0, 0, 0));
        this.cornerButtonG.setRequestFocusEnabled(false);
        this.cornerButtonG.setFocusable(false);
        this.cornerButtonG.addActionListener(this);

        // Stored as a ColumnOrderTableModel so the code can call sort and addSortListener on it.
        this.userModel = new ReadOnlyRowModel();
        this.userModel.setColumnIdentifiers(userColumns);

        this.userTable = new UserTable(userModel);
        this.userTable.getTableHeader().setFont(V352A21.f8);
        // Fixes the header height at 18 pixels; the other column headers use the same height.
        this.userTable.getTableHeader().setPreferredSize(new Dimension(2, 18));
        this.userTable.getTableHeader().setDefaultRenderer(new HeaderCellRenderer());
        // Row height 17 is used by the user, game and tournament tables. The event and lesson
        // tables use 28 instead.
        this.userTable.setRowHeight(17);
        this.userTable.setCellSelectionEnabled(false);
        this.userTable.setColumnSelectionAllowed(false);
        this.userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only the first three of the four user columns get a preferred width. The state-icon
        // column keeps the table's default width.
        this.userTable.getColumnModel().getColumn(0).setPreferredWidth(187);
        this.userTable.getColumnModel().getColumn(1).setPreferredWidth(90);
        this.userTable.getColumnModel().getColumn(2).setPreferredWidth(90);
        // JTable picks a default renderer by the model's column class. These two renderers only
        // apply to columns whose class is JComponent or CellLabel.
        this.userTable.setDefaultRenderer(JComponent.class, new ColoredTextRenderer());
        this.userTable.setDefaultRenderer(CellLabel.class, new CellLabelRenderer());
        // Repaints the selected row whenever this table gains or loses focus.
        this.userTable.addFocusListener(this);
        // Double-clicks on table rows reach mouseClicked through this listener.
        this.userTable.addMouseListener(this);
        this.userTable.setShowHorizontalLines(false);

        this.userScroll = new JScrollPane(this.userTable);
        this.userScroll.setBorder(BorderFactory.createLineBorder(V352A21.blueColor, 1));
        // A permanent vertical scroll bar keeps the upper-right corner square present, so the
        // corner button is always shown.
        this.userScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.userScroll.setOpaque(true);
        // Right-clicks that reach the scroll pane instead of the table open the user-list popup in
        // mouseClicked.
        this.userScroll.addMouseListener(this);

        // Sorting before the sort listener is added means any notice from this first sort cannot
        // reach onStateChanged. That method would write cfg back and call refreshTab.
        this.userModel.sort(V352A21.cfg.userListOrderColumn, V352A21.cfg.userListOrder);
        this.userModel.addSortListener(this);

        // Corner button A belongs to the user list.
        this.userScroll.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, this.cornerButtonA);
        // Every list scroll pane asks for the same 310 by 163 pixel size.
        this.userScroll.setPreferredSize(new Dimension(310, 163));

        // This empty border replaces the line border set above. Only the last setBorder call takes
        // effect.
        this.userScroll.setBorder(BorderFactory.createEmptyBorder());

        // The background image is installed only when the viewport uses BgViewportUI. Under any
        // other viewport UI, the list keeps its plain default look.
        if (this.userScroll.getViewport().getUI() instanceof BgViewportUI) {
            ((BgViewportUI) this.userScroll.getViewport().getUI()).setBackgroundRenderer(new BackgroundRenderer(new ImageIcon(Resources.loadImage(Strings.userListBackground))));
            this.userScroll.getViewport().setBackground(Messages.listBackground);
        }

        this.gamesModel = new ReadOnlyListModel();
        this.gamesModel.setColumnIdentifiers(gamesColumns);

        this.gamesTable = new UserTable(gamesModel);
        this.gamesTable.getTableHeader().setFont(V352A21.f8);
        this.gamesTable.getTableHeader().setPreferredSize(new Dimension(2, 18));
        this.gamesTable.setRowHeight(17);
        // Widths follow the five cells that onEvent builds for a game: a 30-pixel index, both
        // names at 110 pixels, an 80-pixel value pair with a variant icon, and a 48-pixel average
        // rating.
        this.gamesTable.getColumnModel().getColumn(0).setPreferredWidth(30);
        this.gamesTable.getColumnModel().getColumn(1).setPreferredWidth(110);
        this.gamesTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        this.gamesTable.getColumnModel().getColumn(3).setPreferredWidth(48);
        this.gamesTable.getColumnModel().getColumn(4).setPreferredWidth(110);
        this.gamesTable.setCellSelectionEnabled(false);
        this.gamesTable.setColumnSelectionAllowed(false);
        this.gamesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.gamesTable.setDefaultRenderer(JComponent.class, new ColoredTextRenderer());
        this.gamesTable.setDefaultRenderer(CellLabel.class, new CellLabelRenderer());
        this.gamesTable.addFocusListener(this);
        this.gamesTable.addMouseListener(this);
        this.gamesTable.setShowHorizontalLines(false);

        this.gamesScroll = new JScrollPane(this.gamesTable);
        this.gamesScroll.setBorder(BorderFactory.createLineBorder(V352A21.blueColor, 1));
        this.gamesScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.gamesScroll.setOpaque(true);
        // As with the user list, the initial sort from cfg happens before this model gets its sort
        // listener.
        this.gamesModel.sort(V352A21.cfg.gamesListOrderColumn, V352A21.cfg.gamesListOrder);
        this.gamesModel.addSortListener(this);
        // Corner button B belongs to the game list.
        this.gamesScroll.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, this.cornerButtonB);
        this.gamesScroll.setPreferredSize(new Dimension(310, 163));
        this.gamesScroll.addMouseListener(this);
        this.gamesScroll.setBorder(BorderFactory.createEmptyBorder());

        if (this.gamesScroll.getViewport().getUI() instanceof BgViewportUI) {
            ((BgViewportUI) this.gamesScroll.getViewport().getUI()).setBackgroundRenderer(new BackgroundRenderer(new ImageIcon(Resources.loadImage(Strings.gamesListBackground))));
            this.gamesScroll.getViewport().setBackground(Messages.listBackground);
        }

        // A plain table model with no sorting or sort listener. onStateChanged therefore never
        // sees this list, and its order is never saved to cfg.
        this.tournamentModel = new NonEditableTableModel();
        this.tournamentModel.setColumnIdentifiers(tournamentColumns);

        // A plain JTable, unlike the user, game and second tournament tables, which use UserTable.
        this.tournamentTable = new JTable(this.tournamentModel);
        this.tournamentTable.getTableHeader().setFont(V352A21.f8);
        this.tournamentTable.getTableHeader().setPreferredSize(new Dimension(2, 18));
        this.tournamentTable.setRowHeight(17);
        this.tournamentTable.setCellSelectionEnabled(false);
        this.tournamentTable.setColumnSelectionAllowed(false);
        this.tournamentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Widths follow the four cells from the item-list message: index, first name, a middle
        // value, then second name.
        this.tournamentTable.getColumnModel().getColumn(0).setPreferredWidth(30);
        this.tournamentTable.getColumnModel().getColumn(1).setPreferredWidth(110);
        this.tournamentTable.getColumnModel().getColumn(2).setPreferredWidth(55);
        this.tournamentTable.getColumnModel().getColumn(3).setPreferredWidth(110);
        this.tournamentTable.setDefaultRenderer(JComponent.class, new ColoredTextRenderer());
        this.tournamentTable.setDefaultRenderer(CellLabel.class, new CellLabelRenderer());
        this.tournamentTable.addFocusListener(this);
        this.tournamentTable.addMouseListener(this);
        this.tournamentTable.setShowHorizontalLines(false);

        this.tournamentScroll = new JScrollPane(this.tournamentTable);
        this.tournamentScroll.setBorder(BorderFactory.createLineBorder(V352A21.blueColor, 1));
        this.tournamentScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.tournamentScroll.setOpaque(true);
        this.tournamentScroll.setBorder(BorderFactory.createEmptyBorder());
        // Corner button E belongs to the first tournament card.
        this.tournamentScroll.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, this.cornerButtonE);
        this.tournamentScroll.setPreferredSize(new Dimension(310, 163));

        if (this.tournamentScroll.getViewport().getUI() instanceof BgViewportUI) {
            ((BgViewportUI) this.tournamentScroll.getViewport().getUI()).setBackgroundRenderer(new BackgroundRenderer(new ImageIcon(Resources.loadImage(Strings.tournamentListBackground))));
            this.tournamentScroll.getViewport().setBackground(Messages.listBackground);
        }

        // Sorted from the saved cfg order now. The sort listener is only attached once this list's
        // scroll pane is set up.
        this.tournament2Model = new ReadOnlyGridModel2();
        this.tournament2Model.setColumnIdentifiers(tournament2Columns);
        this.tournament2Model.sort(V352A21.cfg.tournamentList2OrderColumn, V352A21.cfg.tournamentList2Order);

        this.tournament2Table = new UserTable(tournament2Model);
        this.tournament2Table.getTableHeader().setFont(V352A21.f8);
        this.tournament2Table.getTableHeader().setPreferredSize(new Dimension(2, 18));
        this.tournament2Table.setRowHeight(17);
        this.tournament2Table.setCellSelectionEnabled(false);
        this.tournament2Table.setColumnSelectionAllowed(false);
        this.tournament2Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Widths follow the four string cells that the mode message writes into this model.
        this.tournament2Table.getColumnModel().getColumn(0).setPreferredWidth(100);
        this.tournament2Table.getColumnModel().getColumn(1).setPreferredWidth(50);
        this.tournament2Table.getColumnModel().getColumn(2).setPreferredWidth(80);
        this.tournament2Table.getColumnModel().getColumn(3).setPreferredWidth(50);
        this.tournament2Table.setDefaultRenderer(JComponent.class, new ColoredTextRenderer());
        this.tournament2Table.setDefaultRenderer(CellLabel.class, new CellLabelRenderer());
        this.tournament2Table.addFocusListener(this);
        this.tournament2Table.addMouseListener(this);
        this.tournament2Table.setShowHorizontalLines(false);

        this.tournament2Scroll = new JScrollPane(this.tournament2Table);
        this.tournament2Scroll.setBorder(BorderFactory.createLineBorder(V352A21.blueColor, 1));
        this.tournament2Scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.tournament2Scroll.setOpaque(true);
        // Corner button C belongs to the second tournament card.
        this.tournament2Scroll.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, this.cornerButtonC);
        this.tournament2Scroll.setPreferredSize(new Dimension(310, 163));
        this.tournament2Scroll.setBorder(BorderFactory.createEmptyBorder());

        if (this.tournament2Scroll.getViewport().getUI() instanceof BgViewportUI) {
            ((BgViewportUI) this.tournament2Scroll.getViewport().getUI()).setBackgroundRenderer(new BackgroundRenderer(new ImageIcon(Resources.loadImage(Strings.tournamentListBackground))));
            this.tournament2Scroll.getViewport().setBackground(Messages.listBackground);
        }

        // Attached after the initial sort, so that sort cannot feed back into onStateChanged.
        this.tournament2Model.addSortListener(this);

        // Mouse listeners for the two tournament scroll panes give each card its own right-click
        // popup in mouseClicked.
        this.tournamentScroll.addMouseListener(this);
        this.tournament2Scroll.addMouseListener(this);
        this.eventsModel = new NonEditableRowTableModel();
        this.eventsModel.setColumnIdentifiers(eventsColumns);

        this.eventsTable = new JTable(this.eventsModel);
        this.eventsTable.getTableHeader().setFont(V352A21.f8);
        this.eventsTable.getTableHeader().setPreferredSize(new Dimension(2, 18));
        // Rows are 28 pixels high here because name and date cells are wrapping text areas, not
        // single-line labels.
        this.eventsTable.setRowHeight(28);
        this.eventsTable.setCellSelectionEnabled(false);
        this.eventsTable.setColumnSelectionAllowed(false);
        this.eventsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The icon column is held to 25 pixels and the date column to at most 100. The name column
        // in between takes the remaining width.
        this.eventsTable.getColumnModel().getColumn(0).setPreferredWidth(25);
        this.eventsTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        this.eventsTable.getColumnModel().getColumn(0).setMaxWidth(25);
        this.eventsTable.getColumnModel().getColumn(2).setMaxWidth(100);
        this.eventsTable.setDefaultRenderer(JComponent.class, new ColoredTextRenderer());
        this.eventsTable.setDefaultRenderer(CellLabel.class, new CellLabelRenderer());
        this.eventsTable.addFocusListener(this);
        this.eventsTable.addMouseListener(this);
        this.eventsTable.setShowHorizontalLines(false);

        this.eventsScroll = new JScrollPane(this.eventsTable);
        this.eventsScroll.addMouseListener(this);
        this.eventsScroll.setBorder(BorderFactory.createLineBorder(V352A21.blueColor, 1));
        this.eventsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Corner button F belongs to the event list.
        this.eventsScroll.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, this.cornerButtonF);
        this.eventsScroll.setPreferredSize(new Dimension(310, 163));
        this.eventsScroll.setBorder(BorderFactory.createEmptyBorder());

        // For events and lessons the UI object is fetched but not used, so no background image is
        // installed. Only the background colour is applied.
        if (this.eventsScroll.getViewport().getUI() instanceof BgViewportUI) {
            this.eventsScroll.getViewport().getUI();
            this.eventsScroll.getViewport().setBackground(Messages.listBackground);
        }

        // Lesson rows are built the same way as event rows and kept with their own parallel key
        // and record lists.
        this.lessonsModel = new NonEditableDataModel();
        this.lessonsModel.setColumnIdentifiers(lessonsColumns);

        this.lessonsTable = new JTable(this.lessonsModel);
        this.lessonsTable.getTableHeader().setFont(V352A21.f8);
        this.lessonsTable.getTableHeader().setPreferredSize(new Dimension(2, 18));
        this.lessonsTable.setRowHeight(28);
        this.lessonsTable.setCellSelectionEnabled(false);
        this.lessonsTable.setColumnSelectionAllowed(false);
        this.lessonsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.lessonsTable.getColumnModel().getColumn(0).setPreferredWidth(25);
        this.lessonsTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        this.lessonsTable.getColumnModel().getColumn(0).setMaxWidth(25);
        this.lessonsTable.getColumnModel().getColumn(2).setMaxWidth(100);
        this.lessonsTable.setDefaultRenderer(JComponent.class, new ColoredTextRenderer());
        this.lessonsTable.setDefaultRenderer(CellLabel.class, new CellLabelRenderer());
        this.lessonsTable.addFocusListener(this);
        this.lessonsTable.addMouseListener(this);
        this.lessonsTable.setShowHorizontalLines(false);

        this.lessonsScroll = new JScrollPane(this.lessonsTable);
        this.lessonsScroll.addMouseListener(this);
        this.lessonsScroll.setBorder(BorderFactory.createLineBorder(V352A21.blueColor, 1));
        this.lessonsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Corner button G belongs to the lesson list.
        this.lessonsScroll.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, this.cornerButtonG);
        this.lessonsScroll.setPreferredSize(new Dimension(310, 163));
        this.lessonsScroll.setBorder(BorderFactory.createEmptyBorder());

        if (this.lessonsScroll.getViewport().getUI() instanceof BgViewportUI) {
            this.lessonsScroll.getViewport().getUI();
            this.lessonsScroll.getViewport().setBackground(Messages.listBackground);
        }

        // Both tournament lists share one tab. The item-list message switches to the first card
        // and the mode message to the last. Calling last here shows the second tournament list
        // until one of those messages arrives.
        this.cardPanel = new JPanel(this.cardLayout);
        this.cardPanel.add(this.tournamentScroll, Strings.tournamentCard);
        this.cardPanel.add(this.tournament2Scroll, Strings.tournament2Card);
        this.cardLayout.last(this.cardPanel);

        // The panel shown at tab index 0.
        this.mainPanel = new PlayerInfoPanel();

        // The tab order fixes these indices: 0 main panel, 1 users, 2 games, 3 tournament cards, 4
        // events, 5 lessons. refreshTab and onStateChanged hard-code them, so inserting a tab
        // shifts every one.
        addTab(V352A21.translate(Strings.mainTabTitle, new Object[0]), null, this.mainPanel, Strings.empty);
        addTab(V352A21.sb6, null, this.userScroll, V352A21.s6200);
        addTab(V352A21.sb5, null, this.gamesScroll, V352A21.s6201);
        addTab(V352A21.sb7, null, this.cardPanel, V352A21.s6202);
        addTab(V352A21.s7034, null, this.eventsScroll, V352A21.s7037);
        addTab(V352A21.s7130, null, this.lessonsScroll, V352A21.s7131);

        // Enabling mouse events makes processMouseEvent run for presses on this pane even when no
        // mouse listener is registered on it.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * The cast holds because this method is only reached from the focus listeners added to the six
     * JTables. A missing selection (-1) skips the repaint.
     */
    private static void repaintSelectedRow(FocusEvent focusevent) {
        JTable jtable;
        int i;
        if ((i = (jtable = (JTable) focusevent.getComponent()).getSelectedRow()) >= 0) {
            // The first and last cells of the selected row give its left edge and right end, so
            // one repaint covers the whole row.
            Rectangle rectangle = jtable.getCellRect(i, 0, true);
            Rectangle rectangle1 = jtable.getCellRect(i, jtable.getColumnCount() - 1, true);
            // Width runs from the first cell's left edge to the last cell's right edge. If the
            // first cell is at x 0 and the last is at x 200 with width 110, the width is 200 - 0 +
            // 110 = 310.
            rectangle.width = (rectangle1.x - rectangle.x) + rectangle1.width;
            jtable.repaint(rectangle);
        }
    }

    /**
     * Gaining and losing focus both repaint the selected row, so its colours can change with the
     * table's focus state.
     */
    public final void focusGained(FocusEvent focusevent) {
        repaintSelectedRow(focusevent);
    }

    public final void focusLost(FocusEvent focusevent) {
        repaintSelectedRow(focusevent);
    }

    /**
     * Swing calls addNotify and removeNotify in pairs. Each call here creates new popup handlers
     * and overwrites the fields, so removeNotify can only unregister the most recent set.
     */
    public final void addNotify() {
        super.addNotify();

        this.userListListener = new ItemTablePopup(this, (byte) 0);
        CommonActions.addControl(this.userListListener);
        this.gamesListListener = new ClipboardTablePopup(this, (byte) 0);
        CommonActions.addControl(this.gamesListListener);
        tournamentListListener = new SidebarSelectionHandler(this, (byte) 0);
        CommonActions.addControl(this.tournamentListListener);
        tournament2ListListener = new TableCopyPopup(this, (byte) 0);
        CommonActions.addControl(this.tournament2ListListener);
        eventsListListener = new MessageTablePopup(this, (byte) 0);
        CommonActions.addControl(this.eventsListListener);
        lessonsListListener = new PlayerTablePopup(this, (byte) 0);
        CommonActions.addControl(this.lessonsListListener);
        sectionListener = new AltPlayerTablePopup(this, (byte) 0);
        CommonActions.addControl(this.sectionListener);

        // Every selection change in any of the six tables reaches valueChanged, which schedules an
        // update.
        this.userTable.getSelectionModel().addListSelectionListener(this);
        this.gamesTable.getSelectionModel().addListSelectionListener(this);
        this.tournamentTable.getSelectionModel().addListSelectionListener(this);
        this.tournament2Table.getSelectionModel().addListSelectionListener(this);
        this.eventsTable.getSelectionModel().addListSelectionListener(this);
        this.lessonsTable.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Runs after the superclass removes native resources. It unregisters exactly the handlers and
     * listeners that addNotify added.
     */
    public final void removeNotify() {
        super.removeNotify();

        CommonActions.removeControl(this.userListListener);
        CommonActions.removeControl(this.gamesListListener);
        CommonActions.removeControl(this.tournamentListListener);
        CommonActions.removeControl(this.tournament2ListListener);
        CommonActions.removeControl(this.eventsListListener);
        CommonActions.removeControl(this.lessonsListListener);
        CommonActions.removeControl(this.sectionListener);

        // Without these removals, a pane taken off screen would keep scheduling updates when its
        // selection changed.
        this.userTable.getSelectionModel().removeListSelectionListener(this);
        this.gamesTable.getSelectionModel().removeListSelectionListener(this);
        this.tournamentTable.getSelectionModel().removeListSelectionListener(this);
        this.tournament2Table.getSelectionModel().removeListSelectionListener(this);
        this.eventsTable.getSelectionModel().removeListSelectionListener(this);
        this.lessonsTable.getSelectionModel().removeListSelectionListener(this);
    }

    /**
     * Keeps the header bar, which lives outside this pane, shown or hidden along with it.
     */
    public final void setVisible(boolean flag) {
        this.headerBar.setVisible(flag);
        super.setVisible(flag);
    }

    /**
     * Component.setVisible routes through show and hide, so overriding all three keeps the header
     * bar in step on every path, including callers of the older methods.
     */
    public final void show() {
        this.headerBar.setVisible(true);
        super.show();
    }

    public final void hide() {
        this.headerBar.setVisible(false);
        super.hide();
    }

    protected final void processMouseEvent(MouseEvent mouseevent) {
        super.processMouseEvent(mouseevent);

        // The superclass call runs first, so the tab selection
        // has already changed. Pressing any tab, including the one already selected, refreshes it;
        // a press outside the tabs gives -1 and does nothing.
        if (mouseevent.getID() == MouseEvent.MOUSE_PRESSED) {
            // tabForCoordinate needs the pane's UI. It is fetched on the first press and reused
            // for every later press.
            if (this.tabUI == null) {
                this.tabUI = getUI();
            }

            int i;
            if ((i = this.tabUI.tabForCoordinate(this, mouseevent.getX(), mouseevent.getY())) >= 0) {
                refreshTab(i);
            }
        }
    }

    /**
     * In the shown code only the corner buttons register this listener. A click refreshes
     * whichever tab is currently selected.
     */
    public final void actionPerformed(ActionEvent actionevent) {
        refreshTab(getSelectedIndex());
    }

    /**
     * Stores the new order in cfg, where the constructor's sort calls read it, then reloads
     * the matching tab (1, 2 or 3) even if another tab is selected. tournamentModel has no order
     * listener, so it never arrives here.
     */
    public final void onStateChanged(StateEvent columnorderevent) {
        // Sources are compared by reference, so only these three model instances are recognised.
        // Events from any other source are ignored.
        if (columnorderevent.getSource() == this.userModel) {
            V352A21.cfg.userListOrder = columnorderevent.isEnabled();
            V352A21.cfg.userListOrderColumn = columnorderevent.getState();
            refreshTab(1);
        }
        else if (columnorderevent.getSource() == this.gamesModel) {
            V352A21.cfg.gamesListOrder = columnorderevent.isEnabled();
            V352A21.cfg.gamesListOrderColumn = columnorderevent.getState();
            refreshTab(2);
        }
        else if (columnorderevent.getSource() == tournament2Model) {
            // Column and direction are separate cfg fields, so the order of these two writes does
            // not matter.
            V352A21.cfg.tournamentList2OrderColumn = columnorderevent.getState();
            V352A21.cfg.tournamentList2Order = columnorderevent.isEnabled();
            refreshTab(3);
        }
    }

    /**
     * The four empty methods below exist only to satisfy MouseListener. Only mouseClicked acts on
     * clicks.
     */
    public final void mouseEntered(MouseEvent mouseevent) {

    }

    public final void mouseExited(MouseEvent mouseevent) {

    }

    public final void mousePressed(MouseEvent mouseevent) {

    }

    public final void mouseReleased(MouseEvent mouseevent) {

    }

    /**
     * Tables react to a left double-click and scroll panes to a right single click. Each action is
     * called with a null event.
     */
    public final void mouseClicked(MouseEvent mouseevent) {
        if (mouseevent.getSource() == this.userTable) {
            // The count must equal 2 exactly, so the third click of a triple click does not run
            // the action again.
            if (SwingUtilities.isLeftMouseButton(mouseevent) && mouseevent.getClickCount() == 2) {
                ClientActions.viewUserProfileAction.actionPerformed(null);
            }
        }
        else if (mouseevent.getSource() == this.gamesTable) {
            if (SwingUtilities.isLeftMouseButton(mouseevent) && mouseevent.getClickCount() == 2) {
                ClientActions.followGameAction.actionPerformed(null);
            }
        }
        else if (mouseevent.getSource() == this.tournamentTable) {
            // A double-click on a first-card tournament row runs the same follow action as a game
            // row.
            if (SwingUtilities.isLeftMouseButton(mouseevent) && mouseevent.getClickCount() == 2) {
                ClientActions.followGameAction.actionPerformed(null);
            }
        }
        else if (mouseevent.getSource() == this.tournament2Table) {
            // Clicks on the second tournament table have no action.
        }
        else if (mouseevent.getSource() == this.eventsTable) {
            if (SwingUtilities.isLeftMouseButton(mouseevent) && mouseevent.getClickCount() == 2) {
                ClientActions.viewEventAction.actionPerformed(null);
            }
        }
        else if (mouseevent.getSource() == this.lessonsTable) {
            // Lessons share the events' view action.
            if (SwingUtilities.isLeftMouseButton(mouseevent) && mouseevent.getClickCount() == 2) {
                ClientActions.viewEventAction.actionPerformed(null);
            }
        }
        else if (mouseevent.getSource() == userScroll) {
            // Opens the popup at the click point, in the coordinates of the clicked scroll pane.
            if (SwingUtilities.isRightMouseButton(mouseevent) && mouseevent.getClickCount() == 1) {
                BrowserLauncher.showPopup(PopupMenus.userListPopup, mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
            }
        }
        else if (mouseevent.getSource() == gamesScroll) {
            if (SwingUtilities.isRightMouseButton(mouseevent) && mouseevent.getClickCount() == 1) {
                BrowserLauncher.showPopup(PopupMenus.gamesListPopup, mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
            }
        }
        else if (mouseevent.getSource() == tournamentScroll) {
            if (SwingUtilities.isRightMouseButton(mouseevent) && mouseevent.getClickCount() == 1) {
                BrowserLauncher.showPopup(PopupMenus.tournamentFilterPopup, mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
            }
        }
        else if (mouseevent.getSource() == tournament2Scroll) {
            if (SwingUtilities.isRightMouseButton(mouseevent) && mouseevent.getClickCount() == 1) {
                BrowserLauncher.showPopup(PopupMenus.tournamentPopup, mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
            }
        }
        else if (mouseevent.getSource() == eventsScroll) {
            if (SwingUtilities.isRightMouseButton(mouseevent) && mouseevent.getClickCount() == 1) {
                BrowserLauncher.showPopup(PopupMenus.eventPopup, mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
            }
        }
        else if (mouseevent.getSource() == lessonsScroll) {
            // Lessons reuse the event popup menu.
            if (SwingUtilities.isRightMouseButton(mouseevent) && mouseevent.getClickCount() == 1) {
                BrowserLauncher.showPopup(PopupMenus.eventPopup, mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
            }
        }
    }

    /**
     * Public entry point for refreshing the selected tab without a mouse or button event.
     */
    public final void refreshSelectedTab() {
        refreshTab(getSelectedIndex());
    }

    /**
     * While disconnected, a status message is shown instead of sending a request. An index outside
     * 0 to 5, such as -1 from an empty pane, falls through to default. In every case an update is
     * still scheduled.
     */
    private static void refreshTab(int i) {
        if (MainClient.connection.isConnected()) {
            switch (i) {
                case 0:
                    // Tab 0 has no list to reload, so the side panel is notified instead.
                    MainClient.sidePanel.sendNotify();
                    break;
                case 1:
                    ClientActions.refreshUserListAction.actionPerformed(null);
                    break;
                case 2:
                    ClientActions.refreshGamesListAction.actionPerformed(null);
                    break;
                case 3:
                    ClientActions.refreshTournamentListAction.actionPerformed(null);
                    break;
                case 4:
                    ClientActions.refreshActividadListAction.actionPerformed(null);
                    break;
                case 5:
                    ClientActions.refreshClassesListAction.actionPerformed(null);
                    break;
                default:
                    break;
            }
        }
        else {
            MainClient.showStatus(V352A21.s70);
        }

        // Runs whether or not a request was sent, so dependent controls update even while
        // disconnected.
        CommonActions.scheduleUpdate();
    }

    /**
     * Empties all six models and every parallel list, whichever list the caller is about to fill.
     * This is why each onEvent branch wipes the other tabs.
     */
    public final void clearLists() {
        getSelectedIndex();
        this.userModel.setNumRows(0);
        this.gamesModel.setNumRows(0);
        this.tournamentModel.setNumRows(0);
        this.tournament2Model.setNumRows(0);
        this.eventsModel.setNumRows(0);
        this.lessonsModel.setNumRows(0);
        // Clearing the key and record lists with their models keeps them the same length as the
        // table rows. The selection getters depend on that match.
        sectionTitles.clear();
        eventKeys.clear();
        eventItems.clear();
        lessonKeys.clear();
        lessonItems.clear();
        CommonActions.scheduleUpdate();
    }

    /**
     * The table has no row sorter; sorting happens in the model, so the view row equals the model
     * row. No selection gives -1, and the exception from getValueAt becomes a null result.
     */
    final String selectedUserName() {
        try {
            // Column 0 holds the name CellLabel that onEvent builds for each row of the
            // session-list message.
            return ((CellLabel) this.userModel.getValueAt(this.userTable.getSelectedRow(), 0)).text;
        }
        catch (Exception exception) {
        }

        return null;
    }

    /**
     * Columns 1 and 4 hold the two names written by the game-list branch of onEvent.
     */
    final String[] selectedGameNames() {
        // The selected row is read twice. No selection makes getValueAt throw, so the method
        // returns null.
        try {
            return new String[]{((CellLabel) this.gamesModel.getValueAt(this.gamesTable.getSelectedRow(), 1)).text, ((CellLabel) this.gamesModel.getValueAt(this.gamesTable.getSelectedRow(), 4)).text};
        }
        catch (Exception exception) {
        }

        return null;
    }

    /**
     * Columns 1 and 3 hold the two names written by the item-list branch of onEvent. The middle
     * value sits in column 2.
     */
    final String[] selectedTournamentNames() {
        try {
            return new String[]{((CellLabel) this.tournamentModel.getValueAt(this.tournamentTable.getSelectedRow(), 1)).text, ((CellLabel) this.tournamentModel.getValueAt(this.tournamentTable.getSelectedRow(), 3)).text};
        }
        catch (Exception exception) {
        }

        return null;
    }

    /**
     * eventKeys holds one entry per event row, in row order, so the selected row index picks the
     * key. No selection (-1) throws and gives null.
     */
    final String selectedEventKey() {
        try {
            return (String) eventKeys.get(this.eventsTable.getSelectedRow());
        }
        catch (Exception exception) {
        }

        return null;
    }

    /**
     * Reads lessonKeys by the selected lesson row, with the same null result when nothing is
     * selected.
     */
    final String selectedLessonKey() {
        try {
            return (String) lessonKeys.get(this.lessonsTable.getSelectedRow());
        }
        catch (Exception exception) {
        }

        return null;
    }

    /**
     * Returns the whole record stored alongside the selected event row.
     */
    final SessionRecord selectedEvent() {
        try {
            return (SessionRecord) eventItems.get(this.eventsTable.getSelectedRow());
        }
        catch (Exception exception) {
        }

        return null;
    }

    /**
     * Returns the whole record stored alongside the selected lesson row.
     */
    final SessionRecord selectedLesson() {
        try {
            return (SessionRecord) lessonItems.get(this.lessonsTable.getSelectedRow());
        }
        catch (Exception exception) {
        }

        return null;
    }

    /**
     * Column 0 holds the first string of each row from the mode message.
     */
    final String selectedTournament2Name() {
        try {
            return ((CellLabel) this.tournament2Model.getValueAt(this.tournament2Table.getSelectedRow(), 0)).text;
        }
        catch (Exception exception) {
        }

        return null;
    }

    /**
     * Fires for every selection change in the six tables, adjusting ones included. Each call only
     * schedules a shared update.
     */
    public final void valueChanged(ListSelectionEvent listselectionevent) {
        CommonActions.scheduleUpdate();
    }

    /**
     * Branches on the message name, and every branch calls clearLists first. Each message
     * therefore replaces one list and empties all the others.
     */
    public final void onEvent(Message2 message) {
        if (message.getName().equals(PacketHandler.cmdSessionList)) {
            Object[] payload;
            // The payload is Object[]{Integer page, ArrayList rows}, and each row is
            // Object[]{state, name, country, rating, flag bits}. A payload of any other shape throws
            // ClassCastException out of this method.
            int pageNo = (Integer) (payload = (Object[]) message.getValue())[0];
            ArrayList rows;
            rows = (ArrayList) payload[1];
            // This also empties the game, tournament, event and lesson lists, not only the user
            // list that this branch fills.
            clearLists();

            for (int i = 0; i < rows.size(); i++) {
                Object[] row;
                int state = (Integer) (row = (Object[]) rows.get(i))[0];
                String name = (String) row[1];
                String country = (String) row[2];
                int rating = (Integer) row[3];
                int flags = (Integer) row[4];
                // The rating sets the colour of all three text cells. The guest case below
                // overrides it.
                Color color = V352A21.getRatingColor(rating);
                ImageIcon icon;

                // Bits are tested from 4 down to 1, so the highest set bit chooses the icon. Flags
                // 6 (4 and 2) pick _fideIcon. Only when no bit is set does isWebLink choose
                // between the user and guest icons.
                if ((flags & 4) != 0) {
                    icon = V352A21._fideIcon;
                }
                else if ((flags & 2) != 0) {
                    icon = V352A21._adminIcon;
                }
                else if ((flags & 1) != 0) {
                    icon = V352A21._vipIcon;
                }
                else if (!V352A21.isWebLink(name)) {
                    icon = V352A21._userIcon;
                }
                else {
                    icon = V352A21._guestIcon;
                    color = V352A21.rgbGuest;
                }

                // Four cells per row: the name with its icon, the rating as text, the country with
                // its icon, and an empty cell whose icon is set next.
                CellLabel[] cells = new CellLabel[]{new CellLabel(name, color, icon), new CellLabel(Integer.toString(rating), color, null), new CellLabel(country, color, UiResources.getIcon(country)), new CellLabel(null, null, null)};
                // States 1 to 4 each have their own icon. Any other value, 0 included, shows
                // mainroomStateIco.
                cells[3].icon = (state == 1 ? V352A21.playingStateIco : (state == 2 ? V352A21.observingStateIco : (state == 3 ? V352A21.retarStateIco : (state == 4 ? V352A21.endirectoStateIco : V352A21.mainroomStateIco))));
                this.userModel.addRow(cells);
            }

            // The status text includes the number of rows received and the page number from the
            // payload.
            String summary = Strings.empty + V352A21.s84 + Strings.separator + rows.size() + Strings.separator + V352A21.s84_1 + V352A21.s85 + Strings.separator + Integer.toString(pageNo) + Strings.separator + V352A21.s86 + Strings.separator + V352A21.s87;
            // This summary is shown only while the screen state is 0. The game-list summary is
            // shown regardless.
            if (MainClient.getScreenState() == 0) {
                MainClient.showStatus(summary);
            }

            CommonActions.scheduleUpdate();
            return;
        }
        else if (message.getName().equals(PacketHandler.cmdUserList)) {
            Object[] payload;
            // The payload is Object[]{Integer pageNo, ArrayList rows}, and each row has nine fields:
            // two names, two ratings, i3, j3, a variant code and two flags. The rows fill the
            // games table, whose columns 1 and 4 hold the two names read by selectedGameNames.
            int pageNo = (Integer) (payload = (Object[]) message.getValue())[0];
            ArrayList rows = (ArrayList) payload[1];
            clearLists();

            for (int index = 0; index < rows.size(); index++) {
                Object[] row;
                String firstName = (String) (row = (Object[]) rows.get(index))[0];
                String secondName = (String) row[1];
                int firstRating = (Integer) row[2];
                int secondRating = (Integer) row[3];
                int i3 = (Integer) row[4];
                int j3 = (Integer) row[5];
                int variant = (Integer) row[6];
                boolean flag3 = (Boolean) row[7];
                boolean flag5 = (Boolean) row[8];
                // Cells: a 1-based index, the first name, the two numbers joined by pairSeparator
                // with a variant icon, the average rating, and the second name. The average uses
                // integer division, so 1500 and 1601 give 1550. Variants 1 to 5 have icons, and
                // any other value shows the classic icon.
                CellLabel[] cells = new CellLabel[]{new CellLabel(Integer.toString(index + 1), null, null), new CellLabel(firstName, V352A21.getRatingColor(firstRating), null), new CellLabel(Integer.toString(i3) + Strings.pairSeparator + Integer.toString(j3), null, variant == 1 ? V352A21._blindGame : (variant == 2 ? V352A21._looserGame : (variant == 3 ? V352A21._randomGame : (variant == 4 ? V352A21._wildGame : (variant == 5 ? V352A21._atomicGame : V352A21._classicGame))))), new CellLabel(Integer.toString((firstRating + secondRating) / 2), null, null), new CellLabel(secondName, V352A21.getRatingColor(secondRating), null)};

                // The variant icon survives only when flag3 is true and flag5 is false. A false
                // flag3 shows the watch icon whatever flag5 is. Both flags true show the
                // tournament icon.
                if (!flag3) {
                    cells[2].icon = V352A21._watchIcon;
                }
                else if (flag5) {
                    cells[2].icon = V352A21._tournamentIcon;
                }

                this.gamesModel.addRow(cells);
            }

            // Shown for every game list, unlike the user summary, which checks the screen state
            // first.
            MainClient.showStatus(Strings.empty + V352A21.s88 + Strings.separator + rows.size() + Strings.separator + V352A21.s88_1 + V352A21.s89 + Strings.separator + pageNo + Strings.separator + V352A21.s90 + Strings.separator + V352A21.s91);

            CommonActions.scheduleUpdate();
            return;
        }
        else if (message.getName().equals(PacketHandler.cmdMode)) {
            // Each row has four strings and a level code, and all of them go into the second
            // tournament list.
            ArrayList arraylist2 = (ArrayList) message.getValue();
            clearLists();

            for (int i2 = 0; i2 < arraylist2.size(); i2++) {
                Object[] aobject5;
                String s8 = (String) (aobject5 = (Object[]) arraylist2.get(i2))[0];
                String s10 = (String) aobject5[1];
                String s11 = (String) aobject5[2];
                String s12 = (String) aobject5[3];
                int k1 = (Integer) aobject5[4];
                // The card switch happens inside the loop, so an empty list leaves the tournament
                // tab on whichever card it was showing.
                cardLayout.last(this.cardPanel);
                Color color = V352A21.blackColor;

                // Level 1 colours the whole row with rgbExperto and level 2 with rgbAvanzado. Any
                // other level stays black.
                if (k1 == 1) {
                    color = V352A21.rgbExperto;
                }
                else if (k1 == 2) {
                    color = V352A21.rgbAvanzado;
                }

                this.tournament2Model.addRow(new CellLabel[]{new CellLabel(s8, color, null), new CellLabel(s10, color, null), new CellLabel(s11, color, null), new CellLabel(s12, color, null)});
            }
            // No status is shown and no separate update is scheduled, because clearLists above has
            // already scheduled one.
            return;
        }
        else if (message.getName().equals(PacketHandler.cmdItemList)) {
            // Each row holds two names, each with a flag, plus a middle string. They fill the
            // first tournament card.
            ArrayList arraylist3 = (ArrayList) message.getValue();
            clearLists();

            for (int j2 = 0; j2 < arraylist3.size(); j2++) {
                Object[] aobject6;
                String s9 = (String) (aobject6 = (Object[]) arraylist3.get(j2))[0];
                int k2 = (Integer) aobject6[1];
                String s13 = (String) aobject6[2];
                int l2 = (Integer) aobject6[3];
                String s14 = (String) aobject6[4];
                // As in the mode branch, the card changes only when at least one row arrives.
                cardLayout.first(this.cardPanel);
                // Cells are the index, the first name, the middle string, then the second name. A
                // flag of 1 colours a name rgbAvanzado and adds the tournament icon.
                this.tournamentModel.addRow(new CellLabel[]{new CellLabel(Integer.toString(j2 + 1), null, null), new CellLabel(s9, k2 == 1 ? V352A21.rgbAvanzado : V352A21.blackColor, k2 == 1 ? V352A21._tournamentIcon : null), new CellLabel(s14, null, null), new CellLabel(s13, l2 == 1 ? V352A21.rgbAvanzado : V352A21.blackColor, l2 == 1 ? V352A21._tournamentIcon : null)});
            }
            return;
        }
        else if (message.getName().equals(PacketHandler.cmdRecordList)) {
            // Records with count 0 are section entries. All others become event rows, each added
            // together with its key and its record.
            ArrayList arraylist4 = (ArrayList) message.getValue();
            clearLists();

            for (int l2 = 0; l2 < arraylist4.size(); l2++) {
                SessionRecord userrecord5;
                // A count of 0 marks a section entry, which keeps only its id.
                if ((userrecord5 = (SessionRecord) arraylist4.get(l2)).count == 0) {
                    String s15 = userrecord5.id;
                    String s16 = userrecord5.name;
                    String s17 = userrecord5.date.toString();
                    // Section entries are only recorded; their cells are built but not added as a row.
                    JComponent[] sectionCells = new JComponent[2];
                    JTextArea textarea = new JTextArea(s16);
                    textarea.setFont(V352A21.f8);
                    textarea.setLineWrap(true);
                    textarea.setWrapStyleWord(true);
                    sectionCells[0] = textarea;
                    JTextArea textarea1 = new JTextArea(s17);
                    textarea1.setFont(V352A21.f8);
                    textarea1.setLineWrap(true);
                    textarea1.setWrapStyleWord(true);
                    sectionCells[1] = textarea1;
                    // Section ids are stored without a table row, so sectionTitles indices do not
                    // line up with event rows.
                    sectionTitles.add(s15);
                }
                else {
                    JComponent[] cells = new JComponent[3];
                    JLabel label = new JLabel();

                    // Count 1 uses icoSimul and 2 uses icoLeccion. Any other non-zero count uses
                    // icoRetrans.
                    if (userrecord5.count == 1) {
                        label.setIcon(V352A21.icoSimul);
                    }
                    else if (userrecord5.count == 2) {
                        label.setIcon(V352A21.icoLeccion);
                    }
                    else {
                        label.setIcon(V352A21.icoRetrans);
                    }

                    cells[0] = label;
                    JTextArea textarea = new JTextArea(userrecord5.name);
                    textarea.setFont(V352A21.f8);
                    textarea.setLineWrap(true);
                    textarea.setWrapStyleWord(true);
                    cells[1] = textarea;
                    // A style of 3 is DateFormat.SHORT, so the date and time are formatted in the
                    // default locale's short style.
                    JTextArea textarea1 = new JTextArea(DateFormat.getDateTimeInstance(3, 3).format(userrecord5.date));
                    textarea1.setFont(V352A21.f8);
                    textarea1.setLineWrap(true);
                    textarea1.setWrapStyleWord(true);
                    cells[2] = textarea1;
                    // The key, the record and the row are added in the same step. That keeps index
                    // i of eventKeys, eventItems and the table pointing at the same record, which
                    // selectedEventKey and selectedEvent read by row.
                    eventKeys.add(userrecord5.id);
                    eventItems.add(userrecord5);
                    this.eventsModel.addRow(cells);
                }
            }

            // The same status message closes both the event and the lesson branches.
            MainClient.showStatus(V352A21.s97);
            return;
        }

        // A plain if rather than else-if, but every earlier branch returns, so at most one branch
        // runs per message.
        if (message.getName().equals(PacketHandler.cmdReset)) {
            ArrayList arraylist5 = (ArrayList) message.getValue();
            clearLists();

            for (int i3 = 0; i3 < arraylist5.size(); i3++) {
                SessionRecord o1 = (SessionRecord) arraylist5.get(i3);
                JComponent[] cells = new JComponent[3];
                JLabel label = new JLabel();

                // Lesson icons follow the same count rule as event icons.
                if (o1.count == 1) {
                    label.setIcon(V352A21.icoSimul);
                }
                else if (o1.count == 2) {
                    label.setIcon(V352A21.icoLeccion);
                }
                else {
                    label.setIcon(V352A21.icoRetrans);
                }

                cells[0] = label;
                JTextArea textarea = new JTextArea(o1.name);
                textarea.setFont(V352A21.f8);
                textarea.setLineWrap(true);
                textarea.setWrapStyleWord(true);
                cells[1] = textarea;
                JTextArea textarea1 = new JTextArea(DateFormat.getDateTimeInstance(3, 3).format(o1.date));
                textarea1.setFont(V352A21.f8);
                textarea1.setLineWrap(true);
                textarea1.setWrapStyleWord(true);
                cells[2] = textarea1;
                // Key, record and row are added together here too, so selectedLessonKey and
                // selectedLesson index matching entries.
                lessonKeys.add(o1.id);
                lessonItems.add(o1);
                this.lessonsModel.addRow(cells);
            }

            // As in the other list branches, the update was already scheduled by clearLists.
            MainClient.showStatus(V352A21.s97);
        }
    }

    /**
     * Not placed inside this pane. Its visibility follows the pane through setVisible, show and
     * hide.
     */
    public StyledTextField headerBar;
    public JTable userTable;
    public JTable gamesTable;
    public JTable tournamentTable;
    public JTable tournament2Table;
    public JTable eventsTable;
    public JTable lessonsTable;
    public PlayerInfoPanel mainPanel;
    /**
     * The three sortable models are typed as ColumnOrderTableModel so the code can call sort and
     * addSortListener. onStateChanged matches them by reference.
     */
    private ColumnOrderTableModel userModel;
    private ColumnOrderTableModel gamesModel;
    private ColumnOrderTableModel tournament2Model;
    /**
     * Plain models with no sorting. The event and lesson models have parallel lists that must keep
     * the same row count.
     */
    private DefaultTableModel tournamentModel;
    private DefaultTableModel eventsModel;
    private DefaultTableModel lessonsModel;
    private JScrollPane userScroll;
    private JScrollPane gamesScroll;
    private JScrollPane tournamentScroll;
    private JScrollPane tournament2Scroll;
    private JScrollPane eventsScroll;
    private JScrollPane lessonsScroll;
    private JPanel cardPanel;
    /**
     * Created in the field initializer, which runs before the constructor body builds cardPanel
     * with it.
     */
    private CardLayout cardLayout = new CardLayout();
    /**
     * Field initializers size these arrays before the constructor fills them, and each length
     * fixes a model's column count.
     */
    private String userColumns[] = new String[4];
    private String gamesColumns[] = new String[5];
    private String tournamentColumns[] = new String[4];
    private String tournament2Columns[] = new String[4];
    private String eventsColumns[] = new String[3];
    private String lessonsColumns[] = new String[3];
    /**
     * Holds the ids of section records from the record-list message. clearLists empties it.
     */
    private ArrayList sectionTitles = new ArrayList();
    /**
     * One event id per events table row, in row order. It is filled and cleared together with
     * eventItems and the model.
     */
    private ArrayList eventKeys = new ArrayList();
    private ArrayList eventItems = new ArrayList();
    /**
     * One lesson id per lessons table row, in row order. It is filled and cleared together with
     * lessonItems and the model.
     */
    private ArrayList lessonKeys = new ArrayList();
    private ArrayList lessonItems = new ArrayList();
    /**
     * Fetched on the first tab press and reused afterwards.
     */
    private TabbedPaneUI tabUI;
    /**
     * Null until addNotify creates them. removeNotify unregisters whatever these fields hold at
     * that time.
     */
    private ActionSource userListListener;
    private ActionSource gamesListListener;
    private ActionSource tournamentListListener;
    private ActionSource tournament2ListListener;
    private ActionSource eventsListListener;
    private ActionSource lessonsListListener;
    private ActionSource sectionListener;
    /**
     * A serves the user list, B the game list, C the second tournament card, E the first
     * tournament card, F the event list and G the lesson list.
     */
    private JButton cornerButtonA;
    private JButton cornerButtonB;
    private JButton cornerButtonC;
    private JButton cornerButtonD;
    private JButton cornerButtonE;
    private JButton cornerButtonF;
    private JButton cornerButtonG;
}
