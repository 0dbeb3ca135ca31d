package unnamed;

import b21client.V352A21;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Modal dialog with three combo boxes, each offering a choice of indices.
 */
public final class ValueChooserDialog extends JDialog implements ActionListener {

    /**
     * Constructor.
     *
     * @param parent component whose root frame owns this dialog
     */
    public ValueChooserDialog(Component parent) {
        // getRoot must return a Frame or this cast throws. The true argument makes the dialog
        // modal, so showing it blocks the caller until it is hidden.
        super((Frame) SwingUtilities.getRoot(parent), true);
        this.setLocale(V352A21.locale);
        buildUi();
    }

    /**
     * Builds the GUI of this dialog.
     */
    private void buildUi() {
        JPanel mainPanel;

        gridPanel = new JPanel();
        typeLabel = new JLabel();
        typeCombo = new JComboBox();
        levelLabel = new JLabel();
        valueCombo = new JComboBox();
        valueLabel = new JLabel();
        levelCombo = new JComboBox();

        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        // The "Center" string selects BorderLayout.CENTER of the content pane.
        getContentPane().add("Center", mainPanel);

        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setTitle(Localizer.get(StringTable.valueChooserTitle));
        setModal(true);
        addWindowListener(new DialogCloseListener(this));

        gridPanel.setLayout(new GridBagLayout());

        typeLabel.setText(Localizer.get(StringTable.typeLabelText));
        GridBagConstraints c = new GridBagConstraints();
        // Only the first row has the 15-pixel top inset. The bottom insets of 20, 20 and 15
        // separate the three rows.
        c.insets = new Insets(15, 0, 20, 0);
        c.anchor = GridBagConstraints.WEST;
        gridPanel.add(typeLabel, c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(15, 5, 20, 0);
        // A non-zero weightx gives the spare width to the combo boxes, while the labels keep their
        // preferred width.
        c.weightx = 0.1;
        gridPanel.add(typeCombo, c);

        // Row 1 pairs levelLabel with valueCombo, and row 2 pairs valueLabel with levelCombo.
        levelLabel.setText(Localizer.get(StringTable.levelLabelText));
        c = new GridBagConstraints();
        c.gridy = 1;
        c.insets = new Insets(0, 0, 20, 0);
        c.anchor = GridBagConstraints.WEST;
        gridPanel.add(levelLabel, c);

        c = new GridBagConstraints();
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 20, 0);
        c.weightx = 0.1;
        gridPanel.add(valueCombo, c);

        valueLabel.setText(Localizer.get(StringTable.valueLabelText));
        c = new GridBagConstraints();
        c.gridy = 2;
        c.insets = new Insets(0, 0, 15, 0);
        c.anchor = GridBagConstraints.WEST;
        gridPanel.add(valueLabel, c);

        c = new GridBagConstraints();
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 15, 0);
        c.weightx = 0.1;
        gridPanel.add(levelCombo, c);

        mainPanel.add(ComponentFactory.createTitledPanel(Localizer
                        .get(StringTable.gridTitle), gridPanel));

        mainPanel.add(Box.createVerticalStrut(5));

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalGlue());
        okButton = ComponentFactory.createButton();
        okButton.setText(Localizer.get(StringTable.okText));
        cancelButton = ComponentFactory.createButton();
        cancelButton.setText(Localizer.get(StringTable.cancelText));
        panel.add(okButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(cancelButton);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        typeCombo.setRenderer(new ChoiceCellRenderer());
        valueCombo.setRenderer(new ChoiceCellRenderer());
        levelCombo.setRenderer(new ChoiceCellRenderer());

        typeCombo.setPreferredSize(new Dimension(300, 21));
        valueCombo.setPreferredSize(new Dimension(300, 21));
        levelCombo.setPreferredSize(new Dimension(300, 21));

        mainPanel.add(panel);
        mainPanel.setOpaque(false);

        // Item 0 goes in first so every combo box has a "no value" entry, which the renderer shows
        // as empty. Adding the first item to an empty JComboBox selects it, so getSelectedValues
        // never unboxes null.
        typeCombo.addItem(new Integer(0));
        valueCombo.addItem(new Integer(0));
        levelCombo.addItem(new Integer(0));

        // entries of kind 1, 2 and 3 go to the first, second and third combo box
        for (int i = 0; i < MediaTagParser.types.length; i++) {
            int type = MediaTagParser.types[i];

            // The combo box stores the position i, not the kind. Kinds other than 1, 2 and 3 are
            // skipped. For example, types {0, 1, 2, 1} gives typeCombo items 0, 1, 3 and
            // valueCombo items 0, 2.
            if (type == 1) {
                typeCombo.addItem(new Integer(i));
            } else if (type == 2) {
                valueCombo.addItem(new Integer(i));
            } else if (type == 3) {
                levelCombo.addItem(new Integer(i));
            }
        }

        pack();
        getContentPane().setBackground(Localizer.background);
        // Centering comes after pack so it uses the final size.
        BrowserLauncher.center(this);
    }

    /**
     * Closes the dialog, remembering whether it was closed with ok.
     *
     * @param event the button action
     */
    public final void actionPerformed(ActionEvent event) {

        if (event.getSource() == okButton) {
            // Only OK sets accepted. Cancel and closing the window leave it as it was.
            accepted = true;
        }

        // Hiding returns control from the modal show call.
        setVisible(false);
    }

    /**
     * Returns the selected index of each of the three combo boxes.
     *
     * @return the three selected indices
     */
    public final int[] getSelectedValues() {
        int[] retValue = new int[3];
        // The casts hold because only Integer items are ever added.
        retValue[0] = ((Integer) typeCombo.getSelectedItem()).intValue();
        retValue[1] = ((Integer) valueCombo.getSelectedItem()).intValue();
        retValue[2] = ((Integer) levelCombo.getSelectedItem()).intValue();

        return retValue;
    }

    /**
     * Selects the given index in each of the three combo boxes.
     *
     * @param type index for the first combo box
     * @param value index for the second combo box
     * @param level index for the third combo box
     */
    public final void setSelectedValues(int type, int value, int level) {
        // The item is matched by equals. An index that is not an item leaves that combo box's
        // selection unchanged.
        typeCombo.setSelectedItem(new Integer(type));
        valueCombo.setSelectedItem(new Integer(value));
        levelCombo.setSelectedItem(new Integer(level));
    }

    /** The ok button */
    private JButton okButton;

    /** The cancel button */
    private JButton cancelButton;

    /** The panel for the choosers */
    private JPanel gridPanel;

    /** The label of the first row */
    private JLabel typeLabel;

    /** The label of the third row */
    private JLabel valueLabel;

    /** The label of the second row */
    private JLabel levelLabel;

    /** The combo box of the first row */
    private JComboBox typeCombo;

    /** The combo box of the second row */
    private JComboBox valueCombo;

    /** The combo box of the third row */
    private JComboBox levelCombo;

    /** Whether the dialog was closed with ok */
    public boolean accepted = false;
}
