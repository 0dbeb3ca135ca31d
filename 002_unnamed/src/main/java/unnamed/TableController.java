/*
 * Runs one two-player board-game table in the client. It ties a notation view, a clock panel and a
 * packet handler and sender together, turns incoming server packets into view updates, and turns
 * menu commands into outgoing packets. Most handlers dereference tableState, so startGame (seated)
 * or observeGame (watching) must run first. These two save the view's previous board in savedSeat
 * and wire seat listeners, and leaveTable unwires them and puts that board back. The waiting flag,
 * the undo count and the name of the user holding edit control are shared between the packet
 * handlers, getTarget and perform. Much of the branching depends on MainClient's numeric screen
 * state.
 */
package unnamed;

import b21client.V352A21;

import b21db.CommonActions;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

public final class TableController implements ActionSource, ActionListener2, MessageHandler, ActionTarget {
    /**
     * Created by startGame with the message sink and by observeGame without one; leaveTable
     * removes it from the main window.
     */
    private EventHandler seatListener;
    /**
     * Only observeGame creates this second listener, giving both seats a listener that cannot
     * send.
     */
    private EventHandler secondSeatListener;
    public BoardListener view;
    protected PacketHandler eventSource;
    protected PacketSender messageSink;
    protected BoardHost seatView;
    protected ClockPanel panel;
    protected SessionConfig tableState;
    /**
     * Undo requests made in this game; reset to 0 by startGame and observeGame, and undo is
     * offered and counted only while it is below 3.
     */
    private int undoCount;
    /**
     * Board the view showed before this table took it over. Non-null means the table is wired into
     * the view; leaveTable restores it and clears it.
     */
    private Cell savedSeat;
    /**
     * True while an offer from the other side is pending; while set, getTarget offers accept and
     * decline and allows undo.
     */
    private boolean waiting;
    /**
     * Set after an undo request to block another undo offer until a type 5 clock event, leaveTable
     * or a new game clears it.
     */
    private boolean actionTaken = false;
    /**
     * Ensures only the first result packet of a game puts text on the status line; reset when a
     * game is set up.
     */
    private boolean messageShown;
    /**
     * 300000 ms (5 minutes) for visible tables and 180000 ms (3 minutes) otherwise; used for the
     * status text when the countdown ends.
     */
    long timeoutMillis;
    /**
     * One-second Swing timer that is recreated on every countdown packet; the old one is stopped
     * first so only one ticks.
     */
    Timer countdownTimer;
    /**
     * Name of the user holding edit control of the notation, or null when nobody does.
     */
    private String currentUser = null;
    /**
     * Set by a raw packet and cleared by the release packet; while set, gaining control does not
     * replay the view's state events.
     */
    private boolean spectating = false;
    /**
     * True when the countdown packet names the primary player, compared ignoring case.
     */
    boolean isSelf;
    /**
     * Shared save dialog used by the save command of every controller.
     */
    public static SaveDialog CONFIG;

    static {
        MainClient client = MainClient.instance;
        // Built once when the class loads, with one allowed extension and a description taken from
        // the string tables.
        CONFIG = new SaveDialog(MainClient.gameScreen, new String[]{StringTable.saveExtension}, V352A21.s5049_2, StringTable.saveDescription);
    }

    /**
     * The seat view is the panel's terminal. tableState stays null until a game is set up, so
     * getMode returns -1 before that.
     */
    public TableController(ClockPanel panel, BoardListener view, PacketHandler eventSource, PacketSender messageSink) {
        this.view = view;
        this.panel = panel;
        this.seatView = panel.getTerminal();
        this.eventSource = eventSource;
        this.messageSink = messageSink;
    }

    /**
     * Registers with CommonActions; deactivate undoes this.
     */
    public final void activate() {
        CommonActions.addControl(this);
    }

    public final void deactivate() {
        CommonActions.removeControl(this);
        // Each teardown step is attempted and its exceptions dropped, so currentUser is still
        // cleared even when the view is not a NotaView.
        try {
            ((NotaView) this.view).removeChangeListener(this);
        } catch (Exception ignored) {
        }
        this.currentUser = null;
    }

    public final int getMode() {
        // No game set up yet.
        if (this.tableState == null) {
            return -1;
        } else {
            String mode = this.tableState.frame.getProperty(StringTable.modeKey);
            // The mode lives as a text property of the game frame; mode 1 is the one where the
            // notation view is hidden elsewhere in this class.
            return ChoiceCodes.parse(mode);
        }
    }

    public final String getControllingUser() {
        return this.currentUser;
    }

