package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import harness.Remote;

/**
 * The local game jobs on a game that has been played on the board: save it and copy it as PGN,
 * paste a game, annotate the notation and edit its headers, the position editor, clipboard
 * editing. The public static steps run inside a client's JVM.
 */
public class LocalGameTest {
  private static Remote server;
  private static String port;

  @BeforeAll
  static void startServer() throws Exception {
    server = Remote.server();
    port = "aH=" + server.port();
  }

  @AfterAll
  static void stopServer() {
    server.close();
  }

  private static Remote client(String name) throws Exception {
    return SessionTest.loggedIn(null, port, name);
  }

  /** white and black play 1. e4 e5 2. Nf3 Nc6, black resigns; white analyses the game and clicks into its notation. */
  private static void playedGame(Remote white, Remote black) throws Exception {
    PlayingTest.pair(white, black, white.call(LocalGameTest.class, "name"));
    assertEquals("true false", white.call(PlayingTest.class, "newGame") + " " + black.call(PlayingTest.class, "newGame"));
    int[][] moves = { { 12, 28 }, { 52, 36 }, { 6, 21 }, { 57, 42 } };
    for (int i = 0; i < moves.length; i++) {
      Remote mover = i % 2 == 0 ? white : black;
      mover.call(PlayingTest.class, "drag", String.valueOf(moves[i][0]), String.valueOf(moves[i][1]));
      white.call(PlayingTest.class, "moves", String.valueOf(i + 1));
      black.call(PlayingTest.class, "moves", String.valueOf(i + 1));
    }
    black.call(PlayingTest.class, "menu", "resignGameAction");
    black.call(PlayingTest.class, "answer", "0");
    white.call(PlayingTest.class, "result");
    white.call(PlayingTest.class, "menu", "eAnalyzeAction");
    white.call(LocalGameTest.class, "notation");
  }

  @Test
  void saveCopyAndPasteTheGameAsPgn() throws Exception {
    try (Remote ana = client("ana"); Remote bob = client("bob")) {
      playedGame(ana, bob);
      String game = "1. e4 e5 2. Nf3 Nc6 1-0";
      // Game > save, through the save dialog.
      Path file = Files.createTempDirectory("pgn").resolve("game.pgn");
      ana.call(LocalGameTest.class, "menu", "saveCurrentGameAction");
      ana.call(LocalGameTest.class, "saveAs", file.toString());
      String saved = await(file, game + "\n");
      // The tags of a game played on the server: its event, site and day, the players and the result.
      assertTrue(saved.matches("(?s)\\[Event \"[^\"?]+\"\\]\n\\[Site \"[^\"?]+\"\\]\n\\[Date \"\\d{4}\\.\\d\\d\\.\\d\\d\"\\]\n.*"), saved);
      assertTrue(saved.contains("[White \"ana\"]\n[Black \"bob\"]\n[Result \"1-0\"]\n"), saved);
      assertTrue(saved.contains("\n\n" + game + "\n"), saved);
      // Edit > copy PGN puts the same text on the clipboard, where this program reads it.
      assertEquals(saved.trim(), copied(ana, "menu", "copyPgnAction").trim());

      // A game written by another program, pasted from the clipboard.
      String other = "% made elsewhere\r\n[Event \"Paris \\\"casual\\\"\"]\r\n[Site \"?\"]\r\n[Date \"1858.??.??\"]\r\n"
          + "[Round \"?\"]\r\n[White \"W\"]\r\n[Black \"B\"]\r\n[Result \"1-0\"]\r\n\r\n"
          + "1.e4 d5 2.exd5 Qxd5 3.Nc3 Qa5 4.d4 c6 5.Nf3 Bg4 6.Bf4 e6 7.h3 Bxf3 8.Qxf3 Bb4\r\n"
          + "9.Be2 Nd7 10.a3 (10.O-O-O $1 Bxc3) 10...O-O-O 11.axb4 Qxa1+ 12.Kd2! Qxh1 {the rook (h1)\r\nfalls} "
          + "13.Qxc6+$3 bxc6 14.Ba6# ; mate\r\n1-0\r\n";
      copy(other);
      ana.call(LocalGameTest.class, "clipboardHolds", other.split("\r")[0]);
      ana.call(LocalGameTest.class, "menu", "pasteAction");
      assertEquals("[Event \"Paris \\\"casual\\\"\"]|[Site \"?\"]|[Date \"1858.??.??\"]|[Round \"?\"]|[White \"W\"]|[Black \"B\"]|[Result \"1-0\"]||"
          + "1. e4 d5 2. exd5 Qxd5 3. Nc3 Qa5 4. d4 c6 5. Nf3 Bg4 6. Bf4 e6 7. h3 Bxf3 8.|Qxf3 Bb4 9. Be2 Nd7 10. a3 (10. O-O-O $1 Bxc3) 10... O-O-O 11. axb4 Qxa1+ 12.|"
          + "Kd2 $1 Qxh1 {the rook (h1)~|falls} 13. Qxc6+ $3 bxc6 14. Ba6# {mate} 1-0|",
          ana.call(LocalGameTest.class, "pgn", "16"));
      // The notation's paste as new game, with the moves shown as figures.
      copy("1. d4 d5 *");
      ana.call(LocalGameTest.class, "clipboardHolds", "1. d4");
      ana.call(LocalGameTest.class, "popup", "notation", "pasteAsNewGameAction");
      assertTrue(ana.call(LocalGameTest.class, "pgn", "1").endsWith("|1. d4 d5 *|"));
    }
  }

