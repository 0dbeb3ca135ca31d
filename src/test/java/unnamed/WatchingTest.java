package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import b21client.ClientActions;
import b21client.Module;
import b21client.V352A21;
import b21db.CommonActions;
import harness.Remote;

/**
 * The watching jobs against the game server stand-in: a third client observes a game two clients
 * play, the shared analysis board after the game, and moving through the moves and changing the
 * view. The public static steps run inside a client's JVM.
 */
public class WatchingTest {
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
  void aGameOfTheListIsObservedWithItsMovesAndSpectators() throws Exception {
    try (Remote ana = client("ana"); Remote bob = client("bob"); Remote cy = client("cy")) {
      PlayingTest.pair(ana, bob, "ana");
      PlayingTest.move(ana, bob, "drag", 12, 28, "12-28");
      PlayingTest.move(bob, ana, "drag", 52, 36, "12-28 52-36");
      // The clocks run from black's first move: white's has lost seconds when cy comes.
      Thread.sleep(2000);
      // cy finds the game in the games list and double-clicks it: the board shows the moves so far.
      cy.call(MainRoomTest.class, "press", "2");
      assertEquals("1 ana 5pairSeparator0 1500 bob", cy.call(MainRoomTest.class, "shows", "games", "1 ana 5pairSeparator0 1500 bob"));
      cy.call(WatchingTest.class, "doubleClick", "0");
      assertEquals("3", cy.call(WatchingTest.class, "observing"));
      assertEquals("12-28 52-36", cy.call(PlayingTest.class, "moves", "2"));
      String clocks = cy.call(PlayingTest.class, "clocks");
      String separator = StringTable.TIME_SEPARATOR;
      assertTrue(clocks.contains("00" + separator + "04" + separator + "5") && clocks.contains("00" + separator + "05" + separator + "00"), clocks);
      // Everyone at the table lists the observer.
      assertEquals("ana bob cy", cy.call(WatchingTest.class, "spectators", "3"));
      assertEquals("ana bob cy", ana.call(WatchingTest.class, "spectators", "3"));
      // The moves the players make appear on the observer's board.
      PlayingTest.move(ana, bob, "drag", 6, 21, "12-28 52-36 6-21");
      assertEquals("12-28 52-36 6-21", cy.call(PlayingTest.class, "moves", "3"));
    }
  }

  @Test
  void theAnalysisBoardIsEditedByWhoHoldsIt() throws Exception {
    try (Remote dan = client("dan"); Remote eve = client("eve"); Remote flo = client("flo")) {
      PlayingTest.pair(dan, eve, "dan");
      PlayingTest.move(dan, eve, "drag", 12, 28, "12-28");
      PlayingTest.move(eve, dan, "drag", 52, 36, "12-28 52-36");
      // flo follows the game from the games list's popup.
      flo.call(MainRoomTest.class, "press", "2");
      assertEquals("1 dan 5pairSeparator0 1500 eve", flo.call(MainRoomTest.class, "shows", "games", "1 dan 5pairSeparator0 1500 eve"));
      flo.call(MainRoomTest.class, "popup", "games", "0", "followGameAction");
      flo.call(WatchingTest.class, "observing");
      assertEquals("12-28 52-36", flo.call(PlayingTest.class, "moves", "2"));
      dan.call(PlayingTest.class, "menu", "resignGameAction");
      dan.call(PlayingTest.class, "answer", "0");
      assertEquals(StringTable.resultSecondWins + " 3", flo.call(PlayingTest.class, "result"));

      // flo takes control: his move reaches both players' boards, which take none meanwhile.
      flo.call(PlayingTest.class, "menu", "eAnalyzeAction");
      assertEquals("flo false", eve.call(WatchingTest.class, "control", "flo"));
      assertEquals("flo true", flo.call(WatchingTest.class, "control", "flo"));
      flo.call(PlayingTest.class, "drag", "6", "21");
      assertEquals("12-28 52-36 6-21", dan.call(PlayingTest.class, "moves", "3"));
      assertEquals("12-28 52-36 6-21", eve.call(PlayingTest.class, "moves", "3"));
      dan.call(PlayingTest.class, "drag", "57", "42");
      assertEquals("true", dan.call(PlayingTest.class, "pieceOn", "57"));
      assertEquals("12-28 52-36 6-21", dan.call(PlayingTest.class, "moves", "3"));

      // Released, eve takes it: her move reaches flo.
      flo.call(PlayingTest.class, "menu", "eReleaseAction");
      assertEquals("null true", eve.call(WatchingTest.class, "control", "null"));
      eve.call(PlayingTest.class, "menu", "eAnalyzeAction");
      assertEquals("eve false", flo.call(WatchingTest.class, "control", "eve"));
      eve.call(PlayingTest.class, "drag", "57", "42");
      assertEquals("12-28 52-36 6-21 57-42", flo.call(PlayingTest.class, "moves", "4"));
    }
  }