    public final void onEvent(Message2 message) {
        // Packets from any other source are ignored entirely.
        if (message.getSource() == this.eventSource) {
            String text;
            Object[] payload;
            byte[] data;
            if (message.getName().equals(PacketHandler.cmdRequest)) {
                // The payload is a two-element array holding a String and the game bytes.
                payload = (Object[]) message.getValue();
                text = (String) payload[0];
                data = (byte[]) payload[1];
                // After loading, selecting the last item and then the previous one leaves the
                // selection one item before the end.
                this.view.loadGame(text, data);
                ((NotaView) this.view).selectLast();
                ((NotaView) this.view).selectPrev();
            } else if (message.getName().equals(PacketHandler.cmdMedia)) {
                // Result code sent by the server; the switch below turns it into a three-number
                // board result.
                int code = ((Integer) message.getValue()).intValue();
                // A result is only applied to a game still in play, so a repeated packet cannot
                // overwrite a finished result.
                if (this.view != null && this.view.isPlaying()) {
                    // map the server's result code to a board result
                    switch (code) {
                        case 1:
                            this.view.setResult(0, 3, 2);
                            break;
                        case 2:
                            this.view.setResult(0, 3, 5);
                            break;
                        case 3:
                            this.view.setResult(0, 3, 4);
                            break;
                        case 4:
                            this.view.setResult(0, 3, 3);
                            break;
                        case 5:
                            this.view.setResult(2, 2, 0);
                            break;
                        case 6:
                            this.view.setResult(2, 1, 0);
                            break;
                        case 7:
                            this.view.setResult(4, 2, 0);
                            break;
                        case 8:
                            this.view.setResult(4, 1, 0);
                            break;
                        case 9:
                            this.view.setResult(1, 3, 0);
                            break;
                        case 10:
                        // 10 and 13 share a result, which is also the same as 19; any code outside
                        // 1 to 21 leaves the board untouched.
                        case 13:
                            this.view.setResult(3, 0, 0);
                            break;
                        case 11:
                            this.view.setResult(3, 1, 0);
                            break;
                        case 12:
                            this.view.setResult(3, 2, 0);
                            break;
                        case 14:
                            this.view.setResult(0, 1, 1);
                            break;
                        case 15:
                            this.view.setResult(0, 2, 1);
                            break;
                        case 16:
                            this.view.setResult(3, 1, 0);
                            break;
                        case 17:
                            this.view.setResult(3, 2, 0);
                            break;
                        case 18:
                            this.view.setResult(3, 3, 0);
                            break;
                        case 19:
                            this.view.setResult(3, 0, 0);
                            break;
                        case 20:
                            this.view.setResult(0, 1, 7);
                            break;
                        case 21:
                            this.view.setResult(0, 2, 7);
                            break;
                    }
                }

                // Only the first result packet of a game reaches the status line, and screen state
                // 5 suppresses it even then.
                if (!this.messageShown) {
                    text = V352A21.getTitleLabel(code);
                    this.messageShown = true;
                    if (MainClient.getScreenState() != 5) {
                        MainClient.showStatus(text);
                    }
                }

                NotaView notaView = (NotaView) this.view;
                // On type 1 tables the notation stays hidden and side 0 is shown until a result
                // exists, unless the login may view hidden content, in which case side 3 is shown.
                if (this.tableState.tableType == 1) {
                    if (notaView.getProperty(StringTable.resultKey).equals(StringTable.resultNone) && !MainClient.loginInfo.canViewHidden) {
                        notaView.setVisible(false);
                        ((BoardPanel3) this.seatView).setSideToShow(0);
                    } else {
                        notaView.setVisible(true);
                        ((BoardPanel3) this.seatView).setSideToShow(3);
                    }
                }
            } else if (message.getName().equals(PacketHandler.cmdVersion) && (MainClient.getScreenState() == 1 || MainClient.getScreenState() == 5)) {
                // A pending offer is only recorded in screen states 1 and 5; in other states the
                // packet is ignored.
                MainClient.showStatus(V352A21.s23);
                this.setWaiting(true);
            } else if (message.getName().equals(PacketHandler.cmdPing)) {
                // The payload is a name and a status text. The name is matched ignoring case
                // against the primary player first; an unmatched name changes nothing but still
                // redraws the player info.
                payload = (Object[]) message.getValue();
                text = (String) payload[0];
                String status = (String) payload[1];
                if (this.tableState.primary.name.equalsIgnoreCase(text)) {
                    this.tableState.primary.statusText = status;
                } else if (this.tableState.secondary.name.equalsIgnoreCase(text)) {
                    this.tableState.secondary.statusText = status;
                }

                this.updatePlayerInfo();
            } else if (message.getName().equals(PacketHandler.cmdAck)) {
                payload = (Object[]) message.getValue();
                text = (String) payload[0];
                // The number is stored as accountId, and level is raised to it but never lowered.
                // Example: level 1500 with a value of 1450 stores accountId 1450 and keeps level
                // 1500.
                int rating = ((Integer) payload[1]).intValue();
                if (this.tableState.primary.name.equalsIgnoreCase(text)) {
                    this.tableState.primary.accountId = rating;
                    if (this.tableState.primary.level < rating) {
                        this.tableState.primary.level = rating;
                    }
                } else if (this.tableState.secondary.name.equalsIgnoreCase(text)) {
                    this.tableState.secondary.accountId = rating;
                    if (this.tableState.secondary.level < rating) {
                        this.tableState.secondary.level = rating;
                    }
                }

                this.updatePlayerInfo();
            } else if (message.getName().equals(PacketHandler.cmdText)) {
                // On unlocked tables this packet starts a countdown; on locked tables in screen
                // state 1 it settles the result instead.
                if (!this.tableState.locked) {
                    if (this.countdownTimer != null) {
                        this.countdownTimer.stop();
                    }

                    text = (String) message.getValue();
                    // The payload is a player name; isSelf records whether it names the primary
                    // player.
                    this.isSelf = this.tableState.primary.name.equalsIgnoreCase(text);
                    this.countdownTimer = new Timer(1000, new TickListener(this));
                    if (MainClient.getScreenState() == 1) {
                        if (!this.tableState.visible) {
                            MainClient.showStatus(V352A21.s34);
                        } else {
                            MainClient.showStatus(V352A21.s_34);
                        }
                    }

                    // Outside screen state 1 the countdown starts directly; in state 1 it starts
                    // only if the switch to state 4 is accepted.
                    if (MainClient.getScreenState() != 1 || MainClient.setScreenState(4)) {
                        this.view.showCountdown();
                        this.countdownTimer.start();
                    }
                } else if (MainClient.getScreenState() == 1) {
                    // ready selects which side gets result 1 and which gets result 2.
                    if (this.tableState.ready) {
                        this.view.setResult(3, 1, 0);
                    } else {
                        this.view.setResult(3, 2, 0);
                    }
                }
            } else if (message.getName().equals(PacketHandler.cmdCommand)) {
                // The countdown ends: its timer stops, the clocks refresh and the overlay is
                // hidden.
                this.countdownTimer.stop();
                this.panel.refreshClocks();
                this.view.hideCountdown();
                if (MainClient.getScreenState() == 4) {
                    // If the return to state 1 is refused, no status text is shown.
                    if (!MainClient.setScreenState(1)) {
                        return;
                    }

                    // Example: timeoutMillis 300000 gives 300 seconds, shown as 5 minutes and 0
                    // seconds.
                    int seconds = (int) (this.timeoutMillis / 1000L);
                    MainClient.showStatus(V352A21.s93 + StringTable.separator + seconds / 60 + StringTable.separator + V352A21.s94 + StringTable.separator + seconds % 60 + StringTable.separator + V352A21.s95);
                }
            } else {
                NotaView notaView;
                ByteStream state;
                if (message.getName().equals(PacketHandler.cmdRequest)) {
                    notaView = (NotaView) this.view;
                    // The view's current state is reused as the container and only its data is
                    // replaced by the packet bytes.
                    state = notaView.collectState();
                    state.setData((byte[]) message.getValue());
                    notaView.setDocument(state);
                    notaView.selectLast();
                    notaView.selectPrev();
                } else if (message.getName().equals(PacketHandler.cmdTimes)) {
                    // Two clock values; a negative entry leaves that clock and its stored time
                    // unchanged. The stored copy is truncated to int.
                    Long[] times = (Long[]) message.getValue();
                    if (times[0].longValue() >= 0L) {
                        this.view.setClock(true, times[0].longValue());
                        this.tableState.startTime = times[0].intValue();
                    }

                    if (times[1].longValue() >= 0L) {
                        this.view.setClock(false, times[1].longValue());
                        this.tableState.endTime = times[1].intValue();
                    }
                } else if (message.getName().equals(PacketHandler.cmdEnvelope2)) {
                    // A table still wired into the view is left before control changes hands.
                    if (this.savedSeat != null) {
                        this.leaveTable();
                    }

                    // The payload names the user who now holds edit control.
                    this.currentUser = (String) message.getValue();
                    if (this.currentUser != null && this.currentUser.equalsIgnoreCase(MainClient.loginInfo.name)) {
                        ((NotaView) this.view).addChangeListener(this);
                        if(!this.spectating)
                            ((NotaView) this.view).fireStateEvents();

                        // Editable unless the game has status 3 and a non-empty result. Example:
                        // status 3 with an empty or null result stays editable.
                        if (this.tableState.status != 3 || this.tableState.status == 3 && (StringTable.empty.equals(this.tableState.result) || this.tableState.result == null)) {
                            ((NotaView) this.view).setEditable(true);
                        } else {
                            ((NotaView) this.view).setEditable(false);
                        }
                    } else {
                        ((NotaView) this.view).setEditable(false);
                    }

                    // Anyone else holding control makes the view read-only here.
                    CommonActions.scheduleUpdate();
                } else if (message.getName().equals(PacketHandler.cmdEmpty)) {
                    // Control released: nobody holds it, local edits are no longer forwarded and
                    // the view becomes editable again.
                    this.spectating = false;
                    this.currentUser = null;
                    ((NotaView) this.view).removeChangeListener(this);
                    ((NotaView) this.view).setEditable(true);
                    CommonActions.scheduleUpdate();
                } else if (message.getName().equals(PacketHandler.cmdRaw)) {
                    // Raw packets carry someone else's view changes and are replayed into the
                    // view.
                    this.spectating = true;
                    // Skipped when the local user holds control, whose changes are the ones being
                    // sent out through handle.
                    if (!MainClient.loginInfo.name.equalsIgnoreCase(this.currentUser)) {
                        Message raw = new Message((byte[]) message.getValue());
                        notaView = (NotaView) this.view;
                        notaView.dispatchEvent(raw);
                    }
                }
            }
        }

    }