  @Test
  void annotateTheNotationAndExportIt() throws Exception {
    try (Remote eva = client("eva"); Remote fay = client("fay")) {
      playedGame(eva, fay);
      // Items: 0 the start, 1 e4, 2 e5, 3 Nf3, 4 Nc6, 5 the end. A comment after e5, edited, then emptied away.
      eva.call(LocalGameTest.class, "click", "2");
      eva.call(LocalGameTest.class, "menu", "insertNotaTextAfterAction");
      assertEquals("", eva.call(LocalGameTest.class, "comment", "good reply"));
      assertEquals("1. e4 e5 {good reply} 2. Nf3 Nc6 1-0", eva.call(LocalGameTest.class, "moves", "{"));
      assertEquals("good reply", eva.call(LocalGameTest.class, "shown", "3"));
      eva.call(LocalGameTest.class, "menu", "editNotaTextAction");
      assertEquals("good reply", eva.call(LocalGameTest.class, "comment", "the usual reply"));
      assertEquals("1. e4 e5 {the usual reply} 2. Nf3 Nc6 1-0", eva.call(LocalGameTest.class, "moves", "usual"));
      eva.call(LocalGameTest.class, "menu", "editNotaTextAction");
      eva.call(LocalGameTest.class, "comment", "-");
      assertEquals("1. e4 e5 2. Nf3 Nc6 1-0", eva.call(LocalGameTest.class, "moves", "e5 2"));
      // A symbol on Nf3: the first of the move assessments.
      eva.call(LocalGameTest.class, "click", "3");
      eva.call(LocalGameTest.class, "menu", "annotateNodeAction");
      eva.call(LocalGameTest.class, "symbol", "1");
      assertEquals("1. e4 e5 2. Nf3 $1 Nc6 1-0", eva.call(LocalGameTest.class, "moves", "$1"));
      // Other moves played on the board after 1. e4 open a variation and go on in it.
      eva.call(LocalGameTest.class, "click", "1");
      eva.call(PlayingTest.class, "drag", "51", "35");
      eva.call(PlayingTest.class, "drag", "28", "35");
      assertEquals("1. e4 e5 (1... d5 2. exd5) 2. Nf3 $1 Nc6 1-0", eva.call(LocalGameTest.class, "moves", "exd5"));
      // Collapsed, the variation shows its opening bracket only (its two moves and closing bracket hidden); expanded, all of it.
      eva.call(LocalGameTest.class, "popup", "notation", "collapseAllAction");
      assertEquals("3", eva.call(LocalGameTest.class, "hidden", "3"));
      eva.call(LocalGameTest.class, "popup", "notation", "uncollapseAllAction");
      assertEquals("0", eva.call(LocalGameTest.class, "hidden", "0"));

      // The game's settings: event, white's rating, a date typed with a slip the mask refuses, a draw.
      eva.call(LocalGameTest.class, "popup", "notation", "editGamePropertiesAction");
      eva.call(LocalGameTest.class, "headers", "Club match", "1620", "2024-03-15", StringTable.resultDraw);
      String game = eva.call(LocalGameTest.class, "pgn", "4");
      assertTrue(game.startsWith("[Event \"Club match\"]|"), game);
      assertTrue(game.contains("|[Date \"2024.03.15\"]|[Round \"?\"]|[White \"eva\"]|[Black \"fay\"]|[Result \"1/2-1/2\"]|"), game);
      assertTrue(game.contains("[WhiteElo \"1620\"]"), game);
      // The header over the notation: the players with their ratings, the event and date, the site and result.
      assertEquals(" evaextraPrefix1620extraSuffix|fayextraPrefix1500extraSuffix /  Club match|2024.03.15 /  s7018thirdSeparator1/2-1/2",
          eva.call(LocalGameTest.class, "header", "Club match"));
      assertTrue(game.endsWith("||1. e4 e5 (1... d5 2. exd5) 2. Nf3 $1 Nc6 1/2-1/2|"), game);
      // Opened again and confirmed with the date left as it shows, the game keeps its date.
      eva.call(LocalGameTest.class, "popup", "notation", "editGamePropertiesAction");
      eva.call(LocalGameTest.class, "headers", "Club match", "1620", "", StringTable.resultDraw);
      assertTrue(eva.call(LocalGameTest.class, "pgn", "4").contains("[Date \"2024.03.15\"]"));
      // A date that is no date is refused: the date stays unknown. A rating of 0 is none.
      eva.call(LocalGameTest.class, "popup", "notation", "editGamePropertiesAction");
      eva.call(LocalGameTest.class, "headers", "Club match", "0", "yesterday", StringTable.resultDraw);
      game = eva.call(LocalGameTest.class, "pgn", "4");
      assertTrue(game.contains("[Date \"????.??.??\"]") && !game.contains("WhiteElo"), game);

      // Exported as a web page.
      Path file = Files.createTempDirectory("html").resolve("game.html");
      eva.call(LocalGameTest.class, "popup", "list", "exportPgnAction");
      eva.call(LocalGameTest.class, "saveAs", file.toString());
      String page = await(file, "</html>");
      assertTrue(page.startsWith("<html><head><meta charset=\"UTF-8\"><title>Club match</title>"), page);
      assertTrue(page.contains("[Event &quot;Club match&quot;]\n"), page);
      assertTrue(page.contains("\n1. e4 e5 (1... d5 2. exd5) 2. Nf3 $1 Nc6 1/2-1/2\n</pre></body></html>"), page);
    }
  }

