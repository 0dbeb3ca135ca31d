package unnamed;

import b21client.V352A21;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal form for a paired entry with a name and a code. For an existing entry, only the name and
 * code can be changed.
 */
public final class PairEditDialog extends JDialog implements DialogHost, ActionListener
{

    public PairEditDialog()
    {
        // This is reset again at the start of every showPairEntry call.
        confirmedOK = false;
        setLocale(V352A21.locale);
        enableEvents(64L);
        setTitle(V352A21.s7083);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        confirmButton.setText(Localizer.get(StringTable.OK_BUTTON));
        cancelButton.setText(Localizer.get(StringTable.CANCEL_BUTTON));
        confirmButton.addActionListener(this);
        confirmButton.setDefaultCapable(true);
        cancelButton.addActionListener(this);
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel1.setLayout(new BorderLayout());
        JPanel groupPanel = ComponentFactory.createTitledPanel(Localizer.get(StringTable.FORM_TITLE), panel);
        panel1.add("Center", groupPanel);
        JPanel panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, 0));
        panel2.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        panel2.add(Box.createHorizontalGlue());
        panel2.add(confirmButton);
        panel2.add(Box.createRigidArea(new Dimension(5, 1)));
        panel2.add(cancelButton);
        panel2.setOpaque(false);
        panel1.add("South", panel2);
        panel1.setBackground(V352A21.grayColor);
        getContentPane().add(panel1);
        JLabel label = new JLabel(V352A21.s7102 + StringTable.LABEL_SUFFIX);
        indexField = new JTextField();
        nameField = new JTextField();
        panel.add(label, new GridConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0)));
        panel.add(nameField, new GridConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 6, 0, 0)));
        JLabel label1 = new JLabel(V352A21.s7099 + StringTable.LABEL_SUFFIX);
        codeField = new JTextField();
        panel.add(label1, new GridConstraints(2, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 12, 0, 0)));
        panel.add(codeField, new GridConstraints(3, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 6, 0, 0)));
        JLabel label2 = new JLabel(V352A21.s405);
        JLabel label3 = new JLabel(V352A21.s114 + StringTable.LABEL_SUFFIX);
        JLabel label4 = new JLabel(V352A21.s613 + StringTable.LABEL_SUFFIX);
        JLabel label5 = new JLabel(V352A21.s7058);
        JLabel label6 = new JLabel(V352A21.s7085);
        leftLabelField = new JTextField();
        leftValueField = new JTextField();
        leftCounter = new LimitSpinner();
        leftNoteField = new JTextField();
        leftExtraField = new JTextField();
        JPanel panel3 = new JPanel(new FlowLayout(0));
        panel3.setOpaque(false);
        panel3.add(label2);
        panel3.add(leftLabelField);
        panel3.add(label3);
        panel3.add(leftValueField);
        panel3.add(label4);
        panel3.add(leftCounter);
        panel3.add(label5);
        panel3.add(leftNoteField);
        panel3.add(label6);
        panel3.add(leftExtraField);
        panel3.setBorder(BorderFactory.createTitledBorder(V352A21.s604));
        panel.add(panel3, new GridConstraints(0, 1, 4, 1, 1.0D, 0.0D, 18, 2, new Insets(6, 0, 0, 0)));
        JLabel label7 = new JLabel(V352A21.s405);
        JLabel label8 = new JLabel(V352A21.s114 + StringTable.LABEL_SUFFIX);
        JLabel label9 = new JLabel(V352A21.s613 + StringTable.LABEL_SUFFIX);
        JLabel label10 = new JLabel(V352A21.s7058);
        JLabel label11 = new JLabel(V352A21.s7085);
        rightLabelField = new JTextField();
        rightValueField = new JTextField();
        rightCounter = new LimitSpinner();
        rightNoteField = new JTextField();
        rightExtraField = new JTextField();
        JPanel panel4 = new JPanel(new FlowLayout(0));
        panel4.setOpaque(false);
        panel4.add(label7);
        panel4.add(rightLabelField);
        panel4.add(label8);
        panel4.add(rightValueField);
        panel4.add(label9);
        panel4.add(rightCounter);
        panel4.add(label10);
        panel4.add(rightNoteField);
        panel4.add(label11);
        panel4.add(rightExtraField);
        panel4.setBorder(BorderFactory.createTitledBorder(V352A21.s605));
        panel.add(panel4, new GridConstraints(0, 2, 4, 1, 1.0D, 0.0D, 18, 2, new Insets(6, 0, 0, 0)));
        // These widths must be set before pack(), which sizes the fixed, non-resizable dialog from
        // them. Heights stay at each component's own preferred height.
        setPreferredWidth(leftLabelField, 100);
        setPreferredWidth(rightLabelField, 100);
        setPreferredWidth(leftValueField, 30);
        setPreferredWidth(rightValueField, 30);
        setPreferredWidth(leftCounter, 70);
        setPreferredWidth(rightCounter, 70);
        setPreferredWidth(leftNoteField, 40);
        setPreferredWidth(rightNoteField, 40);
        setPreferredWidth(leftExtraField, 100);
        setPreferredWidth(rightExtraField, 100);
        setPreferredWidth(indexField, 30);
        setPreferredWidth(nameField, 70);
        // BorderLayout holds one component per region, so this titled panel replaces the one added
        // at Center earlier.
        groupPanel = ComponentFactory.createTitledPanel(V352A21.s7086, panel);
        groupPanel.setBackground(V352A21.grayColor);
        panel1.add(groupPanel, "Center");
        getContentPane().add(panel1);
        pack();
        setResizable(false);
        setModal(true);
        BrowserLauncher.center(this);
        V352A21.registerWindow(this);
    }

    // Changes only the preferred width, keeping the component's preferred height.
    private static void setPreferredWidth(JComponent component, int width)
    {
        component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
    }

    /**
     * Opens a blank form with index i + 1 when serverconfig is null, or loads serverconfig for
     * editing. Blocks until the dialog is hidden. Returns a new ServerConfig on OK and null on
     * Cancel or window close; the argument is never changed.
     */
    public final ServerConfig showPairEntry(int i, ServerConfig serverconfig)
    {
        // Cleared first so that an OK from a previous call on this reused instance is not taken as
        // this call's answer.
        confirmedOK = false;
        if (serverconfig == null)
        {
            // Every field is cleared because the same instance is reused, and earlier values would
            // otherwise still be shown.
            indexField.setText(StringTable.EMPTY + (i + 1));
            indexField.setEditable(false);
            leftCounter.setValue(new Integer(0));
            rightCounter.setValue(new Integer(0));
            leftValueField.setText(StringTable.EMPTY);
            rightValueField.setText(StringTable.EMPTY);
            leftNoteField.setText(StringTable.EMPTY);
            rightNoteField.setText(StringTable.EMPTY);
            leftExtraField.setText(StringTable.EMPTY);
            rightExtraField.setText(StringTable.EMPTY);
            leftLabelField.setText(StringTable.EMPTY);
            rightLabelField.setText(StringTable.EMPTY);
            nameField.setText(StringTable.EMPTY);
            codeField.setText(StringTable.EMPTY);
        } else
        {
            // An existing entry keeps its stored port, which is parsed back from this read-only
            // field on OK.
            indexField.setText(StringTable.EMPTY + serverconfig.port);
            indexField.setEditable(false);
            leftValueField.setText(serverconfig.primary.email);
            rightValueField.setText(serverconfig.secondary.email);
            leftCounter.setValue(new Integer(serverconfig.primary.accountId));
            rightCounter.setValue(new Integer(serverconfig.secondary.accountId));
            leftNoteField.setText(serverconfig.primary.country);
            rightNoteField.setText(serverconfig.secondary.country);
            leftExtraField.setText(serverconfig.primary.website);
            rightExtraField.setText(serverconfig.secondary.website);
            leftLabelField.setText(serverconfig.primary.name);
            rightLabelField.setText(serverconfig.secondary.name);
            nameField.setText(serverconfig.host);
            codeField.setText(serverconfig.user);
            // For an existing entry, the pair fields are shown but disabled, so only name and code
            // can change. Their loaded values are still copied into the result on OK.
            leftValueField.setEnabled(false);
            rightValueField.setEnabled(false);
            leftCounter.setEnabled(false);
            rightCounter.setEnabled(false);
            leftNoteField.setEnabled(false);
            rightNoteField.setEnabled(false);
            leftExtraField.setEnabled(false);
            rightExtraField.setEnabled(false);
            leftLabelField.setEnabled(false);
            rightLabelField.setEnabled(false);
        }
        setVisible(true);
        // Re-enabled after the dialog closes, whichever way it closed. Without this, a later call
        // for a new entry would open with the pair fields still disabled.
        leftValueField.setEnabled(true);
        rightValueField.setEnabled(true);
        leftCounter.setEnabled(true);
        rightCounter.setEnabled(true);
        leftNoteField.setEnabled(true);
        rightNoteField.setEnabled(true);
        leftExtraField.setEnabled(true);
        rightExtraField.setEnabled(true);
        leftLabelField.setEnabled(true);
        rightLabelField.setEnabled(true);
        if (confirmedOK)
        {
            ServerConfig serverconfig1 = new ServerConfig();
            serverconfig1.primary.name = leftLabelField.getText();
            serverconfig1.secondary.name = rightLabelField.getText();
            serverconfig1.primary.email = leftValueField.getText();
            serverconfig1.secondary.email = rightValueField.getText();
            serverconfig1.primary.accountId = leftCounter.getIntValue();
            serverconfig1.secondary.accountId = rightCounter.getIntValue();
            serverconfig1.primary.country = leftNoteField.getText();
            serverconfig1.secondary.country = rightNoteField.getText();
            serverconfig1.primary.website = leftExtraField.getText();
            serverconfig1.secondary.website = rightExtraField.getText();
            // The port comes back from the read-only index field: either the original port or i +
            // 1 for a new entry.
            serverconfig1.port = Integer.parseInt(indexField.getText());
            // A value of 2 marks this dialog's result. PairEntryDialog writes 1 and NoteEditDialog
            // writes 0.
            serverconfig1.timeout = 2;
            serverconfig1.host = nameField.getText();
            serverconfig1.user = codeField.getText();
            return serverconfig1;
        } else
        {
            return null;
        }
    }

    public final void close()
    {
        dispose();
    }

    /**
     * Either button hides the modal dialog so that showPairEntry resumes. Only OK sets
     * confirmedOK.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        if (actionevent.getSource() == confirmButton)
        {
            confirmedOK = true;
        }
        setVisible(false);
    }

    private JButton confirmButton = ComponentFactory.createButton();
    private JButton cancelButton = ComponentFactory.createButton();
    private boolean confirmedOK;
    private JTextField indexField;
    private JTextField leftLabelField;
    private JTextField leftValueField;
    private JTextField leftNoteField;
    private JTextField leftExtraField;
    private JTextField rightLabelField;
    private JTextField rightValueField;
    private JTextField rightNoteField;
    private JTextField rightExtraField;
    private LimitSpinner leftCounter;
    private LimitSpinner rightCounter;
    private JTextField nameField;
    private JTextField codeField;
}
