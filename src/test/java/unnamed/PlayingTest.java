package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import b21client.ClientActions;
import b21client.V352A21;
import harness.Remote;

/**
 * The playing jobs between two clients of the game server stand-in: seek and cancel, challenge
 * and answer, accept a seek from the graph, play, the in-game requests, leave the table. The
 * public static steps run inside a client's JVM.
 */
public class PlayingTest {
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
    return client(null, name);
  }

  private static Remote client(Path home, String name) throws Exception {
    return SessionTest.loggedIn(home, port, name);
  }

  @Test
  void seekShowsOnTheOtherGraphAtMostThreeAndIsCancelled() throws Exception {
    try (Remote ana = client("ana"); Remote bob = client("bob"); Remote gus = client("")) {
      ana.call(PlayingTest.class, "seek", "7", "3", "false", "255");
      assertEquals("ana 7 3 false", bob.call(PlayingTest.class, "markers", "1"));
      ana.call(PlayingTest.class, "seek", "10", "0", "false", "255");
      assertEquals("2 true", ana.call(PlayingTest.class, "pending", "2 true"));
      ana.call(PlayingTest.class, "seek", "15", "5", "false", "255");
      // The third pending seek takes the seek command off the menu.
      assertEquals("3 false", ana.call(PlayingTest.class, "pending", "3 false"));
      bob.call(PlayingTest.class, "markers", "3");
      ana.call(PlayingTest.class, "menu", "removeRetoAction");
      assertEquals("0 true", ana.call(PlayingTest.class, "pending", "0 true"));
      assertEquals("", bob.call(PlayingTest.class, "markers", "0"));
      // A seek for a player whose name is left empty is refused with its message.
      assertEquals("no name", ana.call(PlayingTest.class, "unnamedSeek"));
      // So is a level seek over the player's level limit.
      assertEquals("over the level limit", ana.call(PlayingTest.class, "levelSeek"));

      // A rated seek is closed to a guest, one for the top rating class only to a 1500 player:
      // a press on the marker shows why and takes nothing up.
      ana.call(PlayingTest.class, "seek", "3", "2", "true", "128");
      assertEquals("ana 3 2 true", bob.call(PlayingTest.class, "markers", "1"));
      assertEquals("ana 3 2 true", gus.call(PlayingTest.class, "markers", "1"));
      assertEquals("closed to you", bob.call(PlayingTest.class, "refusal", "ana"));
      assertEquals("closed to you", gus.call(PlayingTest.class, "refusal", "ana"));
      assertEquals("0", ana.call(PlayingTest.class, "screenState"));
    }
  }

  @Test
  void challengeFromTheUserPopupIsWithdrawnThenAccepted() throws Exception {
    try (Remote eva = client("eva"); Remote fred = client("fred")) {
      // fred's name in his chat line: its menu invites him alone, while a row of eva's player list is selected.
      fred.call(ChatTest.class, "say", "play me", "enter");
      eva.call(ChatTest.class, "line", "play me");
      assertEquals("fred", eva.call(PlayingTest.class, "invite", "fred"));
      String offer = fred.call(PlayingTest.class, "offer");
      assertTrue(offer.contains("\teva"), offer);
      // Withdrawn from the menu: the offer window closes.
      eva.call(PlayingTest.class, "menu", "removeRetoAction");
      assertEquals("withdrawn", fred.call(PlayingTest.class, "offerClosed"));

      assertEquals("fred", eva.call(PlayingTest.class, "invite", "fred"));
      fred.call(PlayingTest.class, "offer");
      fred.call(PlayingTest.class, "answerOffer");
      assertTrue(eva.call(PlayingTest.class, "table").contains("fred"));
      assertTrue(fred.call(PlayingTest.class, "table").contains("eva"));
    }
  }

  @Test
  void acceptASeekFromTheGraphAndPlay() throws Exception {
    try (Remote cid = client("cid"); Remote dan = client("dan")) {
      // A rated seek of variant 1: the game's end moves both ratings.
      cid.call(PlayingTest.class, "seek", "5", "0", "true", "255", "1");
      dan.call(PlayingTest.class, "markers", "1");
      dan.call(PlayingTest.class, "clickMarker", "cid");
      cid.call(PlayingTest.class, "table");
      dan.call(PlayingTest.class, "table");
      // A line typed at the table reaches the opponent.
      cid.call(ChatTest.class, "say", "good luck", "enter");
      assertEquals("cid: good luck", dan.call(ChatTest.class, "line", "good luck"));
      cid.call(PlayingTest.class, "listenSounds");
      // Dragged and click-click moves reach the other board; e4-e6 is refused on the board.
      move(cid, dan, "drag", 12, 28, "12-28");
      move(dan, cid, "clickClick", 52, 36, "12-28 52-36");
      // In variant 1 the opponent's move text under the board is blanked: dan sees his own move alone.
      String texts = dan.call(PlayingTest.class, "moveTexts");
      assertTrue(texts.endsWith("e5|"), texts);
      cid.call(PlayingTest.class, "drag", "28", "44");
      assertEquals("true", cid.call(PlayingTest.class, "pieceOn", "28"));
      assertEquals("12-28 52-36", cid.call(PlayingTest.class, "moves", "2"));
      move(cid, dan, "clickClick", 5, 26, "12-28 52-36 5-26");
      move(dan, cid, "drag", 57, 42, "12-28 52-36 5-26 57-42");
      move(cid, dan, "drag", 3, 39, "12-28 52-36 5-26 57-42 3-39");
      move(dan, cid, "drag", 62, 45, "12-28 52-36 5-26 57-42 3-39 62-45");
      move(cid, dan, "drag", 39, 53, "12-28 52-36 5-26 57-42 3-39 62-45 39-53");
      assertEquals(StringTable.resultFirstWins + " 2", cid.call(PlayingTest.class, "result"));
      assertEquals(StringTable.resultFirstWins + " 2", dan.call(PlayingTest.class, "result"));
      String rating = dan.call(MainRoomTest.class, "label", "s601") + StringTable.labelSeparator;
      String boxes = dan.call(PlayingTest.class, "clocks");
      assertTrue(boxes.contains("cid " + rating + "1516 ") && boxes.contains("dan " + rating + "1484 "), boxes);
      // Back in the main room the level panel, asked again from its tab, counts the game: a stage of five.
      dan.call(PlayingTest.class, "menu", "mainMenuAction");
      dan.call(MainRoomTest.class, "press", "0");
      dan.call(MainRoomTest.class, "level", "progressKeylabelSeparator20percentSuffix");
      // The sound settings play the board's sounds: a move, mate, the refused move.
      assertEquals("true", cid.call(PlayingTest.class, "played", StringTable.SOUND_GAME_MOVE + ","
          + StringTable.SOUND_GAME_CHECKMATE + "," + StringTable.SOUND_BOARD_WRONG_MOVE));
    }
  }

  @Test
  void drawResignAbortRematchFlagAndLeave() throws Exception {
    // ivy has turned the board's automatic queen off: a promotion asks for the piece.
    Path home = Files.createTempDirectory("client");
    Files.writeString(home.resolve(Constants.CONFIG_FILE_NAME), "Chessboard2D.AutoQueen=false\n");
    try (Remote hal = client("hal"); Remote ivy = client(home, "ivy")) {
      hal.call(PlayingTest.class, "seek", "1", "0", "false", "255");
      ivy.call(PlayingTest.class, "markers", "1");
      ivy.call(PlayingTest.class, "clickMarker", "hal");
      hal.call(PlayingTest.class, "table");
      ivy.call(PlayingTest.class, "table");
      move(hal, ivy, "drag", 12, 28, "12-28");
      // ivy, to move, offers a draw; hal sees the offer and declines it, which ivy's status line hears.
      ivy.call(PlayingTest.class, "menu", "gameDrawAction");
      assertEquals("true", hal.call(PlayingTest.class, "offerShown", "true"));
      hal.call(PlayingTest.class, "menu", "rejectDrawAction");
      assertEquals("false", hal.call(PlayingTest.class, "offerShown", "false"));
      assertEquals(StringTable.cmdDecline, ivy.call(PlayingTest.class, "lastStatus"));
      // hal offers on his next turn and ivy accepts: a draw on both.
      move(ivy, hal, "drag", 52, 36, "12-28 52-36");
      hal.call(PlayingTest.class, "menu", "gameDrawAction");
      ivy.call(PlayingTest.class, "offerShown", "true");
      ivy.call(PlayingTest.class, "menu", "acceptDrawAction");
      assertEquals("1/2-1/2 2", hal.call(PlayingTest.class, "result"));
      assertEquals("1/2-1/2 2", ivy.call(PlayingTest.class, "result"));

      // A rematch, asked by hal and confirmed by ivy, swaps the colours; ivy resigns after
      // confirming.
      assertEquals("false true", rematch(hal, ivy));
      // A pawn that reaches the last rank asks for its piece: the second choice, a rook.
      move(ivy, hal, "drag", 15, 31, "15-31");
      move(hal, ivy, "drag", 54, 38, "15-31 54-38");
      move(ivy, hal, "drag", 31, 38, "15-31 54-38 31-38");
      move(hal, ivy, "drag", 55, 47, "15-31 54-38 31-38 55-47");
      move(ivy, hal, "drag", 38, 47, "15-31 54-38 31-38 55-47 38-47");
      move(hal, ivy, "drag", 62, 45, "15-31 54-38 31-38 55-47 38-47 62-45");
      move(ivy, hal, "drag", 47, 55, "15-31 54-38 31-38 55-47 38-47 62-45 47-55");
      move(hal, ivy, "drag", 45, 62, "15-31 54-38 31-38 55-47 38-47 62-45 47-55 45-62");
      ivy.call(PlayingTest.class, "drag", "55", "62");
      ivy.call(PlayingTest.class, "promote", "1");
      assertEquals("2", hal.call(PlayingTest.class, "promotion", "9"));
      assertEquals("2", ivy.call(PlayingTest.class, "promotion", "9"));
      ivy.call(PlayingTest.class, "menu", "resignGameAction");
      ivy.call(PlayingTest.class, "answer", "0");
      assertEquals(StringTable.resultSecondWins + " 2", hal.call(PlayingTest.class, "result"));
      assertEquals(StringTable.resultSecondWins + " 2", ivy.call(PlayingTest.class, "result"));

      // Another rematch, aborted before the first moves: over on both without a winner.
      rematch(ivy, hal);
      hal.call(PlayingTest.class, "menu", "cancelGameAction");
      assertEquals("2", ivy.call(PlayingTest.class, "over"));
      assertEquals("2", hal.call(PlayingTest.class, "over"));

      // And one left to run: white's clock runs down the minute and the flag ends the game.
      rematch(hal, ivy);
      move(ivy, hal, "drag", 12, 28, "12-28");
      move(hal, ivy, "drag", 52, 36, "12-28 52-36");
      String before = ivy.call(PlayingTest.class, "clocks");
      Thread.sleep(2000);
      assertNotEquals(before, ivy.call(PlayingTest.class, "clocks"));
      Thread.sleep(35000);
      assertEquals(StringTable.resultSecondWins + " 2", ivy.call(PlayingTest.class, "result"));
      assertEquals(StringTable.resultSecondWins + " 2", hal.call(PlayingTest.class, "result"));

      // Back to the main room.
      hal.call(PlayingTest.class, "menu", "mainMenuAction");
      assertEquals("0", hal.call(PlayingTest.class, "screenState"));
    }
  }

  /**
   * Once the offer indicator under the board is as expected, with the accept command and its
   * button under the board enabled with it.
   */
  public static String offerShown(String shown) throws Exception {
    return Remote.await(() -> {
      boolean now = MainClient.gameScreen.offerIndicator.isShowing();
      boolean button = false;
      for (Component part : MainClient.gameScreen.footerPanel.getComponents())
        if (((ToolbarButton) part).getText().equals(ClientActions.acceptDrawAction.getValue(javax.swing.Action.NAME)))
          button = part.isEnabled();
      return String.valueOf(now).equals(shown) && ClientActions.acceptDrawAction.isEnabled() == now && button == now ? shown : null;
    });
  }

  /** The text of the last status line once one has come from the server. */
  public static String lastStatus() throws Exception {
    return Remote.await(() -> {
      String text = MainClient.gameScreen.commandBar.getChatArea().textPane.getText().trim();
      return text.endsWith(StringTable.cmdDecline) ? StringTable.cmdDecline : null;
    });
  }

  /** Once a new game runs at the table (its move list empty): whether this user plays white. */
  public static String newGame() throws Exception {
    return Remote.await(() -> MainClient.getScreenState() == 1 && MainClient.gameScreen.gameSession.isPlaying()
        && MainClient.gameScreen.gameSession.itemCount() == 2 ? String.valueOf(((BoardPanel3) MainClient.gameScreen.chatService).userIsWhite) : null);
  }

  /** The texts shown around the board: names, last moves, clocks. */
  public static String clocks() throws Exception {
    return Remote.await(() -> {
      StringBuilder text = new StringBuilder();
      for (Component part : find(MainClient.gameScreen.tablePanel))
        if (part instanceof javax.swing.JLabel)
          text.append(((javax.swing.JLabel) part).getText()).append(' ');
      return text.toString();
    });
  }

  /** Once both moves are made: the move texts under the board, top and bottom. */
  public static String moveTexts() throws Exception {
    return Remote.await(() -> MainClient.gameScreen.gameSession.collectState().getData().length < 14 ? null
        : ((javax.swing.JLabel) LocalGameTest.field(MainClient.gameScreen.tablePanel, "topMoveLabel")).getText() + "|"
        + ((javax.swing.JLabel) LocalGameTest.field(MainClient.gameScreen.tablePanel, "bottomMoveLabel")).getText());
  }

  static final java.util.Set<String> played = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

  /** From now on, notes each sound the sound settings play from what the event bus carries. */
  public static String listenSounds() throws Exception {
    return Remote.onEdt(() -> EventBus.getInstance().addListener(event -> {
      if (event.getName().equals(StringTable.soundEvent) && SoundSettings.getInstance().isEnabled((String) event.getValue()))
        played.add((String) event.getValue());
    }));
  }

  /** Whether every one of the sounds has been played. */
  public static String played(String sounds) throws Exception {
    try {
      return Remote.await(() -> played.containsAll(java.util.Arrays.asList(sounds.split(","))) ? "true" : null);
    } catch (AssertionError e) {
      return played.toString();
    }
  }

  /** Clicks the promotion dialog's button of the given index. */
  public static String promote(String index) throws Exception {
    Window dialog = window(PromotionDialog.class);
    return Remote.onEdt(() -> {
      int i = 0;
      for (Component part : find(dialog))
        if (part instanceof javax.swing.JButton && i++ == Integer.parseInt(index))
          ((javax.swing.JButton) part).doClick();
    });
  }

  /** Once the move list holds count moves: the promotion piece of the last. */
  public static String promotion(String count) throws Exception {
    return Remote.await(() -> {
      byte[] data = MainClient.gameScreen.gameSession.collectState().getData();
      return data.length == 7 * Integer.parseInt(count) ? String.valueOf(data[data.length - 4]) : null;
    });
  }

  /** Once the game is over: the screen state. */
  public static String over() throws Exception {
    return Remote.await(() -> !MainClient.gameScreen.gameSession.isPlaying() ? String.valueOf(MainClient.getScreenState()) : null);
  }

  /** The asker's Replay from the menu, confirmed by both; then whether each plays white in the new game. */
  private static String rematch(Remote asker, Remote other) throws Exception {
    asker.call(PlayingTest.class, "menu", "replayAction");
    asker.call(PlayingTest.class, "answer", "0");
    other.call(PlayingTest.class, "answer", "0");
    return asker.call(PlayingTest.class, "newGame") + " " + other.call(PlayingTest.class, "newGame");
  }

  /** A move on the mover's board, then the move lists of both once they hold it. */
  static void move(Remote mover, Remote other, String how, int from, int to, String list) throws Exception {
    mover.call(PlayingTest.class, how, String.valueOf(from), String.valueOf(to));
    int count = list.split(" ").length;
    assertEquals(list, mover.call(PlayingTest.class, "moves", String.valueOf(count)));
    assertEquals(list, other.call(PlayingTest.class, "moves", String.valueOf(count)));
  }

  /** white seeks, black takes the seek up from the graph: both at the table. */
  static void pair(Remote white, Remote black, String whiteName) throws Exception {
    white.call(PlayingTest.class, "seek", "5", "0", "false", "255");
    black.call(PlayingTest.class, "markers", "1");
    black.call(PlayingTest.class, "clickMarker", whiteName);
    white.call(PlayingTest.class, "table");
    black.call(PlayingTest.class, "table");
  }

  static BoardPanel3 board() {
    return (BoardPanel3) MainClient.gameScreen.chatService;
  }

  static PieceView pieceAt(int square) {
    for (Component c : board().getComponents())
      if (c instanceof PieceView && c.isVisible() && ((PieceView) c).row == square / 8 && ((PieceView) c).col == square % 8)
        return (PieceView) c;
    return null;
  }

  /** Drags the piece on one square to the centre of another and lets it go, after the board is at rest. */
  public static String drag(String from, String to) throws Exception {
    int source = Integer.parseInt(from), target = Integer.parseInt(to);
    atRest(source);
    SwingUtilities.invokeLater(() -> {
      PieceView piece = pieceAt(source);
      Point home = piece.getLocation();
      Point end = board().squareToPoint(target % 8, target / 8);
      int x = end.x + (int) (board().cellSize / 2) - home.x;
      int y = end.y + (int) (board().cellSize / 2) - home.y;
      piece.processMouseEvent(new MouseEvent(piece, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
      piece.processMouseMotionEvent(new MouseEvent(piece, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 0, false));
      piece.processMouseEvent(new MouseEvent(piece, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    });
    return "";
  }

  /** Waits until the board is laid out and still, with a piece on the square where the board draws it. */
  static void atRest(int square) throws Exception {
    Remote.await(() -> SessionTest.sized() && board().isShowing() && board().isValid() && board().getWidth() > 0 && !board().animating
        && pieceAt(square) != null && pieceAt(square).getLocation().equals(board().squareToPoint(square % 8, square / 8)) ? "" : null);
  }

  /**
   * Click-and-click, as the board setting of that name plays: a click on the piece, then a click
   * on the square it goes to.
   */
  public static String clickClick(String from, String to) throws Exception {
    int source = Integer.parseInt(from), target = Integer.parseInt(to);
    atRest(source);
    return Remote.onEdt(() -> {
      BoardPanel3.clickAndClick = true;
      PieceView piece = pieceAt(source);
      piece.processMouseEvent(new MouseEvent(piece, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
      Point end = board().squareToPoint(target % 8, target / 8);
      board().dispatchEvent(new MouseEvent(board(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, end.x + 5, end.y + 5, 1, false, MouseEvent.BUTTON1));
      BoardPanel3.clickAndClick = false;
    });
  }

  /** Whether a piece stands on the square once the board is at rest. */
  public static String pieceOn(String square) throws Exception {
    Thread.sleep(500);
    return Remote.await(() -> board().animating ? null : String.valueOf(pieceAt(Integer.parseInt(square)) != null));
  }

  /** Once the game's move list holds count moves: each as from-to. */
  public static String moves(String count) throws Exception {
    return Remote.await(() -> {
      byte[] data = MainClient.gameScreen.gameSession.collectState().getData();
      if (data.length != 7 * Integer.parseInt(count))
        return null;
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < data.length; i += 7)
        text.append(i > 0 ? " " : "").append(data[i + 1] + "-" + data[i + 2]);
      return text.toString();
    });
  }

  /** Once the game has a result: the result and the texts under the board. */
  public static String result() throws Exception {
    return Remote.await(() -> {
      String result = MainClient.gameScreen.gameSession.getProperty(StringTable.resultKey);
      return result.equals(StringTable.resultNone) ? null : result + " " + MainClient.getScreenState();
    });
  }

  /** Presses the marker of the owner's seek on the seek graph. */
  public static String clickMarker(String owner) throws Exception {
    return Remote.onEdt(() -> {
      for (Component card : MainClient.gameScreen.infoPanel.getComponents())
        if (((CardIcon) card).entry.name.equals(owner))
          card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_PRESSED, 0, 0, 8, 8, 1, false));
    });
  }

  /** Once at the table: the title line. */
  public static String table() throws Exception {
    return Remote.await(() -> MainClient.getScreenState() == 1 && MainClient.gameScreen.titleLabel.getText().contains(StringTable.playerSeparator)
        ? MainClient.gameScreen.titleLabel.getText() : null);
  }

  /**
   * Opens the seek dialog from the Game menu, types minutes and increment, sets the rated box and
   * the boxes of the rating classes (bits of ranks) and clicks OK.
   */
  public static String seek(String minutes, String increment, String rated, String ranks) throws Exception {
    SwingUtilities.invokeLater(() -> ClientActions.addRetoAction.actionPerformed(null));
    return fillSeek(minutes, increment, rated, ranks);
  }

  /** The same with the dialog's box of that variant clicked first. */
  public static String seek(String minutes, String increment, String rated, String ranks, String variant) throws Exception {
    SwingUtilities.invokeLater(() -> ClientActions.addRetoAction.actionPerformed(null));
    ConfigDialog dialog = (ConfigDialog) window(ConfigDialog.class);
    CheckBox[] boxes = { dialog.level0Option, dialog.level1Option, dialog.level2Option, dialog.level3Option, dialog.level4Option,
        dialog.level5Option };
    Remote.onEdt(() -> boxes[Integer.parseInt(variant)].doClick());
    return fillSeek(minutes, increment, rated, ranks);
  }

  static String fillSeek(String minutes, String increment, String rated, String ranks) throws Exception {
    ConfigDialog dialog = (ConfigDialog) window(ConfigDialog.class);
    int bits = Integer.parseInt(ranks);
    return Remote.onEdt(() -> {
      dialog.firstValueField.setText(minutes);
      dialog.secondValueField.setText(increment);
      dialog.p0Option.setSelected(Boolean.parseBoolean(rated));
      CheckBox[] boxes = { dialog.rankBit0Option, dialog.rankBit1Option, dialog.rankBit2Option, dialog.rankBit3Option,
          dialog.rankBit4Option, dialog.rankBit5Option, dialog.rankBit6Option, dialog.rankBit7Option };
      for (int i = 0; i < boxes.length; i++)
        boxes[i].setSelected((bits >> i & 1) != 0);
      dialog.okButton.doClick();
    });
  }

  /** Opens the seek dialog, names no player in it and clicks OK: the message that refuses it; the dialog is then cancelled. */
  public static String unnamedSeek() throws Exception {
    return refusedSeek(dialog -> {
      dialog.customOption.doClick();
      dialog.customTextField.setText("");
    });
  }

  /** Opens the seek dialog, checks the box of a level seek and clicks OK: the message that refuses it; the dialog is then cancelled. */
  public static String levelSeek() throws Exception {
    return refusedSeek(dialog -> dialog.flagBit3Option.doClick());
  }

  private static String refusedSeek(java.util.function.Consumer<ConfigDialog> fill) throws Exception {
    SwingUtilities.invokeLater(() -> ClientActions.addRetoAction.actionPerformed(null));
    ConfigDialog dialog = (ConfigDialog) window(ConfigDialog.class);
    SwingUtilities.invokeLater(() -> {
      fill.accept(dialog);
      dialog.okButton.doClick();
    });
    String text = answer((Object) null);
    Remote.onEdt(() -> dialog.cancelButton.doClick());
    // No packet gives this client a level limit, so it stays 0.
    return text.equals(V352A21.s310) ? "no name"
        : text.equals(V352A21.s7202.replace(Strings.limitPlaceholder, "0")) ? "over the level limit" : text;
  }

  /** The pending seeks and whether the Game menu offers to seek, once they are as expected (else after 5 s). */
  public static String pending(String expected) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    return Remote.await(() -> {
      String now = MainClient.getPendingSeekCount() + " " + ClientActions.addRetoAction.isEnabled();
      return now.equals(expected) || System.currentTimeMillis() > end ? now : null;
    });
  }

  public static String screenState() throws Exception {
    return Remote.await(() -> String.valueOf(MainClient.getScreenState()));
  }

  /** Fires an action of the menus (a field of ClientActions or CommonActions); the call returns before it runs. */
  public static String menu(String action) throws Exception {
    Object command;
    try {
      command = ClientActions.class.getField(action).get(null);
    } catch (NoSuchFieldException e) {
      command = b21db.CommonActions.class.getField(action).get(null);
    }
    javax.swing.Action fired = (javax.swing.Action) command;
    Remote.await(() -> fired.isEnabled() ? "" : null);
    SwingUtilities.invokeLater(() -> fired.actionPerformed(new java.awt.event.ActionEvent(fired, 0, null)));
    return "";
  }

  /** Presses the owner's marker; the message dialog that refuses it: its text, then closed. */
  public static String refusal(String owner) throws Exception {
    SwingUtilities.invokeLater(() -> {
      for (Component card : MainClient.gameScreen.infoPanel.getComponents())
        if (((CardIcon) card).entry.name.equals(owner))
          card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_PRESSED, 0, 0, 8, 8, 1, false));
    });
    String text = answer((Object) null);
    return text.equals(V352A21.s67) ? "closed to you" : text.equals(V352A21.s7093) ? "closed to guests" : text;
  }

  /** The message of the option pane that shows, answered with the option given (null just closes it). */
  public static String answer(String option) throws Exception {
    return answer((Object) Integer.valueOf(option));
  }

  static String answer(Object option) throws Exception {
    JOptionPane[] pane = new JOptionPane[1];
    Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
          pane[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
      return pane[0] != null ? "" : null;
    });
    Remote.onEdt(() -> pane[0].setValue(option != null ? option : JOptionPane.CLOSED_OPTION));
    return String.valueOf(pane[0].getMessage());
  }

  /**
   * With the first row of the player list clicked, right-clicks the user's name on its last line in the chat, picks
   * the invitation from its menu and sends the seek dialog as it comes: the name it was opened with, then "+" and
   * the name of any seek dialog that follows it.
   */
  public static String invite(String user) throws Exception {
    MainRoomTest.press("1");
    javax.swing.JTable table = MainClient.gameScreen.chatPanel.userTable;
    Remote.await(() -> table.getRowCount() > 0 ? "" : null);
    EventTest.focus(table);
    Remote.onEdt(() -> {
      java.awt.Rectangle cell = table.getCellRect(0, 0, true);
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false,
          MouseEvent.BUTTON1));
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
    });
    javax.swing.JMenuItem item = ChatTest.linkItem(user, "inviteUserAction");
    SwingUtilities.invokeLater(() -> ChatTest.pick(item));
    ConfigDialog dialog = (ConfigDialog) window(ConfigDialog.class);
    String target = Remote.await(() -> dialog.customTextField.getText());
    Remote.onEdt(() -> dialog.okButton.doClick());
    return target + Remote.await(() -> dialog.isShowing() ? "+" + dialog.customTextField.getText() : "");
  }

  static Component findMenuItem(javax.swing.Action action) {
    for (Window window : Window.getWindows())
      for (Component item : find(window))
        if (item instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) item).getAction() == action && item.isShowing())
          return item;
    return null;
  }

  static java.util.List<Component> find(Component root) {
    java.util.List<Component> all = new java.util.ArrayList<Component>();
    all.add(root);
    if (root instanceof java.awt.Container)
      for (Component child : ((java.awt.Container) root).getComponents())
        all.addAll(find(child));
    return all;
  }

  /** Once the offer window shows: its header and detail lines. */
  public static String offer() throws Exception {
    NoticeFrame frame = (NoticeFrame) window(NoticeFrame.class);
    return Remote.await(() -> {
      StringBuilder text = new StringBuilder();
      for (Component part : find(frame))
        if (part instanceof javax.swing.JLabel && ((javax.swing.JLabel) part).getText() != null)
          text.append(((javax.swing.JLabel) part).getText()).append('\t');
      return text.toString();
    });
  }

  /** Checks the offer window's box, the answer that takes the challenge up. */
  public static String answerOffer() throws Exception {
    NoticeFrame frame = (NoticeFrame) window(NoticeFrame.class);
    return Remote.onEdt(() -> frame.loggingCheckBox.doClick());
  }

  /** Once the offer window has closed: the last status line. */
  public static String offerClosed() throws Exception {
    return Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (window instanceof NoticeFrame && window.isShowing())
          return null;
      String text = MainClient.gameScreen.commandBar.getChatArea().textPane.getText().trim();
      return text.endsWith(V352A21.s714) ? "withdrawn" : text.endsWith(V352A21.s715) ? "declined" : text;
    });
  }

  /** Once the seek graph holds count markers: each as owner, minutes, increment and whether it is closed to this user. */
  public static String markers(String count) throws Exception {
    return Remote.await(() -> {
      Component[] cards = MainClient.gameScreen.infoPanel.getComponents();
      if (cards.length != Integer.parseInt(count))
        return null;
      StringBuilder text = new StringBuilder();
      for (Component card : cards) {
        ChannelInfo entry = ((CardIcon) card).entry;
        text.append(text.length() > 0 ? "," : "").append(entry.name + " " + entry.width + " " + entry.height + " " + entry.owned);
      }
      return text.toString();
    });
  }

  static Window window(Class<?> type) throws Exception {
    Window[] found = new Window[1];
    Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (type.isInstance(window) && window.isShowing())
          found[0] = window;
      return found[0] != null ? "" : null;
    });
    return found[0];
  }
}