    /**
     * View changes are sent on only while the local login holds control; otherwise they are
     * dropped.
     */
    public final void handle(Message message) {
        if (this.currentUser != null && this.currentUser.equalsIgnoreCase(MainClient.loginInfo.name)) {
            this.messageSink.sendRawPacket(message);
        }

    }

    /**
     * Event types: 7 re-registers with the packet source, 0 refreshes commands, 1 leaves the
     * table, 5 clears a pending offer and 6 copies clock times into the table state.
     */
    public final void onEvent(ClockEvent event) {
        if (event.getType() == 7) {
            try {
                // Removing before adding keeps the controller from being registered twice; failure
                // to remove is ignored.
                this.eventSource.removeListener(this);
            } catch (Exception ignored) {
            }

            this.eventSource.addListener(this);
        } else {
            TableController controller;
            GameTab tab;
            if (event.getType() == 0) {
                CommonActions.scheduleUpdate();
            } else {
                ChatEntry entry;
                if (event.getType() == 1) {
                    if (MainClient.getScreenState() != 1) {
                        MainClient.getScreenState();
                    }

                    this.leaveTable();
                } else if (event.getType() == 5) {
                    controller = this;
                    // In screen state 5 the offer is only cleared when some open tab is this
                    // session's running game and the user plays a color in it.
                    byte found = 0;
                    if (MainClient.getScreenState() == 5) {
                        for (int i = 0; i < MainClient.clockController.items.size(); ++i) {
                            entry = (ChatEntry) MainClient.clockController.items.get(i);
                            if (entry != null && entry instanceof GameTab) {
                                tab = (GameTab) entry;
                                if (tab.isSessionOf(controller) && tab.isPlaying() && tab.colorOf(MainClient.loginInfo.name) != 0) {
                                    found = 1;
                                    break;
                                }
                            }
                        }
                    }

                    // Screen state 1 clears the offer without that search.
                    if (MainClient.getScreenState() == 1 || found != 0) {
                        this.setWaiting(false);
                        this.actionTaken = false;
                        CommonActions.scheduleUpdate();
                    }
                } else if (event.getType() == 6) {
                    this.tableState.startTime = event.startTime;
                    this.tableState.endTime = event.endTime;
                }
            }
        }

    }

