package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer step of SessionPanel.exportItems: each tick writes the game of the next tab to the file.
 * Text views have no game and are only counted.
 */
final class ExportListener implements ActionListener {
    private SessionPanel panel;

    ExportListener(SessionPanel sessionPanel) {
        this.panel = sessionPanel;
    }

    /**
     * Hiding the dialog ends the modal exportItems call, which then closes the writer.
     */
    public final void actionPerformed(ActionEvent actionEvent) {
        if (panel.cancelled || panel.step >= panel.items.size()) {
            panel.progressDialog.setVisible(false);
            return;
        }
        Object entry = panel.items.get(panel.step++);
        if (entry instanceof GameTab) {
            GameTab game = (GameTab) entry;
            if (!game.started) {
                game.start();
            }
            panel.writer.println(MediaTagParser.toText(game.holder.getList().collectState()));
        }
        panel.progressBar.setValue(panel.step);
    }
}
