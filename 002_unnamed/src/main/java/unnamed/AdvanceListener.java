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
            entry.host = Strings.HOST_PREFIX + panel.currentEntry.getProperty(Strings.KEY_URL) + Strings.HOST_INDEX_SEPARATOR
                    + (panel.step + 1);
        }
        entry.port = panel.maxId++;
        panel.step++;
        panel.service.sendRoomJoin(panel.request.name, entry, false);
        panel.service.sendPairSettings(panel.request.name, entry.port, panel.currentEntry.getProperty(Strings.KEY_NAME));
        panel.progressBar.setValue(panel.textParser.progressPercent());
    }
}
