package unnamed;

import b21client.V352A21;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modal form for a name, a code and a multi-line note. showNoteEntry blocks until the dialog is
 * hidden.
 */
public final class NoteEditDialog extends JDialog implements DialogHost, ActionListener
{

    public NoteEditDialog()
    {
        // This is reset again at the start of every showNoteEntry call.
        confirmedOK = false;
        setLocale(V352A21.locale);
        enableEvents(64L);
        setTitle(V352A21.s7101);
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
        JLabel label2 = new JLabel(V352A21.s7100 + StringTable.LABEL_SUFFIX);
        codeField = new JTextField();
        noteArea = new JTextArea();
        panel.add(label1, new GridConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(6, 0, 0, 0)));
        panel.add(codeField, new GridConstraints(1, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(6, 6, 0, 0)));
        panel.add(label2, new GridConstraints(0, 2, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(6, 0, 0, 0)));
        JScrollPane scrollpane = new JScrollPane(noteArea);
        // The scroll pane's preferred size is fixed at 300x400. The dialog is packed around it and
        // is not resizable, so longer notes scroll instead of enlarging the window.
        scrollpane.setPreferredSize(new Dimension(300, 400));
        panel.add(scrollpane, new GridConstraints(1, 2, 1, 1, 0.0D, 0.0D, 17, 1, new Insets(6, 6, 0, 0)));
        nameField.setPreferredSize(new Dimension(50, nameField.getPreferredSize().height));
        groupPanel = ComponentFactory.createTitledPanel(V352A21.s7101, panel);
        groupPanel.setBackground(V352A21.grayColor);
        panel1.add(groupPanel, "Center");
        getContentPane().add(panel1);
        pack();
        setResizable(false);
        setModal(true);
        BrowserLauncher.center(this);
        V352A21.registerWindow(this);
    }

    /**
     * A null serverconfig opens the form with index i + 1. Otherwise its port, host, user and
     * password prefill the form. The argument is never modified: OK returns a new ServerConfig and
     * Cancel returns null.
     */
    public final ServerConfig showNoteEntry(int i, ServerConfig serverconfig)
    {
        confirmedOK = false;
        if (serverconfig == null)
        {
            indexField.setText(StringTable.EMPTY + (i + 1));
            indexField.setEditable(false);
        } else
        {
            // An existing entry keeps its own port, which is parsed back from this read-only field
            // on OK.
            indexField.setText(StringTable.EMPTY + serverconfig.port);
            noteArea.setText(serverconfig.password);
            indexField.setEditable(false);
            nameField.setText(serverconfig.host);
            codeField.setText(serverconfig.user);
        }
        setVisible(true);
        if (confirmedOK)
        {
            // Fields map to the result the same way they were loaded: name to host, note to
            // password, code to user.
            ServerConfig serverconfig1 = new ServerConfig();
            // A value of 0 marks this dialog's result. The pair dialogs write 1 and 2.
            serverconfig1.timeout = 0;
            serverconfig1.host = nameField.getText();
            serverconfig1.password = noteArea.getText();
            serverconfig1.user = codeField.getText();
            serverconfig1.port = Integer.parseInt(indexField.getText());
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
     * Either button hides the modal dialog so that showNoteEntry resumes. Only OK counts as
     * confirmation.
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
    private JTextField nameField;
    private JTextField codeField;
    private JTextArea noteArea;
}