  @Test
  void theMovesAreWalkedThroughAndTheViewChangesAndIsSaved() throws Exception {
    Path home = Files.createTempDirectory("client");
    // The e-pawns, the g-knight, the b-knights.
    String squares = "12,28,52,36,6,21,57,42,1,18";
    try (Remote gus = client(home, "gus"); Remote hoa = client("hoa")) {
      PlayingTest.pair(gus, hoa, "gus");
      PlayingTest.move(gus, hoa, "drag", 12, 28, "12-28");
      PlayingTest.move(hoa, gus, "drag", 52, 36, "12-28 52-36");
      PlayingTest.move(gus, hoa, "drag", 6, 21, "12-28 52-36 6-21");
      PlayingTest.move(hoa, gus, "drag", 57, 42, "12-28 52-36 6-21 57-42");
      gus.call(PlayingTest.class, "menu", "resignGameAction");
      gus.call(PlayingTest.class, "answer", "0");
      gus.call(PlayingTest.class, "result");
      // The navigator's buttons walk the game.
      assertEquals("12 52 6 57 1", gus.call(WatchingTest.class, "navigate", "0", squares, "12 52 6 57 1"));
      assertEquals("28 52 6 57 1", gus.call(WatchingTest.class, "navigate", "2", squares, "28 52 6 57 1"));
      assertEquals("28 36 21 42 1", gus.call(WatchingTest.class, "navigate", "3", squares, "28 36 21 42 1"));
      // Last selects the end of the game, previous then its last move.
      assertEquals("28 36 21 42 1", gus.call(WatchingTest.class, "navigate", "1", squares, "28 36 21 42 1"));
      assertEquals("28 36 21 57 1", gus.call(WatchingTest.class, "navigate", "1", squares, "28 36 21 57 1"));
      assertEquals("28 36 6 57 1", gus.call(WatchingTest.class, "navigate", "1", squares, "28 36 6 57 1"));
      // On the analysis board another third move opens a variation, which the actions enter and leave.
      gus.call(PlayingTest.class, "menu", "eAnalyzeAction");
      gus.call(WatchingTest.class, "control", "gus");
      gus.call(PlayingTest.class, "drag", "1", "18");
      assertEquals("28 36 6 57 18", gus.call(WatchingTest.class, "occupied", squares, "28 36 6 57 18"));
      assertEquals("28 36 6 57 1", gus.call(WatchingTest.class, "navigate", "1", squares, "28 36 6 57 1"));
      gus.call(PlayingTest.class, "menu", "nextVariantAction");
      assertEquals("28 36 6 57 18", gus.call(WatchingTest.class, "occupied", squares, "28 36 6 57 18"));
      gus.call(PlayingTest.class, "menu", "prevVariantAction");
      assertEquals("28 36 21 57 1", gus.call(WatchingTest.class, "occupied", squares, "28 36 21 57 1"));

      // The View menu: flip, letters, large notation, no navigator, no game buttons, the palette, no photos.
      assertEquals("false figures 12 true true false true", gus.call(WatchingTest.class, "view"));
      // The notation's settings apply while its tab shows.
      gus.call(WatchingTest.class, "notationTab");
      for (String action : new String[] { "flipBoardAction", "setNotaShowLettersAction", "setNotaMetricsLargeAction",
          "setNavigatorVisibleAction", "setGameButtonPanelVisibleAction", "setPaletteComponentVisibleAction", "setPhotoPanelVisibleAction" })
        gus.call(WatchingTest.class, "viewMenu", action);
      assertEquals("true letters 14 false false true false", gus.call(WatchingTest.class, "view"));
      gus.call(SessionTest.class, "menu", "closeApplicationAction");
      assertEquals(0, gus.waitFor(), gus.log.toString());
    }
    // Started again, the client shows the view as it was left.
    try (Remote gus = client(home, "gus")) {
      assertEquals("letters 14 false false true false", gus.call(WatchingTest.class, "settings"));
    }
  }

  // ---- steps, run inside a client ----

  /** Once the user named (or "null" for none) holds the analysis board: that name and whether this notation takes edits. */
  public static String control(String holder) throws Exception {
    return Remote.await(() -> {
      String now = String.valueOf(MainClient.boardController.getControllingUser());
      return now.equals(holder) ? now + " " + MainClient.gameScreen.gameSession.editable : null;
    });
  }

  /** Clicks the tab of the notation, beside the list of people at the table. */
  public static String notationTab() throws Exception {
    return Remote.onEdt(() -> {
      for (Component part : PlayingTest.find(MainClient.gameScreen.sidePanel))
        if (part instanceof JTabbedPane) {
          Rectangle tab = ((JTabbedPane) part).getBoundsAt(0);
          part.dispatchEvent(new MouseEvent(part, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, tab.x + 5, tab.y + 5, 1, false, MouseEvent.BUTTON1));
          part.dispatchEvent(new MouseEvent(part, MouseEvent.MOUSE_RELEASED, 0, 0, tab.x + 5, tab.y + 5, 1, false, MouseEvent.BUTTON1));
        }
    });
  }