    /**
     * Sets up a seated game: the view's board is saved, the view is reset, and this controller's
     * seat listener, which can send, is installed.
     */
    public final void startGame(SessionConfig config) {
        try {
            ((NotaView) this.view).setEditable(true);
            ((NotaView) this.view).removeChangeListener(this);
        } catch (Exception ignored) {
        }

        this.currentUser = null;
        // Holding edit control does not carry over into a new game.
        this.tableState = config;
        this.savedSeat = this.view.getBoard();
        this.view.reset();
        this.view.setBoard(null, false);
        this.seatListener = new EventHandler(this, this.eventSource, this.messageSink);
        this.view.addActionHandler(this);
        this.view.setClockPanel(this.panel);
        // ready decides the seat order: when true the seat view takes the first seat and the
        // listener the second.
        if (config.ready) {
            this.view.setPlayers(this.seatView, this.seatListener);
        } else {
            this.view.setPlayers(this.seatListener, this.seatView);
        }

        this.view.setMode(1);
        this.setWaiting(false);
        this.undoCount = 0;
        this.actionTaken = false;
        this.messageShown = false;
        // The frame is loaded, then the selection is set one before the last item, as for a
        // request packet.
        this.view.setState(config.frame);
        ((NotaView) this.view).selectLast();
        ((NotaView) this.view).selectPrev();
        this.view.setTimes(config.startTime, config.endTime);
        // The same timeout rule as observeGame.
        this.timeoutMillis = config.visible ? 300000L : 180000L;
        this.updatePlayerInfo();
        // The side panel user list and status line are only updated in screen states 1 to 4.
        if (MainClient.getScreenState() > 0 && MainClient.getScreenState() < 5) {
            MainClient.gameScreen.sidePanel.clearUsers();
            MainClient.gameScreen.sidePanel.addUser(config.primary.name, config.primary.title, config.primary.accountId, 0);
            MainClient.gameScreen.sidePanel.addUser(config.secondary.name, config.secondary.title, config.secondary.accountId, 0);
            if (MainClient.loginInfo.name.toLowerCase().endsWith(StringTable.nameSuffix) && this.getMode() != 1) {
                UserListPanel playerList = MainClient.gameScreen.sidePanel;
            } else {
                UserListPanel playerList = MainClient.gameScreen.sidePanel;
            }

            // The status line shows x and y as a pair, followed by an extra label when the table
            // is locked.
            MainClient.showStatus(V352A21.s96 + StringTable.separator + config.x + StringTable.pairSeparator + config.y + StringTable.separator + (config.locked ? V352A21.s96_1 : StringTable.empty));
            V352A21.applyListLayout(ChoiceCodes.parse(config.frame.getProperty(StringTable.modeKey)));
        }

        // Mode 1 hides the notation during play.
        if (ChoiceCodes.parse(this.tableState.frame.getProperty(StringTable.modeKey)) == 1) {
            ((NotaView) this.view).setVisible(false);
        }

        // A frame that already carries a result is a finished game, so the controller stops
        // listening and leaves at once.
        if (!config.frame.getProperty(StringTable.resultKey).equals(StringTable.resultNone)) {
            this.eventSource.removeListener(this);
            this.leaveTable();
            CommonActions.scheduleUpdate();
        }

    }

    /**
     * Sets up a watched game. Both seats get listeners with no sink, and the seat view also
     * becomes a node listener, which leaveTable removes again.
     */
    public final void observeGame(SessionConfig config) {
        try {
            ((NotaView) this.view).removeChangeListener(this);
        } catch (Exception ignored) {
        }

        this.currentUser = null;
        this.tableState = config;
        this.savedSeat = this.view.getBoard();
        this.view.setBoard(null, false);
        this.view.reset();
        // Passing null as the sink gives this seat nothing to send through.
        this.seatListener = new EventHandler(this, this.eventSource, null);
        this.secondSeatListener = new EventHandler(this, this.eventSource, null);
        this.view.addActionHandler(this);
        this.view.setClockPanel(this.panel);
        this.view.addNodeListener((NodeListener) this.seatView);
        this.undoCount = 0;
        this.messageShown = false;
        // ready only swaps which listener takes which seat.
        if (config.ready) {
            this.view.setPlayers(this.seatListener, this.secondSeatListener);
        } else {
            this.view.setPlayers(this.secondSeatListener, this.seatListener);
        }

        this.view.setMode(1);
        this.view.setState(config.frame);
        ((NotaView) this.view).selectLast();
        ((NotaView) this.view).selectPrev();
        this.view.setTimes(config.startTime, config.endTime);
        // 300000 ms when visible, 180000 ms otherwise.
        this.timeoutMillis = config.visible ? 300000L : 180000L;
        this.updatePlayerInfo();
        if (MainClient.getScreenState() > 0 && MainClient.getScreenState() < 5) {
            MainClient.gameScreen.sidePanel.clearUsers();
            MainClient.gameScreen.sidePanel.addUser(config.primary.name, config.primary.title, config.primary.accountId, 0);
            MainClient.gameScreen.sidePanel.addUser(config.secondary.name, config.secondary.title, config.secondary.accountId, 0);
            UserListPanel playerList = MainClient.gameScreen.sidePanel;
            MainClient.showStatus(V352A21.s96 + StringTable.separator + config.x + StringTable.pairSeparator + config.y + StringTable.separator + (config.locked ? V352A21.s96_1 : StringTable.empty));
            V352A21.applyListLayout(ChoiceCodes.parse(config.frame.getProperty(StringTable.modeKey)));
        }

        String result;
        // A finished game replays its result as a clock event with type 3 and winner 1 or 2. Any
        // other non-empty result, such as a draw, is sent as 3.
        if (!(result = config.frame.getProperty(StringTable.resultKey)).equals(StringTable.resultNone)) {
            NotaView notaView = (NotaView) this.view;
            if (result.equals(StringTable.resultFirstWins)) {
                notaView.fireClockEvent(new ClockEvent(notaView, 3, 1, 0));
            } else if (result.equals(StringTable.resultSecondWins)) {
                notaView.fireClockEvent(new ClockEvent(notaView, 3, 2, 0));
            } else {
                notaView.fireClockEvent(new ClockEvent(notaView, 3, 3, 0));
            }

            // In mode 1 a finished game shows side 3 and makes the notation visible again.
            if (ChoiceCodes.parse(this.tableState.frame.getProperty(StringTable.modeKey)) == 1) {
                ((BoardPanel3) this.seatView).setSideToShow(3);
                ((BoardPanel3) this.seatView).repaint();
            }

            ((NotaView) this.view).setVisible(true);
        } else {
            // An unfinished mode 1 game reveals side 3 only to logins that may view hidden
            // content; others see side 0, and the notation stays hidden.
            if (ChoiceCodes.parse(this.tableState.frame.getProperty(StringTable.modeKey)) == 1) {
                if (MainClient.loginInfo.canViewHidden) {
                    ((BoardPanel3) this.seatView).setSideToShow(3);
                } else {
                    ((BoardPanel3) this.seatView).setSideToShow(0);
                }

                ((BoardPanel3) this.seatView).repaint();
                ((NotaView) this.view).setVisible(false);
            }

        }
    }

