package unnamed;

import b21db.CommonActions;
import b21db.Config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

// The clock panel around the board. The small labels show the players' names,
// the last moves and the clock times; the time label of the side to move is
// highlighted.
//
public final class ClockPanel extends JPanel implements ActionSource, ActionListener2, MouseListener {

  private boolean flipped = false;    // True if the board is shown flipped
  private boolean opponentToMove = false;
  private boolean clockRunning = false;

  public boolean active;

  private NotaView clockSource;
  private BoardHost terminal;
  private ClockEvent lastEvent;       // The most recently received clock event

  // If false, this panel posts no notices.
  //
  private boolean notifyEnabled = true;

  private long lastTickMillis;

  private JPanel mainPanel;           // Holds the board and the label rows
  private JPanel topRow;              // Top name, move and time labels
  private JPanel bottomRow;           // Bottom name, move and time labels

  private JLabel topTimeLabel;
  private JLabel bottomTimeLabel;
  private JLabel topNameLabel;        // Top row; displays the top player's name
  private JLabel bottomNameLabel;     // Bottom row; displays the bottom player's name
  private JLabel topMoveLabel;        // Top row; displays the move made in the top row
  private JLabel bottomMoveLabel;     // Bottom row; displays the move made in the bottom row

  private JPanel leftSpacer;          // "Strut" or spacer
  private JPanel controlRow;          // Holds the piece and board layers

  private PhotoPanel sidebar;

  // We cache the text shown in the two move labels here, as
  //
  //    Nf3
  //
  // and
  //
  //    1... e5
  //
  // This cached text appears when no other text is displayed.
  //
  private String topText = StringTable.EMPTY;
  private String bottomText = StringTable.EMPTY;

  private boolean showResult;                 // True if neither side of the game is this panel's terminal

  private final static String[] actionCommands = {
    StringTable.CMD_SELECT_NEXT,
    StringTable.CMD_SELECT_PREV,
    StringTable.CMD_SELECT_NEXT_VARIANT,
    StringTable.CMD_SELECT_PREV_VARIANT,
    StringTable.CMD_SELECT_FIRST,
    StringTable.CMD_SELECT_LAST,
    StringTable.CMD_RESERVED_1,
    StringTable.CMD_RESERVED_2,
    StringTable.CMD_RESERVED_3,
    StringTable.CMD_RESERVED_4,
    StringTable.CMD_PALETTE,
    StringTable.CMD_PHOTO,
    StringTable.CMD_REDRAW,
    StringTable.CMD_FLIP,
  };

  private final static Color
    normalColor = Localizer.colorNormal,
    highlightColor = Localizer.colorHighlight;

  private static ArrayList instances = new ArrayList();    // All instances of this class

  static {
    applyPaletteVisibility(Config.ChessboardTerminal_PaletteComponent);
  }

  /**
   * The Config flag and every registered panel are kept in step. When the class loads, instances
   * is still empty, so only Config and the shared action are set.
   */
  private static void applyPaletteVisibility(boolean visible) {
    Config.ChessboardTerminal_PaletteComponent = visible;
    for (int i = 0; i < instances.size(); i++) {
      ((ClockPanel)instances.get(i)).terminal.getBoardLayer().setVisible(visible);
      ((ClockPanel)instances.get(i)).revalidate();
    }
    CommonActions.setPaletteComponentVisibleAction.setSelected(visible);
  }

