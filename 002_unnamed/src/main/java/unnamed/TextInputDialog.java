/*
 * Modal dialog that holds a word-wrapping text area inside a titled panel, with OK and Cancel
 * buttons on the right. The caller shows it, then reads confirmed and textArea. OK and Enter set
 * confirmed before hiding the dialog; Cancel only hides it. The owner is the root of the given
 * component.
 */
package unnamed;

import b21client.V352A21;
import b21client.util.BgViewportUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

// Modal dialog for entering a block of text
public final class TextInputDialog extends JDialog implements ActionListener {

    public JTextArea textArea;
    private JButton okButton;
    private JButton cancelButton;
    public boolean confirmed;

    public TextInputDialog(Component component) {
        // The cast requires the component's root to be a Frame, otherwise it throws
        // ClassCastException. Because the dialog is modal, setVisible(true) blocks until it is
        // hidden.
        super((Frame) SwingUtilities.getRoot(component), Localizer
                .get(StringTable.textDialogTitle), true);
        textArea = new JTextArea();
        okButton = ComponentFactory.createButton();
        cancelButton = ComponentFactory.createButton();
        // Starts false so that closing without OK or Enter reads as cancelled; nothing after
        // construction resets it.
        confirmed = false;
        setLocale(V352A21.locale);
        JPanel textPanel;
        (textPanel = new JPanel()).setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel();
        JScrollPane scrollPane;
        (scrollPane = new JScrollPane(textArea))
                .setPreferredSize(new Dimension(320, 100));
        // The viewport background is changed only when the viewport uses BgViewportUI.
        if (scrollPane.getViewport().getUI() instanceof BgViewportUI) {
            scrollPane.getViewport().setBackground(Localizer.viewportBackground);
        }

        okButton.setText(Localizer.get(StringTable.okLabel));
        cancelButton.setText(Localizer.get(StringTable.cancelLabel));
        okButton.addActionListener(this);
        okButton.setDefaultCapable(true);
        cancelButton.addActionListener(this);
        textPanel.add(BorderLayout.CENTER, scrollPane);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(BorderLayout.CENTER, ComponentFactory.createTitledPanel(Localizer
                .get(StringTable.textDialogTitle), textPanel));
        mainPanel.setOpaque(false);
        JPanel buttonPanel;
        (buttonPanel = new JPanel()).setLayout(new BoxLayout(buttonPanel, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        buttonPanel.add(cancelButton);
        buttonPanel.setOpaque(false);
        mainPanel.add(BorderLayout.SOUTH, buttonPanel);
        getContentPane().add(mainPanel);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setFont(Localizer.textAreaFont);
        // Enter confirms through EnterKeyListener instead of inserting a newline.
        textArea.addKeyListener(new EnterKeyListener(this));
        // Packing before centring gives center the final dialog size.
        pack();
        BrowserLauncher.center(this);
        getContentPane().setBackground(Localizer.dialogBackground);
    }

    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            confirmed = true;
        }
        // Any source other than okButton, which here means Cancel, hides the dialog without
        // touching confirmed.
        setVisible(false);
    }

}
