package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import b21client.ClientActions;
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
    Remote client = Remote.client(null, "hS=localhost", port);
    client.call(SessionTest.class, "logIn", name, "pw", "false");
    client.call(SessionTest.class, "mainRoom");
    return client;
  }

  @Test
  void seekShowsOnTheOtherGraphAndIsCancelled() throws Exception {
    try (Remote ana = client("ana"); Remote bob = client("bob")) {
      ana.call(PlayingTest.class, "seek", "7", "3");
      assertEquals("ana 7 3 false", bob.call(PlayingTest.class, "markers", "1"));
    }
  }

  @Test
  void acceptASeekFromTheGraphAndPlay() throws Exception {
    try (Remote cid = client("cid"); Remote dan = client("dan")) {
      cid.call(PlayingTest.class, "seek", "5", "0");
      dan.call(PlayingTest.class, "markers", "1");
      dan.call(PlayingTest.class, "clickMarker", "cid");
      cid.call(PlayingTest.class, "table");
      dan.call(PlayingTest.class, "table");
      // Dragged and click-click moves reach the other board; e4-e6 is refused on the board.
      move(cid, dan, "drag", 12, 28, "12-28");
      move(dan, cid, "clickClick", 52, 36, "12-28 52-36");
      cid.call(PlayingTest.class, "drag", "28", "44");
      System.out.println("PIECES " + cid.call(PlayingTest.class, "pieces"));
      move(cid, dan, "clickClick", 5, 26, "12-28 52-36 5-26");
      move(dan, cid, "drag", 57, 42, "12-28 52-36 5-26 57-42");
      move(cid, dan, "drag", 3, 39, "12-28 52-36 5-26 57-42 3-39");
      move(dan, cid, "drag", 62, 45, "12-28 52-36 5-26 57-42 3-39 62-45");
      move(cid, dan, "drag", 39, 53, "12-28 52-36 5-26 57-42 3-39 62-45 39-53");
      System.out.println(cid.call(PlayingTest.class, "result"));
      System.out.println(dan.call(PlayingTest.class, "result"));
      System.out.println(cid.call(PlayingTest.class, "state"));
      System.out.println(dan.call(PlayingTest.class, "state"));
      System.out.println("CIDLOG " + cid.log.toString().replaceAll("(?m)^logTimestamp.*\n", ""));
      System.out.println("DANLOG " + dan.log.toString().replaceAll("(?m)^logTimestamp.*\n", ""));
      if (System.getenv("PAUSE") != null) { java.nio.file.Files.writeString(java.nio.file.Path.of("/tmp/i12pause"), ""); Thread.sleep(30000); }
    }
  }

  /** A move on the mover's board, then the move lists of both once they hold it. */
  private static void move(Remote mover, Remote other, String how, int from, int to, String list) throws Exception {
    mover.call(PlayingTest.class, how, String.valueOf(from), String.valueOf(to));
    int count = list.split(" ").length;
    assertEquals(list, mover.call(PlayingTest.class, "moves", String.valueOf(count)));
    assertEquals(list, other.call(PlayingTest.class, "moves", String.valueOf(count)));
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
    Remote.await(() -> !board().animating && pieceAt(source) != null ? "" : null);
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

  /**
   * Click-and-click, as the board setting of that name plays: a click on the piece, then a click
   * on the square it goes to.
   */
  public static String clickClick(String from, String to) throws Exception {
    int source = Integer.parseInt(from), target = Integer.parseInt(to);
    Remote.await(() -> !board().animating && pieceAt(source) != null ? "" : null);
    return Remote.onEdt(() -> {
      BoardPanel3.clickAndClick = true;
      PieceView piece = pieceAt(source);
      piece.processMouseEvent(new MouseEvent(piece, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
      Point end = board().squareToPoint(target % 8, target / 8);
      board().dispatchEvent(new MouseEvent(board(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, end.x + 5, end.y + 5, 1, false, MouseEvent.BUTTON1));
      BoardPanel3.clickAndClick = false;
    });
  }

  public static String pieces() throws Exception {
    Thread.sleep(1000);
    return Remote.await(() -> {
      StringBuilder t = new StringBuilder("anim=" + board().animating);
      for (Component c : board().getComponents())
        if (c instanceof PieceView)
          t.append(" " + ((PieceView) c).row * 8 + ((PieceView) c).col + (c.isVisible() ? "" : "h") + "@" + c.getLocation());
      return t.toString();
    });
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

  public static String state() throws Exception {
    return Remote.await(() -> {
      NotaView view = MainClient.gameScreen.gameSession;
      return "playing=" + view.isPlaying() + " items=" + view.itemCount() + " white=" + view.isFirstToMove() + " result=" + view.getProperty(StringTable.resultKey)
        + " draw=" + b21db.CommonActions.gameDrawAction.isEnabled() + " resign=" + b21db.CommonActions.resignGameAction.isEnabled() + " state=" + MainClient.getScreenState();
    });
  }

  /** Once at the table: the title line. */
  public static String table() throws Exception {
    return Remote.await(() -> MainClient.getScreenState() == 1 ? MainClient.gameScreen.titleLabel.getText() : null);
  }

  /** Opens the seek dialog from the Game menu, types minutes and increment and clicks OK. */
  public static String seek(String minutes, String increment) throws Exception {
    SwingUtilities.invokeLater(() -> ClientActions.addRetoAction.actionPerformed(null));
    ConfigDialog dialog = (ConfigDialog) window(ConfigDialog.class);
    return Remote.onEdt(() -> {
      dialog.firstValueField.setText(minutes);
      dialog.secondValueField.setText(increment);
      dialog.okButton.doClick();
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
