package unnamed;

import b21client.ClientActions;
import b21client.V352A21;
import b21client.util.BgViewportUI;

import b21db.CommonActions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * User list tab next to the games tab. The panel is also the action source for the user popup
 * menu, and refreshes the actions whenever focus, selection, clicks or the tab change.
 */
public final class UserListPanel extends JPanel implements ActionSource, FocusListener, MouseListener, ChangeListener, ListSelectionListener, ActionTarget {
    private JTable table;
    private DefaultTableModel tableModel;
    private JScrollPane scrollPane;
    private JTabbedPane tabs = new JTabbedPane();

    public UserListPanel(Component gamesPanel) {
        // The header order must match the three cells addUser adds per row: name, title, rating.
        String[] columnHeaders = new String[] {V352A21.s600, V352A21.s602, V352A21.s613};
        this.tableModel = new NonEditableTableModel2();
        this.tableModel.setColumnIdentifiers((Object[])columnHeaders);
        this.table = new JTable(this.tableModel);
        this.table.getTableHeader().setFont(V352A21.f8);
        // Header height 18 matches the row height set below.
        this.table.getTableHeader().setPreferredSize(new Dimension(2, 18));
        this.table.setRowHeight(18);
        this.table.setCellSelectionEnabled(false);
        this.table.setColumnSelectionAllowed(false);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preferred widths 180 + 60 + 51 give a 291-pixel row.
        this.table.getColumnModel().getColumn(0).setPreferredWidth(180);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(60);
        this.table.getColumnModel().getColumn(2).setPreferredWidth(51);
        // Renderers are chosen by column class. NonEditableTableModel2 reports the class of the
        // row-0 value, so CellLabel cells go to CellLabelRenderer.
        this.table.setDefaultRenderer(JComponent.class, new ColoredTextRenderer());
        this.table.setDefaultRenderer(CellLabel.class, new CellLabelRenderer());
        this.table.addFocusListener(this);
        this.table.getSelectionModel().addListSelectionListener(this);
        this.table.addMouseListener(this);
        this.table.setShowHorizontalLines(false);
        this.scrollPane = new JScrollPane(this.table);
        this.scrollPane.setBorder(BorderFactory.createLineBorder(V352A21.blueColor, 1));
        this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.scrollPane.setBackground(V352A21.lightblueColor);
        // This empty border replaces the line border set two lines above; only the last call takes
        // effect.
        this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // The background image and colour apply only when the viewport uses BgViewportUI.
        // Otherwise the light blue background stays.
        if (this.scrollPane.getViewport().getUI() instanceof BgViewportUI) {
            ((BgViewportUI)this.scrollPane.getViewport().getUI()).setBackgroundRenderer(new BackgroundRenderer(new ImageIcon(Resources.loadImage(StringTable.userListBackgroundImage))));
            this.scrollPane.getViewport().setBackground(Localizer.userListBackground);
        }
        // Tab index 0 is the games panel and index 1 is the user list. cfg.playTab stores one of
        // these indices.
        this.tabs.addTab(V352A21.sb41, null, gamesPanel, null);
        this.tabs.addTab(V352A21.sb6, null, this.scrollPane, null);
        this.setLayout(new BorderLayout());
        this.tabs.setRequestFocusEnabled(false);
        this.add(this.tabs);
        CommonActions.addControl(this);
        // The listener is added before the saved tab is restored. A restore that changes the tab
        // fires stateChanged, which writes the same index back.
        this.tabs.addChangeListener(this);
        this.tabs.setSelectedIndex(V352A21.cfg.playTab);
    }

    /**
     * Stores the chosen tab so the next panel built opens on it.
     */
    public final void stateChanged(ChangeEvent event) {
        V352A21.cfg.playTab = this.tabs.getSelectedIndex();
    }

