package unnamed;

import b21client.V352A21;
import b21client.util.BgViewportUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Displays a list of options the user can check. If an option is already
 * enabled, the corresponding check box is checked. Clicking on OK notifies
 * the registered listeners; clicking on Cancel restores the check boxes
 * to the state they had when the dialog was shown.
 */

public final class OptionsPanel2 extends JPanel implements ActionListener {
    /*
     * The title passed with the result message
     */
    private static String title = StringTable.optionsTitle;
    /*
     * Temporary storage for entries in the list
     */
    private Vector optionEntries = new Vector();
    /*
     * Additional storage for the checkboxes
     */
    private Hashtable checkBoxes = new Hashtable();
    /*
     * Additional storage for the checked names
     */
    private Vector selectedNames = new Vector();
    /*
     * The container for the check boxes
     */
    private JPanel checkPanel;
    /*
     * The buttons for Ok and Cancel
     */
    private JButton okButton = ComponentFactory.createButton();
    private JButton cancelButton = ComponentFactory.createButton();
    /*
     * The dialog containing us
     */
    private JDialog dialog;
    /*
     * The listeners for the result choice
     */
    Hashtable listeners = new Hashtable();
    /*
     * The singleton instance
     */
    private static OptionsPanel2 instance = new OptionsPanel2();

    /**
     * Adds a new option name to the dialog we want to display.
     * Each option name is given a text for display in the dialog.
     *
     * @param name the name of the option to add
     * @param displayName text to display for the user
     */
    public final void addOption(String name, String displayName) {
        // add name/text pair to the fields
        optionEntries.addElement(new String[] {name, displayName});
        // add check box
        JCheckBox cb = new JCheckBox(displayName, 
                        SoundSettings.getInstance().isEnabled(name));
        // Unchecked opacity would hide the panel background behind each box.
        cb.setOpaque(false);
        // A repeated name replaces the map entry, so isOptionChecked reads the newest check box
        // for it.
        checkBoxes.put(name, cb);
        checkPanel.add(cb);
    }

    /**
     * Determines whether or not the named option is checked
     *
     * @param name the name of the option to check
     * @return <CODE>true</CODE> if the named option is checked,
     *      <CODE>false</CODE> otherwise
     */
    public final boolean isOptionChecked(String name) {
        // A null name throws here, because Hashtable rejects null keys.
        JCheckBox cb = (JCheckBox) checkBoxes.get(name);
        if(cb == null) {
            // the given name is not present in the panel, interpret
            // this as unchecked
            return false;
        } else return cb.isSelected();
    }

    /**
     * Constructor
     */
    public OptionsPanel2() {

        this.setLocale(V352A21.locale);
        setLayout(new BorderLayout());
        checkPanel = new JPanel();
        checkPanel.setLayout(new BoxLayout(checkPanel, BoxLayout.Y_AXIS));
        checkPanel.setOpaque(false);
        checkPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBackground(Localizer.panelBackground);
        JPanel panel2 = new JPanel();

        JScrollPane jsp = new JScrollPane(checkPanel);
        jsp.setPreferredSize(new Dimension(220, 250));
        jsp.getVerticalScrollBar().setUnitIncrement(10);

        // The viewport background is only set when the BgViewportUI is installed.
        if(jsp.getViewport().getUI() instanceof BgViewportUI) {
            jsp.getViewport().setBackground(Localizer.viewportBackground);
        }

        okButton.setText(Localizer.get(StringTable.okText));
        cancelButton.setText(Localizer.get(StringTable.cancelText));
        okButton.addActionListener(this);
        // Lets the OK button act as a default button.
        okButton.setDefaultCapable(true);
        cancelButton.addActionListener(this);
        panel.add("Center", jsp);

        panel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel2.setLayout(new BorderLayout());
        panel2.add("Center", ComponentFactory.createTitledPanel(Localizer
                        .get(StringTable.checkTitle), panel));
        panel2.setOpaque(false);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        buttonPanel.add(cancelButton);
        buttonPanel.setOpaque(false);
        panel2.add("South", buttonPanel);
        add(panel2);
        setBackground(Localizer.background);
    }

    /**
     * Displays this panel in a modal dialog owned by the root frame of
     * the component passed.
     *
     * @param c the component for which to display this list
     */
    public final void showDialog(Component c) {
        // A new dialog is built on every call. Adding this panel removes it from any earlier
        // dialog, since a component has only one parent.
        dialog = new JDialog((Frame) SwingUtilities.getRoot(c),
                        Localizer.get(StringTable.dialogTitle), true);
        dialog.getContentPane().add(this);
        dialog.pack();
        BrowserLauncher.center(dialog);
        // The snapshot must be taken before show, because show blocks until the dialog is hidden.
        selectedNames.removeAllElements();

        // remember the checked names so Cancel can restore them
        for(int i = 0; i < optionEntries.size(); i++) {
            String name = ((String[]) optionEntries.elementAt(i))[0];
            JCheckBox cb = (JCheckBox) checkBoxes.get(name);

            if(cb != null && cb.isSelected()) {
                selectedNames.addElement(name);
            }
        }

        dialog.show();
        dialog.dispose();
    }

    /**
     * Responds to user actions (mainly button presses).
     *
     * @param event Indicates the source of the user action.
     */
    public final void actionPerformed(ActionEvent event) {

        if(event.getSource() == okButton) {
            Message2 rsp;
            OptionsPanel2 self = this;
            rsp = new Message2(this, title, null);

            // On the event thread, listeners run at once and their exceptions propagate. From
            // other threads they are queued, and ResultNotifier logs the exceptions instead.
            if(SwingUtilities.isEventDispatchThread()==true) {
                Hashtable copy;
                Enumeration e;
                ActionTarget a;
                // Iterating a clone lets a listener add listeners during onEvent without
                // disturbing this loop. Hashtable key order is unspecified, so the call order is
                // too.
                copy = (Hashtable)(self.listeners.clone());
                e = copy.keys();

                while(e.hasMoreElements()) {
                    a = (ActionTarget)(e.nextElement());
                    a.onEvent(rsp);
                }
            } else {
                SwingUtilities.invokeLater(new ResultNotifier(self, rsp));
            }

        } else {

            // Any source other than OK restores the snapshot taken in showDialog.
            for(int i = 0; i < optionEntries.size(); i++) {
                String name = ((String[]) optionEntries.elementAt(i))[0];
                boolean checked = selectedNames.contains(name);
                JCheckBox cb = (JCheckBox) checkBoxes.get(name);

                if(cb != null) {
                    cb.setSelected(checked);
                }
            }
        }

        // OK keeps the new check states. In both cases hiding ends the modal show call.
        dialog.hide();
    }

    /**
     * Registers a listener that is notified when the user clicks OK.
     *
     * @param t the listener to add
     */
    public final void addListener(ActionTarget t) {
        // Hashtable keys make a repeated registration a no-op. A null listener throws.
        this.listeners.put(t, Boolean.TRUE);
    }

    /**
     * Returns the singleton instance.
     *
     * @return the shared panel
     */
    public static OptionsPanel2 getInstance() {
        // All callers share this one panel, its options and its listeners.
        return instance;
    }
}