  @Test
  void editMenuActsOnTheChatOrTheNotationWhicheverHasTheFocus() throws Exception {
    try (Remote gil = client("gil"); Remote hub = client("hub")) {
      playedGame(gil, hub);
      // A line selected in the chat: Edit > copy copies it; the notation's paste and delete wait.
      String line = gil.call(LocalGameTest.class, "selectInChat");
      assertEquals(line, copied(gil, "menu", "copyAction"));
      assertEquals("false false", gil.call(LocalGameTest.class, "enabled", "pasteAction deleteAction"));
      // Back in the notation: copy takes the game, delete takes the selected move with the rest
      // of its line, paste brings the copied game back.
      gil.call(LocalGameTest.class, "notation");
      String game = copied(gil, "menu", "copyAction");
      assertTrue(game.endsWith("\n\n1. e4 e5 2. Nf3 Nc6 1-0\n"), game);
      gil.call(LocalGameTest.class, "click", "3");
      gil.call(LocalGameTest.class, "menu", "deleteAction");
      assertEquals("1. e4 e5 1-0", gil.call(LocalGameTest.class, "moves", "e5 1-0"));
      gil.call(LocalGameTest.class, "menu", "pasteAction");
      assertEquals("1. e4 e5 2. Nf3 Nc6 1-0", gil.call(LocalGameTest.class, "moves", "Nc6"));
    }
  }

