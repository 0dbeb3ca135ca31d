/*
 * Ties one numbered game session to a board view and a TableController, and creates both only when
 * they are first needed. Events arrive through onEvent and are held in the pending list until
 * start() has run; start() then replays them in arrival order before marking the tab ready. After
 * that, each event goes through processEvent. processEvent re-fires the event with fireLater,
 * switches the view out of a non-off mode once per commit cycle, and replays a stored mode as a
 * media event. The info record and the committed and unrated flags are shared by all of these
 * paths.
 */
package unnamed;

import java.util.ArrayList;

public final class GameTab extends PacketHandler implements ChatEntry {

    /**
     * The tab index is the session's port number. unrated starts true whenever the stored mode
     * property is anything other than modeOff, and that makes isPlaying return false.
     */
    public GameTab(SessionConfig info) {
        index = info.port;
        this.info = info;
        pending = new ArrayList();
        unrated = !info.frame.getProperty(StringTable.modeKey).equals(StringTable.modeOff);
    }

    public final int getIndex() {
        return index;
    }

    public final String getLabel() {
        return info.host;
    }

    public final boolean isSessionOf(TableController con) {
        if (processor == con)
            return true;
        return false;
    }

    /**
     * A session counts as playing only when timeout is 1 and unrated is still false. A null info,
     * as left by reset, always counts as not playing.
     */
    public final boolean isPlaying() {
        if (info != null && info.timeout == 1 && !unrated)
            return true;
        return false;
    }

    public final boolean readCardList() {
        return committed;
    }

    public final SessionConfig getInfo() {
        return info;
    }

    /**
     * Copies only user, host and password into the existing record. Every other field of newInfo
     * is ignored, and the record object itself is kept.
     */
    public final void update(SessionConfig newInfo) {
        info.user = newInfo.user;
        info.host = newInfo.host;
        info.password = newInfo.password;
    }

    /**
     * The body runs at most once, guarded by started. Notifications stay off while the view is
     * built and pending events are replayed. They come back on only if this tab is the clock
     * controller's selected entry.
     */
    public final void start() {
        if (!started) {
            BoardPanel3 table = new BoardPanel3();
            gateway = new ClockPanel(table);
            gateway.setNotifyEnabled(false);
            holder = new ListPanel();
            processor = new TableController(
                    gateway, holder.getList(), this,
                    new ControlCommand(index, MainClient.sidePanel));
            processor.activate();
            holder.getList().onPanelSelected(gateway);
            holder.getList().setBoard(gateway.getTerminal(), true);
            holder.getList().setLoopFlag(false);
            holder.getList().addChangeListener(new GameTabListener(this));
            // A seated player with colour 1 or 2 starts a live game. Everyone else only observes,
            // including a seated user whose session is not playing.
            if (isPlaying() && getMyColor() != 0) {
                // info.ready becomes true only when the logged-in name matches the primary player,
                // compared without regard to case.
                if (info.primary.name.equalsIgnoreCase(MainClient.loginInfo.name))
                    info.ready = true;
                else
                    info.ready = false;
                // When both clock values are zero, each becomes 5000; if only one is zero, both
                // stay as given.
                if (info.startTime == 0L && info.endTime == 0L) {
                    info.startTime = 5000L;
                    info.endTime = 5000L;
                }
                processor.startGame(info);
                holder.getList().setLoopFlag(true);
                holder.getList().addActionHandler(new StatusListener(this));
            } else {
                processor.observeGame(info);
                NotaView nv = holder.getList();
                // Timeout 3 makes the notation view read-only for observers.
                if (info.timeout == 3)
                    nv.editable = false;
                nv.undoTracker.setDisplayTime(StringTable.readyStatus);
                // For timeout 3 with a non-blank password, the undo tracker runs only while the
                // mode is modeOff and the view holds more than two items, for example three. With
                // two items or fewer, or with any other mode, a running tracker is stopped.
                if (info.timeout == 3 && !StringTable.blankText.equals(info.password) && info.password != null) {
                    nv.setActive(false);
                    if (StringTable.modeOff.equals(nv.getProperty(StringTable.modeKey)) &&
                            info.password != null && !StringTable.blankText.equals(info.password)) {
                        if (nv.itemCount() > 2) {
                            if (!nv.undoTracker.isRunning())
                                nv.undoTracker.start2();
                        } else {
                            if (nv.undoTracker.isRunning())
                                nv.undoTracker.stop();
                        }
                    } else if (nv.undoTracker.isRunning())
                        nv.undoTracker.stop();
                }
            }
            started = true;
            gateway.setNotifyEnabled(false);
            // Each queued event is removed before it is handled, so the queue drains front to
            // back. ready becomes true only after the queue is empty.
            while (pending.size() > 0) {
                Message2 elem = (Message2) pending.get(0);
                pending.remove(0);
                processEvent(elem);
            }
            ready = true;
            gateway.setNotifyEnabled(this == MainClient.clockController.selected);
        }
    }

