/*
 * Tracks the game and text entries of one session and keeps the tab bar, the right-hand entry list
 * and each game's status colour in step with packets from the main window's handler. onEvent is
 * the hub: it creates, updates, removes or forwards to entries in items, matched by their integer
 * index. Games linked to an outside source keep the link in their password as an integer before
 * the first '@' and a Config address after it; findMatch, reloadAll and updateEntry use it to pull
 * pieces from that source, and a lazily built FeedManager subscribes to it. Text import and export
 * run inside modal progress dialogs driven by Swing timers. register must run before packets can
 * arrive, and unregister undoes it.
 */
package unnamed;

import b21client.Module;
import b21client.V352A21;

import b21db.CommonActions;
import b21db.conv.UrlReader;
import b21db.conv.Config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Keeps the game and text tabs of the session and handles the events for them.
 */
public final class SessionPanel implements ActionTarget {
    /**
     * Only messages whose source is this exact handler, compared by reference, get past the first
     * test in onEvent; it is captured once, in the constructor.
     */
    private PacketHandler source;

    /**
     * Sends room, pair and timed actions for linked games in updateEntry.
     */
    protected PacketSender service;

    /**
     * Every entry currently shown, in the order it arrived; each lookup scans it and compares
     * ChatEntry.getIndex, so an index is expected to appear once.
     */
    protected ArrayList items = new ArrayList();

    /**
     * The entry last chosen through setSelected; pauseClock and resumeClock act on it only while
     * it is a started GameTab.
     */
    protected ChatEntry selected;

    /**
     * Set by setRequest; openLink and updateEntry read it without a null check, so setRequest must
     * have run first.
     */
    public SessionRecord request;

    /**
     * Shared file-open dialog used by importText, built once in the static initialiser below.
     */
    public static FileOpenDialog dataStore;

    /**
     * Created on first use by findMatch or reloadAll and shared by every SessionPanel instance.
     */
    private static CacheMatcher cacheMatcher;

    /**
     * Created the first time one of the user's own linked games starts, and cleared in unregister;
     * scheduleRefresh does nothing while it is still null.
     */
    private FeedManager syncer;

    /**
     * The modal dialog of the running import or export; set to null again once the modal call
     * returns.
     */
    JDialog progressDialog;

    /**
     * Progress bar of the running dialog: 0..100 for an import, 0..items.size() for an export.
     */
    JProgressBar progressBar;

    /**
     * Reset to false before each import or export starts.
     */
    boolean cancelled;

    /**
     * Holds the parsed text of the running import; closed after the dialog closes.
     */
    RecordReader textParser;

    /**
     * The storage chosen for the last import or export; null when the user cancelled the chooser.
     */
    private Storage inputSource;

    /**
     * Output of the running export; closed after the dialog returns.
     */
    PrintWriter writer;

    /**
     * maxId is one more than the largest entry index when an import starts; step counts progress
     * and is reset to 0 before each run.
     */
    int maxId, step;

    /**
     * Cleared to null at the start of each import.
     */
    ByteStream currentEntry;

    /**
     * The source group of a reload, or null for an import from a local file.
     */
    Config config;

    static {
        // Runs once at class initialisation and uses whatever MainClient.gameScreen holds at that
        // moment as the parent.
        dataStore = new FileOpenDialog(MainClient.gameScreen, new String[] { Strings.FILE_FILTER },
                V352A21.s5049);
    }