  /** Selects the chat's last line as a drag over it does, which gives the chat the focus: the selection. */
  public static String selectInChat() throws Exception {
    javax.swing.JTextPane pane = MainClient.gameScreen.commandBar.getChatArea().textPane;
    Remote.await(() -> documentText(pane).trim().length() > 0 ? "" : null);
    Remote.onEdt(() -> {
      String all = documentText(pane).trim();
      int start = all.lastIndexOf('\n') + 1;
      pane.requestFocusInWindow();
      pane.select(start, all.length());
    });
    return Remote.await(() -> pane.isFocusOwner() && b21db.CommonActions.focused instanceof ChatPanel
        && ((javax.swing.Action) command("copyAction")).isEnabled() ? pane.getSelectedText() : null);
  }

  static String documentText(javax.swing.text.JTextComponent pane) {
    try {
      return pane.getDocument().getText(0, pane.getDocument().getLength());
    } catch (javax.swing.text.BadLocationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Whether each of the actions is enabled. */
  public static String enabled(String actions) throws Exception {
    StringBuilder states = new StringBuilder();
    for (String action : actions.split(" "))
      states.append(states.length() > 0 ? " " : "").append(((javax.swing.Action) command(action)).isEnabled());
    return states.toString();
  }

  /**
   * Clicks the menu bar's item of an action (a field of CommonActions or ClientActions) once it
   * is enabled; the click runs later, as it may block.
   */
  public static String menu(String action) throws Exception {
    JMenuItem[] found = new JMenuItem[1];
    Object command = command(action);
    Remote.await(() -> {
      found[0] = menuItem(b21client.Module.mainFrame.getJMenuBar(), command);
      return found[0] != null && found[0].isEnabled() ? "" : null;
    });
    SwingUtilities.invokeLater(() -> found[0].doClick());
    return "";
  }

  /**
   * Right-clicks the notation (where "notation") or the list around it (where "list") and clicks
   * the popup's item of the action once it is enabled; the click runs later.
   */
  public static String popup(String where, String action) throws Exception {
    Object command = command(action);
    NotaView view = MainClient.gameScreen.gameSession;
    Remote.await(() -> ((javax.swing.Action) command).isEnabled() ? "" : null);
    Remote.onEdt(() -> {
      Component target = where.equals("list") ? ((ListPanel) view.owner).scrollPane : view;
      Remote.rightClick(target, 2, 2);
    });
    JMenuItem[] found = new JMenuItem[1];
    Remote.await(() -> {
      for (Window window : Window.getWindows())
        for (Component part : PlayingTest.find(window))
          if (part instanceof javax.swing.JPopupMenu && part.isShowing())
            found[0] = menuItem((javax.swing.JPopupMenu) part, command);
      return found[0] != null ? "" : null;
    });
    SwingUtilities.invokeLater(() -> found[0].doClick());
    return "";
  }

  static Object command(String action) throws Exception {
    try {
      return b21client.ClientActions.class.getField(action).get(null);
    } catch (NoSuchFieldException e) {
      return b21db.CommonActions.class.getField(action).get(null);
    }
  }

  static JMenuItem menuItem(MenuElement menu, Object command) {
    for (MenuElement element : menu.getSubElements()) {
      if (element instanceof JMenuItem && !(element instanceof javax.swing.JMenu) && ((JMenuItem) element).getAction() == command)
        return (JMenuItem) element;
      JMenuItem found = menuItem(element, command);
      if (found != null)
        return found;
    }
    return null;
  }

  /** Clicks the notation's item (move, comment or bracket) of that index. */
  public static String click(String index) throws Exception {
    NotaView view = MainClient.gameScreen.gameSession;
    return Remote.onEdt(() -> {
      java.awt.Insets edges = items(view).get(Integer.parseInt(index)).getPadding();
      view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, edges.left + 1, edges.top + 1, 1, false));
    });
  }

