package unnamed;

/**
 * Change listener on the tab's board view.
 */
final class GameTabListener implements MessageHandler {

    public final void handle(Message msg) {
        NotaView nv = owner.holder.getList();
        SessionConfig info;
        // Does nothing once reset() has nulled the tab's info.
        if ((info = owner.getInfo()) == null)
            return;
        // Same undo-tracker rule as GameTab.start(): run only with mode off, text present and more
        // than two items.
        if (owner.info.mode == 3) {
            if (StringTable.modeOff.equals(nv.getProperty(StringTable.modeKey)) &&
                    info.richText != null && !StringTable.blankText.equals(info.richText)) {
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
        // Kind 0 snapshots the view state into info.properties and retitles the tab with the
        // current mode.
        if (msg.kind == 0) {
            info.properties = nv.collectState();
            MainClient.gameScreen.progressDialog.setTabTitle(owner, nv.getProperty(StringTable.modeKey));
            nv.undoTracker.setTime(StringTable.readyStatus);
        }
    }

    GameTabListener(GameTab tab) {
        owner = tab;
    }

    private GameTab owner;

}
