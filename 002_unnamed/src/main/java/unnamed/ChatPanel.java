/*
 * Builds a chat panel with a ChatPanel2 transcript in the center and, below it, an input field
 * with a command-menu button and a send button. Pressing Enter, clicking send, or activating an
 * aB.aU hyperlink fires a chatActionCommand event to listeners added through addChatListener and
 * then clears the input. Command menu items and aB.tR hyperlinks insert text at the input caret
 * instead. While displayed, the panel is registered with CommonActions as an ActionSource:
 * caretUpdate tracks whether transcript text is selected, getTarget reports action states from
 * that flag, and perform copies or sends the selection or saves the transcript. The static
 * initializer fills the color tables and the icon map, and loads the command, ignore and robot
 * lists from resource files.
 */
package unnamed;

import b21client.ClientActions;
import b21client.V352A21;

import b21db.CommonActions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class ChatPanel extends JPanel implements ActionSource, ClipboardOwner, ActionListener, CaretListener, HyperlinkListener {
  public static final String upText = aB.up;

  /**
   * Static and shared by every instance; maps command strings to icon values and is filled only in
   * the static initializer.
   */
  public static Properties iconProps = new Properties();
  /**
   * Maps each normalized command line from the commands file to the number of commas that line
   * contained.
   */
  public static Properties commandArgCounts = new Properties();
  /**
   * Keys are normalized entries from the ignore file, each stored with Boolean.FALSE; a duplicate
   * line collapses into one key.
   */
  public static Properties ignoreList = new Properties();
  public static Properties robotList = new Properties();

  public static final String iconPath = aB.yR;
  private static String chatActionCommand = aB.oS;

  /**
   * Both arrays have 11 slots, but the static initializer sets only indexes 0 to 4 and 10, so
   * indexes 5 to 9 stay null.
   */
  static final Color[] fgColors;
  static final Color[] bgColors;

  public static boolean enabled = false;
  public static boolean readOnly = false;

  private ChatPanel2 chatArea;
  private JTextField inputField;
  private JButton sendButton;
  private JPopupMenu commandMenu;
  private JButton menuButton;

  private JMenuItem helpItem, settingsItem;

  /**
   * Mirrors whether the transcript pane has a non-empty selection; caretUpdate changes it only
   * when that state flips.
   */
  private boolean hasSelection = false;
  /**
   * Reused on every call: getTarget rewrites two entries of this same map and returns it.
   */
  private HashMap actionStates = new HashMap();
  private SaveDialog saveDialog;

  /**
   * Works in passes: the input is first cut to 255 characters, then each pass removes every
   * occurrence of one marker before the next pass starts.
   */
  public static String stripMarkup(String s) {
    if (s.length() > 255) {
      s = s.substring(0, 255);
    }

    int pos;
    int pos2;
    // Replaces each aB.zE, and the text after it up to the next aB.mX, with aB.k; the aB.mX itself
    // is kept because the tail starts at it. For example, with Z and M as the markers, "aZxyMb"
    // becomes "a" + aB.k + "Mb". If there is no aB.mX, everything from the marker to the end is
    // replaced.
    while ((pos = s.indexOf(aB.zE)) >= 0) {
      pos2 = s.indexOf(aB.mX, pos + 1);
      if (pos2 < 0) {
        pos2 = s.length();
      }
      s = s.substring(0, pos) + aB.k + s.substring(pos2);
    }

    // Same replacement as the previous pass, but for aB.mL, with aB.mX again kept.
    while ((pos = s.indexOf(aB.mL)) >= 0) {
      pos2 = s.indexOf(aB.mX, pos + 1);
      if (pos2 < 0) {
        pos2 = s.length();
      }
      s = s.substring(0, pos) + aB.k + s.substring(pos2);
    }

    // Drops five characters starting at each aB.io. If the character at offset 5 is ':', six
    // characters go instead; otherwise, if the character at offset 11 is ':', twelve go, colon
    // included.
    while ((pos = s.indexOf(aB.io)) >= 0) {
      pos2 = pos + 5;
      if (pos + 5 < s.length()) {
        if (s.charAt(pos + 5) == ':') {
          pos2 = pos + 5 + 1;
        } else if (((pos + 5) + 6) < s.length()) {
          if (s.charAt((pos + 5) + 6) == ':') {
            pos2 = (pos + 5) + 6 + 1;
          }
        }
      }
      s = s.substring(0, pos) + s.substring(pos2);
    }
    // Removes four characters at each aB.bt; when fewer than five remain from the marker, the
    // string is cut off at the marker.
    while ((pos = s.indexOf(aB.bt)) >= 0) {
      s = s.substring(0, pos) + (((pos + 4) < s.length()) ? s.substring(pos + 4) : aB.a);
    }

    // Removes any aB.io still present, for example one formed by the joins above, up to but not
    // including the next ':'. If there is no colon after it, it removes to the end.
    pos = s.indexOf(aB.io);
    while (pos >= 0) {
      pos2 = s.indexOf(':', pos + 1);
      if (pos2 < 0) {
        pos2 = s.length();
      }
      s = s.substring(0, pos) + s.substring(pos2);
      pos = s.indexOf(aB.io);
    }

    // Same colon-bounded removal for aB.cQ; the colon itself stays.
    pos = s.indexOf(aB.cQ);
    while (pos >= 0) {
      pos2 = s.indexOf(':', pos + 1);
      if (pos2 < 0) {
        pos2 = s.length();
      }
      s = s.substring(0, pos) + s.substring(pos2);
      pos = s.indexOf(aB.cQ);
    }

    // Same colon-bounded removal for aB.dv.
    pos = s.indexOf(aB.dv);
    while (pos >= 0) {
      pos2 = s.indexOf(':', pos + 1);
      if (pos2 < 0) {
        pos2 = s.length();
      }
      s = s.substring(0, pos) + s.substring(pos2);
      pos = s.indexOf(aB.dv);
    }

    return s;
  }

  public ChatPanel() {
    // All three states start as aB.F. getTarget later overwrites the first two from the
    // selection; the third keeps this value.
    actionStates.put(aB.gr, aB.F);
    actionStates.put(aB.eT, aB.F);
    actionStates.put(aB.fM, aB.F);
    // Used by perform to pick where the transcript is written when the aB.fM action runs.
    saveDialog = new SaveDialog(this, new String[] {aB.xD}, V352A21.s5049_1, aB.ur);
    setLayout(new BorderLayout());

    chatArea = new ChatPanel2();
    setOpaque(false);

    inputField = new ChatInputField();

    sendButton = new JButton(V352A21.sb3);
    sendButton.setRequestFocusEnabled(false);
    sendButton.setFont(V352A21.f11);

    // Uses the same image as the first command menu item.
    menuButton = new JButton(new ImageIcon(Resources.getImage(iconPath + aB.yx)));
    menuButton.setRequestFocusEnabled(false);
    menuButton.setPreferredSize(new Dimension(23, 21));
    menuButton.setMargin(new Insets(2, 2, 2, 2));

    add(BorderLayout.CENTER, chatArea);
    JPanel p = new JPanel(new BorderLayout(5, 0));
    p.setOpaque(false);
    p.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    p.add(BorderLayout.CENTER, inputField);
    JPanel p2 = new JPanel();
    p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
    p2.setOpaque(false);
    p2.add(menuButton);
    p2.add(Box.createHorizontalStrut(5));
    p2.add(sendButton);
    p.add(BorderLayout.EAST, p2);
    add(BorderLayout.SOUTH, p);
    sendButton.addActionListener(this);
    menuButton.addActionListener(this);
    // Hyperlinks clicked in the transcript are handled by hyperlinkUpdate.
    chatArea.addHyperlinkListener(this);
    // Enter in the input field goes through actionPerformed, the same path as the send button.
    inputField.addActionListener(this);
    setMinimumSize(new Dimension(100, 80));
    // The transcript pane's caret drives hasSelection, which in turn drives the copy and send
    // action states.
    chatArea.textPane.addCaretListener(this);

    // With zero rows and two columns the grid grows as items are added: 26 command items plus
    // settings and help make 14 rows.
    commandMenu = new JPopupMenu();
    commandMenu.setLayout(new GridLayout(0, 2));
    Font f = new Font(aB.AB, Font.PLAIN, 12);
    // No action command is set, so the item reports its label as its command, and actionPerformed
    // inserts that label into the input field.
    JMenuItem item = new JMenuItem(aB.eK, new ImageIcon(Resources.getImage(iconPath + aB.yx)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.wr, new ImageIcon(Resources.getImage(iconPath + aB.tn)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.gU, new ImageIcon(Resources.getImage(iconPath + aB.qW)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.vY, new ImageIcon(Resources.getImage(iconPath + aB.ai)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.eL, new ImageIcon(Resources.getImage(iconPath + aB.zJ)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.fg, new ImageIcon(Resources.getImage(iconPath + aB.wK)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.qd, new ImageIcon(Resources.getImage(iconPath + aB.aK)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.go, new ImageIcon(Resources.getImage(iconPath + aB.fp)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.gt, new ImageIcon(Resources.getImage(iconPath + aB.jM)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.iV, new ImageIcon(Resources.getImage(iconPath + aB.dy)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.tb, new ImageIcon(Resources.getImage(iconPath + aB.Ag)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.iS, new ImageIcon(Resources.getImage(iconPath + aB.dm)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.de, new ImageIcon(Resources.getImage(iconPath + aB.vk)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.iN, new ImageIcon(Resources.getImage(iconPath + aB.rU)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.qD, new ImageIcon(Resources.getImage(iconPath + aB.zD)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.gl, new ImageIcon(Resources.getImage(iconPath + aB.tv)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.nV, new ImageIcon(Resources.getImage(iconPath + aB.iv)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.gZ, new ImageIcon(Resources.getImage(iconPath + aB.kB)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.gm, new ImageIcon(Resources.getImage(iconPath + aB.oG)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.mR, new ImageIcon(Resources.getImage(iconPath + aB.iD)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.vc, new ImageIcon(Resources.getImage(iconPath + aB.mC)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.wi, new ImageIcon(Resources.getImage(iconPath + aB.or)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.gw, new ImageIcon(Resources.getImage(iconPath + aB.dJ)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.pn, new ImageIcon(Resources.getImage(iconPath + aB.wg)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.qU, new ImageIcon(Resources.getImage(iconPath + aB.gF)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);
    item = new JMenuItem(aB.jB, new ImageIcon(Resources.getImage(iconPath + aB.ox)));
    item.setFont(f);
    item.addActionListener(this);
    commandMenu.add(item);

    // Settings and help are matched by identity in actionPerformed, so they open the about view or
    // help page instead of inserting their label.
    settingsItem = new JMenuItem(V352A21.s8005);
    settingsItem.addActionListener(this);
    commandMenu.add(settingsItem);
    helpItem = new JMenuItem(V352A21.s7023);
    helpItem.addActionListener(this);
    commandMenu.add(helpItem);
  }

  @Override
  public final void addNotify() {
    // Registration lasts only while the panel is in a displayed hierarchy; removeNotify undoes it.
    super.addNotify();
    CommonActions.addControl(this);
  }

  @Override
  public final void removeNotify() {
    super.removeNotify();
    CommonActions.removeControl(this);
  }

  public final ChatPanel2 getChatArea() {
    return chatArea;
  }

  public final JTextComponent getInputField() {
    return inputField;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    // fireAction calls listeners synchronously, so the text is still in the field while they run;
    // it is cleared only after they return.
    if (actionEvent.getSource() == inputField || actionEvent.getSource() == sendButton) {
      fireAction(new ActionEvent(this, 1001, chatActionCommand));
      inputField.setText(aB.a);
    } else if (actionEvent.getSource() == menuButton) {
      Dimension d = commandMenu.getSize();
      // Before its first display the popup has no size, so it is shown once at a rough offset to
      // lay it out, for example y = -16 × 28 = -448, and its real size is then read.
      if (d.height == 0 || d.width == 0) {
        commandMenu.show(menuButton, -100, -16 * commandMenu.getComponentCount());
        commandMenu.getSize(d);
      }
      // Aligns the popup's right edge with the button's right edge and its bottom with the
      // button's top. For example, a width of 200 with a 23-pixel button gives x = -177.
      commandMenu.show(menuButton, menuButton.getWidth() - d.width, -d.height);
    } else if (actionEvent.getSource() == helpItem) {
      BrowserLauncher.openUrl(V352A21.U6);
    } else if (actionEvent.getSource() == settingsItem) {
      MainClient.showAbout();
    } else {
      // Only command menu items reach this branch. Their label is inserted at the caret, with aB.k
      // added before it when the preceding character is not a space, and after it when the next
      // character is not a space or the caret is at the end. Any failure, such as a bad caret
      // position, is ignored.
      try {
        String s = ((JMenuItem) actionEvent.getSource()).getActionCommand();
        int pos = inputField.getCaretPosition();
        String text = inputField.getDocument().getText(0, inputField.getDocument().getLength());
        if (pos > 0 && text.charAt(pos - 1) != ' ') {
          s = aB.k + s;
        }
        if ((pos < text.length() && text.charAt(pos) != ' ') || pos >= text.length()) {
          s = s + aB.k;
        }
        inputField.getDocument().insertString(pos, s, null);
        // Moves the caret past the inserted text so the next item lands after it.
        inputField.setCaretPosition(pos + s.length());
      } catch (Exception e) {
        // Do nothing
      }
    }
  }

  public final void hyperlinkUpdate(HyperlinkEvent e) {
    try {
      // Only activation is handled; entered and exited events are ignored.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        if (e.getDescription().startsWith(aB.tR)) {
          // Drops the first seven characters of the description and inserts the rest at the caret
          // using the same spacing rule as menu items. Unlike the menu path, the caret is not
          // moved afterwards.
          String s = e.getDescription().substring(7);
          Document doc = inputField.getDocument();
          int pos = inputField.getCaretPosition();
          String docText = doc.getText(0, doc.getLength());
          if (pos > 0 && docText.charAt(pos - 1) != ' ') {
            s = aB.k + s;
          }
          if ((pos < docText.length() && docText.charAt(pos) != ' ') || pos >= docText.length()) {
            s = s + aB.k;
          }
          doc.insertString(pos, s, null);
        } else {
          if (e.getDescription().startsWith(aB.aU)) {
            // Drops the first six characters, puts the rest in the input field and sends it as if
            // the user had typed it, then clears the field.
            String strValue = e.getDescription().substring(6);
            inputField.setText(strValue);
            fireAction(new ActionEvent(this, 1001, chatActionCommand));
            inputField.setText(aB.a);
          }
        }
      }
    } catch (Exception e2) {
      // Do nothing...
    }
  }

  public final void addChatListener(ActionListener l) {
    // Uses JComponent's listenerList, so listeners are stored as class and listener pairs.
    listenerList.add(ActionListener.class, l);
  }

  /**
   * Walks the pairs from last to first, so listeners are called in reverse order of registration.
   * The event is built once, only if an ActionListener exists, with this panel as source and a
   * null command replaced by aB.a.
   */
  private void fireAction(ActionEvent e) {
    Object[] listeners = listenerList.getListenerList();
    ActionEvent evt = null;
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ActionListener.class) {
        if (evt == null) {
          String actionCommand = e.getActionCommand();
          actionCommand = actionCommand == null ? aB.a : actionCommand;
          evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand, e.getModifiers());
        }
        ((ActionListener) listeners[i + 1]).actionPerformed(evt);
      }
    }
  }

  public final void caretUpdate(CaretEvent e) {
    // Calls scheduleUpdate only when the selection goes from empty to non-empty or back, not on
    // every caret move.
    if (chatArea.textPane.getSelectionStart() != chatArea.textPane.getSelectionEnd()) {
      if (!hasSelection) {
        hasSelection = true;
        CommonActions.scheduleUpdate();
      }
    } else if (hasSelection) {
      hasSelection = false;
      CommonActions.scheduleUpdate();
    }
  }

  public final Object getTarget() {
    // The copy and send states are aB.F when text is selected and aB.H otherwise; the aB.fM state
    // keeps the value set in the constructor.
    actionStates.put(aB.gr, hasSelection ? aB.F : aB.H);
    actionStates.put(aB.eT, hasSelection ? aB.F : aB.H);
    return actionStates;
  }

  public final JComponent getComponent() {
    // Returns the transcript pane rather than the panel, so shared actions are tied to the pane
    // that holds the selection.
    return chatArea.textPane;
  }

  public final int getPriority() {
    return 1;
  }

  public final JPopupMenu getPopupMenu() {
    return null;
  }

  /**
   * Dispatches on the command: aB.gr copies the selection, aB.eT sends it through MainClient, and
   * aB.fM saves the whole transcript. The first two do nothing without a selection.
   */
  public final void perform(ActionEvent e) {
    if (e.getActionCommand().equals(aB.gr)) {
      if (hasSelection) {
        ClipboardUtil.setClipboard(new StringSelection(chatArea.textPane.getSelectedText()));
      }
    } else if (e.getActionCommand().equals(aB.eT)) {
      if (hasSelection) {
        MainClient.sendText(chatArea.textPane.getSelectedText());
      }
    } else if (e.getActionCommand().equals(aB.fM)) {
      Storage fh;
      // A null from save skips writing; a failure while opening or writing is logged and not
      // rethrown.
      if ((fh = saveDialog.save()) != null) {
        try {
          PrintWriter writer = new PrintWriter(new OutputStreamWriter(fh.openOutputStream(true)));
          writer.print(chatArea.getText());
          writer.close();
        } catch (Exception eee) {
          ErrorLogger.log(eee);
        }
      }
    }
  }

  public final void lostOwnership(Clipboard clipboard, Transferable contents) {
    // Do nothing...
  }

  // Integrity check: feeds a class resource into a CRC and passes the result on to the next class of the chain.
  public static int ___2(int step, int index, int[] crcTable, int[] classIndices, int crc, byte[] encodedNames) {
    try {
      // Counts the classes visited; the chain ends once step reaches classIndices.length.
      step++;
      // Each update is one CRC table step, crc = table[(crc ^ byte) & 0xff] ^ (crc >>> 8), done on
      // the inverted value; four fixed bytes are mixed in this way before any resource bytes.
      int register = ~crc;
      int firstMix = crcTable[(register ^ 8) & 0xff] ^ register >>> 8;
      int classIndex = classIndices[index];
      for (int i = 0; i < encodedNames.length; i++) {
        // XOR with 0xaa reverses itself, so the same loop further down turns the array back into
        // its incoming bytes before it is passed on.
        encodedNames[i] = (byte) (encodedNames[i] & 0xff ^ 0xaa);
      }
      int firstMixInverted = ~firstMix;
      // The charset name is aB.ah followed by the characters T, F, - and 8.
      String names = new String(encodedNames,
          new StringBuilder().append(aB.ah).append('T').append('F').append('-').append('8').toString());
      int firstMixRestored = ~firstMixInverted;
      // An out-of-range index, or an unknown class name at the next line, throws, and the error is
      // rethrown unchanged below.
      String className = names.split(aB.aB)[classIndex];
      int secondMix = ~(crcTable[(firstMixRestored ^ 0xffffffbb) & 0xff] ^ firstMixRestored >>> 8);
      Class target = Class.forName(className);
      int secondMixInverted = ~secondMix;
      int thirdMix = crcTable[(secondMixInverted ^ 0x5a) & 0xff] ^ secondMixInverted >>> 8;
      String resourceSuffix = aB.xz;
      // The resource path is the class name with dots turned into slashes, plus aB.ji, the suffix
      // and aB.yI. A missing resource gives a null stream, so the read below fails.
      InputStream in = target.getClassLoader()
          .getResourceAsStream(target.getName().replace('.', '/') + aB.ji + resourceSuffix + aB.yI);
      int thirdMixCopy = ~~thirdMix;
      for (int i = 0; i < encodedNames.length; i++) {
        encodedNames[i] = (byte) (encodedNames[i] & 0xff ^ 0xaa);
      }
      int checksum = ~(crcTable[(thirdMixCopy ^ 0x3f) & 0xff] ^ thirdMixCopy >>> 8);
      int read;
      // Feeds the resource one byte at a time into the same table step.
      while ((read = in.read()) >= 0) {
        int inverted = ~checksum;
        checksum = ~(crcTable[(inverted ^ read) & 0xff] ^ inverted >>> 8);
      }
      in.close();
      // The next call gets classIndex as its index, so classIndices is followed like a chain of
      // links. For example, with {2, 0, 1} and index 0, the classes visited are 2, then 1, then 0,
      // and three steps end the chain.
      if (step < classIndices.length) {
        checksum = (Integer) target.getMethod(aB.aq, int.class, int.class, int[].class, int[].class, int.class,
            byte[].class).invoke(null, new Integer(step), new Integer(classIndex), crcTable, classIndices,
            new Integer(checksum), encodedNames);
      }
      return checksum;
    } catch (Throwable thrown) {
      // Any Throwable, checked ones included, leaves as itself without wrapping.
      throw sneakyThrow(thrown);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable is thrown; the
    // RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }

  static {
    // Result is discarded.
    new StringBuilder().append(V352A21.webHost).append(aB.dG);
    fgColors = new Color[11];
    bgColors = new Color[11];
    fgColors[0] = new Color(128, 0, 0);
    bgColors[0] = new Color(0, 0, 128);
    fgColors[1] = new Color(64, 128, 128);
    bgColors[1] = new Color(0, 0, 0);
    fgColors[2] = new Color(20, 94, 145);
    bgColors[2] = new Color(20, 94, 145);
    fgColors[3] = new Color(0, 64, 0);
    bgColors[3] = new Color(128, 64, 64);
    fgColors[4] = new Color(63, 73, 126);
    bgColors[4] = new Color(0, 90, 0);
    fgColors[10] = new Color(0, 64, 0);
    bgColors[10] = new Color(128, 64, 64);
    // Several keys share one value, for example aB.mR, aB.mA, aB.nh and aB.nx all map to aB.kz,
    // and every command label used in the menu has an entry here.
    iconProps.put(aB.mS, aB.ll);
    iconProps.put(aB.my, aB.kS);
    iconProps.put(aB.eK, aB.ll);
    iconProps.put(aB.wr, aB.kS);
    iconProps.put(aB.gU, aB.kT);
    iconProps.put(aB.tj, aB.kT);
    iconProps.put(aB.vY, aB.kQ);
    iconProps.put(aB.eL, aB.kR);
    iconProps.put(aB.mQ, aB.kR);
    iconProps.put(aB.fa, aB.kO);
    iconProps.put(aB.fg, aB.kO);
    iconProps.put(aB.mw, aB.kO);
    iconProps.put(aB.qd, aB.kP);
    iconProps.put(aB.go, aB.kK);
    iconProps.put(aB.gt, aB.kN);
    iconProps.put(aB.fl, aB.kN);
    iconProps.put(aB.iV, aB.kI);
    iconProps.put(aB.tb, aB.kV);
    iconProps.put(aB.iS, aB.kU);
    iconProps.put(aB.de, aB.kq);
    iconProps.put(aB.iN, aB.kr);
    iconProps.put(aB.qD, aB.kt);
    iconProps.put(aB.rk, aB.kt);
    iconProps.put(aB.gl, aB.ku);
    iconProps.put(aB.nV, aB.kw);
    iconProps.put(aB.gZ, aB.kx);
    iconProps.put(aB.gm, aB.ky);
    iconProps.put(aB.mR, aB.kz);
    iconProps.put(aB.mA, aB.kz);
    iconProps.put(aB.nh, aB.kz);
    iconProps.put(aB.nx, aB.kz);
    iconProps.put(aB.vc, aB.kD);
    iconProps.put(aB.wi, aB.kF);
    iconProps.put(aB.gw, aB.kE);
    iconProps.put(aB.pn, aB.kc);
    iconProps.put(aB.qU, aB.kb);
    iconProps.put(aB.jB, aB.kf);

    // All three files share one try, so a failure stops the remaining loads: if the ignore file
    // fails, commandArgCounts is filled but ignoreList and robotList stay empty. The error is
    // logged either way.
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(Resources.openResource(V352A21.chatCommandsFile)));
      String temp;
      String temp2;
      while ((temp = reader.readLine()) != null) {
        // After trimming, lines starting with aB.j or equal to aB.a are skipped.
        if (!temp.trim().startsWith(aB.j) && !temp.trim().equals(aB.a)) {
          // Counts commas before they are replaced, so a line "cmd,," stores key "cmd" with count
          // 2. A later duplicate line overwrites the count, and a null from normalizeEntry drops
          // the line.
          int argCount = 0;
          char[] ca = temp.toCharArray();
          for (int i = 0; i < ca.length; i++) {
            if (ca[i] == ',') {
              argCount++;
            }
          }
          temp2 = temp.replace(',', ' ').trim();
          if ((temp2 = Resources.normalizeEntry(temp2)) != null) {
            commandArgCounts.put(temp2, new Integer(argCount));
          }
        }
      }
      reader.close();
      reader = new BufferedReader(new InputStreamReader(Resources.openResource(V352A21.chatIgnoreFile)));
      while ((temp = reader.readLine()) != null) {
        if (!temp.trim().startsWith(aB.j) && !temp.trim().equals(aB.a)) {
          if ((temp2 = Resources.normalizeEntry(temp.trim())) != null) {
            ignoreList.put(temp2, Boolean.FALSE);
          }
        }
      }
      reader.close();
      reader = new BufferedReader(new InputStreamReader(Resources.openResource(V352A21.chatRobotsFile)));
      while ((temp = reader.readLine()) != null) {
        if (!temp.trim().startsWith(aB.j) && !temp.trim().equals(aB.a)) {
          if ((temp2 = Resources.normalizeEntry(temp.trim())) != null) {
            robotList.put(temp2, Boolean.FALSE);
          }
        }
      }
      reader.close();
    } catch (Exception e) {
      ErrorLogger.log(aB.wS, e);
    }

    // 0 selects the small font action, 1 the normal one, and any other value the large one.
    if (V352A21.cfg.chatFontSize == 0) {
      ClientActions.setSmallChatFontAction.setSelected(true);
    } else if (V352A21.cfg.chatFontSize == 1) {
      ClientActions.setNormalChatFontAction.setSelected(true);
    } else {
      ClientActions.setLargeChatFontAction.setSelected(true);
    }
  }
}