    /**
     * Builds the sidebar text for both players. Each player gets lines in the order localized
     * title, club, region, accountId, level and extra info, skipping empty strings and zero
     * numbers.
     */
    private void updatePlayerInfo() {
        ArrayList firstLines = new ArrayList();
        if (this.tableState.primary.title != null && !StringTable.empty.equals(this.tableState.primary.title)) {
            firstLines.add(Localizer.get(this.tableState.primary.title));
        }

        if (this.tableState.primary.club != null && !StringTable.empty.equals(this.tableState.primary.club)) {
            firstLines.add(this.tableState.primary.club);
        }

        // Region is left out when it equals the club ignoring case, so the same place is not
        // listed twice.
        if (this.tableState.primary.region != null && !StringTable.empty.equals(this.tableState.primary.region) && !this.tableState.primary.region.equalsIgnoreCase(this.tableState.primary.club)) {
            firstLines.add(this.tableState.primary.region);
        }

        if (this.tableState.primary.accountId != 0) {
            firstLines.add(V352A21.s601 + StringTable.labelSeparator + this.tableState.primary.accountId);
        }

        if (this.tableState.primary.level != 0) {
            firstLines.add(V352A21.s115 + StringTable.labelSeparator + this.tableState.primary.level);
        }

        if (this.tableState.primary.extraInfo != null && !StringTable.empty.equals(this.tableState.primary.extraInfo)) {
            firstLines.add(V352A21.s115_1 + StringTable.labelSeparator + this.tableState.primary.extraInfo);
        }

        // Copies the list into the String array the sidebar expects; an empty list gives an empty
        // array.
        String[] firstInfo = new String[firstLines.size()];

        for (int i = 0; i < firstLines.size(); ++i) {
            firstInfo[i] = (String) firstLines.get(i);
        }

        ArrayList secondLines = new ArrayList();
        if (this.tableState.secondary.title != null && !StringTable.empty.equals(this.tableState.secondary.title)) {
            secondLines.add(Localizer.get(this.tableState.secondary.title));
        }

        if (this.tableState.secondary.club != null && !StringTable.empty.equals(this.tableState.secondary.club)) {
            secondLines.add(this.tableState.secondary.club);
        }

        if (this.tableState.secondary.region != null && !StringTable.empty.equals(this.tableState.secondary.region) && !this.tableState.secondary.region.equalsIgnoreCase(this.tableState.secondary.club)) {
            secondLines.add(this.tableState.secondary.region);
        }

        if (this.tableState.secondary.accountId != 0) {
            secondLines.add(V352A21.s601 + StringTable.labelSeparator + this.tableState.secondary.accountId);
        }

        if (this.tableState.secondary.level != 0) {
            secondLines.add(V352A21.s115 + StringTable.labelSeparator + this.tableState.secondary.level);
        }

        if (this.tableState.secondary.extraInfo != null && !StringTable.empty.equals(this.tableState.secondary.extraInfo)) {
            secondLines.add(V352A21.s115_1 + StringTable.labelSeparator + this.tableState.secondary.extraInfo);
        }

        String[] secondInfo = new String[secondLines.size()];

        for (int i = 0; i < secondLines.size(); ++i) {
            secondInfo[i] = (String) secondLines.get(i);
        }

        // A photo bundled as a resource is used when it exists; otherwise its id is appended to
        // the remote photo address.
        boolean firstLocal = Resources.find(StringTable.photoResourcePrefix + this.tableState.primary.photoId) != null;
        boolean secondLocal = Resources.find(StringTable.photoResourcePrefix + this.tableState.secondary.photoId) != null;
        String firstPhoto;
        if (!firstLocal) {
            firstPhoto = V352A21.photoURL + this.tableState.primary.photoId;
        } else {
            firstPhoto = Resources.find(StringTable.photoResourcePrefix + this.tableState.primary.photoId).toString();
        }

        String secondPhoto;
        if (!secondLocal) {
            secondPhoto = V352A21.photoURL + this.tableState.secondary.photoId;
        } else {
            secondPhoto = Resources.find(StringTable.photoResourcePrefix + this.tableState.secondary.photoId).toString();
        }

        // Both players are sent in one call, each with name, photo, info lines and the latest
        // status text from a ping packet.
        this.panel.getSidebar().setPlayerInfo(this.tableState.primary.name, firstPhoto, firstInfo, this.tableState.primary.statusText, this.tableState.secondary.name, secondPhoto, secondInfo, this.tableState.secondary.statusText);
    }

    /**
     * Redraws the view only; table state is not touched.
     */
    public final void refreshView() {
        this.view.refresh();
    }

