/*
 * Shows one session's text in a bordered panel. A read-only rich text pane holds the password
 * field and shows it as HTML when it starts with htmlPrefix. A separate read-only plain area holds
 * the user field. The panel contains only the rich pane; the plain area's scroll pane is exposed
 * through rawScrollPane for callers to place. The constructor fills both views through update,
 * which later calls reuse.
 */
package unnamed;

import b21client.V352A21;
import b21client.util.BgViewportUI;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

public final class TextViewPanel implements ChatEntry {

    public TextViewPanel(SessionConfig info) {
        index = info.port;
        this.info = info;
        panel = new JPanel(new BorderLayout());
        panel.setBorder(
                BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Localizer.borderColor), BorderFactory
                        .createEmptyBorder(5, 5, 5, 5)));
        textPane = new JTextPane();
        textPane.setOpaque(false);
        textPane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setBackground(V352A21.lightblueColor);
        // The background image is installed only when the viewport uses BgViewportUI; with any
        // other UI, the viewport keeps its default look.
        if (scrollPane.getViewport().getUI() instanceof BgViewportUI) {
            ((BgViewportUI) scrollPane.getViewport().getUI()).setBackgroundRenderer(new BackgroundRenderer(new ImageIcon(
                    Resources.loadImage(StringTable.backgroundImage))));
            scrollPane.getViewport().setBackground(Localizer.backgroundColor);
        }
        panel.add(scrollPane, BorderLayout.CENTER);
        plainArea = new JTextArea();
        rawScrollPane = new JScrollPane(plainArea);
        rawScrollPane.setBackground(V352A21.lightblueColor);
        rawScrollPane.getViewport().setBackground(Localizer.backgroundColor);
        rawScrollPane.setBorder(null);
        plainArea.setOpaque(false);
        plainArea.setEditable(false);
        // Passing info itself copies its fields onto themselves and then loads the text into both
        // views.
        update(info);
    }

    public final int getIndex() {
        return index;
    }

    public final String getLabel() {
        return info.host;
    }

    /**
     * newInfo.password must not be null, because it is lowercased before the prefix test.
     */
    public final void update(SessionConfig newInfo) {
        info.user = newInfo.user;
        info.host = newInfo.host;
        info.password = newInfo.password;
        // The content type is set before setText because changing it installs a new document,
        // which would discard any text already set. The prefix test ignores case and leading
        // spaces.
        if (newInfo.password.toLowerCase().trim().startsWith(StringTable.htmlPrefix)) {
            textPane.setContentType(StringTable.htmlContentType);
        } else {
            textPane.setContentType(StringTable.textContentType);
        }
        textPane.setText(newInfo.password);
        plainArea.setText(newInfo.user);
    }

    public int index;
    public JComponent panel;
    public JScrollPane rawScrollPane;
    private JTextPane textPane;
    private JTextArea plainArea;
    public SessionConfig info;

}