  /** Clicks a button of the navigator (0 first, 1 previous, 2 next, 3 last); then as occupied. */
  public static String navigate(String button, String squares, String expected) throws Exception {
    Remote.onEdt(() -> {
      for (Window window : Window.getWindows())
        for (Component part : PlayingTest.find(window))
          if (part instanceof NavigatorPanel && part.isShowing())
            ((JButton) ((NavigatorPanel) part).getComponent(Integer.parseInt(button))).doClick();
    });
    return occupied(squares, expected);
  }

  /** Which of the squares hold a piece on the board, once as expected (else after 5 s). */
  public static String occupied(String squares, String expected) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    return Remote.await(() -> {
      List<String> taken = new ArrayList<>();
      for (String square : squares.split(","))
        if (PlayingTest.pieceAt(Integer.parseInt(square)) != null)
          taken.add(square);
      String now = String.join(" ", taken);
      return !PlayingTest.board().animating && (now.equals(expected) || System.currentTimeMillis() > end) ? now : null;
    });
  }

  /** Clicks the View menu's item of an action of ClientActions or CommonActions. */
  public static String viewMenu(String action) throws Exception {
    Object wanted;
    try {
      wanted = ClientActions.class.getField(action).get(null);
    } catch (NoSuchFieldException e) {
      wanted = CommonActions.class.getField(action).get(null);
    }
    Object item = wanted;
    Remote.await(() -> ((Action) item).isEnabled() ? "" : null);
    return Remote.onEdt(() -> MainRoomTest.click(V352A21.menuBar, item));
  }

  /**
   * The table's view: whether the board is flipped (a1 above a8), figures or letters in the
   * notation and its font size, then whether the navigator, the game buttons, the palette and the
   * photos show.
   */
  public static String view() throws Exception {
    return Remote.await(() -> {
      BoardPanel3 board = PlayingTest.board();
      return (board.squareToPoint(0, 0).y < board.squareToPoint(0, 7).y) + " " + settings(board);
    });
  }

  /** The view's settings as above, without the flip, and as the menu's toggles show them. */
  public static String settings() throws Exception {
    return Remote.await(() -> {
      String shown = settings(PlayingTest.board());
      String checked = (CommonActions.setNotaShowLettersAction.isSelected() ? "letters " : "figures ")
          + (CommonActions.setNotaMetricsLargeAction.isSelected() ? "14 " : CommonActions.setNotaMetricsNormalAction.isSelected() ? "12 " : "10 ")
          + CommonActions.setNavigatorVisibleAction.isSelected() + " " + ClientActions.setGameButtonPanelVisibleAction.isSelected() + " "
          + CommonActions.setPaletteComponentVisibleAction.isSelected() + " " + CommonActions.setPhotoPanelVisibleAction.isSelected();
      return shown.equals(checked) ? shown : shown + " / " + checked;
    });
  }

  private static String settings(BoardPanel3 board) throws Exception {
    NotaView notation = MainClient.gameScreen.gameSession;
    Field field = NotaView.class.getDeclaredField("items");
    field.setAccessible(true);
    boolean figures = false;
    for (Object item : (List<?>) field.get(notation))
      if (item instanceof LabelItem)
        for (char c : ((LabelItem) item).text.toCharArray())
          figures |= Strings.PIECE_FIGURES.indexOf(c) > 0;
    boolean navigator = false, photos = false;
    for (Component part : PlayingTest.find(Module.mainFrame)) {
      navigator |= part instanceof NavigatorPanel && part.isVisible();
      photos |= part instanceof PhotoPanel && part.isVisible();
    }
    return (figures ? "figures " : "letters ") + notation.currentFont().normalFont.getSize() + " " + navigator + " "
        + MainClient.gameScreen.footerPanel.isVisible() + " " + board.getBoardLayer().isVisible() + " " + photos;
  }

  /** Selects a row of the games list and double-clicks it. */
  public static String doubleClick(String row) throws Exception {
    return Remote.onEdt(() -> {
      JTable table = MainClient.gameScreen.chatPanel.gamesTable;
      Rectangle cell = table.getCellRect(Integer.parseInt(row), 1, true);
      for (int count = 1; count <= 2; count++) {
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, count, false, MouseEvent.BUTTON1));
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, cell.x + 2, cell.y + 2, count, false, MouseEvent.BUTTON1));
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, count, false, MouseEvent.BUTTON1));
      }
    });
  }

  /** Once observing: the screen state. */
  public static String observing() throws Exception {
    return Remote.await(() -> MainClient.getScreenState() == 3 ? "3" : null);
  }

  /** Once the list of people at the table holds count names: the names, sorted. */
  public static String spectators(String count) throws Exception {
    return Remote.await(() -> {
      for (Component part : PlayingTest.find(MainClient.gameScreen.sidePanel))
        if (part instanceof JTable) {
          JTable table = (JTable) part;
          List<String> names = new ArrayList<>();
          for (int row = 0; row < table.getRowCount(); row++)
            names.add(((CellLabel) table.getModel().getValueAt(row, 0)).text);
          names.sort(null);
          return names.size() == Integer.parseInt(count) ? String.join(" ", names) : null;
        }
      return null;
    });
  }
}