    /**
     * Ends this controller's part in the game. It stops the countdown, shows the notation, unwires
     * the view if it was wired, writes a final result if play was still running, saves the view
     * state into the frame and moves the screen state on.
     */
    public final void leaveTable() {
        if (this.countdownTimer != null) {
            this.countdownTimer.stop();
        }

        ((NotaView) this.view).setVisible(true);
        boolean editable;
        // The view stays editable after leaving unless it was wired and the screen state is 1.
        editable = true;

        // Revealing the hidden side is attempted even without a game state; any error is dropped
        // so teardown continues.
        try {
            if (ChoiceCodes.parse(this.tableState.frame.getProperty(StringTable.modeKey)) == 1) {
                ((BoardPanel3) this.seatView).setSideToShow(3);
                ((BoardPanel3) this.seatView).repaint();
            }
        } catch (Exception ignored) {
        }

        // Only a wired table is unwired; a second call finds savedSeat null and skips this block.
        if (this.savedSeat != null) {
            this.view.setPlayers((Cell) null, (Cell) null);

            try {
                this.view.removeNodeListener((NodeListener) this.seatView);
            } catch (Exception ignored) {
            }

            // The saved board goes back into the view before the view mode drops to 0.
            this.view.setBoard(this.savedSeat, true);
            if (MainClient.getScreenState() == 1) {
                editable = false;
            }

            this.view.setMode(0);
            this.view.removeActionHandler(this);

            // Either listener may never have been added, so removal errors are ignored.
            try {
                MainClient.mainWindow.removeListener(this.seatListener);
            } catch (Exception ignored) {
            }

            try {
                MainClient.mainWindow.removeListener(this.secondSeatListener);
            } catch (Exception ignored) {
            }

            this.savedSeat = null;
            UserListPanel playerList = MainClient.gameScreen.sidePanel;
        }

        // A game still running gets its result from the result property: none gives winner 0,
        // first gives 1, second gives 2 and draw gives 3. Any other string leaves the board as it
        // is.
        if (this.view.isPlaying()) {
            String result;
            if ((result = ((NotaView) this.view).getProperty(StringTable.resultKey)).equals(StringTable.resultNone)) {
                this.view.setResult(3, 0, 0);
            } else if (result.equals(StringTable.resultFirstWins)) {
                this.view.setResult(3, 1, 0);
            } else if (result.equals(StringTable.resultSecondWins)) {
                this.view.setResult(3, 2, 0);
            } else if (result.equals(StringTable.resultDraw)) {
                this.view.setResult(3, 3, 0);
            }
        }

        try {
            // Storing the collected view state lets a later describe or replay see the final
            // position.
            this.tableState.frame = ((NotaView) this.view).collectState();
        } catch (Exception ignored) {
        }

        this.setWaiting(false);
        this.actionTaken = false;
        // Leaving during a countdown needs state 4 back to 1 first; if that is refused, control
        // and editability are left as they were.
        if (MainClient.getScreenState() == 4) {
            this.panel.refreshClocks();
            if (!MainClient.setScreenState(1)) {
                return;
            }
        }

        // From state 1 the screen must move to 2; if that is refused, nothing more is done. In
        // every other case control is released and the chosen editability is applied.
        if (MainClient.getScreenState() == 1 && !MainClient.setScreenState(2)) {
            ;
        } else {
            this.currentUser = null;
            ((NotaView) this.view).removeChangeListener(this);
            ((NotaView) this.view).setEditable(editable);
            CommonActions.scheduleUpdate();
        }
    }

    /**
     * Stores the flag and mirrors it on the offer indicator. In screen state 1 the indicator
     * always follows; in state 5 it follows only when the selected tab is this session's running
     * game and the user plays a color in it. Commands are refreshed either way.
     */
    private void setWaiting(boolean value) {
        if (value) {
            this.waiting = true;
            if (MainClient.getScreenState() == 1) {
                MainClient.gameScreen.offerIndicator.setActive(true);
            } else if (MainClient.getScreenState() == 5) {
                ChatEntry entry = MainClient.gameScreen.rightPanel.getSelectedEntry();
                if (entry != null && entry instanceof GameTab) {
                    GameTab tab = (GameTab) entry;
                    if (tab.isSessionOf(this) && tab.isPlaying() && tab.colorOf(MainClient.loginInfo.name) != 0) {
                        MainClient.gameScreen.offerIndicator.setActive(true);
                    }
                }
            }

            CommonActions.scheduleUpdate();
        } else {
            this.waiting = false;
            if (MainClient.getScreenState() == 1) {
                MainClient.gameScreen.offerIndicator.setActive(false);
            } else if (MainClient.getScreenState() == 5) {
                ChatEntry entry = MainClient.gameScreen.rightPanel.getSelectedEntry();
                if (entry != null && entry instanceof GameTab) {
                    GameTab tab = (GameTab) entry;
                    if (tab.isSessionOf(this) && tab.isPlaying() && tab.colorOf(MainClient.loginInfo.name) != 0) {
                        MainClient.gameScreen.offerIndicator.setActive(false);
                    }
                }
            }

            CommonActions.scheduleUpdate();
        }

    }

    public final boolean isWaiting() {
        return this.waiting;
    }

