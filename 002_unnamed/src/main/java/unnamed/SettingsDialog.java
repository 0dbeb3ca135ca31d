/*
 * Modal dialog that edits the string properties of a ByteStream through three titled groups of
 * controls and a row with two buttons. The constructor builds and lays out the controls, installs
 * the masking documents on codeField and tokenField, then calls loadSettings to copy each stored
 * property into its control. saveSettings runs the other way and writes every control back into
 * the same ByteStream object the caller passed in. Both directions treat the StringTable.R marker
 * as an unset value, and they map levelCombo indexes and the mode radio buttons to fixed key
 * strings.
 */
package unnamed;

import b21client.V352A21;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public final class SettingsDialog extends JDialog {

  /**
   * Keys stored for the levelCombo entries, matched by index: entry i is saved as choiceKeys[i],
   * and loadSettings maps a stored key back to its index. Entry 0 is never written, because its
   * display text is the StringTable.R marker that saveSettings treats as unset.
   */
  private static String[] choiceKeys = {
                                           StringTable.a,
                                           StringTable.gb,
                                           StringTable.qk,
                                           StringTable.oj,
                                           StringTable.rj,
                                           StringTable.sE
  };    
  
  private JPanel  contentPanel = new JPanel();
  
  private GridBagLayout   contentLayout = new GridBagLayout();

  private JPanel  leftPanel = new JPanel();
  
  private GridBagLayout   leftLayout = new GridBagLayout();

  private JLabel  hostLabel = new JLabel();
  
  private JComboBox hostCombo;
  
  private JLabel  portLabel = new JLabel();
  
  private JTextField  portField = new JTextField();
  
  private JLabel  timeoutLabel = new JLabel();
  
  /**
   * Both spinners start at 0, and 0 doubles as unset: saveSettings drops the key when a spinner
   * holds 0.
   */
  private LimitSpinner timeoutSpinner = new LimitSpinner();
  
    
  private JLabel  userLabel = new JLabel();
  
  private JComboBox userCombo;
  
  private JLabel  passLabel = new JLabel();
  
  private JTextField  passField = new JTextField();
  
  private JLabel  retryLabel = new JLabel();
  
  private LimitSpinner retrySpinner = new LimitSpinner();
  
  
  
  private JPanel  serverPanel = new JPanel();

  private JPanel  optionsPanel = new JPanel();

  private GridBagLayout serverLayout = new GridBagLayout();

  private JLabel  zoneLabel = new JLabel();
  
  private JComboBox zoneCombo;
  
  private JLabel  regionLabel = new JLabel();
  
  private JComboBox regionCombo;
  
  private JLabel  codeLabel = new JLabel();
  
  private JTextField codeField = new JTextField();
  
  private JLabel  sizeLabel = new JLabel();
  
  private JTextField  sizeField = new JTextField();
  
  private JLabel  levelLabel = new JLabel();
  
  private JComboBox levelCombo;
  
  
  private GridBagLayout optionsLayout = new GridBagLayout();

  private JPanel  modePanel = new JPanel();
  
  private GridLayout  modeLayout = new GridLayout();
  
  private ButtonGroup modeGroup = new ButtonGroup();
  
  private JRadioButton modeAutoButton = new JRadioButton();
  
  private JRadioButton modeFastButton = new JRadioButton();
  
  private JRadioButton modeSlowButton = new JRadioButton();
  
  private JRadioButton modeManualButton = new JRadioButton();
  
  
  
  private JLabel  tokenLabel = new JLabel();
  
  private JTextField tokenField = new JTextField();
  
  private JLabel  noteLabel = new JLabel();
  
  private JLabel  extraLabel = new JLabel();
  
  private JComboBox extraCombo;
  
  private JComboBox altCombo;
  
  private JComboBox retryCombo;
  
  private JButton okButton = ComponentFactory.createButton();
  
  private JButton cancelButton = ComponentFactory.createButton();
  
  public boolean accepted = false;
  
  /**
   * Property store shared with the caller: loadSettings reads it and saveSettings writes into it
   * directly, so saved values land in the object that was passed to the constructor.
   */
  ByteStream settings;
  
  private JButton testButton = new JButton();
  
  
  /**
   * Builds a modal dialog owned by the parent's root window cast to Frame and titled from
   * StringTable.vL. Everything after super runs inside one try, so an exception is printed and
   * swallowed, and the constructor returns with whatever was built and loaded up to that point.
   */
  public SettingsDialog(Component parent, ByteStream inSettings) {
    super((Frame)SwingUtilities.getRoot(parent), Localizer.get(StringTable.vL), true);
    
    setLocale(V352A21.locale);
    try {
      settings = inSettings;

      cancelButton.addActionListener(new ConfirmAction(this));
      okButton.addActionListener(new CancelAction2(this));
      
      okButton.setText(Localizer.get(StringTable.sm));
      cancelButton.setText(Localizer.get(StringTable.nM));
      
      // These six combos start with empty lists and are all made editable below, which lets
      // setSelectedItem in loadSettings show a stored string even though it is not a list item.
      hostCombo = new JComboBox();
      userCombo = new JComboBox();
      zoneCombo = new JComboBox();
      regionCombo = new JComboBox();
      extraCombo = new JComboBox();
      altCombo = new JComboBox();
      
      // The six entries line up with choiceKeys by index; entry 0 shows the raw StringTable.R
      // marker rather than a localized text, so choosing it reads as unset in saveSettings.
      levelCombo = new JComboBox(new ChoiceComboModel(new String[] {
                                                                StringTable.R,
                                                                Localizer.get(StringTable.xB),
                                                                Localizer.get(StringTable.ga),
                                                                Localizer.get(StringTable.vQ),
                                                                Localizer.get(StringTable.lW),
                                                                Localizer.get(StringTable.dp),
      }));
     
      // Index 0 of retryCombo is the default: saveSettings removes the key for it, and
      // loadSettings falls back to it.
      retryCombo = new JComboBox(new DefaultComboBoxModel(new String[] {
                                                                   Localizer.get(StringTable.AD),
                                                                   Localizer.get(StringTable.rY),
                                                                   Localizer.get(StringTable.zF),
                                                                   Localizer.get(StringTable.dP),
                                                                   Localizer.get(StringTable.kG),
                                                                   Localizer.get(StringTable.cO),
      }));
      
      contentPanel.setLayout(contentLayout);
      leftPanel.setLayout(leftLayout);

      hostLabel.setText(Localizer.get(StringTable.zo));
      
      hostCombo.setPreferredSize(new Dimension(130, 21));
      hostCombo.setEditable(true);
      
      portLabel.setText(Localizer.get(StringTable.ts));
      
      // Equal preferred and minimum sizes keep GridBagLayout from shrinking the field below 64
      // pixels when space runs short.
      portField.setPreferredSize(new Dimension(64,21));
      portField.setMinimumSize(new Dimension(64,21));
      
      timeoutLabel.setText(Localizer.get(StringTable.qS));
      timeoutSpinner.setPreferredSize(new Dimension(64,21));
      timeoutSpinner.setMinimumSize(new Dimension(64,21));
      
      userLabel.setText(Localizer.get(StringTable.hN));

      userCombo.setPreferredSize(new Dimension(130, 21));
      userCombo.setEditable(true);
      
      // passLabel and retryLabel reuse the text keys of portLabel and timeoutLabel.
      passLabel.setText(Localizer.get(StringTable.ts));
      passField.setPreferredSize(new Dimension(64,21));
      passField.setMinimumSize(new Dimension(64,21));
      
      retryLabel.setText(Localizer.get(StringTable.qS));
      retrySpinner.setPreferredSize(new Dimension(64,21));
      retrySpinner.setMinimumSize(new Dimension(64,21));
      
      serverPanel.setLayout(serverLayout);
      
      zoneLabel.setText(Localizer.get(StringTable.fL));
      zoneCombo.setPreferredSize(new Dimension(130, 21));
      zoneCombo.setEditable(true);
      
      regionLabel.setText(Localizer.get(StringTable.xn));
      regionCombo.setPreferredSize(new Dimension(130, 21));
      regionCombo.setEditable(true);
      
      codeLabel.setText(Localizer.get(StringTable.tO));
      
      codeField.setPreferredSize(new Dimension(75, 21));
      codeField.setMinimumSize(new Dimension(75, 21));
      
      
      // The mask must be installed before loadSettings runs, because setText then passes through
      // its remove and insertString, and the stored value is filtered into the template.
      codeField.setDocument(new DateMaskDocument(codeField));

      
      sizeLabel.setText(Localizer.get(StringTable.og));
      sizeField.setPreferredSize(new Dimension(40, 21));
      sizeField.setMinimumSize(new Dimension(40, 21));

      levelLabel.setText(Localizer.get(StringTable.zs));
      levelCombo.setPreferredSize(new Dimension(130, 21));

      
      optionsPanel.setLayout(optionsLayout);
      
      
      modePanel.setBorder(new TitledBorder(BorderFactory.createLineBorder(SystemColor.controlText,1), Localizer.get(StringTable.rh)));
      modePanel.setOpaque(false);
      modePanel.setLayout(modeLayout);
      
      modeAutoButton.setMargin(new Insets(0, 0, 0, 0));
      modeAutoButton.setText(Localizer.get(StringTable.ra));
      
      modeFastButton.setMargin(new Insets(0, 0, 0, 0));
      modeFastButton.setText(StringTable.fb);
      
      // Two rows by two columns hold the four mode buttons.
      modeLayout.setRows(2);
      modeLayout.setColumns(2);
      
      modeSlowButton.setMargin(new Insets(0, 0, 0, 0));
      modeSlowButton.setText(StringTable.ld);
      
      modeManualButton.setMargin(new Insets(0, 0, 0, 0));
      modeManualButton.setText(StringTable.mD);
      
      // Grouping makes the four mode buttons exclusive, so saveSettings can test them in turn and
      // take the first one selected.
      modeGroup.add(modeManualButton);
      modeGroup.add(modeSlowButton);
      modeGroup.add(modeFastButton);
      modeGroup.add(modeAutoButton);
      
      // Auto is the starting choice; loadSettings selects it again before it reads the stored
      // mode.
      modeAutoButton.setSelected(true);
      
      
      
      tokenLabel.setText(Localizer.get(StringTable.lX));
      tokenField.setPreferredSize(new Dimension(64,21));
      tokenField.setMinimumSize(new Dimension(64,21));
      // Token text, including text set by loadSettings, is upper-cased and checked position by
      // position by CodeInputDocument.
      tokenField.setDocument(new CodeInputDocument(tokenField));
      
      testButton.setText(Localizer.get(StringTable.ol));
      testButton.addActionListener(new PanelActionListener(this));
      
      noteLabel.setText(Localizer.get(StringTable.zp));
      
      extraLabel.setText(Localizer.get(StringTable.tl));
      extraCombo.setPreferredSize(new Dimension(130, 21));
      extraCombo.setEditable(true);
      
      altCombo.setPreferredSize(new Dimension(130, 21));
      altCombo.setEditable(true);   
      
      
      this.getContentPane().add(contentPanel);

      leftPanel.add(hostLabel, ComponentFactory.a(0, 0, 1,1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0)));
      leftPanel.add(hostCombo, ComponentFactory.a(1, 0, 1,1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0)));

      leftPanel.add(portLabel, ComponentFactory.a(2, 0, 1,1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 0)));
      leftPanel.add(portField, ComponentFactory.a(3, 0, 1,1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0)));

      leftPanel.add(timeoutLabel, ComponentFactory.a(4, 0, 1,1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 0)));
      leftPanel.add(timeoutSpinner, ComponentFactory.a(5, 0, 1,1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0)));
      
      leftPanel.add(userLabel, ComponentFactory.a(0, 1, 1,1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0)));
      leftPanel.add(userCombo, ComponentFactory.a(1, 1, 1,1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0)));

      leftPanel.add(passLabel, ComponentFactory.a(2, 1, 1,1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 0)));
      leftPanel.add(passField, ComponentFactory.a(3, 1, 1,1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0)));

      leftPanel.add(retryLabel, ComponentFactory.a(4, 1, 1,1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 0)));
      leftPanel.add(retrySpinner, ComponentFactory.a(5, 1, 1,1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0)));
      
      
      serverPanel.add(regionLabel, ComponentFactory.a(0, 0, 1,1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0)));
      serverPanel.add(zoneCombo, ComponentFactory.a(1, 1, 5,1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0)));
      
      serverPanel.add(regionCombo, ComponentFactory.a(1, 0, 5,1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0)));
      serverPanel.add(zoneLabel, ComponentFactory.a(0, 1, 1,1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0)));
      
      
      serverPanel.add(codeLabel, ComponentFactory.a(0, 2, 1,1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0)));
      serverPanel.add(codeField, ComponentFactory.a(1, 2, 1,1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0)));
      
      serverPanel.add(sizeLabel, ComponentFactory.a(2, 2, 1,1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0)));
      serverPanel.add(sizeField, ComponentFactory.a(3, 2, 1,1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0)));
      
      serverPanel.add(levelLabel, ComponentFactory.a(4, 2, 1,1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0)));
      serverPanel.add(levelCombo, ComponentFactory.a(5, 2, 1,1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0)));
      
      
      
      optionsPanel.add(retryCombo, ComponentFactory.a(0, 0, 1,1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)));
      
      optionsPanel.add(modePanel, ComponentFactory.a(0, 1, 1,2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0)));
      // GridLayout fills the 2 by 2 grid row by row, so manual and slow make up the top row and
      // fast and auto the bottom.
      modePanel.add(modeManualButton, null);
      modePanel.add(modeSlowButton, null);
      modePanel.add(modeFastButton, null);
      modePanel.add(modeAutoButton, null);
      
      optionsPanel.add(tokenLabel, ComponentFactory.a(1, 0, 1,1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0)));
      optionsPanel.add(noteLabel, ComponentFactory.a(1, 1, 1,1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0)));
      optionsPanel.add(tokenField, ComponentFactory.a(2, 0, 1,1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0)));
      optionsPanel.add(testButton, ComponentFactory.a(3, 0, 1,1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0)));
      
      
      
      optionsPanel.add(extraLabel, ComponentFactory.a(1, 2, 1,1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0)));
      optionsPanel.add(extraCombo, ComponentFactory.a(2, 1, 2,1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0)));
      optionsPanel.add(altCombo, ComponentFactory.a(2, 2, 2,1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0)));
      

      contentPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      
      
      contentPanel.add(ComponentFactory.createTitledPanel(Localizer.get(StringTable.tD), leftPanel), ComponentFactory.a(0, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0)));
      contentPanel.add(ComponentFactory.createTitledPanel(Localizer.get(StringTable.vt), serverPanel), ComponentFactory.a(0, 1, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0)));
      contentPanel.add(ComponentFactory.createTitledPanel(Localizer.get(StringTable.kY), optionsPanel), ComponentFactory.a(0, 2, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0)));

      // Glue pushes cancelButton and then okButton to the right, with a 5-pixel gap between them.
      JPanel buttonPanel = new JPanel();
      buttonPanel.setOpaque(false);
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(cancelButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(5,1)));
      buttonPanel.add(okButton);
      
      
      contentPanel.add(buttonPanel, ComponentFactory.a(0, 3, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0)));
      
      // buttonPanel is not opaque, so it shows this background color from Localizer.f.
      contentPanel.setBackground(Localizer.f);
      
      // pack sizes the window from the preferred sizes set above, before loadSettings fills in
      // values and before the dialog is centered.
      pack();
      loadSettings();
      BrowserLauncher.center(this);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  
  /**
   * Copies each property from settings into its control; a property that is missing or equals the
   * StringTable.R marker leaves the control at its constructor default. Four keys (code, token,
   * extra and alt) are skipped as soon as the value starts with the marker.
   */
  private void loadSettings() { 
    
    String val = settings.getProperty(StringTable.AM);
    if (val != null && !val.equals(StringTable.R)) {
      hostCombo.setSelectedItem(val);
    }
    
    val = settings.getProperty(StringTable.cR);
    if (val != null && !val.equals(StringTable.R)) {
      userCombo.setSelectedItem(val);
    }
    
    val = settings.getProperty(StringTable.kJ);
    if (val != null && !val.equals(StringTable.R)) {
      portField.setText(val);
    }
    
    val = settings.getProperty(StringTable.bI);
    if (val != null && !val.equals(StringTable.R)) {
      passField.setText(val);
    }
    
    val = settings.getProperty(StringTable.yP);
    if (val != null && !val.equals(StringTable.R)) {
      // A value that is not an integer throws NumberFormatException, which reaches the
      // constructor's catch and leaves every later property unloaded.
      timeoutSpinner.setValue(new Integer(val));
    }
    
    val = settings.getProperty(StringTable.aF);
    if (val != null && !val.equals(StringTable.R)) {
      retrySpinner.setValue(new Integer(val));
    }
    
    val = settings.getProperty(StringTable.qI);
    if (val != null && !val.equals(StringTable.R)) {
      regionCombo.setSelectedItem(val);
    }
    
    val = settings.getProperty(StringTable.sc);
    if (val != null && !val.equals(StringTable.R)) {
      zoneCombo.setSelectedItem(val);
    }
    
    val = settings.getProperty(StringTable.ml);
    if (val != null && !val.startsWith(StringTable.R)) {
      // setText goes through DateMaskDocument, so only digits and separators at the mask's own
      // positions reach the field, and anything else ends the copy.
      codeField.setText(val);
    }
    
    val = settings.getProperty(StringTable.xM);
    if (val != null && !val.equals(StringTable.R)) {
      sizeField.setText(val);
    }
    
    val = settings.getProperty(StringTable.vh);
    // Selection is cleared first, so a missing, unknown or choiceKeys[0] value leaves no level
    // selected; a stored choiceKeys[2] selects entry 2.
    levelCombo.setSelectedItem(null);  
    if (val != null && !val.equals(StringTable.R)) {
      for (int i=0;i < choiceKeys.length;i++) {
        if (val.equals(choiceKeys[i]))  {
          if (i>0 && i< choiceKeys.length) {
            levelCombo.setSelectedIndex(i);
          }
          break;
        }
      }
    }
    
    val = settings.getProperty(StringTable.hu);
    // If ChoiceCodes.parse gives an index past the six entries, the exception is
    // swallowed and index 0 stays.
    retryCombo.setSelectedIndex(0);
    // A missing property leaves index 0 without calling ChoiceCodes.parse, and an exception from
    // parse also leaves index 0.
    if (val != null) {
      try {
        retryCombo.setSelectedIndex(ChoiceCodes.parse(val));
      } catch(Exception e) {
      }
    }
    
    
    
    
    val = settings.getProperty(StringTable.tg);
    // Auto is selected before the comparison, so any value other than the three named keys ends on
    // auto, and that includes the StringTable.q written for auto.
    modeAutoButton.setSelected(true);
    if (val != null && !val.equals(StringTable.R)) {
      if (val.equals(StringTable.mD)) {
        modeManualButton.setSelected(true);
      }
      else if (val.equals(StringTable.fb)) {
        modeFastButton.setSelected(true);
      }
      else if (val.equals(StringTable.ld)) {
        modeSlowButton.setSelected(true);
      }
    }
    
    val = settings.getProperty(StringTable.qN);
    if (val != null && !val.startsWith(StringTable.R)) {
      // setText goes through CodeInputDocument, so the token is upper-cased and cut at the first
      // character that breaks its position rules.
      tokenField.setText(val);
    }
    
    
    
    val = settings.getProperty(StringTable.wR);
    if (val != null && !val.startsWith(StringTable.R)) {
      extraCombo.setSelectedItem(val);
    }
    
    val = settings.getProperty(StringTable.wb);
    if (val != null && !val.startsWith(StringTable.R)) {
      altCombo.setSelectedItem(val);
    }    
  }
    
  
  
  /**
   * Writes every control back into settings. Host, user, region, zone and size store the
   * StringTable.R marker when unset; port, pass, the spinners, level, retry choice, token, extra
   * and alt have their key removed instead. The code field falls back to a template, and the mode
   * is always written.
   */
  public final void saveSettings() {
    
    // A null item or one equal to StringTable.a keeps the key with the marker, which loadSettings
    // then skips.
    if (hostCombo.getSelectedItem() == null || ((String)hostCombo.getSelectedItem()).equals(StringTable.a)) {
      settings.put(StringTable.AM, StringTable.R);
    }
    else {
      settings.put(StringTable.AM, (String)hostCombo.getSelectedItem());
    }
    
    
    if (userCombo.getSelectedItem() == null || ((String)userCombo.getSelectedItem()).equals(StringTable.a)) {
      settings.put(StringTable.cR, StringTable.R);
    }
    else {
      settings.put(StringTable.cR, (String)userCombo.getSelectedItem());
    }
    
    // Port and pass text is stored as typed with no numeric check; text equal to StringTable.a
    // removes the key.
    if (portField.getText().equals(StringTable.a)) {
      settings.removeProperty(StringTable.kJ);
    }
    else {
      settings.put(StringTable.kJ, portField.getText());
    }
    
    
    if (passField.getText().equals(StringTable.a)) {
      settings.removeProperty(StringTable.bI);
    }
    else {
      settings.put(StringTable.bI, passField.getText());
    }
    
    
    // Any other value is joined after StringTable.a by string concatenation, so a spinner at 30 is
    // stored as StringTable.a followed by "30".
    if (timeoutSpinner.getValue() == null || timeoutSpinner.getValue().equals(new Integer(0))) {
      settings.removeProperty(StringTable.yP);
    }
    else {
      settings.put(StringTable.yP, StringTable.a + timeoutSpinner.getValue());
    }
    
    
    if (retrySpinner.getValue() == null || retrySpinner.getValue().equals(new Integer(0))) {
      settings.removeProperty(StringTable.aF);
    }
    else {
      settings.put(StringTable.aF, StringTable.a + retrySpinner.getValue());
    }
    
    
    if (regionCombo.getSelectedItem() == null || ((String)regionCombo.getSelectedItem()).equals(StringTable.a)) {
      settings.put(StringTable.qI, StringTable.R);
    }
    else {
      settings.put(StringTable.qI, (String)regionCombo.getSelectedItem());
    }
    
    
    
    if (zoneCombo.getSelectedItem() == null || ((String)zoneCombo.getSelectedItem()).equals(StringTable.a)) {
      settings.put(StringTable.sc, StringTable.R);
    }
    else {
      settings.put(StringTable.sc, (String)zoneCombo.getSelectedItem());
    }
    
    // Text equal to StringTable.a or starting with the marker is saved as StringTable.dl, the same
    // template DateMaskDocument puts into an empty document.
    if (codeField.getText().equals(StringTable.a) || codeField.getText().startsWith(StringTable.R)) {
      settings.put(StringTable.ml, StringTable.dl);
    }
    else {
      settings.put(StringTable.ml, codeField.getText());
    }
    
    // Unlike port and pass, an unset size keeps its key with the StringTable.R marker.
    if (sizeField.getText().equals(StringTable.a)) {
      settings.put(StringTable.xM, StringTable.R);
    }
    else {
      settings.put(StringTable.xM, sizeField.getText());
    }
    
    // Entry 0 displays the StringTable.R marker itself, so choosing it removes the key; any other
    // entry i stores choiceKeys[i].
    if (levelCombo.getSelectedItem() == null || ((String)levelCombo.getSelectedItem()).equals(StringTable.a) ||
        ((String)levelCombo.getSelectedItem()).equals(StringTable.R)) {
      settings.removeProperty(StringTable.vh);
    }
    else {
      settings.put(StringTable.vh, choiceKeys[levelCombo.getSelectedIndex()]);
    }
    
    
    // Any index other than 0 stores the ChoiceCodes.a entry at that index, which loadSettings
    // reads back through ChoiceCodes.parse.
    if (retryCombo.getSelectedIndex() != 0) {
      settings.put(StringTable.hu, (StringTable.a + ChoiceCodes.a[retryCombo.getSelectedIndex()]));
    }
    else {
      settings.removeProperty(StringTable.hu);
    }
    
    
    // Only one button in the group can be selected, so the first match wins; auto, or no selection
    // at all, is stored as StringTable.q rather than a button text.
    if (modeManualButton.isSelected()) {
      settings.put(StringTable.tg, StringTable.mD);
    }
    else if (modeFastButton.isSelected()) {
      settings.put(StringTable.tg, StringTable.fb);
    }
    else if (modeSlowButton.isSelected()) {
      settings.put(StringTable.tg, StringTable.ld);
    }
    else {
      settings.put(StringTable.tg, StringTable.q);
    }

    if (tokenField.getText().equals(StringTable.a)) {
      settings.removeProperty(StringTable.qN);
    }
    else {
      String token = tokenField.getText();
      // A token ending with StringTable.vE is cut to its first three characters before it is
      // stored.
      if (token.endsWith(StringTable.vE)) {
        token = token.substring(0, 3);
      }
      settings.put(StringTable.qN, token);
    }
    
    
    if (extraCombo.getSelectedItem() == null || ((String)extraCombo.getSelectedItem()).equals(StringTable.a)) {
      settings.removeProperty(StringTable.wR);
    }
    else {
      settings.put(StringTable.wR, (String)extraCombo.getSelectedItem());
    } 
    
    
    if (altCombo.getSelectedItem() == null || ((String)altCombo.getSelectedItem()).equals(StringTable.a)) {
      settings.removeProperty(StringTable.wb);
    }
    else {
      settings.put(StringTable.wb, (String)altCombo.getSelectedItem());
    }
  }

  public static void initialize() {
  }

}
