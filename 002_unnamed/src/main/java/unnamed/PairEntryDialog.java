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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PairEntryDialog extends JDialog implements DialogHost, ActionListener
{

    public PairEntryDialog()
    {
        setLocale(V352A21.locale);
        // 64L is AWTEvent.WINDOW_EVENT_MASK, so window events are delivered to processWindowEvent
        // even though no WindowListener is registered.
        enableEvents(64L);
        setTitle(V352A21.s7086);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The buttons come from field initializers, which run before this constructor body, so
        // they already exist here.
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
        // Axis 0 is BoxLayout.X_AXIS. The leading glue pushes OK and Cancel to the right edge,
        // with a 5 px gap between them.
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
        JLabel label1 = new JLabel(V352A21.s7102 + StringTable.LABEL_SUFFIX);
        indexField = new JTextField();
        nameField = new JTextField();
        panel.add(label1, new GridConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0)));
        panel.add(nameField, new GridConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 6, 0, 0)));
        JLabel label = new JLabel(V352A21.s135);
        optionCombo = new JComboBox(new DefaultComboBoxModel(new String[] {Localizer.get(StringTable.FIRST_CHOICE), Localizer.get(StringTable.SECOND_CHOICE), Localizer.get(StringTable.THIRD_CHOICE), Localizer.get(StringTable.FOURTH_CHOICE), Localizer.get(StringTable.FIFTH_CHOICE), Localizer.get(StringTable.SIXTH_CHOICE)}));
        panel.add(label, new GridConstraints(2, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 12, 0, 0)));
        panel.add(optionCombo, new GridConstraints(3, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 6, 0, 0)));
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
        // FlowLayout(0) is FlowLayout.LEFT.
        JPanel panel3 = new JPanel(new FlowLayout(0));
        panel3.setOpaque(false);
        panel3.add(label2);
        panel3.add(leftLabelField);
        panel3.setBorder(BorderFactory.createTitledBorder(V352A21.s604));
        panel.add(panel3, new GridConstraints(0, 1, 2, 1, 1.0D, 0.0D, 18, 2, new Insets(6, 0, 0, 0)));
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
        panel4.setBorder(BorderFactory.createTitledBorder(V352A21.s605));
        panel.add(panel4, new GridConstraints(2, 1, 2, 1, 1.0D, 0.0D, 18, 2, new Insets(6, 0, 0, 0)));
        // Preferred widths have to be set before pack(), because pack() sizes the dialog from
        // them. Each call keeps the component's own preferred height.
        setPreferredWidth(leftLabelField, 120);
        setPreferredWidth(rightLabelField, 120);
        setPreferredWidth(leftValueField, 30);
        setPreferredWidth(rightValueField, 30);
        setPreferredWidth(leftCounter, 70);
        setPreferredWidth(rightCounter, 70);
        setPreferredWidth(leftNoteField, 40);
        setPreferredWidth(rightNoteField, 40);
        setPreferredWidth(leftExtraField, 100);
        setPreferredWidth(rightExtraField, 100);
        setPreferredWidth(indexField, 30);
        setPreferredWidth(nameField, 50);
        setPreferredWidth(optionCombo, 100);
        // BorderLayout holds one component per region, so adding this titled panel at Center
        // replaces the one added earlier.
        groupPanel = ComponentFactory.createTitledPanel(V352A21.s7086, panel);
        groupPanel.setBackground(V352A21.grayColor);
        panel1.add(groupPanel, "Center");
        getContentPane().add(panel1);
        // pack() followed by setResizable(false) fixes the window at its packed size.
        // setModal(true) makes setVisible(true) block inside showNewEntry.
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
     * Shows the form for a new entry with zero-based index i and s prefilled as the name. Blocks
     * until the dialog is hidden, then returns a new ServerConfig on OK or null on Cancel or
     * window close.
     */
    public final ServerConfig showNewEntry(int i, String s)
    {
        // Cleared before each show so that an OK from an earlier use of this reused instance is
        // not read as this one's answer.
        confirmedOK = false;
        // The index is shown one-based and cannot be edited. On OK the port is parsed back from
        // this text.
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
        nameField.setText(s);
        // setSelectedIndex throws IllegalArgumentException if the stored mode index is outside
        // -1..5 for these six choices.
        optionCombo.setSelectedIndex(MainClient.clockController.request.index);
        // Blocks until actionPerformed or the window's close button hides the dialog. JDialog's
        // default close operation only hides it, which leaves confirmedOK false.
        setVisible(true);
        if (confirmedOK)
        {
            ServerConfig serverconfig;
            serverconfig = new ServerConfig();
            serverconfig.primary.name = leftLabelField.getText();
            serverconfig.secondary.name = rightLabelField.getText();
            serverconfig.primary.email = leftValueField.getText();
            serverconfig.secondary.email = rightValueField.getText();
            serverconfig.primary.accountId = leftCounter.getIntValue();
            serverconfig.secondary.accountId = rightCounter.getIntValue();
            serverconfig.primary.country = leftNoteField.getText();
            serverconfig.secondary.country = rightNoteField.getText();
            serverconfig.primary.website = leftExtraField.getText();
            serverconfig.secondary.website = rightExtraField.getText();
            serverconfig.port = Integer.parseInt(indexField.getText());
            // Each dialog writes its own constant into timeout: 1 here, 0 in NoteEditDialog and 2
            // in PairEditDialog.
            serverconfig.timeout = 1;
            // This is the zero-based combo position, 0..5, or -1 when nothing is selected.
            serverconfig.retries = optionCombo.getSelectedIndex();
            serverconfig.host = nameField.getText();
            return serverconfig;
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
     * Both buttons hide the dialog, which releases the blocked show call. Only OK sets the flag.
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
    private boolean confirmedOK = false;
    private JTextField indexField;
    private JTextField leftLabelField;
    private JTextField leftValueField;
    private JTextField leftNoteField;
    private JTextField leftExtraField;
    private JTextField rightLabelField;
    private JTextField rightValueField;
    private JTextField rightNoteField;
    private JTextField rightExtraField;
    private JTextField nameField;
    private LimitSpinner leftCounter;
    private LimitSpinner rightCounter;
    private JComboBox optionCombo;
}