    /**
     * Returns an ArrayList of command strings for the current screen state and game; perform
     * handles the same strings.
     */
    public final Object getTarget() {
        ArrayList commands = new ArrayList();
        if (MainClient.getScreenState() == 1) {
            if (this.view.isPlaying()) {
                commands.add(StringTable.cmdResign);
                // Undo is offered when the seat listener's active flag differs from the side to
                // move, or an offer is pending, while under 3 undos and with no undo taken since
                // the last clear.
                if ((this.seatListener.active != this.view.isFirstToMove() || this.waiting) && this.undoCount < 3 && !this.actionTaken) {
                    commands.add(StringTable.cmdUndo);
                }

                // Abort is offered on hidden tables while itemCount minus 2 is below 2. Example: 3
                // items gives 1 and offers it; 4 items gives 2 and does not.
                if (!this.tableState.visible && ((NotaView) this.view).itemCount() - 2 < 2) {
                    commands.add(StringTable.cmdAbort);
                }

                if (this.waiting) {
                    commands.add(StringTable.cmdAccept);
                    commands.add(StringTable.cmdDecline);
                }
            } else {
                // A game that is not in play offers leave and observe. If nobody holds control,
                // taking control is offered too.
                commands.add(StringTable.cmdLeave);
                commands.add(StringTable.cmdObserve);
                if (this.currentUser == null) {
                    commands.add(StringTable.cmdTakeControl);
                } else {
                    if (this.currentUser.equalsIgnoreCase(MainClient.loginInfo.name)) {
                        commands.add(StringTable.cmdReleaseControl);
                    }

                    // Once someone holds control, observe is dropped, and only the holder is
                    // offered release.
                    commands.remove(StringTable.cmdObserve);
                }
            }
        } else if (MainClient.getScreenState() == 4) {
            // During the countdown, state 4 offers abort on hidden tables and resign in all cases.
            if (!this.tableState.visible) {
                commands.add(StringTable.cmdAbort);
            }

            commands.add(StringTable.cmdResign);
        } else {
            commands.add(StringTable.cmdLeave);
            ChatEntry entry;
            GameTab tab;
            if (MainClient.getScreenState() == 5) {
                // In state 5 the game commands appear only when the selected tab is this running
                // session and the user plays a color in it.
                if ((entry = MainClient.gameScreen.rightPanel.getSelectedEntry()) != null && entry instanceof GameTab && (tab = (GameTab) entry).isSessionOf(this) && tab.isPlaying() && tab.getMyColor() != 0 && this.view.isPlaying()) {
                    commands.add(StringTable.cmdResign);
                    if ((this.seatListener.active != this.view.isFirstToMove() || this.waiting) && this.undoCount < 3 && !this.actionTaken) {
                        commands.add(StringTable.cmdUndo);
                    }

                    if (this.waiting) {
                        commands.add(StringTable.cmdAccept);
                        commands.add(StringTable.cmdDecline);
                    }
                }
            } else if (!this.view.isPlaying()) {
                // Other states offer control commands only when no game is in play.
                if (this.currentUser == null) {
                    commands.add(StringTable.cmdTakeControl);
                } else if (this.currentUser.equalsIgnoreCase(MainClient.loginInfo.name)) {
                    commands.add(StringTable.cmdReleaseControl);
                }
            }
        }

        // Saving is offered unless a mode 1 game is still running.
        if (this.view == null || !this.view.isPlaying() || ChoiceCodes.parse(this.tableState.frame.getProperty(StringTable.modeKey)) != 1) {
            commands.add(StringTable.cmdSave);
        }

        return commands;
    }

    public final JComponent getComponent() {
        return (JComponent) this.panel.getTerminal();
    }

    public final int getPriority() {
        // A fixed priority of 2.
        return 2;
    }

