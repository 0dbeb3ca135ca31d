/*
 * Builds a modal, non-resizable dialog for display settings. It holds a style combo filled from
 * resource-bundle profile lines, a size slider from 0 to 10, a five-entry choice combo, bold and
 * show-labels check boxes, and a pair of radio buttons. The static initializer reads the profile
 * lines once into shared name lists and name-to-code tables; buildUi copies them into the style
 * combo, and collectSettings and applySettings look codes up in them. OK and Apply turn the
 * controls into a DialogSettings through collectSettings and pass it to BoardPanel3.applyTheme,
 * while applySettings sets the controls from a DialogSettings, so calling it before showing the
 * dialog preselects the current values.
 */
package unnamed;

import b21client.V352A21;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public final class ThemeDialog extends JDialog implements ActionListener {
   private JPanel settingsPanel;
   private GridBagLayout gridBag;
   private JLabel styleLabel;
   private JComboBox styleCombo;
   private JButton iconButton;
   private JLabel sizeLabel;
   private JSlider sizeSlider;

   private FlowLayout leftFlow;
   private JPanel choicePanel;
   private FlowLayout choiceFlow;
   private JButton okButton;
   private JButton cancelButton;
   private JButton applyButton;
   private JLabel comboLabel;
   private JComboBox choiceCombo;
   private JCheckBox boldCheck;
   private JRadioButton radioOne;
   private JRadioButton radioTwo;

   private ButtonGroup radioGroup;
   private JLabel radioLabel;
   private JCheckBox checkBox;
   private DefaultComboBoxModel styleModel;
   private DefaultComboBoxModel themeModel;
   private DefaultComboBoxModel choiceModel;
   
   static final String defaultTitleKey = StringTable.DEFAULT_TITLE_KEY;
   static final String defaultHelpKey = StringTable.DEFAULT_HELP_KEY;
   
   private static Vector themeNames = new Vector();        // display names read from the bundle
   private static Vector themeKeys  = new Vector();        // same as themeNames
   private static Hashtable themeCodes = new Hashtable();  // display name -> first code
   private static Hashtable themeAliases = new Hashtable();  // display name -> second code
   /**
    * Each row is a name followed by five colors; collectSettings copies columns 1 to 4 of the
    * first row into both the current and the default color fields.
    */
   private static Object[][] themePalettes = {
       {StringTable.FIRST_PALETTE_NAME, new Color(230, 230, 245), new Color(135, 162, 199), Messages.dialogBackground,  Messages.borderColor, Messages.markColor },
       {StringTable.SECOND_PALETTE_NAME, Color.white, Color.DARK_GRAY, new Color(230,230,245), Messages.borderColor, Color.red }
   };
   
   static {
       // If the bundle is missing, valueBundle stays null. The first getString below then throws,
       // the catch leaves profileLine null, and the loop ends with no themes.
       ResourceBundle valueBundle = null;
       try {
           BundleLoader loader = BundleLoader.getInstance();
           valueBundle = loader.getBundle(StringTable.THEME_BUNDLE_NAME, V352A21.locale);
           
       } catch (MissingResourceException e) {
           ErrorLogger.log(StringTable.BUNDLE_MISSING_MESSAGE, e);
       }
	   
       // Keys are the prefix plus 1, 2, 3 and so on. Reading stops at the first missing number, so
       // a gap hides every later line.
       for (int paletteWalker = 1; ; paletteWalker++) {
          String profileLine = null;
          try {
             profileLine = valueBundle.getString(StringTable.PROFILE_KEY_PREFIX + paletteWalker);
          } catch (Exception ee) {}
          if (profileLine == null) {
             break;
          }
          StringTokenizer tokens = new StringTokenizer(profileLine, StringTable.PROFILE_DELIMITERS);
          // The display name is read outside the try, so a line with no tokens at all throws out
          // of the static initializer.
          String displayName = tokens.nextToken().trim();
          // Missing codes fall back to DEFAULT_VALUE; a line with a name and only one code keeps
          // the default language code.
          String profileCode = StringTable.DEFAULT_VALUE, languageCode = StringTable.DEFAULT_VALUE;
          try {
             profileCode = tokens.nextToken().trim();
             languageCode = tokens.nextToken().trim();
          } catch (Exception ee) {}
          // A repeated display name is listed twice, while the tables keep the codes from its last
          // line.
          themeNames.addElement(displayName);
          themeCodes.put(displayName, profileCode);
          themeKeys.addElement(displayName);
          themeAliases.put(displayName, languageCode);
       }
	   
       // A color chooser is created once while the class loads and is not kept.
       new JColorChooser();
   }
   
   public ThemeDialog (Component mainComponent) {
       // The owner is the root of mainComponent cast to Frame; a root of any other window type
       // makes this cast throw.
       super ((Frame)SwingUtilities.getRoot(mainComponent));
       new BorderLayout();
       settingsPanel = new JPanel();
       gridBag = new GridBagLayout();
       styleLabel = new JLabel();
       styleCombo = new JComboBox();
       iconButton = new JButton();
       new ButtonGroup();
       new ButtonGroup();
       sizeLabel = new JLabel();
       sizeSlider = new JSlider();  
       new ButtonGroup();
       leftFlow = new FlowLayout();
       choicePanel = new JPanel();
       choiceFlow = new FlowLayout();
       comboLabel = new JLabel();
       choiceCombo = new JComboBox();
       boldCheck = new JCheckBox();
       radioOne = new JRadioButton();
       radioTwo = new JRadioButton();
       radioGroup = new ButtonGroup();
       radioLabel = new JLabel();
       checkBox = new JCheckBox();
       new DefaultComboBoxModel();
       styleModel = new DefaultComboBoxModel();
       themeModel = new DefaultComboBoxModel();
       new Hashtable();
       choiceModel = new DefaultComboBoxModel();
       // A failure while building is printed, and the dialog is left built only as far as it got.
       try {
         buildUi();
       } catch (Exception exception) {
         exception.printStackTrace();
       }
   }

   private void buildUi() {
      BorderFactory.createLineBorder(SystemColor.controlText, 2);
      settingsPanel.setLayout(gridBag);
      styleLabel.setToolTipText(StringTable.DEFAULT_VALUE);
      styleLabel.setText(Localizer.get(StringTable.STYLE_LABEL_KEY));
      iconButton.setIcon(UiResources.getIcon(StringTable.ICON_BUTTON_KEY));
      sizeLabel.setText(Localizer.get(StringTable.SIZE_LABEL_KEY));
      // A new JSlider ranges from 0 to 100 with value 50. Lowering the maximum to 10 pulls the
      // value down to 10, where it stays unless applySettings sets another.
      sizeSlider.setMaximum(10);
      sizeSlider.setPaintTicks(true);
      sizeSlider.setPaintTrack(true);
      checkBox.setText(Localizer.get(StringTable.SHOW_LABELS_KEY));
      leftFlow.setAlignment(FlowLayout.LEFT);
      leftFlow.setVgap(0);
      choicePanel.setLayout(choiceFlow);
      choicePanel.setOpaque(false);
      choiceFlow.setAlignment(FlowLayout.LEFT);
      choiceFlow.setHgap(5);
      choiceFlow.setVgap(0);
      settingsPanel.add(styleLabel,       new GridConstraints(0, 3, 4, 1, 0.0, 0.0  ,17, 0, new Insets(5, 0, 0, 0)));
      settingsPanel.add(sizeLabel,       new GridConstraints(0, 10, 2, 1, 0.0, 0.0  ,17, 0, new Insets(20, 0, 0, 0)));
      settingsPanel.add(sizeSlider,       new GridConstraints(2, 10, 4, 1, 1.0, 0.0  ,17, 2, new Insets(20, 0, 0, 0)));
      settingsPanel.add(radioLabel,       new GridConstraints(0, 11, 2, 1, 0.0, 0.0  ,17, 0, new Insets(20, 0, 0, 0)));
      settingsPanel.add(radioOne,       new GridConstraints(2, 11, 1, 1, 0.0, 0.0  ,17, 0, new Insets(20, 10, 0, 0)));
      settingsPanel.add(radioTwo,   new GridConstraints(2, 12, 1, 1, 0.0, 0.0  ,17, 0, new Insets(0, 10, 10, 0)));
      settingsPanel.add(boldCheck,    new GridConstraints(3, 11, 3, 1, 0.0, 0.0  ,13, 0, new Insets(20, 10, 0, 0)));
      settingsPanel.add(choicePanel,     new GridConstraints(2, 5, 4, 1, 0.0, 0.0  ,17, 0, new Insets(20, 0, 0, 0)));
      settingsPanel.add(styleCombo,     new GridConstraints(2, 3, 4, 1, 1.0, 0.0  ,17, 2, new Insets(5, 0, 0, 0)));
      settingsPanel.add(checkBox,       new GridConstraints(0, 7, 3, 1, 0.0, 0.0  ,17, 0, new Insets(5, 0, 0, 0)));
      settingsPanel.add(comboLabel,   new GridConstraints(0, 4, 2, 1, 0.0, 0.0  ,17, 0, new Insets(20, 0, 0, 0)));
      // choiceCombo sits in a left-aligned flow panel so that it keeps its preferred width inside
      // the grid cell.
      JPanel jPanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      jPanel4.setOpaque(false);
      jPanel4.add(choiceCombo);
      settingsPanel.add(jPanel4,     new GridConstraints(2, 4, 4, 1, 0.0, 0.0  ,17, 0, new Insets(20, 0, 0, 0)));
      comboLabel.setText(Localizer.get(StringTable.CHOICE_LABEL_KEY));
      boldCheck.setText(Localizer.get(StringTable.BOLD_CHECK_KEY));
      okButton = new JButton(Localizer.get(StringTable.OK_BUTTON_KEY));
      cancelButton = new JButton(Localizer.get(StringTable.CANCEL_BUTTON_KEY));
      applyButton = new JButton(Localizer.get(StringTable.APPLY_BUTTON_KEY));
      okButton.setOpaque(false);
      cancelButton.setOpaque(false);
      applyButton.setOpaque(false);
      // actionPerformed handles all three buttons by comparing the event source.
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      applyButton.addActionListener(this);
      JPanel jPanel5 = new JPanel();
      jPanel5.setOpaque(false);
      jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.X_AXIS));
      jPanel5.setBorder(new EmptyBorder(5, 0, 0, 0));
      jPanel5.add(Box.createHorizontalGlue());
      jPanel5.add(okButton);
      jPanel5.add(Box.createHorizontalStrut(5));
      jPanel5.add(cancelButton);
      jPanel5.add(Box.createHorizontalStrut(5));
      jPanel5.add(applyButton);
      // All three buttons share one 85 by 26 preferred size so that they match.
      Dimension buttonSize = new Dimension(85, 26);
      okButton.setPreferredSize(buttonSize);
      cancelButton.setPreferredSize(buttonSize);
      applyButton.setPreferredSize(buttonSize);
      JLabel noEffectLabel = new JLabel(Localizer.get(StringTable.SLIDER_LOW_KEY));
      JLabel mediumLabel = new JLabel(Localizer.get(StringTable.SLIDER_MEDIUM_KEY));
      JLabel majorEffectLabel = new JLabel(Localizer.get(StringTable.SLIDER_HIGH_KEY));
      noEffectLabel.setFont(Messages.labelFont);
      mediumLabel.setFont(Messages.labelFont);
      majorEffectLabel.setFont(Messages.labelFont);
      // Labels sit at 0, 5 and 10, matching the major tick spacing of 5; with snapping and a minor
      // spacing of 1, the knob settles on the nearest whole step.
      Hashtable labelTable = new Hashtable();
      labelTable.put(new Integer(0), noEffectLabel);
      labelTable.put(new Integer(5), mediumLabel);
      labelTable.put(new Integer(10), majorEffectLabel);
      sizeSlider.setLabelTable(labelTable);
      sizeSlider.setSnapToTicks(true);
      sizeSlider.setPaintLabels(true);
      sizeSlider.setPaintTrack(true);
      sizeSlider.setPaintTicks(true);
      sizeSlider.setMajorTickSpacing(5);
      sizeSlider.setMinorTickSpacing(1);
      JPanel jPanel6 = new JPanel(new BorderLayout());
      jPanel6.setBorder(new EmptyBorder(5, 5, 5, 5));
      jPanel6.setBackground(Messages.dialogBackground);
      jPanel6.add(ComponentFactory.createTitledPanel(Localizer.get(StringTable.DIALOG_TITLE_KEY), settingsPanel), BorderLayout.CENTER);
      jPanel6.add(jPanel5, BorderLayout.SOUTH);
      getContentPane().add(jPanel6);
      // The first pack gives a size for centering. The size is clamped to the screen so the
      // location cannot go negative; for example, a 500 by 400 dialog on a 1920 by 1080 screen is
      // placed at 710, 340.
      pack();
      setTitle(Localizer.get(StringTable.DIALOG_TITLE_KEY));
      setModal(true);
      setResizable(false);
      Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = getSize();
      if (dialogSize.height > windowSize.height) {
         dialogSize.height = windowSize.height;
      }
      if (dialogSize.width > windowSize.width) {
         dialogSize.width = windowSize.width;
      }
      setLocation((windowSize.width - dialogSize.width) / 2, (windowSize.height - dialogSize.height) / 2);
      iconButton.addActionListener(this);
      // Theme display names are added in bundle order. styleModel becomes the style combo's model,
      // so combo index i is the (i+1)-th profile line.
      Enumeration nameEnumeration = themeNames.elements();
      String nameString;
      while (nameEnumeration.hasMoreElements()) {
         nameString = (String)nameEnumeration.nextElement();
         styleModel.addElement(nameString);
      }
      nameEnumeration = themeKeys.elements();
      while (nameEnumeration.hasMoreElements()) {
         nameString = (String)nameEnumeration.nextElement();
         themeModel.addElement(nameString);
      }
      styleCombo.setModel(styleModel);
      // Five fixed entries; the selected index is stored as choiceIndex and restored by
      // applySettings.
      choiceModel.addElement(Localizer.get(StringTable.CHOICE_FIRST_KEY));
      choiceModel.addElement(Localizer.get(StringTable.CHOICE_SECOND_KEY));
      choiceModel.addElement(Localizer.get(StringTable.CHOICE_THIRD_KEY));
      choiceModel.addElement(Localizer.get(StringTable.CHOICE_FOURTH_KEY));
      choiceModel.addElement(Localizer.get(StringTable.CHOICE_FIFTH_KEY));
      choiceCombo.setModel(choiceModel);
      radioTwo.setText(Localizer.get(StringTable.RADIO_TWO_KEY));
      radioOne.setText(Localizer.get(StringTable.RADIO_ONE_KEY));
      // The group keeps at most one of the two radios selected; at first neither is selected.
      radioGroup.add(radioTwo);
      radioGroup.add(radioOne);
      radioLabel.setText(Localizer.get(StringTable.RADIO_LABEL_KEY));
      // Packs again now that the models and texts are filled, then centers using the final size.
      pack();
      dialogSize = getSize();
      dialogSize.height = Math.min(dialogSize.height, windowSize.height);
      dialogSize.width = Math.min(dialogSize.width, windowSize.width);
      setLocation((windowSize.width - dialogSize.width) / 2, (windowSize.height - dialogSize.height) / 2);
   }
   public final void actionPerformed (ActionEvent actionEvent) {
      // OK applies the collected settings and closes the dialog. Apply applies them and leaves the
      // dialog open. Cancel closes it without undoing anything Apply has already sent.
      if (actionEvent.getSource() == okButton) {
         DialogSettings settings = this.collectSettings();
         BoardPanel3.applyTheme(settings);
         hide();
      } else if (actionEvent.getSource() == applyButton) {
         DialogSettings settings = this.collectSettings();
         BoardPanel3.applyTheme(settings);
      } else if (actionEvent.getSource() == cancelButton) {
         hide();
      } else if (actionEvent.getSource() == styleLabel) {
      }
   }
   private DialogSettings collectSettings() {
      DialogSettings settings = new DialogSettings();
      // Index 0, the first profile line, counts as the built-in theme; an empty combo gives -1,
      // which does not.
      settings.useBuiltInTheme = this.styleCombo.getSelectedIndex() == 0;
      settings.backgroundColor = (Color)themePalettes[0][1];
      settings.defaultBackground = (Color)themePalettes[0][1];
      settings.borderColor = (Color)themePalettes[0][2];
      settings.defaultBorder = (Color)themePalettes[0][2];
      settings.highlightColor = (Color)themePalettes[0][3];
      settings.defaultHighlight = (Color)themePalettes[0][3];
      settings.shadowColor = (Color)themePalettes[0][4];
      settings.defaultShadow = (Color)themePalettes[0][4];

      // Indexes 1 to 3 each pick a matching accent; 0, -1 and any higher index get the default
      // accent.
      int selectedIndex = this.styleCombo.getSelectedIndex();
      if (selectedIndex == 1) {
         settings.accentColor = Messages.accentStyleOne;
         settings.defaultAccent = Messages.accentStyleOne;
      } else if (selectedIndex == 2) {
         settings.accentColor = Messages.accentStyleTwo;
         settings.defaultAccent = Messages.accentStyleTwo;
      } else if (selectedIndex == 3) {
         settings.accentColor = Messages.accentStyleThree;
         settings.defaultAccent = Messages.accentStyleThree;
      } else {
         settings.accentColor = Messages.accentStyleDefault;
         settings.defaultAccent = Messages.accentStyleDefault;
      }
      Object selectedStyle = this.styleCombo.getSelectedItem();
      // For a non-built-in theme, the name is the first code from the profile line, falling back
      // to the display name when the table has no entry; with nothing selected it stays null.
      if (!settings.useBuiltInTheme) {
         settings.themeName = selectedStyle == null ? null : (String)themeCodes.get(selectedStyle);
         if (settings.themeName == null) {
            settings.themeName = (String)this.styleCombo.getSelectedItem();
         }
      }
      settings.showLabels = this.checkBox.isSelected();
      // The language code is looked up for every selection, including the built-in one at index 0.
      settings.languageCode = selectedStyle == null ? null : (String)themeAliases.get(selectedStyle);
      settings.fontSize = this.sizeSlider.getValue();
      settings.choiceIndex = this.choiceCombo.getSelectedIndex();
      settings.boldText = this.boldCheck.isSelected();
      // roundCorners is true only when radioTwo is selected, so having neither radio selected
      // reads as false.
      settings.roundCorners = this.radioTwo.isSelected();
      return settings;
   }

   public final void applySettings(DialogSettings settings) {
      // Finds a display name whose first code equals themeName. Hashtable order is unspecified, so
      // when two names share a code either may be chosen, and a themeName that matches no code
      // leaves the selection unchanged.
      if (!settings.useBuiltInTheme) {
         Enumeration nameEnumeration = this.themeCodes.keys();
         while (nameEnumeration.hasMoreElements()) {
            Object nameString = nameEnumeration.nextElement();
            if (settings.themeName.equals(this.themeCodes.get(nameString))) {
               this.styleCombo.setSelectedItem(nameString);
               break;
            }
         }
      } else {
         this.styleCombo.setSelectedIndex(0);
      }

      // The slider model clamps values outside 0 to 10.
      this.sizeSlider.setValue(settings.fontSize);
      // An index below -1 or past the fifth entry makes JComboBox throw IllegalArgumentException.
      this.choiceCombo.setSelectedIndex(settings.choiceIndex);
      this.boldCheck.setSelected(settings.boldText);
      this.checkBox.setSelected(settings.showLabels);
      // Selecting one radio clears the other through radioGroup.
      if (settings.roundCorners) {
         this.radioTwo.setSelected(true);
      } else {
         this.radioOne.setSelected(true);
      }
   }
}
