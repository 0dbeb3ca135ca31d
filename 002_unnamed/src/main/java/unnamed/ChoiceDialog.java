/*
 * Asks the user to pick one of three options in a modal dialog and reports the pick as a number.
 * The constructor builds the options panel and an OK/Cancel row once. showDialog can then be
 * called again on the same instance; each call blocks until actionPerformed hides the dialog, and
 * only an OK press turns the selected option into a nonzero result.
 */
package unnamed;

import b21client.V352A21;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class ChoiceDialog extends JDialog
        implements DialogHost, ActionListener {

    private JButton okButton = ComponentFactory.createButton();
    private JButton cancelButton = ComponentFactory.createButton();
    private JRadioButton firstOption;
    private JRadioButton secondOption;
    private JRadioButton thirdOption;
    /**
     * Set only by the OK button and reset at the start of each showDialog, so a confirmation from
     * an earlier showing never carries over.
     */
    private boolean confirmed = false;

    public ChoiceDialog() {
        super();

        setLocale(V352A21.locale);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        setTitle(V352A21.s7087);

        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
        optionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        okButton.setText(Localizer.get(Strings.okLabel));
        cancelButton.setText(Localizer.get(Strings.cancelLabel));

        okButton.addActionListener(this);
        okButton.setDefaultCapable(true);
        cancelButton.addActionListener(this);

        JPanel framePanel;
        (framePanel = new JPanel(new BorderLayout())).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        framePanel.setLayout(new BorderLayout());
        framePanel.add(BorderLayout.CENTER, ComponentFactory.createTitledPanel(Localizer.get(Strings.choiceTitle), optionsPanel));

        JPanel buttonPanel;
        (buttonPanel = new JPanel()).setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        buttonPanel.add(cancelButton);
        buttonPanel.setOpaque(false);
        framePanel.add(BorderLayout.SOUTH, buttonPanel);
        framePanel.setBackground(V352A21.grayColor);

        getContentPane().add(framePanel);

        optionsPanel.add(new JLabel(V352A21.s7088));

        firstOption = new JRadioButton(Strings.firstLabel);
        secondOption = new JRadioButton(Strings.secondLabel);
        thirdOption = new JRadioButton(Strings.thirdLabel);

        // All three buttons share one group, so selecting one clears the others; with the first
        // preselected below, exactly one is selected whenever the dialog appears.
        ButtonGroup group;
        (group = new ButtonGroup()).add(firstOption);
        group.add(thirdOption);
        group.add(secondOption);

        optionsPanel.add(firstOption);
        optionsPanel.add(secondOption);
        optionsPanel.add(thirdOption);
        firstOption.setSelected(true);

        JPanel titledPanel;
        (titledPanel = ComponentFactory.createTitledPanel(V352A21.s7087, optionsPanel)).setBackground(V352A21.grayColor);
        framePanel.add(titledPanel, BorderLayout.CENTER);
        this.getContentPane().add(framePanel);
        // pack sizes the dialog to its contents before it is locked against resizing, made modal
        // and centered.
        pack();
        setResizable(false);
        setModal(true);
        BrowserLauncher.center(this);
        V352A21.registerWindow(this);
    }

    public final void close() {
        this.dispose();
    }

    /**
     * Because the dialog is modal, setVisible(true) blocks until it is hidden, either by a button
     * or by the title-bar close, which for a JDialog hides it by default. Example: second option
     * selected and OK pressed gives 2; the same selection with Cancel or the close box gives 0.
     */
    public final int showDialog() {
        confirmed = false;
        setVisible(true);

        // The last branch is reached only when neither of the first two options is selected, so it
        // stands for the third.
        int choice;
        if (firstOption.isSelected())
            choice = 1;
        else if (secondOption.isSelected())
            choice = 2;
        else
            choice = 3;

        if (confirmed)
            return choice;
        else
            return 0;
    }

    /**
     * Either button hides the dialog, which ends the blocking call in showDialog; only the OK
     * button sets confirmed, so Cancel yields 0.
     */
    public final void actionPerformed(ActionEvent event) {
        Object source;
        if ((source = event.getSource()) == okButton)
            confirmed = true;
        setVisible(false);
    }
}