    public final JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     * Runs the command chosen from the list built by getTarget.
     */
    public final void perform(ActionEvent event) {
        if (event.getActionCommand().equals(StringTable.cmdAbort)) {
            if (MainClient.getScreenState() == 1) {
                TableController controller = this;
                // In mode 1, abort goes through a side panel callback task; otherwise the view
                // requests it for the seat view.
                if (ChoiceCodes.parse(this.tableState.frame.getProperty(StringTable.modeKey)) == 1) {
                    MainClient.sidePanel.sendCallback(new HideDialogTask(controller));
                } else {
                    controller.view.requestAbort(controller.seatView);
                }
            } else if (MainClient.getScreenState() == 4) {
                // Aborting during the countdown confirms to the server and ends the game with
                // winner 0.
                this.messageSink.sendConfirm();
                this.panel.refreshClocks();
                this.view.setResult(3, 0, 0);
            }
        } else if (event.getActionCommand().equals(StringTable.cmdUndo)) {
            TableController controller = this;
            // The count and actionTaken only change below the limit of 3, but the acknowledgement
            // is sent in every case.
            if (this.undoCount < 3) {
                ++controller.undoCount;
                controller.view.requestUndo((Cell) controller.seatView);
                controller.actionTaken = true;
                CommonActions.scheduleUpdate();
            }

            this.messageSink.sendAck();
        } else if (event.getActionCommand().equals(StringTable.cmdResign)) {
            TableController controller = this;
            // Option type 0 is YES_NO_OPTION and a return of 0 is YES_OPTION, so only a yes answer
            // resigns.
            if (JOptionPane.showConfirmDialog(MainClient.getMainComponent(), V352A21.s15, Localizer.get(StringTable.resignTitleKey), 0) == 0) {
                // Mode 1 resigns through a side panel callback task, the same way abort does.
                if (ChoiceCodes.parse(controller.tableState.frame.getProperty(StringTable.modeKey)) == 1) {
                    MainClient.sidePanel.sendCallback(new ShowDialogTask(controller));
                } else {
                    controller.view.requestResign((Cell) controller.seatView);
                }
            }
        } else if (event.getActionCommand().equals(StringTable.cmdAccept)) {
            // Accepting sets the same board result as server result code 9.
            this.messageSink.sendCancel();
            this.view.setResult(1, 3, 0);
        } else if (event.getActionCommand().equals(StringTable.cmdDecline)) {
            // Declining clears the offer. In state 5 it also recolors this game's tab: 3 when the
            // user's side is the one to move, else 2.
            this.messageSink.sendClose();
            this.setWaiting(false);
            if (MainClient.getScreenState() == 5) {
                for (int i = 0; i < MainClient.clockController.items.size(); ++i) {
                    ChatEntry entry = (ChatEntry) MainClient.clockController.items.get(i);
                    if (entry != null && entry instanceof GameTab) {
                        GameTab tab = (GameTab) entry;
                        if (tab.isSessionOf(this) && tab.isPlaying() && tab.getMyColor() != 0) {
                            // Color 1 is treated as the first side, to compare with the side to
                            // move.
                            boolean firstSide = tab.colorOf(MainClient.loginInfo.name) == 1;
                            boolean firstToMove = this.view.isFirstToMove();
                            MainClient.gameScreen.rightPanel.setEntryColor(tab, firstSide == firstToMove ? 3 : 2);
                            break;
                        }
                    }
                }
            }
        } else if (event.getActionCommand().equals(StringTable.cmdSave)) {
            Storage file;
            // A null from the dialog ends the command with nothing written.
            if ((file = CONFIG.save()) == null) {
                return;
            }

            try {
                // The collected view state is written as one line of text; any error is logged and
                // not rethrown.
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(file.openOutputStream(true)));
                writer.println(MediaTagParser.toText(((NotaView) this.view).collectState()));
                writer.close();
            } catch (Exception e) {
                ErrorLogger.log(StringTable.saveErrorKey, e);
            }
        } else if (event.getActionCommand().equals(StringTable.cmdTakeControl)) {
            ((NotaView) this.view).setEditable(true);
            // The view becomes editable locally before the heartbeat goes to the server.
            this.messageSink.sendHeartbeat();
        } else if (event.getActionCommand().equals(StringTable.cmdReleaseControl)) {
            // Release sends only a handshake; currentUser is cleared when the release packet
            // arrives.
            this.messageSink.sendHandshake();
        }

    }

    /**
     * Any result other than the no-result value counts as over, a draw included.
     */
    public final boolean isGameOver() {
        if (!((NotaView) this.view).getProperty(StringTable.resultKey).equals(StringTable.resultNone)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a one-line summary: both names with their accountIds, a z segment only when z is
     * positive, the mode text, x and y as a pair, then labels for locked and visible tables.
     */
    public static String describe(SessionConfig config) {
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(config.primary.name).append(StringTable.ratingPrefix).append(config.primary.accountId);
        buffer.append(StringTable.ratingSuffix).append(StringTable.playerSeparator).append(config.secondary.name).append(StringTable.ratingPrefix).append(config.secondary.accountId);
        buffer.append(StringTable.headerSuffix).append(config.z > 0 ? StringTable.separator + V352A21.s7201 + StringTable.labelSeparator + config.z + StringTable.itemSeparator : StringTable.empty);
        int mode = ChoiceCodes.parse(config.frame.getProperty(StringTable.modeKey));
        buffer.append(V352A21.getPlayerStateText(mode)).append(StringTable.labelSeparator).append(config.x).append(StringTable.pairSeparator).append(config.y).append(config.locked ? StringTable.itemSeparator + V352A21.s7005 : StringTable.empty).append(config.visible ? StringTable.itemSeparator + V352A21.s7006 : StringTable.empty);
        return buffer.toString();
    }

    // Integrity check: hashes the class file named by the decoded list and hands the result on to the next class in the chain
    public static int ___2(int depth, int index, int[] table, int[] classIndexes, int seed, byte[] names) {
        // Every hash step below uses the same table-driven update as the read loop: invert the
        // state, index the table with its low byte XORed with an input, and combine with the state
        // shifted right by 8.
        try {
            // depth counts classes already visited; the chain continues while it is below the
            // number of class indexes.
            depth++;
            int state = ~seed;
            int firstHash = table[(state ^ 0x51) & 0xff] ^ state >>> 8;
            int classIndex = classIndexes[index];
            // The name bytes are XORed with 0xaa in place to get readable text; the second pass
            // below undoes this, so the caller's array ends up unchanged.
            for (int i = 0; i < names.length; i++) {
                names[i] = (byte) (names[i] & 0xff ^ 0xaa);
            }

            int inverted = ~firstHash;
            // The charset name is assembled from a prefix and appended characters.
            String decoded = new String(names, new StringBuilder().append(StringTable.charsetPrefix).append('T').append('F').append('-').append('8').toString());
            int restored = ~inverted;
            // The delimited list is split and the entry chosen by classIndexes[index] names the
            // class to check.
            String className = decoded.split(StringTable.classListDelimiter)[classIndex];
            int secondHash = ~(table[(restored ^ 0x7d) & 0xff] ^ restored >>> 8);

            // An unknown class name throws here, and the catch below passes the error on.
            Class checkedClass = Class.forName(className);
            int secondState = ~secondHash;

            int thirdHash = table[(secondState ^ 0xffffffa2) & 0xff] ^ secondState >>> 8;
            String resourceName = StringTable.resourceName;
            // The resource is located beside the class's package path, built from its name with
            // dots turned into slashes.
            InputStream stream = checkedClass.getClassLoader().getResourceAsStream(checkedClass.getName().replace('.', '/') + StringTable.resourceSeparator + resourceName + StringTable.resourceExtension);
            int thirdState = ~~thirdHash;

            for (int i = 0; i < names.length; i++) {
                names[i] = (byte) (names[i] & 0xff ^ 0xaa);
            }
            int crc = ~(table[(thirdState ^ 0xffffffb7) & 0xff] ^ thirdState >>> 8);

            int read;
            // Every byte of the resource is fed through the table into the running value until end
            // of stream.
            while ((read = stream.read()) >= 0) {
                int current = ~crc;
                crc = ~(table[(current ^ read) & 0xff] ^ current >>> 8);
            }

            stream.close();
            // Chaining calls the static method of the checked class that has this same parameter
            // list, passing the raised depth, this class index and the current value as the new
            // seed. Its result replaces crc.
            if (depth < classIndexes.length) {
                crc = (Integer) checkedClass.getMethod(StringTable.checksumMethodName, int.class, int.class, int[].class, int[].class, int.class, byte[].class)
                        .invoke(null, new Integer(depth), new Integer(classIndex), table, classIndexes, new Integer(crc), names);
            }

            return crc;

        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged without being declared as a checked exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is erased at runtime, so the cast does not check anything and the original throwable
     * propagates as it is; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
