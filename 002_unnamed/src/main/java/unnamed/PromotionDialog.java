/*
 * Modal dialog with four buttons whose action commands are numbers. Clicking one parses its
 * command into result and hides the dialog, so the caller reads getResult once the dialog closes;
 * result starts at 0.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

final class PromotionDialog extends JDialog implements ActionListener {
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JButton undoButton;
    /**
     * 0 until a button is pressed; a dialog closed any other way keeps the previous value.
     */
    int result;

    public PromotionDialog(BoardPanel3 boardPanel) {
        // The board's root window must be a Frame, or this cast fails.
        super((Frame) SwingUtilities.getRoot(boardPanel));
        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
        okButton = new JButton(Localizer.get(Strings.okButtonKey));
        // Zero margins keep the four buttons tight in a single row.
        okButton.setMargin(new Insets(0, 0, 0, 0));
        okButton.setActionCommand(Strings.okCommand);
        okButton.addActionListener(this);
        cancelButton = new JButton(Localizer.get(Strings.cancelButtonKey));
        cancelButton.setMargin(new Insets(0, 0, 0, 0));
        cancelButton.setActionCommand(Strings.cancelCommand);
        cancelButton.addActionListener(this);
        helpButton = new JButton(Localizer.get(Strings.helpButtonKey));
        helpButton.setMargin(new Insets(0, 0, 0, 0));
        helpButton.setActionCommand(Strings.helpCommand);
        helpButton.addActionListener(this);
        undoButton = new JButton(Localizer.get(Strings.undoButtonKey));
        undoButton.setMargin(new Insets(0, 0, 0, 0));
        undoButton.setActionCommand(Strings.undoCommand);
        undoButton.addActionListener(this);
        contentPanel.add(okButton);
        // 5-pixel struts space the buttons apart.
        contentPanel.add(Box.createHorizontalStrut(5));
        contentPanel.add(cancelButton);
        contentPanel.add(Box.createHorizontalStrut(5));
        contentPanel.add(helpButton);
        contentPanel.add(Box.createHorizontalStrut(5));
        contentPanel.add(undoButton);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        // pack sizes the dialog to its row of buttons before it is made non-resizable.
        pack();
        setModal(true);
        setResizable(false);
        setTitle(Strings.promotionTitle);
        result = 0;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        // Each command string must parse as an int, or NumberFormatException is thrown before hide
        // and the dialog stays open.
        result = Integer.parseInt(actionEvent.getActionCommand());
        hide();
    }

    public final int getResult() {
        return result;
    }
}