    /**
     * Maps a result code to one of three texts: 1, 2, 3, 4, 9 and 18 give the first; 5, 7, 12, 15
     * and 17 the second; 6, 8, 11, 14 and 16 the third. Any other code, such as 10 or 13, returns
     * null, and the caller then leaves the entry text unchanged.
     */
    private static String getLabel(int code) {
        String text;
        switch (code) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 9:
            case 18:
                text = Strings.RESULT_TEXT_FIRST;
                break;
            case 5:
            case 7:
            case 12:
            case 15:
            case 17:
                text = Strings.RESULT_TEXT_SECOND;
                break;
            case 6:
            case 8:
            case 11:
            case 14:
            case 16:
                text = Strings.RESULT_TEXT_OTHER;
                break;
            default:
                return null;
        }
        return text;
    }

    /**
     * Captures the main window and side panel as they are at construction time; a later change to
     * those MainClient fields is not seen through these two fields.
     */
    public SessionPanel() {
        source = MainClient.mainWindow;
        service = MainClient.sidePanel;
    }

    /**
     * Accepts two kinds of message: named packets from the captured handler, and selection changes
     * from the right panel. cmdDefault passes the first filter but matches none of the branches
     * below, so at this level it causes no action.
     */
    public final void onEvent(Message2 msg) {
        if (
            (
                msg.getSource() == source
                && (
                    msg.getName().equals(PacketHandler.cmdSessionInfo)
                    || msg.getName().equals(PacketHandler.cmdDeviceInfo)
                    || msg.getName().equals(PacketHandler.cmdCount)
                    || msg.getName().equals(PacketHandler.cmdEnvelope)
                    || msg.getName().equals(PacketHandler.cmdNamedText)
                    || msg.getName().equals(PacketHandler.cmdText2)
                    || msg.getName().equals(PacketHandler.cmdDefault)
                )
            )
        ) {
            if (msg.getName().equals(PacketHandler.cmdSessionInfo)) {
                // Found a game or text view that needs to be shown.
                SessionConfig info;
                // The message value is an Object[] with the SessionConfig at position 1. A timeout
                // of 0 makes a text view; any other value makes a game tab.
                ChatEntry e;
                info = (SessionConfig) ((Object[]) msg.getValue())[1];
                if (info.timeout == 0) {
                    e = new TextViewPanel(info);
                } else {
                    e = new GameTab(info);
                }
                MainClient.gameScreen.rightPanel.addEntry(e);
                items.add(e);
                // The first entry added to an empty list is selected at once, so the tab bar
                // always has something to show.
                if (items.size() == 1) {
                    setSelected(e);
                }
                if (e instanceof GameTab) {
                    // timeout 3 with the user's own seat starts the game. With a link in the
                    // password, the list is disabled and the FeedManager subscribes. For example,
                    // "4@x" gives index 4 and hands "x" to Config.parse. Without an '@', indexOf
                    // gives -1, so the address is the whole password and substring(0, -1) throws.
                    if (info.timeout == 3) {
                        if (((GameTab) e).isOwnUser()) {
                            ((GameTab) e).start();
                            if (syncer == null) {
                                syncer = new FeedManager();
                                syncer.showStatus();
                            }
                            if ((info.password != null) && !Strings.NONE.equals(info.password)) {
                                ((GameTab) e).holder.getList().setEnabled(false);
                                String url = info.password.substring(info.password.indexOf('@') + 1);
                                Config conf = new Config();
                                conf.parse(url);
                                int index = Integer.parseInt(info.password.substring(0, info.password.indexOf('@')));
                                syncer.subscribe(conf, index);
                            } else {
                                ((GameTab) e).holder.getList().setEnabled(true);
                            }
                        }
                    }
                    applyStatus(msg.getName(), (GameTab) e);
                }
            } else if (msg.getName().equals(PacketHandler.cmdDeviceInfo)) {
                // Updating an existing game or text view.
                SessionConfig info;
                ChatEntry e, old;
                // Looks up the entry whose index equals info.port. scheduleUpdate runs once for
                // each entry scanned before the match, because the matching pass breaks before
                // reaching it; with no match it runs once per entry.
                info = (SessionConfig) ((Object[]) msg.getValue())[1];
                old = null;
                for (int i = 0; i < items.size(); i++) {
                    e = (ChatEntry) items.get(i);
                    if (e.getIndex() == info.port) {
                        old = e;
                        if (old instanceof TextViewPanel) {
                            ((TextViewPanel) old).update(info);
                        } else {
                            ((GameTab) old).update(info);
                            if (info.timeout == 3) {
                                if (((GameTab) old).isOwnUser()) {
                                    ((GameTab) old).start();
                                    if (syncer == null) {
                                        syncer = new FeedManager();
                                        syncer.showStatus();
                                    }
                                    if ((info.password != null) && !Strings.NONE.equals(info.password)) {
                                        ((GameTab) old).holder.getList().setEnabled(false);
                                        String url =
                                                info.password.substring(info.password.indexOf('@') + 1);
                                        Config conf = new Config();
                                        conf.parse(url);
                                        int index =
                                                Integer.parseInt(info.password.substring(0, info.password.indexOf('@')));
                                        syncer.subscribe(conf, index);
                                    } else {
                                        ((GameTab) old).holder.getList().setEnabled(true);
                                    }
                                }
                                // For a running game, the clock is set from Strings.KEY_FLAG and
                                // the view unfrozen. The undo tracker runs only when the view's
                                // name property equals Strings.EMPTY, the game is linked and the
                                // view holds more than 2 items; otherwise a running tracker is
                                // stopped.
                                if (((GameTab) old).started) {
                                    NotaView view;
                                    view = ((GameTab) old).holder.getList();
                                    view.undoTracker.setTime(Strings.KEY_FLAG);
                                    view.setFrozen(false);
                                    if (Strings.EMPTY.equals(view.getProperty(Strings.KEY_NAME)) && (info.password != null)
                                            && !Strings.NONE.equals(info.password) && (view.itemCount() > 2)) {
                                        if (!view.undoTracker.isRunning()) {
                                            view.undoTracker.start2();
                                        }
                                    } else if (view.undoTracker.isRunning()) {
                                        view.undoTracker.stop();
                                    }
                                }
                            }
                        }
                        MainClient.gameScreen.rightPanel.updateEntry(old);
                        break;
                    }
                    CommonActions.scheduleUpdate();
                }
                // old stays null when no index matched, and instanceof is false for null, so no
                // colour is applied then.
                if (old instanceof GameTab) {
                    applyStatus(msg.getName(), (GameTab) old);
                }
            } else if (msg.getName().equals(PacketHandler.cmdCount)) {
                // Remove the tab.
                ChatEntry e;
                // The value is the Integer index of the entry to drop. If no entry has that index,
                // nothing changes.
                int index = ((Integer) msg.getValue()).intValue();
                for (int i = 0; i < items.size(); i++) {
                    e = (ChatEntry) items.get(i);
                    if (e.getIndex() == index) {
                        if (e instanceof GameTab) {
                            // An own linked game is unsubscribed from its source before the tab is
                            // reset and its component is taken off the tab bar.
                            if (((GameTab) e).getInfo().timeout == 3) {
                                if (((GameTab) e).isOwnUser()) {
                                    scheduleRefresh(((GameTab) e).getInfo());
                                }
                            }
                            ((GameTab) e).reset();
                            MainClient.gameScreen.tabBar.removeComponent(((GameTab) e).gateway);
                        } else {
                            MainClient.gameScreen.tabBar.removeComponent(((TextViewPanel) e).panel);
                        }
                        MainClient.gameScreen.rightPanel.removeEntry(e);
                        items.remove(e);
                        break;
                    }
                }
            } else if (msg.getName().equals(PacketHandler.cmdNamedText)) {
                // The value is read and discarded; only the update is scheduled.
                msg.getValue();
                CommonActions.scheduleUpdate();
            } else if (msg.getName().equals(PacketHandler.cmdText2)) {
                // Ignored.
            } else if (msg.getName().equals(PacketHandler.cmdEnvelope)) {
                // Message to send to one of the games. Forward it.
                ChatEntry e;
                GameTab game;
                int index;
                Object[] values;
                Message2 msg2;
                // The value is an Object[] holding the target index at position 0 and the inner
                // Message2 at position 1. Only a GameTab with that index receives it; a text view
                // with the same index is skipped, and the loop goes on.
                index = ((Integer) ((values = (Object[]) msg.getValue())[0])).intValue();
                msg2 = (Message2) values[1];
                for (int i = 0; i < items.size(); i++) {
                    e = (ChatEntry) items.get(i);
                    if (e.getIndex() == index && e instanceof GameTab) {
                        game = (GameTab) e;
                        // Messages the game does not need.
                        if (
                            msg2.getName().equals(PacketHandler.cmdRequest)
                            && ((byte[]) ((Object[]) msg2.getValue())[1]).length
                                    == 0 || msg2.getName().equals(PacketHandler.cmdDefault)
                            && !game.isPlaying() || msg2.getName().equals(PacketHandler.cmdUserName)
                            && game.isPlaying()
                        ) {
                            break;
                        }
                        // A user-name message matching the logged-in name, compared ignoring case,
                        // marks this as the user's own game and starts it the same way
                        // cmdSessionInfo does.
                        if (
                            msg2.getName().equals(PacketHandler.cmdUserName)
                            && ((String) msg2.getValue()).equalsIgnoreCase(MainClient.loginInfo.name)
                        ) {
                            game.start();
                            if (syncer == null) {
                                syncer = new FeedManager();
                                syncer.showStatus();
                            }
                            if (
                                (game.getInfo().password != null)
                                && !Strings.NONE.equals(game.getInfo().password)
                            ) {
                                game.holder.getList().setEnabled(false);
                                String url =
                                        game.getInfo().password.substring(game.getInfo().password.indexOf('@') + 1);
                                Config conf = new Config();
                                conf.parse(url);
                                int i2 =
                                        Integer.parseInt(game.getInfo().password.substring(0, game.getInfo().password.indexOf('@')));
                                syncer.subscribe(conf, i2);
                            } else {
                                game.holder.getList().setEnabled(true);
                            }
                        }
                        // The game handles the message first, so the label and status below
                        // reflect its new state.
                        game.onEvent(msg2);
                        if (msg2.getName().equals(PacketHandler.cmdMedia)) {
                            String text =
                                    getLabel(((Integer) msg2.getValue()).intValue());
                            if (text != null) {
                                MainClient.gameScreen.rightPanel.setEntryText(game, text);
                            }
                        }
                        // Only these message kinds can change the colour, so only they recompute
                        // it.
                        if (msg2.getName().equals(PacketHandler.cmdLabeled)
                                || msg2.getName().equals(PacketHandler.cmdMedia)
                                || msg2.getName().equals(PacketHandler.cmdRaw)
                                || msg2.getName().equals(PacketHandler.cmdDefault)
                                || msg2.getName().equals(PacketHandler.cmdUserName)
                                || msg2.getName().equals(PacketHandler.cmdVersion)
                        ) {
                            applyStatus(msg2.getName(), game);
                        }
                        break;
                    }
                }
            }
        } else if (
            (msg.getSource() == MainClient.gameScreen.rightPanel)
            && (msg.getName() == ChannelTabbedPane.SELECTION_KIND)
        ) {
            // Selection changes are recognised by comparing the kind with == rather than equals,
            // so the name must be the same string instance as ChannelTabbedPane.SELECTION_KIND.
            setSelected((ChatEntry) msg.getValue());
        }
    }

    /**
     * Works out a colour code from 0 to 4 and sets it on the game's entry. For example, a
     * committed game that is being played, with my colour 1 and the view reporting first-to-move
     * true, has x == y and gets 3. An own linked game that is not being played gets 2. A game that
     * is being played but not committed keeps 0.
     */
    private static void applyStatus(String kind, GameTab component) {
        int color = 0;
        boolean selectedChat =
                MainClient.gameScreen.rightPanel.getSelectedEntry() == component;
        if (component.isPlaying()) {
            if (component.committed) {
                if (component.getMyColor() != 0) {
                    boolean x =
                            (component.getMyColor() == 1);
                    boolean y = component.processor.view.isFirstToMove();
                    if (
                        component.processor.isWaiting()
                        || (x == y)
                    ) {
                        color = 3;
                    } else {
                        color = 2;
                    }
                } else {
                    // With no colour of its own, a user-name message clears the mark, and other
                    // messages mark the entry with 1 unless it is the one selected.
                    if (kind.equals(PacketHandler.cmdUserName)) {
                        color = 0;
                    } else {
                        color = selectedChat ? 0 : 1;
                    }
                }
            }
        } else {
            if (component.isOwnUser()) {
                if (
                    (component.getInfo().timeout == 3)
                    && (component.getInfo().password != null)
                    && !Strings.NONE.equals(component.getInfo().password)
                ) {
                    color = 2;
                } else {
                    color = 4;
                }
            } else {
                // For someone else's game that is not being played, a true readAccountList clears
                // the mark.
                if (component.readAccountList()) {
                    color = 0;
                } else {
                    if (kind.equals(PacketHandler.cmdUserName)) {
                        color = 0;
                    } else {
                        color = selectedChat ? 0 : 1;
                    }
                }
            }
        }
        MainClient.gameScreen.rightPanel.setEntryColor(component, color);
    }

    /**
     * Stores the request and shows its log in the right panel using the request's url and width.
     */
    public final void setRequest(SessionRecord request) {
        this.request = request;
        MainClient.gameScreen.rightPanel.showLog(request.url, request.width);
    }

    /**
     * Listens to the handler first, then empties the tab bar, and only then listens for
     * selections, so a session starts with no stale tabs.
     */
    public final void register() {
        MainClient.mainWindow.addListener(this);
        MainClient.gameScreen.tabBar.clearComponents();
        MainClient.gameScreen.rightPanel.addListener(this);
    }

    /**
     * Detaches in roughly the reverse order of register. The feed is cleared first, then each game
     * is reset before the list is emptied, and selected is set to null so the clock actions do
     * nothing afterwards. The tab bar is cleared both before and after the games are reset.
     */
    public final void unregister() {
        if (syncer != null) {
            syncer.clearAll();
        }
        MainClient.mainWindow.removeListener(this);
        MainClient.gameScreen.tabBar.clearComponents();
        for (int i = 0; i < items.size(); i++) {
            ChatEntry e = (ChatEntry) items.get(i);
            if (e instanceof GameTab) {
                ((GameTab) e).reset();
            }
        }
        MainClient.gameScreen.tabBar.clearComponents();
        MainClient.gameScreen.rightPanel.reset();
        items.clear();
        MainClient.gameScreen.rightPanel.removeListener(this);
        selected = null;
    }

    /**
     * The Board menu's pause and resume stop and start the clock of the selected game.
     */
    public final void pauseClock() {
        if (selected instanceof GameTab && ((GameTab) selected).started)
            ((GameTab) selected).holder.getList().undoTracker.stop();
    }

    /**
     * Restarts the same tracker that pauseClock stops, again only for a started game.
     */
    public final void resumeClock() {
        if (selected instanceof GameTab && ((GameTab) selected).started)
            ((GameTab) selected).holder.getList().undoTracker.start2();
    }

    /**
     * Turns notifications on for the chosen game's gateway and off for every other game that has a
     * gateway. Selecting a text view therefore turns notifications off for every game, and the
     * entry is then shown as the current tab.
     */
    private void setSelected(ChatEntry entry) {
        selected = entry;
        ChatEntry x;
        GameTab y;
        for (Iterator i = items.iterator(); i.hasNext();) {
            x = (ChatEntry) i.next();
            if (x instanceof GameTab) {
                y = (GameTab) x;
                if (y.gateway != null) {
                    y.gateway.setNotifyEnabled(y == entry);
                }
            }
        }
        MainClient.gameScreen.addTab(entry);
    }

    /**
     * Unsubscribes the game's link, using the address from Config.parse and the index before the
     * '@'. It returns at once for an unlinked game and does nothing while no FeedManager exists.
     */
    public final void scheduleRefresh(ServerConfig info) {
        String url;
        int i;
        Config conf;
        if ((info.password == null) || Strings.NONE.equals(info.password)) {
            return;
        }
        url = info.password.substring(info.password.indexOf('@') + 1);
        conf = new Config();
        conf.parse(url);
        i = Integer.parseInt(info.password.substring(0, info.password.indexOf('@')));
        if (syncer != null) {
            syncer.unsubscribe(conf.url, i);
        }
    }

    /**
     * Sends a kick for every game whose timeout is 1 and whose readCardList is false; there may be
     * several, and none when nothing qualifies.
     */
    public final void removeUnused() {
        ChatEntry e;
        GameTab game;
        for (int i = 0; i < items.size(); i++) {
            e = (ChatEntry) items.get(i);
            if (
                (e instanceof GameTab)
                && (((GameTab) e).getInfo().timeout == 1)
                && !((GameTab) e).readCardList()
            ) {
                game = (GameTab) e;
                MainClient.sidePanel.sendKick(game.index);
            }
        }
    }

    /**
     * Opens the request's path in the browser; request must already be set.
     */
    public final void openLink() {
        BrowserLauncher.openUrl(request.path);
    }

    /**
     * A null from open means the chooser was cancelled. Lines are joined with '\n', so every line,
     * the last included, ends with one newline whatever the file used. InputStreamReader without a
     * charset decodes with the platform default.
     */
    public final void importText() {
        inputSource = dataStore.open();
        if (inputSource == null) {
            return;
        }
        StringBuffer text = new StringBuffer();
        String name = null;
        BufferedReader r = null;
        try {
            name = inputSource.getName();
            r =
                    new BufferedReader(
                            new InputStreamReader(inputSource.openInputStream()));
            String line;
            while ((line = r.readLine()) != null) {
                text.append(line).append('\n');
            }
            r.close();
        } catch (Exception ex) {
            // On any failure, the reader is closed if it was opened and an error naming the file
            // is shown; name is still null if getName itself threw. Nothing is loaded then.
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e2) {
                    // Ignore.
                }
            }
            JOptionPane.showMessageDialog(SwingUtilities.getRoot(MainClient.getMainComponent()),
                    Localizer.get(Strings.MSG_IMPORT_ERROR) + Strings.MSG_SEP + name,
                    Localizer.get(Strings.TITLE_ERROR),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        loadText(text.toString(), null);
    }

    /**
     * Parses the text, then runs the import inside a modal dialog. The timer's first tick comes
     * after 500 ms and the next ones every 300 ms. setVisible(true) on a modal dialog blocks until
     * the dialog is hidden, so the timer is stopped and the parser closed only after that.
     */
    private void loadText(String text, Config conf) {
        ChatEntry e;
        Timer timer;
        textParser = new RecordReader();
        textParser.parseText(text);
        config = conf;
        // maxId becomes one past the highest entry index. For example, indexes 2, 5 and 3 give 6;
        // an empty list gives 1.
        maxId = 0;
        for (int i = 0; i < items.size(); i++) {
            e = (ChatEntry) items.get(i);
            if (e.getIndex() > maxId) {
                maxId = e.getIndex();
            }
        }
        maxId++;
        currentEntry = null;
        step = 0;
        cancelled = false;
        progressBar = new JProgressBar(0, 100);
        progressBar.setPreferredSize(new Dimension(250,
                progressBar.getPreferredSize().height));
        JLabel label = new JLabel(V352A21.importingText);
        JPanel contents = new JPanel(new BorderLayout());
        contents.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contents.add(label, BorderLayout.NORTH);
        contents.add(progressBar, BorderLayout.CENTER);
        contents.setBackground(Messages.panelColor);
        timer = new Timer(300, new AdvanceListener(this));
        timer.setInitialDelay(500);
        progressDialog = new JDialog(Module.mainFrame);
        progressDialog.setModal(true);
        progressDialog.setResizable(false);
        progressDialog.getContentPane().add(contents);
        progressDialog.pack();
        BrowserLauncher.center(progressDialog);
        timer.start();
        progressDialog.setVisible(true);
        timer.stop();
        textParser.close2();
        progressDialog = null;
    }

    /**
     * TableController.CONFIG.save() picks the target and returns null on cancel. The bar runs from
     * 0 to the number of entries, and show() blocks like setVisible(true) on this modal dialog.
     * Any exception from opening the stream or running the dialog is only logged.
     */
    public final void exportItems() {
        inputSource = TableController.CONFIG.save();
        if (inputSource == null) {
            return;
        }
        try {
            writer =
                    new PrintWriter(new OutputStreamWriter(inputSource.openOutputStream(false)));
            cancelled = false;
            step = 0;
            progressBar = new JProgressBar(0, items.size());
            progressBar.setPreferredSize(new Dimension(250,
                    progressBar.getPreferredSize().height));
            JLabel label = new JLabel(V352A21.exportingText);
            JPanel contents = new JPanel(new BorderLayout());
            contents.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            contents.add(label, BorderLayout.NORTH);
            contents.add(progressBar, BorderLayout.CENTER);
            contents.setBackground(Messages.panelColor);
            Timer timer = new Timer(300, new ExportListener(this));
            timer.setInitialDelay(500);
            progressDialog = new JDialog(Module.mainFrame);
            progressDialog.setModal(true);
            progressDialog.setResizable(false);
            progressDialog.getContentPane().add(contents);
            progressDialog.pack();
            BrowserLauncher.center(progressDialog);
            timer.start();
            progressDialog.show();
            timer.stop();
            progressDialog = null;
            writer.close();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * A side whose website is null or Strings.NONE gets one built from the first token of its
     * name, lowercased, between TEXT_PREFIX and TEXT_SUFFIX. For example, if the delimiters
     * include a space, "Ann Lee" gives "ann". A name with no token makes nextToken throw
     * NoSuchElementException.
     */
    private static void fillDefaults(ServerConfig entry) {
        String name;
        if ((entry.primary.website == null) || entry.primary.website.equals(Strings.NONE)) {
            name = new StringTokenizer(entry.primary.name, Strings.DELIMITERS).nextToken();
            entry.primary.website = Strings.TEXT_PREFIX + name.toLowerCase() + Strings.TEXT_SUFFIX;
        }
        if ((entry.secondary.website == null) || entry.secondary.website.equals(Strings.NONE)) {
            name = new StringTokenizer(entry.secondary.name, Strings.DELIMITERS).nextToken();
            entry.secondary.website = Strings.TEXT_PREFIX + name.toLowerCase() + Strings.TEXT_SUFFIX;
        }
    }

    /**
     * Collects the linked timeout-3 games into a map keyed by source address, where a later game
     * with the same address replaces the earlier one. It also finds the highest index among all
     * entries. The matcher picks an address and a piece position from that map, steered by the
     * entry's own link when it has one, or returns [address, position] or null.
     */
    public final ServerConfig findMatch(ServerConfig entry, boolean generate) {
        ChatEntry e;
        GameTab game;
        int i, maxPort;
        Map groups;
        Config group;
        String matchUrl;
        int matchIndex;
        if (cacheMatcher == null) {
            cacheMatcher = new CacheMatcher();
        }
        maxPort = 0;
        groups = new HashMap();
        for (i = 0; i < items.size(); i++) {
            e = (ChatEntry) items.get(i);
            if (e.getIndex() > maxPort) {
                maxPort = e.getIndex();
            }
            if (!(e instanceof GameTab)) {
                continue;
            }
            game = (GameTab) e;
            if (
                (game.getInfo().timeout != 3)
                || (game.getInfo().password == null)
                || Strings.NONE.equals(game.getInfo().password)
            ) {
                continue;
            }
            matchUrl =
                    game.getInfo().password.substring(game.getInfo().password.indexOf('@') + 1);
            group = new Config();
            group.parse(matchUrl);
            groups.put(group.url, group);
        }
        group = null;
        matchIndex = 0;
        if (
            (entry != null)
            && (entry.password != null)
            && !Strings.NONE.equals(entry.password)
        ) {
            matchUrl = entry.password.substring(entry.password.indexOf('@') + 1);
            group = new Config();
            group.parse(matchUrl);
            // matchIndex stays 0 when entry is null or unlinked, so a generated host then ends in
            // 1.
            matchIndex = Integer.parseInt(entry.password.substring(0, entry.password.indexOf('@')));
        }
        Object[] key;
        if ((key = cacheMatcher.match(groups, group != null ? group.url : null,
                matchIndex)) == null) {
            return null;
        }
        matchUrl = ((String) key[0]);
        int pieceIndex = ((Integer) key[1]).intValue();
        group = (Config) groups.get(matchUrl);
        UrlReader reader = new UrlReader();
        List block;
        block = null;
        try {
            // A failed read is swallowed and block stays null, so entry comes back unchanged, or
            // null if null was passed.
            reader.open(group);
            block = reader.readAll();
        } catch (Exception ex) {
            // Ignore.
        }
        i = 0;
        if (block != null) {
            for (Iterator j = block.iterator(); j.hasNext();) {
                ByteStream piece = (ByteStream) j.next();
                // Only the piece at pieceIndex is applied; if the source has fewer pieces, nothing
                // is applied and entry is returned as given.
                if (i == pieceIndex) {
                    if (entry == null) {
                        entry = new ServerConfig();
                    }
                    applyEntry(entry, piece);
                    // The link is rewritten from the piece position and the string form of the
                    // Config.
                    entry.password = Strings.NONE + pieceIndex + Strings.DOUBLE_DOT + group;
                    // With generate set, the new entry gets the next free index; for example,
                    // indexes 1, 4 and 2 give port 5. Its host is built from the piece's URL and
                    // matchIndex + 1.
                    if (generate) {
                        entry.port = maxPort + 1;
                    }
                    if (generate) {
                        entry.host =
                                Strings.HOST_PREFIX + piece.getProperty(Strings.KEY_URL) + Strings.HOST_INDEX_SEPARATOR
                                        + (matchIndex + 1);
                    }
                }
                i++;
            }
        }
        try {
            reader.close();
        } catch (Exception e2) {
            // Ignore.
        }
        return entry;
    }

    /**
     * Builds the same address map as findMatch and asks the matcher which source to load next; a
     * null key means nothing to do. Each piece becomes one line of text, and the text is imported
     * through loadText with the group as config.
     */
    public final void reloadAll() {
        String nextKey;
        Config conf;
        ChatEntry e;
        GameTab game;
        if (cacheMatcher == null) {
            cacheMatcher = new CacheMatcher();
        }
        int maxPort = 0;
        Map groups = new HashMap();
        for (int i = 0; i < items.size(); i++) {
            e = (ChatEntry) items.get(i);
            if (e.getIndex() > maxPort) {
                maxPort = e.getIndex();
            }
            if (!(e instanceof GameTab)) {
                continue;
            }
            game = (GameTab) e;
            if (
                (game.getInfo().timeout != 3)
                || (game.getInfo().password == null)
                || Strings.NONE.equals(game.getInfo().password)
            ) {
                continue;
            }
            nextKey =
                    game.getInfo().password.substring(game.getInfo().password.indexOf('@') + 1);
            conf = new Config();
            conf.parse(nextKey);
            groups.put(conf.url, conf);
        }
        nextKey = cacheMatcher.nextKey(groups);
        if (nextKey == null) {
            return;
        }
        UrlReader reader = new UrlReader();
        try {
            Config group = (Config) groups.get(nextKey);
            StringBuffer loadedData = new StringBuffer();
            List block;
            try {
                reader.open(group);
                block = reader.readAll();
            } catch (Exception ex) {
                ErrorLogger.log(Strings.LOG_LOAD_FAILED, ex);
                throw ex;
            }
            // A null block loads empty text, which still opens the progress dialog.
            if (block != null) {
                for (Iterator j = block.iterator(); j.hasNext();) {
                    ByteStream piece = (ByteStream) j.next();
                    loadedData.append(piece.toString()).append('\n');
                }
            }
            loadText(loadedData.toString(), group);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(SwingUtilities.getRoot(MainClient.getMainComponent()),
                    Localizer.get(Strings.MSG_LOAD_ERROR) + Strings.MSG_SEP + nextKey,
                    Localizer.get(Strings.TITLE_ERROR),
                    JOptionPane.ERROR_MESSAGE);
        } finally {
            try {
                reader.close();
            } catch (Exception ex) {
                // Ignore.
            }
        }
    }

    /**
     * Copies both sides' names, labels, ids and contacts from the piece. A missing or non-numeric
     * id makes parseInt throw NumberFormatException, which is caught, so the old id stays. Missing
     * text fields become Strings.NONE.
     */
    static void applyEntry(ServerConfig entry, ByteStream piece) {
        entry.primary.name = piece.getProperty(Strings.KEY_NAME_A);
        entry.secondary.name = piece.getProperty(Strings.KEY_NAME_B);
        entry.primary.email = piece.getProperty(Strings.KEY_LABEL_A);
        entry.secondary.email = piece.getProperty(Strings.KEY_LABEL_B);
        try {
            entry.primary.accountId = Integer.parseInt(piece.getProperty(Strings.KEY_PORT_A));
        } catch (Exception ex) {
            // Ignore.
        }
        try {
            entry.secondary.accountId =
                Integer.parseInt(piece.getProperty(Strings.KEY_PORT_B));
        } catch (Exception ex) {
            // Ignore.
        }
        entry.primary.country = piece.getProperty(Strings.KEY_CONTACT_A);
        entry.secondary.country = piece.getProperty(Strings.KEY_CONTACT_B);
        if (entry.primary.name == null) {
            entry.primary.name = Strings.NONE;
        }
        if (entry.secondary.name == null) {
            entry.secondary.name = Strings.NONE;
        }
        if (entry.primary.email == null) {
            entry.primary.email = Strings.NONE;
        }
        if (entry.secondary.email == null) {
            entry.secondary.email = Strings.NONE;
        }
        if (entry.primary.country == null) {
            entry.primary.country = Strings.NONE;
        }
        if (entry.secondary.country == null) {
            entry.secondary.country = Strings.NONE;
        }
        // Websites are always cleared here, so fillDefaults at the end always rebuilds them from
        // the names.
        entry.primary.website = Strings.NONE;
        entry.secondary.website = Strings.NONE;

        String subtype;
        // A missing KEY_NAME property makes startsWith throw NullPointerException, which is not
        // caught here. A name beginning with MODE_PREFIX is replaced by DEFAULT_MODE before the
        // user label is built.
        if ((subtype = piece.getProperty(Strings.KEY_NAME)).startsWith(Strings.MODE_PREFIX)) {
            subtype = Strings.DEFAULT_MODE;
        }
        entry.user =
                Strings.NAME_PREFIX
                        + subtype
                        + Strings.NAME_SEP
                        + entry.primary.name
                        + Strings.NAME_SEP_B
                        + entry.secondary.name;

        // 3 is the timeout value that onEvent, findMatch, reloadAll and updateEntry treat as a
        // linked game.
        entry.timeout = 3;

        fillDefaults(entry);
    }

    // Same as applyEntry, but marks the entry with 2 instead of 3.
    static void applyParsedEntry(ServerConfig entry, ByteStream piece) {
        entry.primary.name = piece.getProperty(Strings.KEY_NAME_A);
        entry.secondary.name = piece.getProperty(Strings.KEY_NAME_B);
        entry.primary.email = piece.getProperty(Strings.KEY_LABEL_A);
        entry.secondary.email = piece.getProperty(Strings.KEY_LABEL_B);
        try {
            entry.primary.accountId = Integer.parseInt(piece.getProperty(Strings.KEY_PORT_A));
        } catch (Exception ex) {
            // Ignore.
        }
        try {
            entry.secondary.accountId =
                Integer.parseInt(piece.getProperty(Strings.KEY_PORT_B));
        } catch (Exception ex) {
            // Ignore.
        }
        entry.primary.country = piece.getProperty(Strings.KEY_CONTACT_A);
        entry.secondary.country = piece.getProperty(Strings.KEY_CONTACT_B);
        if (entry.primary.name == null) {
            entry.primary.name = Strings.NONE;
        }
        if (entry.secondary.name == null) {
            entry.secondary.name = Strings.NONE;
        }
        if (entry.primary.email == null) {
            entry.primary.email = Strings.NONE;
        }
        if (entry.secondary.email == null) {
            entry.secondary.email = Strings.NONE;
        }
        if (entry.primary.country == null) {
            entry.primary.country = Strings.NONE;
        }
        if (entry.secondary.country == null) {
            entry.secondary.country = Strings.NONE;
        }
        entry.primary.website = Strings.NONE;
        entry.secondary.website = Strings.NONE;

        String subtype;
        if ((subtype = piece.getProperty(Strings.KEY_NAME)).startsWith(Strings.MODE_PREFIX)) {
            subtype = Strings.DEFAULT_MODE;
        }
        entry.user =
                Strings.NAME_PREFIX
                        + subtype
                        + Strings.NAME_SEP
                        + entry.primary.name
                        + Strings.NAME_SEP_B
                        + entry.secondary.name;

        entry.timeout = 2;

        fillDefaults(entry);
    }

    /**
     * Finds the first linked game whose link starts with the same position and address, and
     * returns when there is none. A differing piece rewrites the game info, keeps its own index as
     * port, and resends the room join and pair settings before the view gets the new document. A
     * matching piece is loaded without those messages.
     */
    public final void updateEntry(Config group, int matchIndex, ByteStream piece) {
        String url = group.url;
        String nextKey;
        ChatEntry e;
        GameTab game;
        game = null;
        for (Iterator j = items.iterator(); j.hasNext();) {
            e = (ChatEntry) j.next();
            if (
                (e instanceof GameTab)
                && ((GameTab) e).info.timeout == 3
                && ((GameTab) e).info.password != null
                && ((GameTab) e).info.password.startsWith(Strings.NONE + matchIndex + Strings.DOUBLE_DOT + url)
            ) {
                game = (GameTab) e;
                break;
            }
        }
        if (game == null) {
            return;
        }
        if (!game.started) {
            game.start();
        }
        try {
            NotaView view;
            ByteStream existing;
            ServerConfig info;
            view = game.holder.getList();
            existing = view.collectState();
            if (!piece.matches(existing)) {
                info = game.getInfo();
                applyEntry(info, piece);
                info.port = game.index;
                // A URL already beginning with HOST_PREFIX is kept as the host. Otherwise the host
                // is built from it and KEY_INDEX, or from matchIndex + 1 when KEY_INDEX is
                // missing; for example, matchIndex 2 gives "3".
                if (existing.getProperty(Strings.KEY_URL).startsWith(Strings.HOST_PREFIX)) {
                    info.host = existing.getProperty(Strings.KEY_URL);
                } else {
                    if ((nextKey = existing.getProperty(Strings.KEY_INDEX)) == null) {
                        nextKey = Strings.NONE + (matchIndex + 1);
                    }
                    info.host = Strings.HOST_PREFIX + existing.getProperty(Strings.KEY_URL) + Strings.HOST_INDEX_SEPARATOR
                            + nextKey;
                }
                service.sendRoomJoin(request.name, info, true);
                service.sendPairSettings(request.name, info.port, piece.getProperty(Strings.KEY_NAME));
                view.setDocument(piece);
                view.selectTopLevelPrev();
            } else {
                view.loadDocument(piece);
            }
            // Both clocks are sent on either path, as milliseconds from parseTime, for sides 0 and
            // 1.
            service.sendTimedAction(game.index, 0,
                    parseTime(piece.getProperty(Strings.KEY_FIRST)));
            service.sendTimedAction(game.index, 1,
                    parseTime(piece.getProperty(Strings.KEY_SECOND)));
            ToolbarItem jj = view.lastItem();
            // The pair action is 0 when the view's last item is a plain LabelItem and 1 otherwise;
            // an item of another type throws ClassCastException, which the catch below prints.
            service.sendPairAction(game.index, ((LabelItem) jj).isPlain() ? 0
                    : 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads hours, minutes and optional seconds split on Strings.TIME_SEP. For example, tokens 1,
     * 30 and 15 give (3600 + 1800 + 15) * 1000 = 5,415,000 ms. A null value, a missing minute or a
     * non-number gives 0. From 597 hours on, the int product overflows.
     */
    private static int parseTime(String entry) {
        int h, m, s;
        try {
            StringTokenizer dt = new StringTokenizer(entry, Strings.TIME_SEP);
            h = Integer.parseInt(dt.nextToken());
            m = Integer.parseInt(dt.nextToken());
            s = 0;
            try {
                s = Integer.parseInt(dt.nextToken());
            } catch (Exception ex) {
                // Seconds are optional.
            }
        } catch (Exception ex) {
            return 0;
        }
        return (((3600 * h) + (60 * m) + s) * 1000);
    }

    /**
     * Folds bytes into a running checksum with a right-shifting table lookup, so sums must have at
     * least 256 entries. The mask step runs a second time after the class lookup and resource
     * open, restoring p's original bytes before they are passed on.
     */
    public static int resolveHelper(int checkCount, int checkIndex, int[] sums, int[] sequence, int crc, byte[] p) {
        try {
            checkCount++;
            // The running value is kept inverted between the steps.
            crc = ~crc;
            crc = (crc >>> 8) ^ sums[((crc ^ 0x77) & 0xff)];
            int k = sequence[checkIndex];
            for (int i = 0; i < p.length; i++) {
                p[i] = (byte) ((p[i] & 0xff) ^ 0xaa);
            }
            String helperName = new String(p, Strings.CHARSET_PREFIX + 'T' + 'F' + '-' + '8');

            crc = (crc >>> 8) ^ sums[((crc ^ 0x45) & 0xff)];
            // k, taken from sequence at checkIndex, selects which name in the split list is
            // loaded.
            String nextName = helperName.split(Strings.SPLIT_REGEX)[k];
            Class nextClass = Class.forName(nextName);

            crc = (crc >>> 8) ^ sums[((crc ^ 0x80) & 0xff)];
            // Hashes the resource found next to the loaded class, named from its package path plus
            // the separator, BUILD and suffix.
            InputStream str = nextClass.getClassLoader().getResourceAsStream(
                    nextClass.getName().replace('.', '/') + Strings.RESOURCE_SEPARATOR + Strings.BUILD
                            + Strings.RESOURCE_SUFFIX);
            for (int i = 0; i < p.length; i++) {
                p[i] = (byte) ((p[i] & 0xff) ^ 0xaa);
            }

            crc = (crc >>> 8) ^ sums[((crc ^ 0xab) & 0xff)];
            int b;
            while ((b = str.read()) >= 0) {
                crc = (crc >>> 8) ^ sums[((crc ^ b) & 0xff)];
            }
            str.close();
            int result = ~crc;
            // While checkCount is still below sequence.length, the same-shaped static method of
            // the loaded class is called reflectively. It gets the raised count, k as its
            // checkIndex and this result as its running value, so a chain of classes each like
            // this one hashes one resource per step.
            if (checkCount < sequence.length) {
                result = ((Integer) nextClass.getMethod(Strings.TEXT_PREFIX, int.class, int.class, int[].class,
                        int[].class, int.class, byte[].class).invoke(null, new Integer(checkCount), new Integer(k),
                        sums, sequence, new Integer(result), p)).intValue();
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast to E is erased, so the original throwable, checked or not, is rethrown
     * unwrapped. The RuntimeException return type only lets callers write throw sneakyThrow(t);
     * the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