    /**
     * Runs once per commit cycle. If the controller's stored mode is set and is neither blank nor
     * modeOff, it is forced to modeOff and the game is re-observed with notifications off.
     * Notifications return only if the tab is already ready. refreshView runs in every case before
     * committed is set.
     */
    private void readCustomerList() {
        if (!committed) {
            String props;
            boolean isLevel = false;
            if ((props = processor.tableState.frame.getProperty(StringTable.modeKey)) != null &&
                    !props.equals(StringTable.blankText) && !props.equals(StringTable.modeOff))
                isLevel = true;
            if (isLevel) {
                gateway.setNotifyEnabled(false);
                processor.tableState.frame.put(StringTable.modeKey, StringTable.modeOff);
                processor.observeGame(processor.tableState);
                if (info.timeout == 3) {
                    try {
                        holder.getList().editable = false;
                    } catch (Exception exc) {
                    }
                }
                if (ready)
                    gateway.setNotifyEnabled(this == MainClient.clockController.selected);
            }
            processor.refreshView();
            committed = true;
        }
    }

    public final TableController getProcessor() {
        return processor;
    }

    /**
     * A media event first maps its code through ModeLabels. An unknown code drops the whole event
     * here, so it is neither processed nor queued.
     */
    public final void onEvent(Message2 msg) {
        if (msg.getName().equals(PacketHandler.cmdMedia)) {
            String mode;
            if ((mode = ModeLabels.labelFor((Integer) msg.getValue())) == null)
                return;
            // The first accepted media event starts the tab and clears committed. If the game is
            // playing and the clock panel is not yet active, it also posts one notify message. It
            // then sets unrated, so from here on the tab counts as not playing.
            if (!unrated) {
                start();
                if (!gateway.active && isPlaying()) {
                    EventBus.getInstance().post(new Message2(this, StringTable.notifyKey, StringTable.notifyMessage));
                    gateway.active = true;
                }
                committed = false;
                unrated = true;
            }
            // suppressEvents is lowered only around setProperty, so that change fires events;
            // afterwards it is restored to its earlier value. Any failure in this block, such as a
            // view that is not a NotaView, is caught and skipped.
            try {
                NotaView vw = (NotaView) processor.view;
                boolean tmp;
                tmp = vw.suppressEvents;
                vw.suppressEvents = false;
                vw.setProperty(StringTable.modeKey, mode);
                vw.suppressEvents = tmp;
            } catch (Exception x) {
            }
            MainClient.gameScreen.rightPanel.setEntryText(this, mode);
        }
        // The user name comes from cmdUserName and is cleared by cmdEmpty. matchesUser uses it
        // only while no controller exists.
        if (msg.getName().equals(PacketHandler.cmdUserName))
            userName = (String) msg.getValue();
        else if (msg.getName().equals(PacketHandler.cmdEmpty))
            userName = null;
        // Before ready, a seated player in a playing session forces start() and the event is
        // handled at once. Any other event waits in pending.
        if (ready)
            processEvent(msg);
        else {
            if (isPlaying() && getMyColor() != 0) {
                start();
                processEvent(msg);
            } else
                pending.add(msg);
        }
    }