    /**
     * Repaints the whole selected row so the selection highlight redraws on focus change. The
     * width runs from the first cell's x to the last cell's right edge. For example, with the
     * first cell at x=0 and the last at x=240, width 51, the repainted width is 291.
     */
    private static void repaintSelectedRow(FocusEvent focusEvent) {
        JTable table = (JTable)focusEvent.getComponent();
        int selectedRow = table.getSelectedRow();
        // A value of -1 means no row is selected, so there is nothing to repaint.
        if (selectedRow >= 0) {
            Rectangle rectangle1 = table.getCellRect(selectedRow, 0, true);
            Rectangle rectangle2 = table.getCellRect(selectedRow, table.getColumnCount() - 1, true);
            rectangle1.width = rectangle2.x - rectangle1.x + rectangle2.width;
            table.repaint(rectangle1);
        }
    }

    public final void focusGained(FocusEvent focusEvent) {
        UserListPanel.repaintSelectedRow(focusEvent);
    }

    public final void focusLost(FocusEvent focusEvent) {
        UserListPanel.repaintSelectedRow(focusEvent);
    }

    /**
     * Actions that need a selected user are enabled or disabled from the new selection.
     */
    public final void valueChanged(ListSelectionEvent event) {
        CommonActions.scheduleUpdate();
    }

    public final void mouseEntered(MouseEvent mouseEvent) {
    }

    public final void mouseExited(MouseEvent mouseEvent) {
    }

    public final void mousePressed(MouseEvent mouseEvent) {
    }

    public final void mouseReleased(MouseEvent mouseEvent) {
    }

    public final void mouseClicked(MouseEvent mouseEvent) {
        // Only a left double click on the table itself opens the profile.
        if (mouseEvent.getSource() == this.table && SwingUtilities.isLeftMouseButton(mouseEvent) && mouseEvent.getClickCount() == 2) {
            ClientActions.viewUserProfileAction.perform();
        }
    }

    /**
     * Appends one row. The model never sorts, so rows stay in arrival order.
     */
    public final void addUser(String name, String title, int rating, int legacy) {
        CellLabel[] newRows = new CellLabel[3];
        Color color = V352A21.getRatingColor(rating);

        ImageIcon icon;
        // Flag bits are tested in the order 4, 2, 1, so the first set bit wins. For example,
        // legacy 6 shows the bit-4 icon. The guest check runs only when no bit is set, and only
        // guests lose their rating colour.
        if ((legacy & 4) != 0) {
            icon = V352A21._fideIcon;
        } else if ((legacy & 2) != 0) {
            icon = V352A21._adminIcon;
        } else if ((legacy & 1) != 0) {
            icon = V352A21._vipIcon;
        } else if (V352A21.isWebLink(name)) {
            icon = V352A21._guestIcon;
            color = V352A21.rgbGuest;
        } else {
            icon = V352A21._userIcon;
        }

        newRows[0] = new CellLabel(name, color, icon);
        newRows[1] = new CellLabel(title, color, UiResources.getIcon(title));
        newRows[2] = new CellLabel(Integer.toString(rating), color, null);
        this.tableModel.addRow((Object[])newRows);
    }

    /**
     * Removes only the first row whose name matches ignoring case. The break is required because
     * removeRow shifts later rows and rowCount is then stale. With no match the table is
     * unchanged, but actions are still refreshed.
     */
    private void removeUser(String name) {
        DefaultTableModel defaultTableModel = this.tableModel;
        int rowCount = defaultTableModel.getRowCount();
        for (int i = 0; i < rowCount; ++i) {
            if (!((CellLabel)defaultTableModel.getValueAt(i, 0)).text.equalsIgnoreCase(name)) continue;
            defaultTableModel.removeRow(i);
            break;
        }
        CommonActions.scheduleUpdate();
    }

