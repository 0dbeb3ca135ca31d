/*
 * Builds a modal, fixed-size dialog that creates or edits one SessionRecord by copying its fields
 * into controls and back. The constructor creates and lays out the controls once. editEntry fills
 * them from a record or from defaults, runs updateEnabledStates, and blocks in setVisible(true)
 * until actionPerformed hides the dialog from either button. The okPressed flag set there decides
 * whether editEntry builds a fresh record from the controls or returns null. Change listeners on
 * the recurring radio, the custom reminder radio and the all-day check box call
 * updateEnabledStates, so dependent controls follow those choices.
 */
package unnamed;

import b21client.V352A21;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class ScheduleEditDialog extends JDialog implements DialogHost, ActionListener {
  /**
   * Copied unchanged into the returned record: the edited entry's id, or for a new entry the
   * current time in milliseconds as text.
   */
  private String entryId;
  private JTextField nameField;
  private JTextField locationField;
  private JTextField contactField;
  private JTextField subjectField;
  private LimitSpinner durationSpinner;
  private JScrollPane notesScrollPane;
  private JTextArea notesArea;
  private JRadioButton recurringRadio;
  private JRadioButton singleRadio;
  private JRadioButton noneRadio;
  private JRadioButton noReminderRadio;
  private JRadioButton reminderRadio;
  private JRadioButton customRadio;
  private JRadioButton everyDayRadio;
  private JRadioButton weekdayRadio;
  private JCheckBox allDayCheckBox;
  private JTextField detailsField;
  private LimitSpinner reminderSpinner;
  private JTextField startTimeField;
  private JTextField endTimeField;
  private LimitSpinner repeatCountSpinner;
  private JRadioButton publicRadio;
  private JRadioButton privateRadio;
  private JCheckBox confirmedCheckBox;
  private JFormattedTextField dateField;
  private JComboBox categoryCombo;

  private JButton okButton = ComponentFactory.createButton();
  private JButton cancelButton = ComponentFactory.createButton();

  /**
   * True only after the OK button fired during the current showing; editEntry clears it first, so
   * an OK from an earlier call cannot make a cancelled edit return a record.
   */
  private boolean okPressed = false;

  /**
   * Creates and arranges the controls only; no radio or check box is selected here, because
   * editEntry sets the selections before each showing.
   */
  public ScheduleEditDialog() {
    this.setLocale(V352A21.locale);
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    this.setTitle(V352A21.s7057);

    JPanel topPanel = new JPanel(new GridBagLayout());
    topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    this.okButton.setText(Localizer.get(StringTable.OK_BUTTON_LABEL));
    this.cancelButton.setText(Localizer.get(StringTable.CANCEL_BUTTON_LABEL));

    this.okButton.addActionListener(this);
    this.okButton.setDefaultCapable(true);
    this.cancelButton.addActionListener(this);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add("Center", ComponentFactory.createTitledPanel(Localizer.get(StringTable.PANEL_TITLE), topPanel));

    JPanel temp = new JPanel();
    temp.setLayout(new BoxLayout(temp, BoxLayout.X_AXIS));
    temp.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    temp.add(Box.createHorizontalGlue());
    temp.add(this.okButton);
    temp.add(Box.createRigidArea(new Dimension(5, 1)));
    temp.add(this.cancelButton);
    temp.setOpaque(false);
    mainPanel.add("South", temp);
    mainPanel.setBackground(V352A21.grayColor);

    // add the panel to the dialog
    this.getContentPane().add(mainPanel);

    // Setup the panel
    JLabel label = new JLabel(V352A21.s7058);
    this.nameField = new JTextField();
    topPanel.add(label, new GridConstraints(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 0, 0, 0)));
    topPanel.add(this.nameField, new GridConstraints(1, 0, 1, 1, 1.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(0, 6, 0, 0)));

    label = new JLabel(V352A21.s7106 + StringTable.SEPARATOR);
    this.locationField = new JTextField();
    topPanel.add(label, new GridConstraints(2, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 12, 0, 0)));
    topPanel.add(this.locationField, new GridConstraints(3, 0, 1, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(0, 6, 0, 0)));

    // Create the panel for the one-off,recurring,none radio
    label = new JLabel(V352A21.s7060);
    JPanel temp1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    temp1.setOpaque(false);
    temp1.setBorder(BorderFactory.createTitledBorder(V352A21.s7061));
    this.recurringRadio = new JRadioButton(V352A21.s7062);
    this.singleRadio = new JRadioButton(V352A21.s7063);
    this.noneRadio = new JRadioButton(V352A21.s7111);
    // Grouping makes the three type radios mutually exclusive; on OK the choice is encoded as
    // count 1 for recurring, 2 for single or 3 for none.
    ButtonGroup group = new ButtonGroup();
    group.add(this.recurringRadio);
    group.add(this.noneRadio);
    group.add(this.singleRadio);
    temp1.add(this.recurringRadio);
    temp1.add(this.noneRadio);
    temp1.add(this.singleRadio);
    topPanel.add(temp1, new GridConstraints(0, 1, 4, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 0, 0, 0)));

    // Create the row for the date
    label = new JLabel(V352A21.s7064);
    JLabel label2 = new JLabel(V352A21.s7064_1);
    SimpleDateFormat sdf = new SimpleDateFormat(StringTable.DATE_FORMAT);
    // The field formats and parses with the SimpleDateFormat, and getValue returns the last
    // committed Date, which editEntry casts directly on OK.
    this.dateField = new JFormattedTextField(sdf);
    topPanel.add(label, new GridConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 0, 0, 0)));
    topPanel.add(this.dateField, new GridConstraints(1, 2, 1, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(6, 6, 0, 0)));
    topPanel.add(label2, new GridConstraints(2, 2, 2, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0)));

    // Create the row for the contact
    label = new JLabel(V352A21.s7065);
    this.contactField = new JTextField();
    topPanel.add(label, new GridConstraints(0, 3, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(6, 0, 0, 0)));
    topPanel.add(this.contactField, new GridConstraints(1, 3, 3, 1, 0.0, 0.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(6, 6, 0, 0)));

    // subject and duration
    label = new JLabel(V352A21.s7066);
    JLabel durationLabel = new JLabel(V352A21.s7067);
    this.durationSpinner = new LimitSpinner();
    this.subjectField = new JTextField();

    topPanel.add(label, new GridConstraints(0, 4, 1, 1, 0.0, 0.0,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      new Insets(6, 0, 0, 0)));
    topPanel.add(this.subjectField, new GridConstraints(1, 4, 1, 1, 0.0, 0.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(6, 6, 0, 0)));
    topPanel.add(durationLabel, new GridConstraints(2, 4, 1, 1, 0.0, 0.0,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      new Insets(6, 12, 0, 0)));
    topPanel.add(this.durationSpinner, new GridConstraints(3, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 0, 0)));

   // Create the panel for the reminder selection
    temp1 = new JPanel();
    temp1.setLayout(new GridBagLayout());
    temp1.setOpaque(false);
    temp1.setBorder(BorderFactory.createTitledBorder(V352A21.s7068));
    this.noReminderRadio = new JRadioButton(V352A21.s7069);
    this.reminderRadio = new JRadioButton(V352A21.s7070);
    this.customRadio = new JRadioButton(V352A21.s7071);
    group = new ButtonGroup();
    group.add(this.noReminderRadio);
    group.add(this.reminderRadio);
    group.add(this.customRadio);
    // A ChangeListener fires on every button model change, such as rollover, press and arm, not
    // only on selection, so updateEnabledStates runs often and must derive everything from the
    // current selections alone.
    this.customRadio.addChangeListener(new DetailsToggleListener(this));

    // Create the notes section
    this.notesArea = new JTextArea();
    // With word wrapping the text area tracks the viewport width, so notes never scroll sideways;
    // the scroll pane is fixed at 200 by 100 pixels.
    this.notesArea.setLineWrap(true);
    this.notesArea.setWrapStyleWord(true);
    this.notesScrollPane = new JScrollPane(this.notesArea);
    this.notesScrollPane.setPreferredSize(new Dimension(200, 100));

    // Layout the three radio buttons and the notes
    temp1.add(this.noReminderRadio, new GridConstraints(0, 0, 1, 1, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                  new Insets(0, 6, 0, 0)));
    temp1.add(this.reminderRadio, new GridConstraints(1, 0, 1, 1, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                  new Insets(0, 6, 0, 0)));
    temp1.add(this.customRadio, new GridConstraints(2, 0, 1, 1, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                  new Insets(0, 6, 0, 0)));
    temp1.add(this.notesScrollPane, new GridConstraints(0, 1, 3, 1, 1.0, 1.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                  new Insets(0, 6, 6, 6)));

    topPanel.add(temp1, new GridConstraints(0, 5, 2, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
              new Insets(6, 0, 0, 0)));

    temp = ComponentFactory.createTitledPanel(V352A21.s7072, topPanel);
    temp.setBackground(V352A21.grayColor);
    mainPanel.add(temp, "Center");
    this.getContentPane().add(mainPanel);

    // ===========================================================
    // Create a new panel for the recurrence pattern
    // ===========================================================
    temp = new JPanel();
    temp.setLayout(new GridBagLayout());
    temp.setOpaque(false);
    temp.setBorder(BorderFactory.createTitledBorder(V352A21.s7062));
    label = new JLabel(V352A21.s7073);
    this.everyDayRadio = new JRadioButton(V352A21.s7069);
    this.weekdayRadio = new JRadioButton(V352A21.s7070);
    this.allDayCheckBox = new JCheckBox(V352A21.s7074);
    group = new ButtonGroup();
    group.add(this.everyDayRadio);
    group.add(this.weekdayRadio);
    // Checking or clearing all-day re-runs updateEnabledStates, which disables the day radios,
    // details, reminder spinner and the public, private and confirmed settings while it is
    // checked.
    this.allDayCheckBox.addChangeListener(new RepeatToggleListener(this));

    temp.add(label, new GridConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 6, 0, 0)));
    temp.add(this.everyDayRadio, new GridConstraints(1, 1, 1, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
               new Insets(0, 6, 0, 0)));
    temp.add(this.weekdayRadio, new GridConstraints(2, 1, 1, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
               new Insets(0, 6, 0, 6)));
    temp.add(this.allDayCheckBox, new GridConstraints(0, 0, 3, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                 new Insets(0, 6, 0, 0)));

    // Create text boxes
    label = new JLabel(V352A21.s7075);
    this.detailsField = new JTextField();
    temp.add(label, new GridConstraints(0, 2, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0)));
    temp.add(this.detailsField, new GridConstraints(1, 2, 2, 1, 1.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(6, 6, 0, 6)));

    label = new JLabel(V352A21.s7076);
    this.reminderSpinner = new LimitSpinner();
    this.reminderSpinner.capMaximum();
    temp.add(label, new GridConstraints(0, 3, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0)));
    temp.add(this.reminderSpinner, new GridConstraints(1, 3, 2, 1, 1.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(6, 6, 0, 6)));
    
    label = new JLabel(V352A21.s135);
    // Categories are addressed by position: editEntry stores getSelectedIndex in record.index and
    // restores it with setSelectedIndex, so a loaded index must be -1 or 0 to 5, or JComboBox
    // throws IllegalArgumentException.
    this.categoryCombo = new JComboBox(new DefaultComboBoxModel(new String[] {
      Localizer.get(StringTable.CATEGORY_FIRST), Localizer.get(StringTable.CATEGORY_SECOND), Localizer.get(StringTable.CATEGORY_THIRD),
      Localizer.get(StringTable.CATEGORY_FOURTH), Localizer.get(StringTable.CATEGORY_FIFTH), Localizer.get(StringTable.CATEGORY_SIXTH)
    }));
    temp.add(label, new GridConstraints(0, 4, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0)));
    temp.add(this.categoryCombo, new GridConstraints(1, 4, 2, 1, 1.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(6, 6, 0, 6)));

    label = new JLabel(V352A21.s7077);
    this.startTimeField = new JTextField();
    temp.add(label, new GridConstraints(0, 5, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0)));
    temp.add(this.startTimeField, new GridConstraints(1, 5, 2, 1, 1.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(6, 6, 0, 6)));

    label = new JLabel(V352A21.s7078);
    this.endTimeField = new JTextField();
    temp.add(label, new GridConstraints(0, 6, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0)));
    temp.add(this.endTimeField, new GridConstraints(1, 6, 2, 1, 1.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(6, 6, 0, 6)));

    label = new JLabel(V352A21.s7079);
    this.repeatCountSpinner = new LimitSpinner();
    temp.add(label, new GridConstraints(0, 7, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0)));
    temp.add(this.repeatCountSpinner, new GridConstraints(1, 7, 2, 1, 1.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(6, 6, 0, 6)));
    
    // Create the public, private, confirmed settings
    this.publicRadio = new JRadioButton(V352A21.s7080);
    this.privateRadio = new JRadioButton(V352A21.s7081);
    this.confirmedCheckBox = new JCheckBox(V352A21.s7082);
    group = new ButtonGroup();
    group.add(this.publicRadio);
    group.add(this.privateRadio);
    temp.add(this.publicRadio, new GridConstraints(0, 8, 1, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0)));
    temp.add(this.confirmedCheckBox, new GridConstraints(1, 8, 2, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0)));
    temp.add(this.privateRadio, new GridConstraints(0, 9, 3, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
               new Insets(6, 6, 0, 0)));

    topPanel.add(temp, new GridConstraints(2, 5, 2, 1, 0.0, 0.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
             new Insets(6, 6, 0, 0)));

    // updateEnabledStates reads most controls, so it cannot run before they all exist; these
    // listeners fire only on later state changes, not while the dialog is being built.
    this.recurringRadio.addChangeListener(new RecurrenceToggleListener(this));

    // Each call keeps the field's own preferred height and fixes only its width, so pack() sizes
    // the dialog around these widths.
    ScheduleEditDialog.setFixedWidth(this.nameField, 200);
    ScheduleEditDialog.setFixedWidth(this.dateField, 100);
    ScheduleEditDialog.setFixedWidth(this.subjectField, 200);
    ScheduleEditDialog.setFixedWidth(this.contactField, 200);

    ScheduleEditDialog.setFixedWidth(this.locationField, 100);
    ScheduleEditDialog.setFixedWidth(this.detailsField, 100);
    ScheduleEditDialog.setFixedWidth(this.startTimeField, 50);
    ScheduleEditDialog.setFixedWidth(this.endTimeField, 50);

    // pack() must follow every control and width setting, since it sizes the dialog from preferred
    // sizes; setModal(true) is what makes setVisible(true) in editEntry block.
    this.pack();
    this.setResizable(false);
    this.setModal(true);

    BrowserLauncher.center(this);
    V352A21.registerWindow(this);
  }

  /**
   * Reads the preferred height before replacing the preferred size, so height still follows font
   * and border; width 200 on a field that prefers 20 pixels of height gives 200 by 20.
   */
  private static void setFixedWidth(JComponent c, int width) {
    c.setPreferredSize(new Dimension(width, c.getPreferredSize().height));
  }

  /**
   * Shows the dialog empty for a null entry, otherwise pre-filled from entry, and returns only
   * after it is hidden. headOfSession matters only for new entries. Returns a new SessionRecord
   * built from the controls after OK, or null after Cancel or the window's close button; the
   * passed entry is only read.
   */
  public final SessionRecord editEntry(SessionRecord entry, boolean headOfSession) {
    Calendar temp = null;
    this.okPressed = false;

    if (entry == null) {
      this.nameField.setText(StringTable.DEFAULT_NAME);

      // A new entry that is not the head of a session can only be single; a head can be recurring
      // or none, with recurring preselected. These enabled flags are set only here, so an edit
      // keeps whatever the last new-entry call set.
      if (!headOfSession) {
        this.singleRadio.setEnabled(true);
        this.recurringRadio.setEnabled(false);
        this.noneRadio.setEnabled(false);
        this.singleRadio.setSelected(true);
      }
      else {
        this.singleRadio.setEnabled(false);
        this.recurringRadio.setEnabled(true);
        this.noneRadio.setEnabled(true);
        this.recurringRadio.setSelected(true);
      }

      // config the time: next full hour
      temp = Calendar.getInstance();
      temp.set(Calendar.MINUTE, 0);
      temp.set(Calendar.SECOND, 0);
      temp.set(Calendar.MILLISECOND, 0);
      temp.add(Calendar.HOUR_OF_DAY, 1);
      this.dateField.setValue(temp.getTime());

      this.subjectField.setText(V352A21.U2 + StringTable.SUBJECT_SUFFIX);
      this.durationSpinner.setValue(new Integer(60));
      this.contactField.setText(V352A21.U2);
      this.noReminderRadio.setSelected(true);
      this.locationField.setText(MainClient.loginInfo.name);
      this.notesArea.setText(StringTable.EMPTY);
      this.entryId = StringTable.EMPTY + System.currentTimeMillis();

      this.everyDayRadio.setSelected(true);
      this.allDayCheckBox.setSelected(false);
      this.detailsField.setText(StringTable.EMPTY);
      this.reminderSpinner.setValue(new Integer(8));

      // config the time
      this.startTimeField.setText(StringTable.DEFAULT_TIME);
      this.endTimeField.setText(StringTable.DEFAULT_TIME);

      this.repeatCountSpinner.setValue(new Integer(8));

      this.publicRadio.setSelected(true);
      this.confirmedCheckBox.setSelected(true);
    }
    else {
      this.nameField.setText(entry.name);

      // see if it is recurring
      if (entry.count == 2) {
        this.singleRadio.setSelected(true);
      }
      else if (entry.count == 1) {
        this.recurringRadio.setSelected(true);
      }
      else {
        this.noneRadio.setSelected(true);
      }

      this.dateField.setValue(entry.date);
      this.subjectField.setText(entry.subject);
      this.contactField.setText(entry.contact);
      this.durationSpinner.setValue(new Integer(entry.duration));

      // Break the notes up into lines
      String notes = StringTable.EMPTY;
      // Each NOTES_DELIMITER-separated token is followed by LINE_END, so a, delimiter, b shows as
      // two lines each ending in LINE_END. StringTokenizer skips empty tokens, so repeated
      // delimiters collapse; entry.notes must not be null.
      StringTokenizer st = new StringTokenizer(entry.notes, StringTable.NOTES_DELIMITER);
      while (st.hasMoreTokens()) {
        notes += st.nextToken() + StringTable.LINE_END;
      }

      this.notesArea.setText(notes);
      this.entryId = entry.id;
      this.locationField.setText(entry.location);

      // Modify the recurrence settings
      if (entry.dayMode == 2) {
        this.allDayCheckBox.setSelected(true);
      }
      else {
        if (entry.dayMode == 0) {
          this.everyDayRadio.setSelected(true);
        }
        else if (entry.dayMode == 1) {
          this.weekdayRadio.setSelected(true);
        }
        this.allDayCheckBox.setSelected(false);
      }

      this.detailsField.setText(entry.details);
      this.reminderSpinner.setValue(new Integer(entry.reminderValue));

      // config the time
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMinimumIntegerDigits(2);
      this.startTimeField.setText(StringTable.EMPTY + (entry.startMinutes / 60) + StringTable.SEPARATOR + nf.format(entry.startMinutes % 60));
      this.endTimeField.setText(StringTable.EMPTY + (entry.endMinutes / 60) + StringTable.SEPARATOR + nf.format(entry.endMinutes % 60));

      this.repeatCountSpinner.setValue(new Integer(entry.repeatCount));

      this.publicRadio.setSelected(entry.publicEntry);
      this.privateRadio.setSelected(!entry.publicEntry);
      this.confirmedCheckBox.setSelected(entry.confirmed);
      this.categoryCombo.setSelectedIndex(entry.index);

      // Set the reminder type
      if (entry.reminderType == 0) {
        this.noReminderRadio.setSelected(true);
      }
      else if (entry.reminderType == 1) {
        this.reminderRadio.setSelected(true);
      }
      else {
        this.customRadio.setSelected(true);
      }
    }

    // Now update the enabled states
    this.notesScrollPane.setEnabled(this.customRadio.isSelected());
    this.notesArea.setEnabled(this.customRadio.isSelected());
    // Programmatic selections fire the change listeners only when a state actually changes, so
    // this explicit call sets the enabled states even when the selections match those of the
    // previous showing.
    this.updateEnabledStates();

    //  ---- show dialog
    this.setVisible(true);

    if (this.okPressed) {
      SessionRecord record = new SessionRecord();
      record.name = this.nameField.getText();

      record.count = (this.recurringRadio.isSelected() ? 1 : (this.singleRadio.isSelected() ? 2 : 3));
      record.date = (Date) this.dateField.getValue();
      record.contact = this.contactField.getText();
      record.subject = this.subjectField.getText();
      record.id = this.entryId;
      // The spinner value is turned into text and parsed, so a value whose string form is not a
      // plain integer throws NumberFormatException after the dialog has closed.
      record.duration = Integer.parseInt(StringTable.EMPTY + this.durationSpinner.getValue());
      record.location = this.locationField.getText();

      // Join the custom notes into a delimited list
      String notes = this.notesArea.getText();
      // Splits the text on LINE_DELIMITERS, dropping empty lines, and puts NOTES_DELIMITER before
      // each: lines a and b give delimiter a delimiter b. substring(1) removes the leading
      // delimiter, fully only when NOTES_DELIMITER is one character long.
      StringTokenizer st = new StringTokenizer(notes, StringTable.LINE_DELIMITERS);
      String fixedNotes = StringTable.EMPTY;
      while (st.hasMoreTokens()) {
        fixedNotes += StringTable.NOTES_DELIMITER + st.nextToken();
      }
      if (fixedNotes.length() > 0) {
        fixedNotes = fixedNotes.substring(1);
      }

      // Check if we are supposed to remind
      record.reminderType = (this.noReminderRadio.isSelected() ? 0 : (this.reminderRadio.isSelected() ? 1 : 2));
      // Notes survive only with the custom reminder choice; otherwise the record gets an empty
      // string, whatever the text area holds.
      record.notes = (record.reminderType == 2 ? fixedNotes : StringTable.EMPTY);

      // Set the day mode, and times
      record.dayMode = (this.allDayCheckBox.isSelected() ?
              2 : (this.everyDayRadio.isSelected() ? 0 : 1));
      record.details = this.detailsField.getText();
      record.reminderValue = Integer.parseInt(StringTable.EMPTY + this.reminderSpinner.getValue());
      // parseMinutes throws on text without SEPARATOR or with non-numeric parts, and the exception
      // leaves editEntry after the dialog is already hidden.
      record.startMinutes = parseMinutes(this.startTimeField.getText());
      record.endMinutes = parseMinutes(this.endTimeField.getText());

      record.repeatCount = Integer.parseInt(StringTable.EMPTY + this.repeatCountSpinner.getValue());
      record.publicEntry = this.publicRadio.isSelected();
      record.confirmed = this.confirmedCheckBox.isSelected();
      record.index = this.categoryCombo.getSelectedIndex();

      // return the new session record
      return record;
    }
    else {
      return null;
    }
  }

  /**
   * Reverses the time formatting in editEntry: digits before the first SEPARATOR are hours, the
   * rest minutes, so 9, SEPARATOR, 05 gives 9 * 60 + 5 = 545. Parts are not range-checked; with no
   * SEPARATOR, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
   */
  private static int parseMinutes(String field) {
    return (Integer.parseInt(field.substring(0, field.indexOf(StringTable.SEPARATOR))) * 60 +
      Integer.parseInt(field.substring(field.indexOf(StringTable.SEPARATOR) + 1)));
  }

  /**
   * Called by the three change listeners and by editEntry. Recurring alone enables all-day, the
   * times, the repeat count and the category; recurring with all-day cleared also enables the day
   * radios, details, reminder spinner and public, private and confirmed settings. Notes follow the
   * custom choice; their scroll pane additionally needs recurring off.
   */
  final void updateEnabledStates() {
    boolean enabled = this.recurringRadio.isSelected();

    // Update all of the visible values
    this.allDayCheckBox.setEnabled(enabled);
    enabled = (enabled & !this.allDayCheckBox.isSelected());
    this.everyDayRadio.setEnabled(enabled);
    this.weekdayRadio.setEnabled(enabled);
    this.detailsField.setEnabled(enabled);
    this.reminderSpinner.setEnabled(enabled);
    this.startTimeField.setEnabled(this.recurringRadio.isSelected());
    this.endTimeField.setEnabled(this.recurringRadio.isSelected());
    this.repeatCountSpinner.setEnabled(this.recurringRadio.isSelected());
    this.publicRadio.setEnabled(enabled);
    this.privateRadio.setEnabled(enabled);
    this.confirmedCheckBox.setEnabled(enabled);
    this.categoryCombo.setEnabled(this.recurringRadio.isSelected());
    this.notesArea.setEnabled(this.customRadio.isSelected());
    this.notesScrollPane.setEnabled(this.customRadio.isSelected() && !this.recurringRadio.isSelected());
  }

  public final void close() {
    this.dispose();
  }

  /**
   * Both buttons hide the dialog, which releases the modal setVisible(true) in editEntry; only OK
   * sets okPressed first, so Cancel makes editEntry return null.
   */
  public final void actionPerformed(ActionEvent setter) {
    if (setter.getSource() == this.okButton) {
      this.okPressed = true;
    }

    this.setVisible(false);
  }
}
