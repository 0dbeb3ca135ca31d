/*
 * Builds a fixed-layout modal dialog that shows values from the shared V352A21.cfg and, on OK,
 * checks them and packs them into a ChannelInfo. The constructor creates every widget once, sets
 * the checkboxes from cfg and registers the dialog as ActionListener for most boxes and all three
 * buttons. Each showDialog call clears and reloads every box from cfg, then blocks in the modal
 * setVisible(true) until the dialog hides. actionPerformed makes groups of boxes act as
 * single-choice groups, and on OK either shows a message and stays open or writes cfg (unless the
 * login name is a web link) and sets result. The result field is the only state passed from
 * actionPerformed back to the waiting showDialog.
 */
package unnamed;

import b21client.Configuration;
import b21client.V352A21;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that edits the shared V352A21.cfg. showDialog returns the accepted ChannelInfo, or
 * null when the dialog is cancelled or closed.
 */
public final class ConfigDialog extends JDialog
  implements DialogHost, ActionListener {

  /**
   * Reset to null at the start of each showDialog and set only by the OK branch of
   * actionPerformed; showDialog returns it once the modal setVisible(true) returns.
   */
  private ChannelInfo result;

  /**
   * Drawn as a link: link colour, a one-pixel bottom border as underline and a hand cursor; clicks
   * go to a SingleClickAdapter.
   */
  JLabel linkLabel;

  /**
   * Holds five string choices; when flagBit3Option is ticked, OK parses the selected item with
   * Integer.parseInt into flags, which is stored as cfg.p7 and checked against the login level
   * limit.
   */
  JComboBox levelCombo;

  /**
   * Caption widgets; each is built and prepared in the constructor and added to the panel, but
   * none is read back by this class.
   */
  InputField captionA,
             captionB,
             captionC,
             captionD,
             captionE,
             captionF,
             captionG,
             captionH,
             captionI,
             captionK,
             captionL,
             captionM,
             captionN,
             captionO,
             captionP,
             captionQ,
             captionR,
             captionS,
             captionT,
             captionV,
             captionU,
             captionW,
             captionX,
             captionY,
             captionZ,
             captionAa,
             captionAb,
             captionAc,
             captionAd,
             captionAe,
             captionAf,
             captionAg,
             captionAh,
             captionAi,
             captionAj;
  /**
   * Built with the same grey colour as captionA to captionH, but with font f5 instead of f2.
   */
  InputField captionJ;

  /**
   * rankBit0..7 mirror bits 0..7 of cfg.ranks, flagBit0..1 bits 0..1 of cfg.flags, level0..5 the
   * values 0..5 of cfg.p5, mode0..2 the values 0..2 of cfg.p6, p0Option a non-zero cfg.p0;
   * plainOption and customOption choose whether customTextField is used.
   */
  CheckBox plainOption,
           rankBit1Option,
           rankBit2Option,
           rankBit3Option,
           rankBit4Option,
           rankBit5Option,
           rankBit6Option,
           flagBit0Option,
           flagBit1Option,
           customOption,
           p0Option,
           level0Option,
           level1Option,
           level2Option,
           level3Option,
           mode0Option,
           mode1Option,
           mode2Option,
           level4Option,
           level5Option,
           rankBit0Option,
           rankBit7Option;

  /**
   * firstValueField and secondValueField show cfg.p1 and cfg.p2 as decimal text; OK accepts 1..255
   * for the first and 0..255 for the second. customTextField is enabled only in custom mode.
   */
  JTextField firstValueField,
             secondValueField,
             customTextField;

  /**
   * helpButton gets its listener mid-constructor, okButton and cancelButton only at its end; all
   * three are handled in actionPerformed.
   */
  JButton okButton,
          cancelButton,
          helpButton;

  /**
   * Four title bars, each sized 450 by 20 pixels, with the same font and colours.
   */
  StyledTextField headerBarTop,
           headerBarMiddle,
           headerBarBottom,
           headerBarExtra;

  /**
   * flagBit2Option and flagBit3Option mirror bits 2 and 3 of cfg.flags; flagBit3Option also
   * decides whether levelCombo is read and whether the level limit is checked on OK.
   */
  CheckBox flagBit2Option,
           flagBit3Option;

  /**
   * Builds and fills every widget once; later calls to showDialog reuse these objects and only
   * reset their state.
   */
  public ConfigDialog() {
    this.setLocale(V352A21.locale);
    this.setTitle(V352A21.s_4);
    // With a null layout no layout manager places the children, so each component keeps whatever
    // bounds it is given.
    JComponent configPanel;
    (configPanel = new OptionsLayout(this, (byte) 0)).setBackground(V352A21.grayColor);
    configPanel.setLayout(null);
    headerBarTop = new StyledTextField(V352A21.s4, V352A21.f2, V352A21.titleBgColor, V352A21.blackColor, V352A21.whiteColor);
    headerBarTop.setSize(450, 20);
    headerBarMiddle = new StyledTextField(V352A21.s304, V352A21.f2, V352A21.titleBgColor, V352A21.blackColor, V352A21.whiteColor);
    headerBarMiddle.setSize(450, 20);
    headerBarBottom = new StyledTextField(V352A21.s_4, V352A21.f2, V352A21.titleBgColor, V352A21.blackColor, V352A21.whiteColor);
    headerBarBottom.setSize(450, 20);
    headerBarExtra = new StyledTextField(V352A21.s130, V352A21.f2, V352A21.titleBgColor, V352A21.blackColor, V352A21.whiteColor);
    headerBarExtra.setSize(450, 20);
    // Each caption is prepared right after it is built and before it is added to the panel; the
    // first argument varies with the caption, from 68 up to 200.
    captionA = new InputField(68, V352A21.grey, V352A21.s7030, V352A21.f2);
    captionA.prepare();
    captionB = new InputField(68, V352A21.grey, V352A21.s200, V352A21.f2);
    captionB.prepare();
    captionC = new InputField(68, V352A21.grey, V352A21.s201, V352A21.f2);
    captionC.prepare();
    captionD = new InputField(68, V352A21.grey, V352A21.s202, V352A21.f2);
    captionD.prepare();
    captionE = new InputField(68, V352A21.grey, V352A21.s203, V352A21.f2);
    captionE.prepare();
    captionF = new InputField(68, V352A21.grey, V352A21.s204, V352A21.f2);
    captionF.prepare();
    captionG = new InputField(68, V352A21.grey, V352A21.s205, V352A21.f2);
    captionG.prepare();
    captionH = new InputField(68, V352A21.grey, V352A21.s7031, V352A21.f2);
    captionH.prepare();
    captionJ = new InputField(68, V352A21.grey, V352A21.s7032, V352A21.f5);
    captionJ.prepare();
    linkLabel = new JLabel();
    linkLabel.setText(V352A21.s7200);
    linkLabel.setForeground(V352A21.linkColor);
    linkLabel.setBorder(BorderFactory.createMatteBorder(0,0,1,0,V352A21.linkColor));
    linkLabel.addMouseListener(new SingleClickAdapter());
    linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    // Five fixed choices; showDialog later selects one by its text, so an entry must match
    // Strings.baseText plus a stored cfg.p7 value to be reselected.
    levelCombo = new JComboBox();
    levelCombo.addItem(Strings.levelChoiceFirst);
    levelCombo.addItem(Strings.levelChoiceSecond);
    levelCombo.addItem(Strings.levelChoiceThird);
    levelCombo.addItem(Strings.levelChoiceFourth);
    levelCombo.addItem(Strings.levelChoiceFifth);
    levelCombo.setPreferredSize(new Dimension(60, 20));
    levelCombo.resize(60, 20);
    captionI = new InputField(150, Color.black, V352A21.s300, V352A21.f5);
    captionI.prepare();
    captionK = new InputField(150, Color.black, V352A21.s301, V352A21.f5);
    captionK.prepare();
    captionL = new InputField(70, Color.black, V352A21.s302, V352A21.f5);
    captionL.prepare();
    captionM = new InputField(70, Color.black, V352A21.s303, V352A21.f5);
    captionM.prepare();
    captionN = new InputField(150, Color.black, V352A21.s312, V352A21.f5);
    captionN.prepare();
    captionO = new InputField(88, Color.black, V352A21.s305, V352A21.f5);
    captionO.prepare();
    captionP = new InputField(88, Color.black, Strings.captionPText, V352A21.f5);
    captionP.prepare();
    captionQ = new InputField(80, Color.black, Strings.captionQText, V352A21.f5);
    captionQ.prepare();
    captionR = new InputField(80, Color.black, Strings.captionRText, V352A21.f5);
    captionR.prepare();
    captionS = new InputField(80, Color.black, Strings.captionSText, V352A21.f5);
    captionS.prepare();
    captionT = new InputField(80, Color.black, Strings.captionTText, V352A21.f5);
    captionT.prepare();
    captionU = new InputField(82, Color.black, Strings.captionUText, V352A21.f5);
    captionU.prepare();
    captionV = new InputField(82, Color.black, V352A21.s306, V352A21.f5);
    captionV.prepare();
    captionW = new InputField(200, Color.black, V352A21.s307, V352A21.f5);
    captionW.prepare();
    captionX = new InputField(200, Color.black, V352A21.s308, V352A21.f5);
    captionX.prepare();
    captionY = new InputField(200, Color.black, V352A21.s309, V352A21.f5);
    captionY.prepare();
    captionZ = new InputField(190, Color.black, V352A21.s310, V352A21.f5);
    captionZ.prepare();
    captionAa = new InputField(200, Color.black, V352A21.s314, V352A21.f5);
    captionAa.prepare();
    captionAb = new InputField(150, Color.black, V352A21.s131, V352A21.f5);
    captionAb.prepare();
    captionAc = new InputField(150, Color.black, V352A21.s132, V352A21.f5);
    captionAc.prepare();
    captionAd = new InputField(150, Color.black, V352A21.s133, V352A21.f5);
    captionAd.prepare();
    captionAe = new InputField(150, Color.black, V352A21.s134, V352A21.f5);
    captionAe.prepare();
    captionAf = new InputField(150, Color.black, V352A21.s315, V352A21.f5);
    captionAf.prepare();
    captionAg = new InputField(150, Color.black, V352A21.s316, V352A21.f5);
    captionAg.prepare();
    captionAh = new InputField(150, Color.black, V352A21.s317, V352A21.f5);
    captionAh.prepare();
    captionAi = new InputField(150, Color.black, V352A21.s5047, V352A21.f5);
    captionAi.prepare();
    captionAj = new InputField(150, Color.black, V352A21.s7094, V352A21.f5);
    captionAj.prepare();
    // Only the boxes are created here; their checked state is set from cfg further down.
    plainOption = new CheckBox();
    flagBit2Option = new CheckBox();
    flagBit3Option = new CheckBox();
    rankBit0Option = new CheckBox();
    rankBit1Option = new CheckBox();
    rankBit2Option = new CheckBox();
    rankBit3Option = new CheckBox();
    rankBit4Option = new CheckBox();
    rankBit5Option = new CheckBox();
    rankBit6Option = new CheckBox();
    flagBit0Option = new CheckBox();
    flagBit1Option = new CheckBox();
    rankBit7Option = new CheckBox();
    customOption = new CheckBox();
    p0Option = new CheckBox();
    level0Option = new CheckBox();
    level1Option = new CheckBox();
    level2Option = new CheckBox();
    level3Option = new CheckBox();
    mode0Option = new CheckBox();
    mode1Option = new CheckBox();
    mode2Option = new CheckBox();
    level4Option = new CheckBox();
    level5Option = new CheckBox();

    // Every box except flagBit2Option and flagBit3Option sends its clicks to actionPerformed;
    // those two have no listener and are only read when OK is pressed.
    plainOption.addActionListener(this);

    rankBit1Option.addActionListener(this);
    rankBit2Option.addActionListener(this);
    rankBit3Option.addActionListener(this);
    rankBit4Option.addActionListener(this);
    rankBit5Option.addActionListener(this);
    rankBit6Option.addActionListener(this);

    flagBit0Option.addActionListener(this);
    flagBit1Option.addActionListener(this);

    rankBit7Option.addActionListener(this);
    rankBit0Option.addActionListener(this);

    customOption.addActionListener(this);
    p0Option.addActionListener(this);
    level0Option.addActionListener(this);
    level1Option.addActionListener(this);
    level2Option.addActionListener(this);
    level3Option.addActionListener(this);
    mode0Option.addActionListener(this);
    mode1Option.addActionListener(this);
    mode2Option.addActionListener(this);
    level4Option.addActionListener(this);
    level5Option.addActionListener(this);

    // Each rank box is ticked when its bit in cfg.ranks is 1. Example: ranks 5 (binary 101) ticks
    // rankBit0Option and rankBit2Option. Masking with 1 after the shift keeps the top bit test
    // correct even for a negative byte: (byte) 128 is -128, and -128 >> 7 & 1 is 1.
    Configuration cfg;
    if (((cfg = V352A21.cfg).ranks & 1) == 1)
      rankBit0Option.setSelected(true);
    if ((cfg.ranks >> 1 & 1) == 1)
      rankBit1Option.setSelected(true);
    if ((cfg.ranks >> 2 & 1) == 1)
      rankBit2Option.setSelected(true);
    if ((cfg.ranks >> 3 & 1) == 1)
      rankBit3Option.setSelected(true);
    if ((cfg.ranks >> 4 & 1) == 1)
      rankBit4Option.setSelected(true);
    if ((cfg.ranks >> 5 & 1) == 1)
      rankBit5Option.setSelected(true);
    if ((cfg.ranks >> 6 & 1) == 1)
      rankBit6Option.setSelected(true);
    if ((cfg.ranks >> 7 & 1) == 1)
      rankBit7Option.setSelected(true);

    // Only the low four bits of cfg.flags are shown; higher bits have no box.
    if ((cfg.flags & 1) == 1)
      flagBit0Option.setSelected(true);
    if ((cfg.flags & 2) != 0)
      flagBit1Option.setSelected(true);
    if ((cfg.flags & 4) != 0)
      flagBit2Option.setSelected(true);
    if ((cfg.flags & 8) != 0)
      flagBit3Option.setSelected(true);

    // A cfg.p5 outside 0..5 ticks no level box and a cfg.p6 outside 0..2 ticks no mode box; OK
    // then falls back to 0 for that value.
    if (cfg.p0 != 0)
      p0Option.setSelected(true);
    if (cfg.p5 == 0)
      level0Option.setSelected(true);
    else if (cfg.p5 == 1)
      level1Option.setSelected(true);
    else if (cfg.p5 == 2)
      level2Option.setSelected(true);
    else if (cfg.p5 == 3)
      level3Option.setSelected(true);
    else if (cfg.p5 == 4)
      level4Option.setSelected(true);
    else if (cfg.p5 == 5)
      level5Option.setSelected(true);
    if (cfg.p6 == 0)
      mode0Option.setSelected(true);
    else if (cfg.p6 == 1)
      mode1Option.setSelected(true);
    else if (cfg.p6 == 2)
      mode2Option.setSelected(true);

    // The custom text field starts disabled; showDialog enables it when a text is passed in.
    customTextField = new JTextField();
    customTextField.disable();
    firstValueField = new JTextField();
    secondValueField = new JTextField();
    firstValueField.setText(Integer.toString(cfg.p1));
    secondValueField.setText(Integer.toString(cfg.p2));
    // The three buttons share one preferred size of 103 by 20 pixels.
    okButton = new JButton(V352A21.s46);
    cancelButton = new JButton(V352A21.s47);
    helpButton = new JButton(V352A21.M7);
    okButton.setPreferredSize(new Dimension(103, 20));
    cancelButton.setPreferredSize(new Dimension(103, 20));
    helpButton.setPreferredSize(new Dimension(103, 20));

    helpButton.addActionListener(this);
    okButton.setDefaultCapable(true);

    okButton.setOpaque(false);
    cancelButton.setOpaque(false);
    helpButton.setOpaque(false);

    // Every widget built above is placed on configPanel; nothing goes straight onto the dialog.
    configPanel.add(headerBarTop);
    configPanel.add(captionI);
    configPanel.add(captionK);
    configPanel.add(captionL);
    configPanel.add(captionM);
    configPanel.add(captionN);
    configPanel.add(captionB);
    configPanel.add(captionC);
    configPanel.add(captionD);
    configPanel.add(captionE);
    configPanel.add(captionF);
    configPanel.add(captionG);
    configPanel.add(captionP);
    configPanel.add(captionO);
    configPanel.add(captionQ);
    configPanel.add(captionR);
    configPanel.add(captionS);
    configPanel.add(captionT);
    configPanel.add(captionU);
    configPanel.add(captionV);
    configPanel.add(captionW);
    configPanel.add(captionX);
    configPanel.add(captionY);
    configPanel.add(captionAa);
    configPanel.add(captionA);
    configPanel.add(captionH);
    configPanel.add(captionAb);
    configPanel.add(captionAc);
    configPanel.add(captionAd);
    configPanel.add(captionAe);
    configPanel.add(captionAf);
    configPanel.add(captionAg);
    configPanel.add(captionAh);
    configPanel.add(captionAi);
    configPanel.add(captionAj);
    configPanel.add(plainOption);
    configPanel.add(rankBit0Option);
    configPanel.add(rankBit1Option);
    configPanel.add(rankBit2Option);
    configPanel.add(rankBit3Option);
    configPanel.add(rankBit4Option);
    configPanel.add(rankBit5Option);
    configPanel.add(rankBit6Option);
    configPanel.add(flagBit0Option);
    configPanel.add(flagBit1Option);
    configPanel.add(rankBit7Option);
    configPanel.add(customOption);
    configPanel.add(p0Option);
    configPanel.add(level0Option);
    configPanel.add(level1Option);
    configPanel.add(level2Option);
    configPanel.add(level3Option);
    configPanel.add(mode0Option);
    configPanel.add(mode1Option);
    configPanel.add(mode2Option);
    configPanel.add(level4Option);
    configPanel.add(level5Option);
    configPanel.add(firstValueField);
    configPanel.add(secondValueField);
    configPanel.add(customTextField);
    configPanel.add(okButton);
    configPanel.add(cancelButton);
    configPanel.add(helpButton);
    configPanel.add(flagBit2Option);
    configPanel.add(flagBit3Option);
    configPanel.add(captionJ);
    configPanel.add(linkLabel);
    configPanel.add(levelCombo);
    configPanel.add(headerBarMiddle);
    configPanel.add(headerBarBottom);
    configPanel.add(headerBarExtra);
    // The panel is 586 pixels high and placed at y = -20 inside a 566 pixel holder, so it spans
    // -20..566 and its top 20 pixels are cut off while its bottom edge lines up with the holder.
    configPanel.setSize(new Dimension(480, 586));
    configPanel.setLocation(0, -20);
    JPanel holderPanel;
    (holderPanel = new JPanel()).setLayout(null);
    holderPanel.setPreferredSize(new Dimension(480, 566));
    holderPanel.setMinimumSize(new Dimension(480, 566));
    holderPanel.setMaximumSize(new Dimension(480, 566));
    holderPanel.add(configPanel);
    // pack sizes the dialog from the holder's fixed preferred size of 480 by 566, and
    // setResizable(false) keeps that size.
    this.getContentPane().add(holderPanel, "Center");
    this.pack();
    this.setResizable(false);
    // Modal, so setVisible(true) in showDialog blocks the caller until the dialog is hidden again.
    this.setModal(true);
    BrowserLauncher.center(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    V352A21.registerWindow(this);
  }

  /**
   * Hiding ends the modal wait in showDialog, which then returns result as it stands: null unless
   * OK has just built a ChannelInfo.
   */
  public final void close() {
    this.setVisible(false);
  }

  /**
   * Handles the window close through the old AWT event model: the dialog is only hidden, not
   * disposed, so showDialog can show it again; returning true marks the event as handled.
   */
  @Override
  public final boolean handleEvent(Event event) {
    if (event.id == Event.WINDOW_DESTROY) {
      this.setVisible(false);
      return true;
    }
    return super.handleEvent(event);
  }

  /**
   * Dispatches on the event source: box clicks keep their groups consistent, Cancel and OK end the
   * dialog, and Help opens a link.
   */
  public final void actionPerformed(ActionEvent event) {
    // plainOption and customOption form a two-way group; clicking either one always leaves it
    // ticked and the other cleared, so the group is never empty.
    if (event.getSource() == this.customOption) {
      this.customOption.setSelected(true);
      this.plainOption.setSelected(false);
      if (this.customOption.isSelected()) {
        this.customTextField.enable();
        this.customTextField.requestFocus();
      } else {
        this.customTextField.disable();
      }
    } else if (event.getSource() == this.plainOption) {
      this.plainOption.setSelected(true);
      this.customOption.setSelected(false);
      this.customTextField.disable();
    } else if (event.getSource() == this.level0Option) {
      this.level0Option.setSelected(true);
      this.level1Option.setSelected(false);
      this.level2Option.setSelected(false);
      this.level3Option.setSelected(false);
      this.level4Option.setSelected(false);
      this.level5Option.setSelected(false);
    } else if (event.getSource() == this.level1Option) {
      this.level1Option.setSelected(true);
      this.level0Option.setSelected(false);
      this.level2Option.setSelected(false);
      this.level3Option.setSelected(false);
      this.level4Option.setSelected(false);
      this.level5Option.setSelected(false);
    } else if (event.getSource() == this.level2Option) {
      this.level2Option.setSelected(true);
      this.level1Option.setSelected(false);
      this.level0Option.setSelected(false);
      this.level3Option.setSelected(false);
      this.level4Option.setSelected(false);
      this.level5Option.setSelected(false);
    } else if (event.getSource() == this.level3Option) {
      this.level3Option.setSelected(true);
      this.level1Option.setSelected(false);
      this.level2Option.setSelected(false);
      this.level0Option.setSelected(false);
      this.level4Option.setSelected(false);
      this.level5Option.setSelected(false);
    } else if (event.getSource() == this.level4Option) {
      this.level3Option.setSelected(false);
      this.level1Option.setSelected(false);
      this.level2Option.setSelected(false);
      this.level0Option.setSelected(false);
      this.level4Option.setSelected(true);
      this.level5Option.setSelected(false);
    } else if (event.getSource() == this.level5Option) {
      this.level3Option.setSelected(false);
      this.level1Option.setSelected(false);
      this.level2Option.setSelected(false);
      this.level0Option.setSelected(false);
      this.level4Option.setSelected(false);
      this.level5Option.setSelected(true);
    } else if (event.getSource() == this.mode0Option) {
      this.mode0Option.setSelected(true);
      this.mode1Option.setSelected(false);
      this.mode2Option.setSelected(false);
    } else if (event.getSource() == this.mode1Option) {
      this.mode1Option.setSelected(true);
      this.mode0Option.setSelected(false);
      this.mode2Option.setSelected(false);
    } else if (event.getSource() == this.mode2Option) {
      this.mode2Option.setSelected(true);
      this.mode0Option.setSelected(false);
      this.mode1Option.setSelected(false);
    } else if (event.getSource() == this.cancelButton) {
      this.setVisible(false);
    } else if (event.getSource() == this.okButton) {
      ConfigDialog dialog = this;

      int customEnabled;
      // These defaults survive only when parsing fails, and then error is set, so they are never
      // stored.
      int first = 5;
      int second = 0;
      int flags = 0;
      boolean error = false;

      boolean p0 = false;
      if (dialog.p0Option.isSelected())
        p0 = true;
      try {
        // trim lets spaces around the number pass. Example: "0" or "256" set error, "12" is
        // accepted, and "x" throws NumberFormatException, which also sets error.
        first = Integer.parseInt(dialog.firstValueField.getText().trim());
        if (first > 255 || first <= 0)
          error = true;
      } catch (Exception exc) {
        error = true;
      }

      try {
        // Unlike the first value, 0 is accepted here; the range is 0..255.
        second = Integer.parseInt(dialog.secondValueField.getText().trim());
        if (second > 255 || second < 0)
          error = true;
      } catch (Exception exc) {
        error = true;
      }

      // Adds 2 to the power n for each ticked rank box n. Example: rankBit0, rankBit3 and rankBit7
      // give 1 + 8 + 128 = 137; stored as a byte that is -119, and the bit tests in showDialog
      // turn it back into the same three boxes.
      int rightBits = 0;
      if (dialog.rankBit0Option.isSelected())
        rightBits = 1;
      if (dialog.rankBit1Option.isSelected())
        rightBits += 2;
      if (dialog.rankBit2Option.isSelected())
        rightBits += 4;
      if (dialog.rankBit3Option.isSelected())
        rightBits += 8;
      if (dialog.rankBit4Option.isSelected())
        rightBits += 16;
      if (dialog.rankBit5Option.isSelected())
        rightBits += 32;
      if (dialog.rankBit6Option.isSelected())
        rightBits += 64;
      if (dialog.rankBit7Option.isSelected())
        rightBits += 128;

      // leftBits takes flag bits 0..3 from their boxes.
      int leftBits = 0;
      if (dialog.flagBit0Option.isSelected())
        leftBits = 1;
      if (dialog.flagBit1Option.isSelected())
        leftBits += 2;
      if (dialog.flagBit2Option.isSelected())
        leftBits += 4;
      if (dialog.flagBit3Option.isSelected())
        leftBits += 8;

      // rank bits 1..6 in the low six bits, flag bits above them
      int joinedBits = leftBits << 6 | rightBits >> 1 & 63;

      // customText is null only when customEnabled is 0, and the check below reads customText only
      // when customEnabled is 1.
      String customText;
      if (dialog.customOption.isSelected()) {
        customEnabled = 1;
        customText = dialog.customTextField.getText().trim();
      } else {
        customEnabled = 0;
        customText = null;
      }

      // If no level box is ticked, p5x stays 0, the same as level0.
      int p5x = 0;
      if (dialog.level0Option.isSelected())
        p5x = 0;
      else if (dialog.level1Option.isSelected())
        p5x = 1;
      else if (dialog.level2Option.isSelected())
        p5x = 2;
      else if (dialog.level3Option.isSelected())
        p5x = 3;
      else if (dialog.level4Option.isSelected())
        p5x = 4;
      else if (dialog.level5Option.isSelected())
        p5x = 5;

      int p6 = 0;
      if (dialog.mode0Option.isSelected())
        p6 = 0;
      else if (dialog.mode1Option.isSelected())
        p6 = 1;
      else if (dialog.mode2Option.isSelected())
        p6 = 2;

      // flags stays 0 unless flagBit3Option is ticked; only then is the combo text parsed as the
      // level.
      if (dialog.flagBit3Option.isSelected()) {
        flags = Integer.parseInt((String) dialog.levelCombo.getSelectedItem());
      }

      // This loop runs once. Each break leaves the OK handling early, so showing any message skips
      // both the cfg update and the creation of a ChannelInfo.
      do {
        // Checks run in a fixed order and only the first failing one shows a message: custom text,
        // level limit, required level, rank boxes, then the two numbers.
        if (customEnabled == 1 && customText.equals(Strings.baseText)) {
          JOptionPane.showMessageDialog(dialog, V352A21.s310);

        } else if (dialog.flagBit3Option.isSelected() && flags > MainClient.loginInfo.levelLimit) {
          JOptionPane.showMessageDialog(dialog, V352A21.s7202.replace(Strings.limitPlaceholder, Strings.baseText + MainClient.loginInfo.levelLimit));

        } else {

          // When the login requires a level, OK is refused until flagBit3Option is ticked.
          if (MainClient.loginInfo.requiresLevel == 1 && !dialog.flagBit3Option.isSelected()) {
            JOptionPane.showMessageDialog(dialog, V352A21.s8003);

          } else {

            // Plain mode needs at least one ticked rank box, which is the same as rightBits being
            // non-zero; custom mode skips this test.
            if (customEnabled == 0) {
              ConfigDialog dialogx = dialog;
              boolean rank = false;
              if (dialogx.rankBit0Option.isSelected()
                || dialogx.rankBit1Option.isSelected()
                || dialogx.rankBit2Option.isSelected()
                || dialogx.rankBit3Option.isSelected()
                || dialogx.rankBit4Option.isSelected()
                || dialogx.rankBit5Option.isSelected()
                || dialogx.rankBit6Option.isSelected()
                || dialogx.rankBit7Option.isSelected())
                rank = true;
              if (!rank) {
                JOptionPane.showMessageDialog(dialog, V352A21.s310_1);
                break;
              }
            }

            // The number errors found while parsing are reported only here, after every other
            // check has passed.
            if (error) {
              dialog.result = null;
              JOptionPane.showMessageDialog(dialog, V352A21.s311);

            } else {

              // For a web link the new values are not written back to cfg, yet a ChannelInfo is
              // still returned below, so the caller gets values that are never saved.
              if (!V352A21.isWebLink(MainClient.loginInfo.name)) {
                // Writes all values back to the shared cfg, so the next showDialog starts from
                // them. The byte casts keep the bit pattern: rightBits 0..255 and leftBits 0..15
                // both fit in eight bits.
                Configuration cfg;
                (cfg = V352A21.cfg).p0 = p0 ? 1 : 0;
                cfg.p1 = first;
                cfg.p2 = second;
                cfg.p3 = joinedBits;
                cfg.p4 = customEnabled;
                cfg.p5 = p5x;
                cfg.p6 = p6;
                cfg.p7 = flags;
                cfg.ranks = (byte) rightBits;
                cfg.flags = (byte) leftBits;
              }

              // The ChannelInfo flags are taken from leftBits bit by bit: bit 1, then bit 0, then
              // bit 2, then bit 3. The rank bits pass as the same byte that is stored in
              // cfg.ranks.
              dialog.result = new ChannelInfo(customText, 0, first, second, p5x, p6, flags, p0, (leftBits & 2) != 0, (byte) rightBits, (leftBits & 1) != 0, customEnabled != 0, (leftBits & 4) != 0, (leftBits & 8) != 0, false);
            }
          }
        }
        break;
      } while (true);

      // The dialog hides only after a ChannelInfo was built. After any message result stays null
      // and the modal dialog stays open so the user can correct the input.
      if (this.result != null)
        this.setVisible(false);

    } else if (event.getSource() == this.helpButton) {
      // Opens the help link and leaves the dialog open and result unchanged.
      BrowserLauncher.openUrl(V352A21.linkM7_1);
    }
  }

  /**
   * text chooses the starting mode: null starts in plain mode, any other value starts in custom
   * mode with that text in the field.
   */
  public final ChannelInfo showDialog(String text) {
    // Cleared first so a ChannelInfo from an earlier session is never returned by this one.
    this.result = null;
    Configuration cfg = V352A21.cfg;
    // Every box is cleared before reloading, because the code below only ever ticks boxes; without
    // this, a box ticked in a cancelled earlier session would stay ticked.
    this.plainOption.setSelected(false);
    this.rankBit0Option.setSelected(false);
    this.rankBit1Option.setSelected(false);
    this.rankBit2Option.setSelected(false);
    this.rankBit3Option.setSelected(false);
    this.rankBit4Option.setSelected(false);
    this.rankBit5Option.setSelected(false);
    this.rankBit6Option.setSelected(false);
    this.flagBit0Option.setSelected(false);
    this.flagBit1Option.setSelected(false);
    this.rankBit7Option.setSelected(false);
    this.flagBit2Option.setSelected(false);
    this.flagBit3Option.setSelected(false);
    this.customOption.setSelected(false);
    this.p0Option.setSelected(false);
    this.level0Option.setSelected(false);
    this.level1Option.setSelected(false);
    this.level2Option.setSelected(false);
    this.level3Option.setSelected(false);
    this.mode0Option.setSelected(false);
    this.mode1Option.setSelected(false);
    this.mode2Option.setSelected(false);
    this.level4Option.setSelected(false);
    this.level5Option.setSelected(false);
    // Same bit tests as in the constructor, written as != 0; both forms give the same result after
    // masking with 1.
    if ((cfg.ranks & 1) != 0)
      this.rankBit0Option.setSelected(true);
    if ((cfg.ranks >> 1 & 1) != 0)
      this.rankBit1Option.setSelected(true);
    if ((cfg.ranks >> 2 & 1) != 0)
      this.rankBit2Option.setSelected(true);
    if ((cfg.ranks >> 3 & 1) != 0)
      this.rankBit3Option.setSelected(true);
    if ((cfg.ranks >> 4 & 1) != 0)
      this.rankBit4Option.setSelected(true);
    if ((cfg.ranks >> 5 & 1) != 0)
      this.rankBit5Option.setSelected(true);
    if ((cfg.ranks >> 6 & 1) != 0)
      this.rankBit6Option.setSelected(true);
    if ((cfg.ranks >> 7 & 1) != 0)
      this.rankBit7Option.setSelected(true);

    if ((cfg.flags & 1) != 0)
      this.flagBit0Option.setSelected(true);
    if ((cfg.flags & 2) != 0)
      this.flagBit1Option.setSelected(true);
    if ((cfg.flags & 4) != 0)
      this.flagBit2Option.setSelected(true);
    if ((cfg.flags & 8) != 0)
      this.flagBit3Option.setSelected(true);
    if (cfg.p0 != 0)
      this.p0Option.setSelected(true);
    if (cfg.p5 == 0)
      this.level0Option.setSelected(true);
    else if (cfg.p5 == 1)
      this.level1Option.setSelected(true);
    else if (cfg.p5 == 2)
      this.level2Option.setSelected(true);
    else if (cfg.p5 == 3)
      this.level3Option.setSelected(true);
    else if (cfg.p5 == 4)
      this.level4Option.setSelected(true);
    else if (cfg.p5 == 5)
      this.level5Option.setSelected(true);
    if (cfg.p6 == 0)
      this.mode0Option.setSelected(true);
    else if (cfg.p6 == 1)
      this.mode1Option.setSelected(true);
    else if (cfg.p6 == 2)
      this.mode2Option.setSelected(true);
    // A zero cfg.p7 leaves the combo on its current choice; a text not among its items leaves a
    // non-editable JComboBox's selection unchanged.
    if (cfg.p7 != 0)
      this.levelCombo.setSelectedItem(Strings.baseText + cfg.p7);
    if (text == null) {
      this.plainOption.setSelected(true);
      this.customOption.setSelected(false);
      // In plain mode the old text stays in the disabled field; OK ignores it because customText
      // is then null.
      this.customTextField.setEnabled(false);
    } else {
      this.plainOption.setSelected(false);
      this.customOption.setSelected(true);
      this.customTextField.setText(text);
      this.customTextField.setEnabled(true);
    }
    // Reloaded from cfg, which drops any edits typed in an earlier session that was cancelled.
    this.firstValueField.setText(Integer.toString(cfg.p1));
    this.secondValueField.setText(Integer.toString(cfg.p2));
    // For a web-link login these boxes are shown from cfg but cannot be changed; the number
    // fields, mode boxes and levelCombo are not touched by this branch.
    if (V352A21.isWebLink(MainClient.loginInfo.name)) {
      this.p0Option.setEnabled(false);
      this.flagBit1Option.setEnabled(false);
      this.flagBit2Option.setEnabled(false);
      this.flagBit3Option.setEnabled(false);
      this.rankBit0Option.setEnabled(false);
      this.rankBit1Option.setEnabled(false);
      this.rankBit2Option.setEnabled(false);
      this.rankBit3Option.setEnabled(false);
      this.rankBit4Option.setEnabled(false);
      this.rankBit5Option.setEnabled(false);
      this.rankBit6Option.setEnabled(false);
      this.rankBit7Option.setEnabled(false);
      this.customOption.setEnabled(false);
      this.plainOption.setEnabled(false);
      this.rankBit6Option.setEnabled(false);
      this.level0Option.setEnabled(false);
      this.level1Option.setEnabled(false);
      this.level2Option.setEnabled(false);
      this.level3Option.setEnabled(false);
      this.level4Option.setEnabled(false);
      this.level5Option.setEnabled(false);
    } else {
      this.p0Option.setEnabled(true);
      this.flagBit1Option.setEnabled(true);
      this.flagBit2Option.setEnabled(true);
      this.flagBit3Option.setEnabled(true);
      this.rankBit0Option.setEnabled(true);
      this.rankBit1Option.setEnabled(true);
      this.rankBit2Option.setEnabled(true);
      this.rankBit3Option.setEnabled(true);
      this.rankBit4Option.setEnabled(true);
      this.rankBit5Option.setEnabled(true);
      this.rankBit6Option.setEnabled(true);
      this.rankBit7Option.setEnabled(true);
      this.customOption.setEnabled(true);
      this.plainOption.setEnabled(true);
      this.rankBit6Option.setEnabled(true);
      this.level0Option.setEnabled(true);
      this.level1Option.setEnabled(true);
      this.level2Option.setEnabled(true);
      this.level3Option.setEnabled(true);
      this.level4Option.setEnabled(true);
      this.level5Option.setEnabled(true);
    }
    // Blocks here until OK succeeds, Cancel is pressed, close is called or the window is closed;
    // then result holds the OK value or null.
    this.setVisible(true);
    return this.result;
  }

}