    /**
     * The five chat and name commands are re-fired with this tab as the source and skip all mode
     * handling.
     */
    private void processEvent(Message2 msg) {
        if (msg.getName().equals(PacketHandler.cmdNamedText) || msg.getName().equals(PacketHandler.cmdText2) ||
                msg.getName().equals(PacketHandler.cmdUserName) || msg.getName().equals(PacketHandler.cmdEmpty)
                || msg.getName().equals(PacketHandler.cmdRaw)) {
            fireLater(new Message2(this, msg.getName(), msg.getValue()));
            return;
        }
        // The mode is read before readCustomerList can reset it to modeOff, so the mode that was
        // active is the one replayed below.
        String props = processor.tableState.frame.getProperty(StringTable.modeKey);
        // cmdTimes never triggers the commit step. A playing tab commits only on cmdDefault. A
        // non-playing tab commits on any event unless its timeout is 3.
        if (!msg.getName().equals(PacketHandler.cmdTimes)) {
            if (isPlaying()) {
                if (msg.getName().equals(PacketHandler.cmdDefault)) {
                    if (!committed)
                        readCustomerList();
                }
            } else {
                if (info.timeout != 3) {
                    if (!committed)
                        readCustomerList();
                }
            }
        }
        // Media code 19 only refreshes the notification state and is not re-fired. Every other
        // event is re-fired with this tab as the source.
        if (msg.getName().equals(PacketHandler.cmdMedia) && ((Integer) msg.getValue()).intValue() == 19)
            gateway.setNotifyEnabled(this == MainClient.clockController.selected);
        else
            fireLater(new Message2(this, msg.getName(), msg.getValue()));
        // A stored mode other than modeOff or blank is replayed from the controller's event
        // source. For example, modeValue17 is sent as code 17, and an unmatched value is sent as
        // 0. committed is cleared so that a later eligible event commits again.
        if (!msg.getName().equals(PacketHandler.cmdMedia) && props != null) {
            if (!props.equals(StringTable.modeOff) && !props.equals(StringTable.blankText)) {
                // translate the stored mode back into its media code and replay it
                int modeCode;
                if (props.equals(StringTable.modeValue16))
                    modeCode = 16;
                else if (props.equals(StringTable.modeValue17))
                    modeCode = 17;
                else if (props.equals(StringTable.modeValue18))
                    modeCode = 18;
                else
                    modeCode = 0;
                Message2 modeEvent = new Message2(processor.eventSource, PacketHandler.cmdMedia, new Integer(modeCode));
                committed = false;
                fireLater(modeEvent);
            }
        }
        String mode;
        // For a media event, the mode label is written to the view and to the side panel entry. An
        // unknown code returns before either update.
        if (msg.getName().equals(PacketHandler.cmdMedia)) {
            if ((mode = ModeLabels.labelFor((Integer) msg.getValue())) == null)
                return;
            NotaView vw = (NotaView) processor.view;
            boolean tmp;
            tmp = vw.suppressEvents;
            vw.suppressEvents = false;
            vw.setProperty(StringTable.modeKey, mode);
            vw.suppressEvents = tmp;
            MainClient.gameScreen.rightPanel.setEntryText(this, mode);
        }
    }

    /**
     * Returns 1 for the primary player, 2 for the secondary and 0 for anyone else, comparing names
     * without regard to case. Any exception, such as a null secondary, also gives 0.
     */
    public final int colorOf(String username) {
        try {
            if (info.primary.name.equalsIgnoreCase(username))
                return 1;
            if (info.secondary.name.equalsIgnoreCase(username))
                return 2;
            return 0;
        } catch (Exception exc) {
            return 0;
        }
    }

    public final int getMyColor() {
        return colorOf(MainClient.loginInfo.name);
    }

    /**
     * Once a controller exists, its controlling user decides the match; before that, the name
     * taken from events is used. Any exception, including one from a null argument, gives false.
     */
    private boolean matchesUser(String o) {
        try {
            if (processor != null)
                return o.equalsIgnoreCase(processor.getControllingUser());
            return o.equalsIgnoreCase(userName);
        } catch (Exception exc) {
        }
        return false;
    }

    public final boolean isOwnUser() {
        return matchesUser(MainClient.loginInfo.name);
    }

    /**
     * Returns true when there is no controlling user, meaning null or blank, and uses the same
     * controller-first order as matchesUser. An exception also returns true.
     */
    public final boolean readAccountList() {
        try {
            if (processor != null) {
                if (processor.getControllingUser() == null || processor.getControllingUser().equals(StringTable.blankText))
                    return true;
                else
                    return false;
            }
            if (userName == null || userName.equals(StringTable.blankText))
                return true;
            else
                return false;
        } catch (Exception exc) {
        }
        return true;
    }

    /**
     * Clears committed and info first, so isPlaying is false from then on. The controller and
     * board are released only if start() ever ran.
     */
    public final void reset() {
        committed = false;
        info = null;
        if (started) {
            processor.leaveTable();
            processor.deactivate();
            holder.getList().setBoard(null, true);
            holder.getList().onPanelReleased(gateway);
        }
    }

    int index;
    public ClockPanel gateway;
    public ListPanel holder;
    TableController processor;
    SessionConfig info;
    boolean started = false;
    private boolean ready = false;
    /**
     * Holds events that arrived before start(), in arrival order.
     */
    private ArrayList pending;
    /**
     * Set by readCustomerList. A new media event or a mode replay clears it, so the commit step
     * runs again.
     */
    boolean committed = false;
    private boolean unrated = false;
    private String userName = null;

}