    /**
     * Changes the cells in place, so the model fires no change event. The explicit repaint is what
     * makes the new colour and rating show. An unknown name changes nothing.
     */
    private void setUserColor(String name, int newRating) {
        DefaultTableModel defaultTableModel = this.tableModel;
        int rowCount = defaultTableModel.getRowCount();
        for (int i = 0; i < rowCount; ++i) {
            String text = ((CellLabel)defaultTableModel.getValueAt(i, 0)).text;
            if (!text.equalsIgnoreCase(name)) continue;
            Color color = V352A21.getRatingColor(newRating);
            ((CellLabel)defaultTableModel.getValueAt(i, 0)).color = color;
            ((CellLabel)defaultTableModel.getValueAt(i, 1)).color = color;
            ((CellLabel)defaultTableModel.getValueAt(i, 2)).color = color;
            ((CellLabel)defaultTableModel.getValueAt(i, 2)).text = Integer.toString(newRating);
            this.table.repaint();
            return;
        }
    }

    public final void clearUsers() {
        // With no rows left nothing can be selected, so the actions are refreshed.
        this.tableModel.setNumRows(0);
        CommonActions.scheduleUpdate();
    }

    /**
     * Join and list events both add a row. A join shows a status line except for one's own name,
     * while a listed user always shows one. A user-list event is posted after every add.
     */
    public final void onEvent(Message2 event) {
        if (event.getName().equals(PacketHandler.userJoinedEvent) || event.getName().equals(PacketHandler.userListedEvent)) {
            final Object[] userData = (Object[])event.getValue();
            String name = (String)userData[0];
            String title = (String)userData[1];
            int rating = (Integer)userData[2];
            int flags = (Integer)userData[3];
            this.addUser(name, title, rating, flags);
            if (event.getName().equals(PacketHandler.userJoinedEvent)) {
                if (!name.equalsIgnoreCase(MainClient.loginInfo.name)) {
                    MainClient.showStatus(name + StringTable.separator + V352A21.s5051);
                }
            } else {
                MainClient.showStatus(name + StringTable.separator + V352A21.s500);
            }
            EventBus.getInstance().post(new Message2(this, StringTable.userListEventType, StringTable.userListEventValue));
        } else if (event.getName().equals(PacketHandler.userLeftEvent)) {
            // The name comparison ignores case, matching removeUser.
            String name = (String)event.getValue();
            this.removeUser(name);
            if (!name.equalsIgnoreCase(MainClient.loginInfo.name)) {
                MainClient.showStatus(name + StringTable.separator + V352A21.s5052);
            }
        } else if (event.getName().equals(PacketHandler.statusMessageEvent)) {
            String name = (String)event.getValue();
            // A null or empty name shows no status.
            if (name != null && !name.equals(StringTable.emptyText)) {
                MainClient.showStatus(name + StringTable.separator + V352A21.s53);
            }
        } else if (event.getName().equals(PacketHandler.ratingChangedEvent)) {
            Object[] ratingData = (Object[])event.getValue();
            String name = (String)ratingData[0];
            int newRating = (Integer)ratingData[1];
            int previousRating = (Integer)ratingData[2];
            // The row is updated for any user. The stored login rating changes only for one's own
            // name.
            this.setUserColor(name, newRating);
            if (name.equalsIgnoreCase(MainClient.loginInfo.name)) {
                // The pending seek count, 0 to 5, picks which stored rating receives the new
                // value. Any other count updates the row but shows no status and stores nothing.
                if (MainClient.getPendingSeekCount() == 0) {
                    MainClient.showStatus(V352A21.s69 + StringTable.separator + Integer.toString(previousRating) + StringTable.ratingSeparator + Integer.toString(newRating));
                    MainClient.loginInfo.rating = newRating;
                } else if (MainClient.getPendingSeekCount() == 1) {
                    MainClient.showStatus(V352A21.s69 + StringTable.separator + Integer.toString(previousRating) + StringTable.ratingSeparator + Integer.toString(newRating));
                    MainClient.loginInfo.secondRating = newRating;
                } else if (MainClient.getPendingSeekCount() == 2) {
                    MainClient.showStatus(V352A21.s69 + StringTable.separator + Integer.toString(previousRating) + StringTable.ratingSeparator + Integer.toString(newRating));
                    MainClient.loginInfo.thirdRating = newRating;
                } else if (MainClient.getPendingSeekCount() == 3) {
                    MainClient.showStatus(V352A21.s69 + StringTable.separator + Integer.toString(previousRating) + StringTable.ratingSeparator + Integer.toString(newRating));
                    MainClient.loginInfo.fourthRating = newRating;
                } else if (MainClient.getPendingSeekCount() == 4) {
                    MainClient.showStatus(V352A21.s69 + StringTable.separator + Integer.toString(previousRating) + StringTable.ratingSeparator + Integer.toString(newRating));
                    MainClient.loginInfo.fifthRating = newRating;
                } else if (MainClient.getPendingSeekCount() == 5) {
                    MainClient.showStatus(V352A21.s69 + StringTable.separator + Integer.toString(previousRating) + StringTable.ratingSeparator + Integer.toString(newRating));
                    MainClient.loginInfo.sixthRating = newRating;
                }
            }
        } else if (event.getName().equals(PacketHandler.consumedEvent)) {
            event.getValue();
        }
    }

