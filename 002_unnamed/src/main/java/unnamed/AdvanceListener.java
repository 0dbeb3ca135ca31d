package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer step of SessionPanel.loadText: each tick turns the next record of the text into a new
 * board of the event. Records loaded from a feed keep their place in it, so the feed can update
 * them later; records from a file are plain boards.
 */
final class AdvanceListener implements ActionListener {
    private SessionPanel panel;

    AdvanceListener(SessionPanel sessionPanel) {
        this.panel = sessionPanel;
    }

    /**
     * Hiding the dialog ends the modal loadText call once the text is used up or cancelled.
     */
    public final void actionPerformed(ActionEvent actionEvent) {
        if (panel.cancelled || (panel.currentEntry = panel.textParser.nextRecord()) == null) {
            panel.progressDialog.setVisible(false);
            return;
        }
        ServerConfig entry = new ServerConfig();
        if (panel.config == null) {
            SessionPanel.applyParsedEntry(entry, panel.currentEntry);
        } else {
            SessionPanel.applyEntry(entry, panel.currentEntry);
            entry.password = Strings.NONE + panel.step + Strings.DOUBLE_DOT + panel.config;
        }
        entry.host = Strings.HOST_PREFIX + panel.currentEntry.getProperty(Strings.KEY_URL) + Strings.HOST_INDEX_SEPARATOR
                + (panel.step + 1);
        entry.port = panel.maxId++;
        panel.step++;
        panel.service.sendRoomJoin(panel.request.name, entry, false);
        // The game's main line goes to the new board as its moves, before its result.
        ControlCommand board = new ControlCommand(entry.port, panel.service);
        DeltaReader moves = new DeltaReader(panel.currentEntry);
        for (int depth = 0; moves.hasNext();) {
            byte type = moves.next();
            depth += type == 3 ? 1 : type == 4 ? -1 : 0;
            if (type == 1 && depth == 0)
                board.sendMove(moves.x, moves.y, moves.width, 0);
        }
        panel.service.sendPairSettings(panel.request.name, entry.port, panel.currentEntry.getProperty(Strings.KEY_NAME));
        panel.progressBar.setValue(panel.textParser.progressPercent());
    }
}