  @SuppressWarnings("unchecked")
  static java.util.List<ToolbarItem> items(NotaView view) {
    try {
      java.lang.reflect.Field items = NotaView.class.getDeclaredField("items");
      items.setAccessible(true);
      return (java.util.List<ToolbarItem>) items.get(view);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Once the notation's comment item of that index is laid out: the lines it shows, joined by |. */
  public static String shown(String index) throws Exception {
    NotaView view = MainClient.gameScreen.gameSession;
    return Remote.await(() -> {
      java.lang.reflect.Field lines = WrappedText.class.getDeclaredField("lines");
      lines.setAccessible(true);
      java.util.List<?> shown = (java.util.List<?>) lines.get(items(view).get(Integer.parseInt(index)));
      return shown.isEmpty() ? null : String.join("|", shown.toArray(new String[0]));
    });
  }

  /** Once the items hidden by a collapse number count: that number. */
  public static String hidden(String count) throws Exception {
    NotaView view = MainClient.gameScreen.gameSession;
    return Remote.await(() -> {
      int hidden = 0;
      for (ToolbarItem item : items(view))
        hidden += item.getEnabled() ? 1 : 0;
      return hidden == Integer.parseInt(count) ? String.valueOf(hidden) : null;
    });
  }

  /** Once the comment dialog shows: the text it offers, replaced by this one ("-" empties it), then OK. */
  public static String comment(String text) throws Exception {
    TextInputDialog dialog = (TextInputDialog) PlayingTest.window(TextInputDialog.class);
    String[] offered = new String[1];
    Remote.onEdt(() -> {
      offered[0] = dialog.textArea.getText();
      dialog.textArea.setText(text.equals("-") ? "" : text);
      for (Component part : PlayingTest.find(dialog))
        if (part instanceof JButton && ((JButton) part).getText().equals(Localizer.get(StringTable.okLabel)))
          ((JButton) part).doClick();
    });
    return offered[0];
  }

  /** Once the symbol dialog shows: picks the move assessment of that number and answers OK. */
  public static String symbol(String glyph) throws Exception {
    ValueChooserDialog dialog = (ValueChooserDialog) PlayingTest.window(ValueChooserDialog.class);
    return Remote.onEdt(() -> {
      ((javax.swing.JComboBox<?>) first(dialog, javax.swing.JComboBox.class)).setSelectedItem(Integer.valueOf(glyph));
      for (Component part : PlayingTest.find(dialog))
        if (part instanceof JButton && ((JButton) part).getText().equals(Localizer.get(StringTable.okText)))
          ((JButton) part).doClick();
    });
  }

  /**
   * Once the game's settings dialog shows: types the event, sets white's rating, types the date
   * key by key, picks the result and confirms.
   */
  public static String headers(String event, String elo, String date, String result) throws Exception {
    SettingsDialog dialog = (SettingsDialog) PlayingTest.window(SettingsDialog.class);
    return Remote.onEdt(() -> {
      ((javax.swing.JComboBox<?>) field(dialog, "regionCombo")).setSelectedItem(event);
      ((LimitSpinner) field(dialog, "timeoutSpinner")).setValue(Integer.valueOf(elo));
      javax.swing.JTextField dateField = (javax.swing.JTextField) field(dialog, "codeField");
      if (!date.isEmpty())
        dateField.setText("");
      for (char key : date.toCharArray())
        dateField.replaceSelection(String.valueOf(key));
      for (Component part : PlayingTest.find(dialog))
        if (part instanceof JRadioButton && ((JRadioButton) part).getText().equals(result))
          ((JRadioButton) part).doClick();
      for (Component part : PlayingTest.find(dialog))
        if (part instanceof JButton && java.util.Arrays.stream(((JButton) part).getActionListeners()).anyMatch(l -> l instanceof ConfirmAction))
          ((JButton) part).doClick();
    });
  }

  /** Once the header over the notation shows the text: its three lines, joined by " / ". */
  public static String header(String part) throws Exception {
    StatusPanel header = ((ListPanel) MainClient.gameScreen.gameSession.owner).header;
    return Remote.await(() -> {
      String lines = "";
      for (Component line : header.getComponents())
        lines += (lines.isEmpty() ? "" : " / ") + ((javax.swing.JLabel) line).getText();
      return lines.contains(part) ? lines : null;
    });
  }

  static Object field(Object owner, String name) {
    try {
      java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Once the movetext of the game's PGN holds the text: the movetext on one line. */
  public static String moves(String part) throws Exception {
    return Remote.await(() -> {
      String text = MediaTagParser.toText(MainClient.gameScreen.gameSession.collectState());
      text = text.substring(text.indexOf("\n\n") + 2).trim().replace("\n", " ");
      return text.contains(part) ? text : null;
    });
  }

  @Test
  void setUpAPositionInThePositionEditor() throws Exception {
    try (Remote cid = client("cid"); Remote dan = client("dan")) {
      playedGame(cid, dan);
      // Edit > new initial position opens the editor on the usual start.
      cid.call(LocalGameTest.class, "menu", "newInitPositionAction");
      assertEquals(ChessBoard.startFen, copied(cid, "editor", "button", StringTable.COPY_TEXT, "-"));
      // Cleared, then kings and a rook put on e1, e8 and h1; black to move, white may castle short.
      cid.call(LocalGameTest.class, "editor", "button", StringTable.CLEAR_TEXT, "-");
      cid.call(LocalGameTest.class, "editor", "piece", StringTable.OTHER_COMMAND, "4");
      cid.call(LocalGameTest.class, "editor", "piece", StringTable.PIECE1_COMMAND, "60");
      cid.call(LocalGameTest.class, "editor", "piece", StringTable.PIECE4_COMMAND, "7");
      cid.call(LocalGameTest.class, "editor", "radio", StringTable.FALSE_RADIO_TEXT, "-");
      for (String flag : new String[] { StringTable.FLAG2_TEXT, StringTable.FLAG3_TEXT, StringTable.FLAG4_TEXT })
        cid.call(LocalGameTest.class, "editor", "box", flag, "-");
      assertEquals("4k3/8/8/8/8/8/8/4K2R b K - 0 1", copied(cid, "editor", "button", StringTable.COPY_TEXT, "-"));

      // A position copied in another program pastes in, side and castling with it; text that is
      // no position leaves the editor as it was.
      String other = "r3k2r/pp3ppp/8/3pP3/8/8/PP3PPP/R3K2R w KQq d6 0 14";
      copy(other);
      cid.call(LocalGameTest.class, "clipboardHolds", other);
      cid.call(LocalGameTest.class, "editor", "button", StringTable.PASTE_TEXT, "-");
      copy("no position");
      cid.call(LocalGameTest.class, "clipboardHolds", "no position");
      cid.call(LocalGameTest.class, "editor", "button", StringTable.PASTE_TEXT, "-");
      assertEquals(other, copied(cid, "editor", "button", StringTable.COPY_TEXT, "-"));
      // Reset gives the start position back.
      cid.call(LocalGameTest.class, "editor", "button", StringTable.RESET_TEXT, "-");
      assertEquals(ChessBoard.startFen, copied(cid, "editor", "button", StringTable.COPY_TEXT, "-"));

      // OK: a new game from the position set up.
      copy(other);
      cid.call(LocalGameTest.class, "clipboardHolds", other);
      cid.call(LocalGameTest.class, "editor", "button", StringTable.PASTE_TEXT, "-");
      cid.call(LocalGameTest.class, "editor", "ok", "-", "-");
      String game = cid.call(LocalGameTest.class, "pgn", "0");
      assertTrue(game.contains("[FEN \"" + other + "\"]|[SetUp \"1\"]|"), game);
      assertTrue(game.contains("[White \"?\"]"), game);
    }
  }

  /** Once the position editor shows: clicks its button, picks a piece and presses a square, sets the side or a castling box, or answers OK. */
  public static String editor(String what, String name, String square) throws Exception {
    Window dialog = PlayingTest.window(JDialog.class);
    BoardEditorPanel editor = Remote.await(() -> {
      for (Component part : PlayingTest.find(dialog))
        if (part instanceof BoardEditorPanel)
          return "";
      return null;
    }) != null ? (BoardEditorPanel) first(dialog, BoardEditorPanel.class) : null;
    return Remote.onEdt(() -> {
      for (Component part : PlayingTest.find(editor)) {
        if (what.equals("button") && part instanceof JButton && ((JButton) part).getText().equals(UiResources.getLabel(name)))
          ((JButton) part).doClick();
        else if (what.equals("radio") && part instanceof JRadioButton && ((JRadioButton) part).getText().equals(UiResources.getLabel(name)))
          ((JRadioButton) part).doClick();
        else if (what.equals("box") && part instanceof JCheckBox && ((JCheckBox) part).getText().equals(UiResources.getLabel(name)))
          ((JCheckBox) part).doClick();
        else if (what.equals("piece") && part instanceof JToggleButton && !(part instanceof JCheckBox) && !(part instanceof JRadioButton)
            && name.equals(((JToggleButton) part).getActionCommand())) {
          ((JToggleButton) part).doClick();
          BoardPanel3 board = (BoardPanel3) first(editor, BoardPanel3.class);
          int at = Integer.parseInt(square);
          java.awt.Point point = board.squareToPoint(at % 8, at / 8);
          int x = point.x + (int) (board.cellSize / 2), y = point.y + (int) (board.cellSize / 2);
          board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        }
      }
      if (what.equals("ok"))
        ((JOptionPane) first(dialog, JOptionPane.class)).setValue(JOptionPane.OK_OPTION);
    });
  }

  static Component first(Component root, Class<?> type) {
    for (Component part : PlayingTest.find(root))
      if (type.isInstance(part))
        return part;
    return null;
  }

  /** Once the client has written the file up to its last line (the one that holds end): its text. */
  static String await(Path file, String end) throws Exception {
    String text = "";
    for (int i = 0; i < 300 && !text.contains(end); i++) {
      Thread.sleep(100);
      text = Files.exists(file) ? Files.readString(file) : "";
    }
    return text;
  }

  /** Stands for this program's text while it is on the clipboard (null once another program has put its own there). */
  static volatile Object owner;

  /** Puts text on the clipboard as another program does. */
  static void copy(String text) {
    Object mine = new Object();
    owner = mine;
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), (clipboard, contents) -> {
      if (owner == mine)
        owner = null;
    });
  }

  /** Once this client reads the text another program has put on the clipboard (its first line). */
  public static String clipboardHolds(String text) throws Exception {
    return Remote.await(() -> ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).startsWith(text) ? "" : null);
  }

  /** Clicks the client's menu item or editor button that copies: the text it puts on the clipboard. */
  static String copied(Remote client, String step, String... args) throws Exception {
    copy("-");
    client.call(LocalGameTest.class, "clipboardHolds", "-");
    client.call(LocalGameTest.class, step, args);
    for (int i = 0; owner != null && i < 200; i++)
      Thread.sleep(50);
    assertNull(owner, "nothing copied");
    for (int i = 0;; i++) {
      try {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
      } catch (IllegalStateException | java.awt.datatransfer.UnsupportedFlavorException e) {
        if (i > 100)
          throw e;
        Thread.sleep(100);
      }
    }
  }


  public static String name() throws Exception {
    return Remote.await(() -> MainClient.loginInfo.name);
  }

  /** Shows the moves tab beside the board and clicks into the notation, which takes the focus. */
  public static String notation() throws Exception {
    Remote.onEdt(() -> {
      for (Component part : PlayingTest.find(MainClient.gameScreen.sidePanel))
        if (part instanceof JTabbedPane)
          ((JTabbedPane) part).setSelectedIndex(0);
    });
    NotaView view = MainClient.gameScreen.gameSession;
    Remote.await(() -> view.isShowing() && view.editable ? "" : null);
    Remote.onEdt(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false)));
    return Remote.await(() -> view.isFocusOwner() && b21db.CommonActions.focused instanceof MainMenuActions ? "" : null);
  }

  /** Once the save dialog shows: picks the file and approves. */
  public static String saveAs(String path) throws Exception {
    JFileChooser[] chooser = new JFileChooser[1];
    Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (window.isShowing())
          for (Component part : PlayingTest.find(window))
            if (part instanceof JFileChooser)
              chooser[0] = (JFileChooser) part;
      return chooser[0] != null ? "" : null;
    });
    return Remote.onEdt(() -> {
      chooser[0].setSelectedFile(new java.io.File(path));
      chooser[0].approveSelection();
    });
  }

  /** Once the game's PGN holds count move numbers: the PGN, lines joined by |. */
  public static String pgn(String count) throws Exception {
    return Remote.await(() -> {
      ByteStream game = MainClient.gameScreen.gameSession.collectState();
      String text = MediaTagParser.toText(game);
      return text.split("[.]\\s").length - 1 == Integer.parseInt(count) ? text.replace("\r", "~").replace("\n", "|") : null;
    });
  }
}