    /**
     * Returns null when no row is selected. getValueAt with row -1 throws, and the exception is
     * caught here.
     */
    private String getSelectedName() {
        String name = null;
        try {
            name = ((CellLabel)this.tableModel.getValueAt(this.table.getSelectedRow(), 0)).text;
        }
        catch (Exception ignored) {
        }
        return name;
    }

    /**
     * Returns null when no row is selected. Add-player is offered only when the screen state is
     * not 1.
     */
    public final Object getTarget() {
        String[] allActions = new String[]{StringTable.addPlayerCommand, StringTable.sendChatCommand, StringTable.sidePanelCommand, StringTable.selectFriendCommand, StringTable.selectFriendAltCommand, StringTable.searchCommand};
        String[] limitedActions = new String[]{StringTable.sendChatCommand, StringTable.sidePanelCommand, StringTable.selectFriendCommand, StringTable.selectFriendAltCommand, StringTable.searchCommand};
        if (this.table.getSelectedRow() >= 0) {
            if (MainClient.getScreenState() != 1) {
                return allActions;
            }
            return limitedActions;
        }
        return null;
    }

    public final JComponent getComponent() {
        return this.table;
    }

    public final int getPriority() {
        return 1;
    }

    public final JPopupMenu getPopupMenu() {
        return PopupMenus.userPopup;
    }

    /**
     * Each command uses the name of the currently selected row. That name is null if the selection
     * has been cleared.
     */
    public final void perform(ActionEvent actionEvent) {
        if (actionEvent.getActionCommand().equals(StringTable.addPlayerCommand)) {
            ClientActions.mainMenuAction.perform();
            MainClient.addPlayer(this.getSelectedName());
        } else if (actionEvent.getActionCommand().equals(StringTable.sidePanelCommand)) {
            MainClient.sidePanel.sendNameRequest(StringTable.sidePanelPrefix + this.getSelectedName());
        } else if (actionEvent.getActionCommand().equals(StringTable.selectFriendCommand)) {
            MainClient.selectFriend(this.getSelectedName(), 0);
        } else if (actionEvent.getActionCommand().equals(StringTable.selectFriendAltCommand)) {
            MainClient.selectFriend(this.getSelectedName(), 1);
        } else if (actionEvent.getActionCommand().equals(StringTable.searchCommand)) {
            // Any exception while building the search address or opening the browser is dropped,
            // so the action never propagates an error.
            try {
                String searchUser = V352A21.stripExtension(this.getSelectedName());
                BrowserLauncher.openUrl(V352A21.searchURL + searchUser);
            }
            catch (Exception ignored) {
            }
        } else if (actionEvent.getActionCommand().equals(StringTable.sendChatCommand)) {
            MainClient.sendChat(this.getSelectedName());
        }
    }

