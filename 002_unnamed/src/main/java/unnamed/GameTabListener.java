/*
 * Reacts to change messages from a game tab's notation view. It keeps the undo tracker in step
 * with the session and, for messages of kind 0, saves the view state back into the session.
 */
package unnamed;

final class GameTabListener implements MessageHandler {

    public final void handle(Message msg) {
        NotaView nv = owner.holder.getList();
        SessionConfig info;
        // Once reset has cleared a tab's info, every message to that tab is ignored.
        if ((info = owner.getInfo()) == null)
            return;
        // Only timeout-3 sessions manage the tracker. It runs while the mode is modeOff, the
        // password is non-blank and the view holds more than two items; in any other case a
        // running tracker is stopped.
        if (owner.info.timeout == 3) {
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
        // Kind 0 snapshots the view state into info.frame and retitles the tab with the
        // current mode.
        if (msg.kind == 0) {
            info.frame = nv.collectState();
            MainClient.gameScreen.rightPanel.setEntryText(owner, nv.getProperty(StringTable.modeKey));
            nv.undoTracker.setDisplayTime(StringTable.readyStatus);
        }
    }

    GameTabListener(GameTab tab) {
        owner = tab;
    }

    private GameTab owner;

}