  public ClockPanel(BoardHost terminal) {
    setLayout(new BorderLayout());
    mainPanel = new JPanel(new PreviewLayout());
    mainPanel.setBackground(Localizer.colorPanelBackground);
    topRow = new JPanel(new GridBagLayout());
    bottomRow = new JPanel(new GridBagLayout());
    topRow.setOpaque(false);
    bottomRow.setOpaque(false);
    topRow.setBorder(BorderFactory.createEmptyBorder(3, 0, 5, 0));
    bottomRow.setBorder(BorderFactory.createEmptyBorder(5, 0, 3, 0));
    // Initialize our components (move labels, time labels, etc) here
    topTimeLabel = new JLabel();
    bottomTimeLabel = new JLabel();
    topNameLabel = new JLabel();
    bottomNameLabel = new JLabel();
    topMoveLabel = new JLabel();
    bottomMoveLabel = new JLabel();
    topTimeLabel.setBorder(BorderFactory.createLineBorder(Localizer.colorBorder));
    bottomTimeLabel.setBorder(BorderFactory.createLineBorder(Localizer.colorBorder));
    topNameLabel.setBorder(BorderFactory.createLineBorder(Localizer.colorBorder));
    bottomNameLabel.setBorder(BorderFactory.createLineBorder(Localizer.colorBorder));
    topMoveLabel.setBorder(BorderFactory.createLineBorder(Localizer.colorBorder));
    bottomMoveLabel.setBorder(BorderFactory.createLineBorder(Localizer.colorBorder));
    topTimeLabel.setBackground(normalColor);
    bottomTimeLabel.setBackground(normalColor);
    topNameLabel.setBackground(normalColor);
    bottomNameLabel.setBackground(normalColor);
    topMoveLabel.setBackground(normalColor);
    bottomMoveLabel.setBackground(normalColor);
    // Preferred sizes
    topTimeLabel.setPreferredSize(new Dimension(80, 20));
    bottomTimeLabel.setPreferredSize(new Dimension(80, 20));
    // The name labels have a minimum width of 0 and a horizontal weight of 1.0, so they take or
    // give up spare width while the move and time labels keep 80 px.
    topNameLabel.setPreferredSize(new Dimension(60, 20));
    bottomNameLabel.setPreferredSize(new Dimension(60, 20));
    topMoveLabel.setPreferredSize(new Dimension(80, 20));
    bottomMoveLabel.setPreferredSize(new Dimension(80, 20));
    // Minimum sizes
    topTimeLabel.setMinimumSize(new Dimension(80, 20));
    bottomTimeLabel.setMinimumSize(new Dimension(80, 20));
    topNameLabel.setMinimumSize(new Dimension(0, 20));
    bottomNameLabel.setMinimumSize(new Dimension(0, 20));
    topMoveLabel.setMinimumSize(new Dimension(80, 20));
    bottomMoveLabel.setMinimumSize(new Dimension(80, 20));
    topTimeLabel.setOpaque(true);
    bottomTimeLabel.setOpaque(true);
    topTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
    bottomTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
    topTimeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
    bottomTimeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
    topTimeLabel.setFont(Localizer.fontClock);
    bottomTimeLabel.setFont(Localizer.fontClock);
    topNameLabel.setOpaque(true);
    bottomNameLabel.setOpaque(true);
    topMoveLabel.setOpaque(true);
    bottomMoveLabel.setOpaque(true);

    this.terminal = terminal;

    // TOP ROW
    topRow.add(topNameLabel, new GridConstraints(0, 0, 1, 1, 1.0, 1.0,
      GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)));
    topRow.add(topMoveLabel, new GridConstraints(1, 0, 1, 1, 0.0, 1.0,
      GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0)));
    topRow.add(topTimeLabel, new GridConstraints(2, 0, 1, 1, 0.0, 1.0,
      GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0)));

    // BOTTOM ROW
    bottomRow.add(bottomNameLabel, new GridConstraints(0, 1, 1, 1, 1.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)));
    bottomRow.add(bottomMoveLabel, new GridConstraints(1, 1, 1, 1, 0.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0)));
    bottomRow.add(bottomTimeLabel, new GridConstraints(2, 1, 1, 1, 0.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0)));

    // BOARD
    mainPanel.add(terminal.getOverlay(), PreviewLayout.centerKey);
    mainPanel.add(topRow, PreviewLayout.southKey);
    mainPanel.add(bottomRow, PreviewLayout.northKey);

    // RIGHT PANEL
    controlRow = new JPanel(new GridBagLayout());
    JPanel dummy2 = new JPanel();
    dummy2.setOpaque(false);
    dummy2.setMinimumSize(new Dimension(5, 1));
    dummy2.setPreferredSize(new Dimension(5, 1));
    controlRow.setOpaque(false);
    controlRow.add(terminal.getPieceLayer(), new GridConstraints(
      0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0)));
    controlRow.add(terminal.getBoardLayer(), new GridConstraints(
      1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0)));
    controlRow.add(dummy2, new GridConstraints(
      2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0)));

    sidebar = new PhotoPanel();

    leftSpacer = new JPanel();
    leftSpacer.setMinimumSize(new Dimension(5, 1));
    leftSpacer.setPreferredSize(new Dimension(5, 1));
    leftSpacer.setOpaque(false);
    mainPanel.add(leftSpacer, PreviewLayout.westKey);
    mainPanel.add(controlRow, PreviewLayout.eastKey);
    add(mainPanel, BorderLayout.CENTER);
    add(sidebar, BorderLayout.WEST);
  }

  // Registers this panel while it is shown.
  //
  @Override
  public final void addNotify() {
    super.addNotify();
    CommonActions.addControl(this);
    // Only displayed panels are in instances, so palette changes reach just those. removeNotify
    // undoes both this and the mouse listener.
    instances.add(this);
    ((Component)terminal).addMouseListener(this);
    terminal.getBoardLayer().setVisible(CommonActions.setPaletteComponentVisibleAction.isSelected());
    if (CommonActions.setPhotoPanelVisibleAction.isSelected()) {
      // When the photo sidebar is shown, the left edge is left out, because the sidebar sits at
      // WEST against it.
      mainPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Localizer.colorBorder));
    } else {
      mainPanel.setBorder(BorderFactory.createLineBorder(Localizer.colorBorder));
    }
  }

  // Unregisters this panel.
  //
  @Override
  public final void removeNotify() {
    super.removeNotify();
    CommonActions.removeControl(this);
    instances.remove(this);
    ((Component)terminal).removeMouseListener(this);
  }

  public final void onEvent(ClockEvent event) {
    // If this is a new game, reset
    if (event.getType() == 7) {
      topText = StringTable.EMPTY;
      bottomText = StringTable.EMPTY;
      restoreTexts();

      // Remember the connected interface
      clockSource = (NotaView)event.getSource();
      // This is true when another terminal sent the new-game event. The board is then shown
      // unflipped, so it is flipped only when this panel's own terminal is the source.
      opponentToMove = event.parentTarget != terminal;

      // Start with an empty move event
      lastEvent = new ClockEvent(this, StringTable.EMPTY, 0, 0, 0, 0, !event.flag);

      // Flip the board depending on which terminal sent the event
      flipBoard(!opponentToMove);

      // Set the correct player name under the board, and reset the colors
      String whiteName = event.payload.getProperty(StringTable.WHITE_NAME_KEY);
      String blackName = event.payload.getProperty(StringTable.BLACK_NAME_KEY);
      // NONE is shown as an empty name.
      if (whiteName.equals(StringTable.NONE))
        whiteName = StringTable.EMPTY;
      if (blackName.equals(StringTable.NONE))
        blackName = StringTable.EMPTY;
      if (!flipped) {
        topNameLabel.setText(StringTable.LABEL_PREFIX + whiteName);
        bottomNameLabel.setText(StringTable.LABEL_PREFIX + blackName);
      } else {
        bottomNameLabel.setText(StringTable.LABEL_PREFIX + whiteName);
        topNameLabel.setText(StringTable.LABEL_PREFIX + blackName);
      }

      // Reset the colors
      topTimeLabel.setBackground(normalColor);
      bottomTimeLabel.setBackground(normalColor);

      // Set the correct move text under the board
      setMoveText(!event.flag, 0, StringTable.EMPTY);

      // setMoveText filled only one move label, so both are cleared here. The cached texts are
      // already empty.
      topMoveLabel.setText(StringTable.EMPTY);
      bottomMoveLabel.setText(StringTable.EMPTY);

      // Set the correct times under the board
      setTimes(event.startTime, event.endTime);

      // Clock is only running when the time control code is 1
      String timeControl = event.payload.getProperty(StringTable.TIME_CONTROL_KEY);
      clockRunning = ChoiceCodes.parse(timeControl) == 1;

      showResult = event.target != terminal && event.parentTarget != terminal;

      lastTickMillis = System.currentTimeMillis();
    }

    else if (event.getType() == 0) {
      if (!showResult && notifyEnabled && event.isEnabled()) {
        EventBus.getInstance().post( new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_A));
      }
    }

    else if (event.getType() == 1) {
      restoreTexts();
      clockRunning = false;  // Stop the clocks

      // Reset the colors
      topTimeLabel.setBackground(normalColor);
      bottomTimeLabel.setBackground(normalColor);

      // Codes other than 0 to 3 leave the cached texts put back by restoreTexts.
      switch (event.secondValue) {
        case 0:
          topMoveLabel.setText(StringTable.STATUS_TEXT_0);
          bottomMoveLabel.setText(StringTable.STATUS_TEXT_0);
          break;
        case 1:
          topMoveLabel.setText(StringTable.STATUS_TEXT_1);
          bottomMoveLabel.setText(StringTable.STATUS_TEXT_1);
          break;
        case 2:
          topMoveLabel.setText(StringTable.STATUS_TEXT_2);
          bottomMoveLabel.setText(StringTable.STATUS_TEXT_2);
          break;
        case 3:
          topMoveLabel.setText(StringTable.STATUS_TEXT_3);
          bottomMoveLabel.setText(StringTable.STATUS_TEXT_3);
          break;
      }
      // Post a notice unless the game started less than two seconds ago
      if (event.secondValue != 0 && !active && notifyEnabled
          && System.currentTimeMillis() - lastTickMillis > 2000L &&  event.isEnabled()) {
        EventBus.getInstance().post(new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_TIME) );
      }
    }
    else if (event.getType() == 5) {
      lastEvent = event;
      // Move text is shown when the clock is stopped, or when it runs, the mover matches
      // opponentToMove and showResult is false. Otherwise the text is blanked and only the capture
      // or default notice can be posted.
      if ((clockRunning && opponentToMove == event.flag && !showResult) || !clockRunning) {
        setMoveText(event.flag, event.count, event.text);
        if (notifyEnabled) {
          Message2 notice;
          // The first matching character wins, so a move containing both '#' and 'x' posts the
          // HASH notice only. Keep this order when adding checks.
          if (event.text.indexOf('#') >= 0)
            notice = new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_HASH);
          else if (event.text.indexOf('+') >= 0)
            notice = new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_PLUS);
          else if (event.text.indexOf('=') >= 0)
            notice = new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_EQUALS);
          else if (event.text.indexOf('x') >= 0)
            notice = new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_X);
          else if (event.text.indexOf('O') >= 0)
            notice = new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_O);
          else if (event.text.indexOf('@') >= 0)
            notice = new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_AT);
          else
            notice = new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_DEFAULT);
          if (event.isEnabled())
            EventBus.getInstance().post(notice);
        }
      } else {
        setMoveText(event.flag, 0, StringTable.EMPTY);
        if (notifyEnabled) {
          Message2 notice;
           if (event.text.indexOf('x') >= 0)
            notice = new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_X);
          else
            notice = new Message2(this, StringTable.NOTICE_TITLE, StringTable.NOTICE_TEXT_DEFAULT);
          if (event.isEnabled())
            EventBus.getInstance().post(notice);
        }
      }
      setTimes(event.startTime, event.endTime);
    }
    else if (event.getType() == 6) {
      setTimes(event.startTime, event.endTime);
      if (lastEvent != null) {
        // This keeps lastEvent current, so the refreshClocks call on every tick shows these times
        // rather than the ones from the last move.
        lastEvent.startTime = event.startTime;
        lastEvent.endTime = event.endTime;
      }
      // If the clock of the side on move has run out, report it to the model
      if (terminal.getModel() != null && opponentToMove == terminal.getModel().isFirstToMove() &&
          ((opponentToMove && event.startTime <= 0) || (!opponentToMove && event.endTime <= 0))) {
        terminal.getModel().setResult(4, 0, 0);
      }
    }
  }

  public final void setNotifyEnabled(boolean enabled) {
    notifyEnabled = enabled;
  }

  // Highlight the correct label. When flipped is false, the top label is
  // highlighted and the bottom label is not. Otherwise it's the opposite.
  //
  private void setMoveText(boolean flipped, int moveNumber, String moveText) {
    String text = StringTable.EMPTY;
    if (moveText == null || moveText.equals(StringTable.EMPTY))
      text = StringTable.EMPTY;
    else if (flipped)
      text = BrowserLauncher.decorate(StringTable.LABEL_PREFIX + (moveNumber / 2 + 1) + StringTable.MOVE_WHITE_FORMAT + moveText);
    else
      text = BrowserLauncher.decorate(StringTable.LABEL_PREFIX + ((moveNumber + 1) / 2) + StringTable.MOVE_BLACK_FORMAT + moveText);
    // Board is not flipped
    if (!this.flipped) {
      if (flipped) {
        bottomTimeLabel.setBackground(highlightColor);
        // If the top label is highlighted also set it back to normal
        topTimeLabel.setBackground(normalColor);
        topMoveLabel.setText(text);
        topMoveLabel.setBackground(normalColor);
        topText = text;
      } else {
        topTimeLabel.setBackground(highlightColor);
        // If the top label is highlighted also set it back to normal
        bottomTimeLabel.setBackground(normalColor);
        bottomMoveLabel.setText(text);
        bottomMoveLabel.setBackground(normalColor);
        bottomText = text;
      }
    }
    // Board is flipped
    else {
      if (!flipped) {
        bottomTimeLabel.setBackground(highlightColor);
        // If the bottom label is highlighted also set it back to normal
        topTimeLabel.setBackground(normalColor);
        topMoveLabel.setText(text);
        topMoveLabel.setBackground(normalColor);
        topText = text;
      } else {
        topTimeLabel.setBackground(highlightColor);
        // If the bottom label is highlighted also set it back to normal
        bottomTimeLabel.setBackground(normalColor);
        bottomMoveLabel.setText(text);
        bottomMoveLabel.setBackground(normalColor);
        bottomText = text;
      }
    }
  }

  // Set the correct times under the board. The two times are passed in
  // milliseconds. The time is shown in human-readable form.
  //
  private void setTimes(long whiteTime, long blackTime) {
    // White's time goes on top when the board is not flipped, matching the name labels set in
    // onEvent.
    if (!flipped) {
      topTimeLabel.setText(formatTime(whiteTime));
      bottomTimeLabel.setText(formatTime(blackTime));
    }
    else {
      bottomTimeLabel.setText(formatTime(whiteTime));
      topTimeLabel.setText(formatTime(blackTime));
    }
  }

  // Display the given clock time in the correct time label. On even seconds
  // the label flashes.
  //
  public final void tickClock(boolean whiteTime, long time) {
    // This rewrites both move labels and both time labels from lastEvent first. Only the ticking
    // side is then overwritten. It needs lastEvent and clockSource, which are first set by a kind
    // 7 event.
    refreshClocks();
    if (!flipped) {
      if (whiteTime) {
        topTimeLabel.setText(formatTime(time));
        // Whole seconds here are truncated, while formatTime rounds up. So 4,500 ms shows 00:00:05
        // yet flashes, because 4 is even. Between flashes, isEvenLevel decides whether this label
        // is highlighted.
        if ((time / 1000) % 2 == 0)
          topTimeLabel.setBackground(Localizer.colorFlash);
        else if (clockSource.isFirstToMove())
          topTimeLabel.setBackground(highlightColor);
        else
          topTimeLabel.setBackground(normalColor);
      }
      else {
        bottomTimeLabel.setText(formatTime(time));
        if ((time / 1000) % 2 == 0)
          bottomTimeLabel.setBackground(Localizer.colorFlash);
        else if (!clockSource.isFirstToMove())
          bottomTimeLabel.setBackground(highlightColor);
        else
          bottomTimeLabel.setBackground(normalColor);
      }
    }
    else {
      if (!whiteTime) {
        topTimeLabel.setText(formatTime(time));
        if ((time / 1000) % 2 == 0)
          topTimeLabel.setBackground(Localizer.colorFlash);
        else if (!clockSource.isFirstToMove())
          topTimeLabel.setBackground(highlightColor);
        else
          topTimeLabel.setBackground(normalColor);
      }
      else {
        bottomTimeLabel.setText(formatTime(time));
        if ((time / 1000) % 2 == 0)
          bottomTimeLabel.setBackground(Localizer.colorFlash);
        else if (clockSource.isFirstToMove())
          bottomTimeLabel.setBackground(highlightColor);
        else
          bottomTimeLabel.setBackground(normalColor);
      }
    }
  }

  // Show the move text and times of the most recent event
  public final void refreshClocks() {
    setMoveText(lastEvent.flag, lastEvent.count, lastEvent.text);
    setTimes(lastEvent.startTime, lastEvent.endTime);
  }

  // Temporarily display the given string in one of the move labels.
  //
  public final void setDisplayText(boolean forWhite, String text) {
    // The text is highlighted until restoreTexts puts the cached move text back. White's label is
    // the top one when the board is not flipped.
    if (forWhite) {
      if (!flipped) {
        topMoveLabel.setText(text);
        topMoveLabel.setBackground(highlightColor);
      } else {
        bottomMoveLabel.setText(text);
        bottomMoveLabel.setBackground(highlightColor);
      }
    } else {
      if (flipped) {
        topMoveLabel.setText(text);
        topMoveLabel.setBackground(highlightColor);
      } else {
        bottomMoveLabel.setText(text);
        bottomMoveLabel.setBackground(highlightColor);
      }
    }
  }

  // Restore the cached text into both labels.
  //
  public final void restoreTexts() {
    // Both labels get their cached move text back, which also drops any highlighted setDisplayText
    // text.
    topMoveLabel.setText(topText);
    bottomMoveLabel.setText(bottomText);
    // Reset both colors
    topMoveLabel.setBackground(normalColor);
    bottomMoveLabel.setBackground(normalColor);
  }

  // Format the given time for display in the clock labels. Note that the times are
  // rounded UP to a full second.
  //
  private static String formatTime(long time) {
    int millis;

    // Rounds up to whole seconds before splitting, so 1 ms shows as 00:00:01 and 1,000 ms also as
    // 00:00:01, while 1,001 ms shows as 00:00:02. For example, 3,725,000 ms gives 3,725 s, which
    // is hours 1, minutes 2 and seconds 5. Despite its name, millis holds seconds from here on.
    millis = (int)Math.abs((time + 999) / 1000);
    // Any negative time returns NEGATIVE_TIME, even -1 ms, whose rounded value would be 0.
    if (time < 0)
      return StringTable.NEGATIVE_TIME;

    // Each field below 10 gets ZERO_PAD. Hours are never wrapped, so 100 hours or more shows three
    // digits.
    return
      (millis / 3600 < 10 ? StringTable.ZERO_PAD + millis / 3600 : StringTable.EMPTY + millis / 3600) +
      StringTable.TIME_SEPARATOR +
      (millis / 60 % 60 < 10 ? StringTable.ZERO_PAD + millis / 60 % 60 : StringTable.EMPTY + millis / 60 % 60) +
      StringTable.TIME_SEPARATOR +
      (millis % 60 < 10 ? StringTable.ZERO_PAD + millis % 60 : StringTable.EMPTY + millis % 60);
  }


  public final PhotoPanel getSidebar() {
    return sidebar;
  }

  public final BoardHost getTerminal() {
    return terminal;
  }

  // Flips the board and swaps the top and bottom labels
  private void flipBoard(boolean state) {
    // Calling this with the current state does nothing, so repeated calls never swap twice. The
    // cached topText and bottomText stay where they are.
    if (state != flipped) {
      flipped = state;
      // Flip the board
      terminal.setFlipped(flipped);
      String tmpTextName = topNameLabel.getText();
      String tmpTextMove = topMoveLabel.getText();
      String tmpTextTime = topTimeLabel.getText();
      // Swap the texts
      topNameLabel.setText(bottomNameLabel.getText());
      topMoveLabel.setText(bottomMoveLabel.getText());
      topTimeLabel.setText(bottomTimeLabel.getText());
      bottomNameLabel.setText(tmpTextName);
      bottomMoveLabel.setText(tmpTextMove);
      bottomTimeLabel.setText(tmpTextTime);
      // Flip the sidebar
      sidebar.swapSlots(state);
      // Swap colors of top and bottom move labels, and top and bottom time labels
      Color tmpColor = topMoveLabel.getBackground();
      topMoveLabel.setBackground(bottomMoveLabel.getBackground());
      bottomMoveLabel.setBackground(tmpColor);
      tmpColor = topTimeLabel.getBackground();
      topTimeLabel.setBackground(bottomTimeLabel.getBackground());
      bottomTimeLabel.setBackground(tmpColor);
    }
  }


  //
  // Public Interface: ActionSource
  //


  public final Object getTarget() {
    return actionCommands;
  }


  //
  // Public Interface: ActionListener2
  //


  public final JComponent getComponent() {
    return this;
  }

  public final int getPriority() {
    return 2;
  }

  public final JPopupMenu getPopupMenu() {
    return null;
  }

  public final void perform(ActionEvent e) {
    String command;

    command = e.getActionCommand();
    // The palette and photo commands read the new state from the shared actions rather than
    // toggling locally. Navigation reaches clockSource only while it is enabled. Unknown commands
    // are ignored.
    if (command.equals(StringTable.CMD_PALETTE)) {
      applyPaletteVisibility(CommonActions.setPaletteComponentVisibleAction.isSelected());
      return;
    }
    if (command.equals(StringTable.CMD_PHOTO)) {
      PhotoPanel.setPhotoPanelVisible(CommonActions.setPhotoPanelVisibleAction.isSelected());
      if (CommonActions.setPhotoPanelVisibleAction.isSelected()) {
        mainPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Localizer.colorBorder));
      } else {
        mainPanel.setBorder(BorderFactory.createLineBorder(Localizer.colorBorder));
      }
      return;
    }
    if (command.equals(StringTable.CMD_REDRAW)) {
      terminal.redraw();
      return;
    }
    if (command.equals(StringTable.CMD_FLIP)) {
      flipBoard(!flipped);
      return;
    }

    if (clockSource == null)
      return;
    if (command.equals(StringTable.CMD_SELECT_PREV)) {
      if (clockSource.isEnabled())
        clockSource.selectPrev();
      return;
    }
    else if (command.equals(StringTable.CMD_SELECT_NEXT)) {
      if (clockSource.isEnabled())
        clockSource.selectNext();
      return;
    }
    else if (command.equals(StringTable.CMD_SELECT_NEXT_VARIANT)) {
      if (clockSource.isEnabled())
        clockSource.selectNextVariant();
      return;
    }
    else if (command.equals(StringTable.CMD_SELECT_PREV_VARIANT)) {
      if (clockSource.isEnabled())
        clockSource.selectPrevVariant();
      return;
    }
    else if (command.equals(StringTable.CMD_SELECT_FIRST)) {
      if (clockSource.isEnabled())
        clockSource.selectFirst();
      return;
    }
    else if (command.equals(StringTable.CMD_SELECT_LAST)) {
      if (clockSource.isEnabled())
        clockSource.selectLast();
      return;
    }
  }


  //
  // Public Interface: MouseListener
  //


  public final void mouseEntered(MouseEvent e) {
    ;
  }

  public final void mouseExited(MouseEvent e) {
    ;
  }

  public final void mouseClicked(MouseEvent e) {
    if (SwingUtilities.isRightMouseButton(e))
      BrowserLauncher.showPopup(MenuFactory.boardPopup, (Component)terminal, e.getX(), e.getY());
  }

  public final void mouseReleased(MouseEvent e) {
    ;
  }

  public final void mousePressed(MouseEvent e) {
    ;
  }
  
  @Override
  public final void validate() {
    super.validate();
    final int BAR_SIZE = 5;
    int barSize2 = BAR_SIZE;
    int barSize3 = BAR_SIZE;
    if (topRow.isVisible())
      barSize2 = topRow.getPreferredSize().height;
    if (bottomRow.isVisible())
      barSize3 = bottomRow.getPreferredSize().height;
    // A hidden row still reserves BAR_SIZE. For example, with a height of 500 and both rows 28
    // high, the board gets 444. The result is never less than mainPanel's minimum width.
    int boardSize = mainPanel.getSize().height - barSize2 - barSize3;
    if (boardSize < mainPanel.getMinimumSize().width)
      boardSize = mainPanel.getMinimumSize().width;
    // The preferred width is the square board plus the left spacer, a 5-pixel gap and the control
    // column, so the board stays square when the height changes.
    mainPanel.setPreferredSize(new Dimension(boardSize + leftSpacer.getPreferredSize().width +
        BAR_SIZE + controlRow.getPreferredSize().width, mainPanel.getSize().height));
  }

    // Computes a CRC32 over a class resource and passes it on to the next class
    // of the encoded name list, which is looked up by reflection.
    public static int ___2(int depth, int nameIndex, final int[] crcTable, final int[] nameIndices, int crc, byte[] encodedNames) {
        try {
            depth++;
            crc = ~crc;
            // This is one table-driven CRC32 step, crc = table[(crc ^ byte) & 0xFF] ^ (crc >>> 8),
            // here with a fixed byte. The complement on entry undoes the one applied before
            // returning or passing on.
            crc = crcTable[(crc ^ 0xFFFFFFD6) & 0xFF] ^ crc >>> 8;
            // nameIndices works as a chain: each call replaces nameIndex with the entry it points
            // to.
            nameIndex = nameIndices[nameIndex];

            for (int i = 0; i < encodedNames.length; i++) {
                // Only the low byte matters after the cast, so each byte is XORed with 0xAA. The
                // second pass below undoes this, leaving the array as it was for the next class.
                encodedNames[i] = (byte) ((encodedNames[i] & 0xFF) ^ 0xFFFFFFAA);
            }

            String className = new String(encodedNames, StringTable.CHARSET_PREFIX + 'T' + 'F' + '-' + '8');
            className = className.split(StringTable.ENTRY_SEPARATOR)[nameIndex];
            crc = crcTable[(crc ^ 0x00000026) & 0xFF] ^ crc >>> 8;

            Class resourceClass = Class.forName(className);
            crc = crcTable[(crc ^ 0x0000005E) & 0xFF] ^ crc >>> 8;

            String resourceName = StringTable.RESOURCE_NAME;

            InputStream in = resourceClass.getClassLoader().
                    getResourceAsStream(resourceClass.getName().replace('.', '/') + StringTable.RESOURCE_DIR_SEP + resourceName + StringTable.RESOURCE_SUFFIX);

            for (int i = 0; i < encodedNames.length; i++) {
                encodedNames[i] = (byte) ((encodedNames[i] & 0xFF) ^ 0xFFFFFFAA);
            }

            crc = crcTable[(crc ^ 0x00000006) & 0xFF] ^ crc >>> 8;
            int read;
            // Every byte of the resource is folded into the CRC until end of stream.
            while ((read = in.read()) >= 0) {
                crc = crcTable[(crc ^ read) & 0xFF] ^ crc >>> 8;
            }

            in.close();
            crc = ~crc;

            // The recursion stops once depth reaches nameIndices.length. Otherwise the next
            // class's method of the same signature continues with the finished CRC.
            if (depth < nameIndices.length) {
                Method next = resourceClass.getMethod(StringTable.CHECKSUM_METHOD_NAME, new Class[]{int.class, int.class, int[].class, int[].class, int.class, byte[].class});
                crc = (Integer) (next.invoke(null, new Object[]{new Integer(depth), new Integer(nameIndex), crcTable, nameIndices, new Integer(crc), encodedNames}));
            }
        } catch (Throwable thrown) {
            // Any failure, including reflection errors, leaves unchanged and undeclared.
            throw rethrowUnchecked(thrown);
        }

        return crc;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as-is, checked or not. The
        // return type only lets callers write throw, and it never returns.
        throw (T) thrown;
    }

}