    // Decodes a list of class names, folds one class's resource into a CRC-style checksum
    // and hands the result on to the same method of the next listed class.
    public static int checksumResource(int depth, int position, int[] crcTable, int[] classIndices, int seed, byte[] encodedNames) {
        try {
            // depth counts calls in the chain. Recursion stops once nextDepth reaches
            // classIndices.length.
            int nextDepth = depth + 1;
            // state1 to state7 form one fixed chain from seed to the checksum's start value.
            // Because state3 equals state1 and ~~ is the identity, only the table lookups change
            // the value.
            int state1 = crcTable[(~seed ^ 0x61) & 0xFF] ^ ~seed >>> 8;
            int classIndex = classIndices[position];
            int index = 0;
            // XOR with 0xAA (the low byte of 0xFFFFFFAA) decodes the caller's array in place.
            while (index < encodedNames.length) {
                encodedNames[index] = (byte)(encodedNames[index] & 0xFF ^ 0xFFFFFFAA);
                ++index;
            }
            int state2 = ~state1;
            String names = new String(encodedNames, new StringBuilder().append(StringTable.charsetPrefix).append('T').append('F').append('-').append('8').toString());
            int state3 = ~state2;
            String[] classNames = names.split(StringTable.classNameSeparator);
            int state4 = ~(crcTable[(state3 ^ 5) & 0xFF] ^ state3 >>> 8);
            Class<?> clazz = Class.forName(classNames[classIndex]);
            int state5 = ~state4;
            int state6 = crcTable[(state5 ^ 0xFFFFFFB9) & 0xFF] ^ state5 >>> 8;
            String resourceName = StringTable.resourceBaseName;
            // A missing resource gives a null stream, so read() then throws NullPointerException,
            // which is rethrown.
            InputStream inputStream = clazz.getClassLoader().getResourceAsStream(clazz.getName().replace('.', '/') + StringTable.resourcePathSeparator + resourceName + StringTable.resourceSuffix);
            int state7 = ~~state6;
            index = 0;
            // The same XOR applied again restores the original bytes. The next class in the chain
            // must receive the array exactly as this call did, or its decode would produce
            // different names.
            while (index < encodedNames.length) {
                encodedNames[index] = (byte)(encodedNames[index] & 0xFF ^ 0xFFFFFFAA);
                ++index;
            }
            int checksum = ~(crcTable[(state7 ^ 0x78) & 0xFF] ^ state7 >>> 8);
            int read;
            // Each byte is folded in with one table lookup. The register is complemented before
            // and after every step.
            while ((read = inputStream.read()) >= 0) {
                int inverted = ~checksum;
                checksum = ~(crcTable[(inverted ^ read) & 0xFF] ^ inverted >>> 8);
            }
            inputStream.close();
            // The next call gets this call's classIndex as its position and the running checksum
            // as its seed. classIndices therefore works as a chain. For example, {2,0,1} from
            // position 0 visits entries 2, 1, then 0.
            if (nextDepth < classIndices.length) {
                // The target must be a public static method with the exact signature (int, int,
                // int[], int[], int, byte[]). Failures inside it arrive wrapped in
                // InvocationTargetException.
                checksum = ((Integer)clazz.getMethod(StringTable.checksumMethodName, Integer.TYPE, Integer.TYPE, (new int[0]).getClass(), (new int[0]).getClass(), Integer.TYPE, (new byte[0]).getClass()).invoke(null, new Integer(nextDepth), new Integer(classIndex), crcTable, classIndices, new Integer(checksum), encodedNames)).intValue();
            }
            return checksum;
        } catch (Throwable throwable) {
            // Every throwable, checked ones included, leaves unchanged and unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast is erased at runtime, so the original throwable is thrown. The return type only
     * lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
