package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import b21client.ClientActions;
import harness.Remote;

/**
 * The event jobs against the game server stand-in, which holds the events and lessons of its data
 * file and their boards, and relays what organisers and players do in an event room: entering a
 * room, its live picture, playing on a board, editing the events, the organiser's commands, a
 * relayed broadcast and saving the games. The public static steps run inside a client's JVM.
 */
public class EventTest {
  private static Remote server;
  private static String port;

  @BeforeAll
  static void startServer() throws Exception {
    // The web server of this machine: the live picture and the broadcast's feed, as the tests set them.
    web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    web.createContext("/cam", exchange -> serve(exchange, picture));
    web.createContext("/feed", exchange -> {
      // As a file's server gives it: the time the feed last changed.
      exchange.getResponseHeaders().set("Content-Type", "application/x-chess-pgn; charset=ISO-8859-1");
      exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(fedAt.atZone(ZoneOffset.UTC)));
      serve(exchange, feed.getBytes(StandardCharsets.ISO_8859_1));
    });
    web.start();
    Path dir = Files.createTempDirectory("events");
    StringBuilder data = new StringBuilder();
    data.append("event\t1\t2026-12-20T18:00\tSimul with ana\n");
    data.append("board\tSimul with ana\t1\t1\tB1\tana\tbob\t\t12-28 52-36 6-21\n");
    data.append("board\tSimul with ana\t2\t0\tNews\t\t\tWelcome to the simul\n");
    data.append("event\t1\t2026-12-21T18:00\tClub night\n");
    data.append("board\tClub night\t1\t1\tB1\tana\tbob\t\n");
    data.append("board\tClub night\t2\t0\tNews\t\t\tWelcome to the club\n");
    data.append("event\t1\t2026-12-22T18:00\tSimul two\n");
    data.append("event\t3\t2026-12-22T20:00\tLive show\thttp://localhost:" + web.getAddress().getPort() + "/cam\t10\n");
    data.append("lesson\t2\t2026-12-23T17:00\tEndgames\n");
    data.append("board\tEndgames\t1\t2\tRook ending\tana\tbob\t\n");
    Files.writeString(dir.resolve("data"), data);
    server = Remote.server(dir.resolve("data").toString(), "editor=ana");
    port = "aH=" + server.port();
  }

  @AfterAll
  static void stopServer() {
    server.close();
    web.stop(0);
  }

  private static HttpServer web;
  private static volatile byte[] picture = new byte[0];
  private static volatile String feed = "";
  private static volatile Instant fedAt = Instant.now();

  /** Gives the feed new games, a second later than before, as a file written again. */
  private static void feed(String games) {
    fedAt = fedAt.plusSeconds(1);
    feed = games;
  }

  /** The feed of one game with these moves and clocks, as a broadcast gives it in PGN. */
  private static String game(String moves, String whiteClock, String blackClock) {
    return "[Event \"Live\"]\n[Site \"Club\"]\n[Date \"2026.12.17\"]\n[Round \"1\"]\n[White \"Müller\"]\n[Black \"Karpov\"]\n"
        + "[Result \"*\"]\n[WhiteClock \"" + whiteClock + "\"]\n[BlackClock \"" + blackClock + "\"]\n\n" + moves + "\n";
  }

  /** A picture of that size in PNG. */
  private static byte[] png(int width, int height) throws java.io.IOException {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
    return out.toByteArray();
  }

  private static void serve(HttpExchange exchange, byte[] body) throws java.io.IOException {
    exchange.sendResponseHeaders(200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  private static Remote client(String name) throws Exception {
    Remote client = SessionTest.loggedIn(null, port, name);
    client.call(EventTest.class, "loggedIn", name);
    return client;
  }

  @Test
  void anEventRoomShowsItsBoardsUsersAndChat() throws Exception {
    try (Remote carl = client("carl"); Remote dora = client("dora")) {
      // carl enters the simul by a double click on its row, dora the lesson from its popup.
      carl.call(EventTest.class, "doubleClick", "events", "0");
      assertEquals("Simul with ana", carl.call(EventTest.class, "room"));
      assertEquals("B1 ana * bob;News Welcome to the simul", carl.call(EventTest.class, "boards", "B1 ana * bob;News Welcome to the simul"));
      // Each board shows its own position and moves, or its text.
      carl.call(EventTest.class, "select", "0");
      assertEquals("3 12-28 52-36 6-21", carl.call(EventTest.class, "moves", "3"));
      // The notation tab shows the selected board's notation: the start, three moves, the end.
      assertEquals("5", carl.call(EventTest.class, "notation"));
      carl.call(EventTest.class, "select", "1");
      assertEquals("Welcome to the simul", carl.call(EventTest.class, "text"));
      carl.call(EventTest.class, "select", "0");
      assertEquals("3 12-28 52-36 6-21", carl.call(EventTest.class, "moves", "3"));

      dora.call(MainRoomTest.class, "press", "5");
      dora.call(MainRoomTest.class, "shows", "lessons", "1");
      dora.call(MainRoomTest.class, "popup", "lessons", "0", "viewEventAction");
      assertEquals("Endgames", dora.call(EventTest.class, "room"));
      assertEquals("Rook ending *", dora.call(EventTest.class, "boards", "Rook ending *"));
      dora.call(EventTest.class, "leave");
      dora.call(EventTest.class, "doubleClick", "events", "0");
      dora.call(EventTest.class, "room");

      // The user list, from its tab; the room's chat reaches everyone in it.
      assertEquals("carl;dora", carl.call(EventTest.class, "users", "carl;dora"));
      carl.call(ChatTest.class, "say", "hello room", "enter");
      assertEquals("carl: hello room", dora.call(ChatTest.class, "line", "hello room"));
    }
  }

  @Test
  void anEditorCreatesEditsAndDeletesEvents() throws Exception {
    try (Remote ana = client("ana"); Remote eve = client("eve")) {
      // Who may not edit gets only the room's entry on a row.
      eve.call(MainRoomTest.class, "press", "4");
      eve.call(MainRoomTest.class, "shows", "events", "4");
      assertEquals("viewEventAction", eve.call(EventTest.class, "offered", "0"));

      ana.call(MainRoomTest.class, "press", "4");
      String simul = ana.call(MainRoomTest.class, "shows", "events", "4");
      assertEquals("viewEventAction addEventAction editEventAction removeEventAction", ana.call(EventTest.class, "offered", "0"));
      // A new event, from the popup of the list without a selected row.
      ana.call(EventTest.class, "popupLater", "-1", "addEventAction");
      ana.call(EventTest.class, "schedule", "Night simul", "2027/01/15");
      String night = "Night simul " + DateFormat.getDateTimeInstance(3, 3).format(new SimpleDateFormat("yyyy/MM/dd").parse("2027/01/15"));
      assertEquals(simul + ";" + night, ana.call(MainRoomTest.class, "shows", "events", simul + ";" + night));
      // Edited: the dialog holds the event; a bad date is refused and the date stays.
      ana.call(EventTest.class, "popupLater", "4", "editEventAction");
      assertEquals("Night simul", ana.call(EventTest.class, "schedule", "Night simul 2", "tomorrow"));
      String renamed = simul + ";" + night.replace("Night simul", "Night simul 2");
      assertEquals(renamed, ana.call(MainRoomTest.class, "shows", "events", renamed));
      // Deleted, once confirmed.
      ana.call(EventTest.class, "popupLater", "4", "removeEventAction");
      ana.call(PlayingTest.class, "answer", "0");
      assertEquals(simul, ana.call(MainRoomTest.class, "shows", "events", simul));
    }
  }

  @Test
  void anOrganiserChangesTheBoardsEveryoneSees() throws Exception {
    try (Remote ana = client("ana"); Remote carl = client("carl")) {
      ana.call(EventTest.class, "doubleClick", "events", "1");
      ana.call(EventTest.class, "room");
      carl.call(EventTest.class, "doubleClick", "events", "1");
      carl.call(EventTest.class, "room");
      String start = "B1 ana * bob;News Welcome to the club";
      assertEquals(start, carl.call(EventTest.class, "boards", start));

      ana.call(PlayingTest.class, "menu", "addEventGameAction");
      ana.call(EventTest.class, "dialog", "PairEntryDialog", "leftLabelField=cid;rightLabelField=dan;nameField=B3", "confirmButton");
      assertEquals(start + ";B3 cid * dan", carl.call(EventTest.class, "boards", start + ";B3 cid * dan"));
      ana.call(PlayingTest.class, "menu", "addEventInfoAction");
      ana.call(EventTest.class, "dialog", "NoteEditDialog", "nameField=Rules;noteArea=No draws", "confirmButton");
      assertEquals(start + ";B3 cid * dan;Rules No draws", carl.call(EventTest.class, "boards", start + ";B3 cid * dan;Rules No draws"));

      ana.call(PlayingTest.class, "menu", "addEventBoardAction");
      ana.call(EventTest.class, "dialog", "PairEditDialog", "leftLabelField=cid;rightLabelField=dan;nameField=Analysis", "confirmButton");
      String boards = start + ";B3 cid * dan;Rules No draws;Analysis";
      assertEquals(boards, carl.call(EventTest.class, "boards", boards));

      // On the selected board: renamed; control of the analysis board given to carl and taken
      // back; the clocks and a result of a game; removed.
      ana.call(EventTest.class, "select", "2");
      ana.call(PlayingTest.class, "menu", "editEventGameAction");
      ana.call(EventTest.class, "dialog", "PairEditDialog", "nameField=Top board", "confirmButton");
      boards = boards.replace("B3", "Top board");
      assertEquals(boards, carl.call(EventTest.class, "boards", boards));
      ana.call(EventTest.class, "select", "4");
      ana.call(PlayingTest.class, "menu", "giveGameControlAction");
      ana.call(EventTest.class, "dialog", "InputDialog", "inputField=carl", "okButton");
      assertEquals("true", carl.call(EventTest.class, "hasControl", "4", "true"));
      ana.call(PlayingTest.class, "menu", "returnGameControlAction");
      assertEquals("false", carl.call(EventTest.class, "hasControl", "4", "false"));
      assertEquals("true", ana.call(EventTest.class, "hasControl", "4", "true"));
      ana.call(EventTest.class, "select", "0");
      ana.call(PlayingTest.class, "menu", "simulSetTimeAction");
      ana.call(EventTest.class, "dialog", "TimeRangeDialog", "startField=45:00;endField=44:30", "okButton");
      carl.call(EventTest.class, "select", "0");
      String clocks = carl.call(EventTest.class, "players", "44");
      assertTrue(clocks.matches(".*00\\D+45\\D+00.*00\\D+44\\D+30.*"), clocks);
      ana.call(PlayingTest.class, "menu", "simulSetResultAction");
      ana.call(EventTest.class, "dialog", "ChoiceDialog", "secondOption=true", "okButton");
      // The analysis board shows its result too, since it was under control.
      boards = boards.replace("ana * bob", "ana " + Strings.RESULT_TEXT_SECOND + " bob").replace(";Analysis", ";Analysis *");
      assertEquals(boards, carl.call(EventTest.class, "boards", boards));
      ana.call(EventTest.class, "select", "3");
      ana.call(PlayingTest.class, "menu", "removeEventGameAction");
      boards = boards.replace(";Rules No draws", "");
      assertEquals(boards, carl.call(EventTest.class, "boards", boards));

      // A file of two games uploaded: a board for each, with its label and result, and its moves in both clients.
      Path file = Files.createTempDirectory("upload").resolve("games.pgn");
      Files.writeString(file, game("1. e4 e5 2. Nf3 1-0", "1:00:00", "1:00:00").replace("[Result \"*\"]", "[Result \"1-0\"]"
          + "\n[" + Strings.WHITE_COUNTRY_TAG + " \"AT\"]\n[" + Strings.BLACK_COUNTRY_TAG + " \"DE\"]")
          + "\n" + game("1. d4 d5 0-1", "1:00:00", "1:00:00").replace("[Result \"*\"]", "[Result \"0-1\"]"));
      ana.call(EventTest.class, "upload", file.toString());
      String label = Strings.HOST_PREFIX + "Club" + Strings.HOST_INDEX_SEPARATOR;
      boards += ";" + label + "1 " + Strings.RESULT_TEXT_OTHER + ";" + label + "2 " + Strings.RESULT_TEXT_SECOND;
      for (Remote viewer : List.of(ana, carl)) {
        assertEquals(boards, viewer.call(EventTest.class, "boards", boards));
        viewer.call(EventTest.class, "select", "4");
        assertEquals("3 12-28 52-36 6-21", viewer.call(EventTest.class, "moves", "3"));
        viewer.call(EventTest.class, "select", "5");
        assertEquals("2 11-27 51-35", viewer.call(EventTest.class, "moves", "2"));
      }
      // Saved with save all and uploaded again (five games, rows 6 to 10), the first game keeps its players' countries.
      Path saved = file.resolveSibling("saved.pgn"), again = file.resolveSibling("again.pgn");
      ana.call(EventTest.class, "saveAll", saved.toString());
      ana.call(EventTest.class, "upload", saved.toString());
      ana.call(EventTest.class, "select", "10");
      ana.call(EventTest.class, "saveAll", again.toString());
      String games = Files.readString(again);
      assertEquals(4, java.util.regex.Pattern.compile("\"(AT|DE)\"]").matcher(games).results().count(), games);
    }
  }

  @Test
  void playersPlayOnAnEventBoard() throws Exception {
    try (Remote ana = client("ana"); Remote carl = client("carl"); Remote dora = client("dora")) {
      for (Remote player : List.of(ana, carl)) {
        player.call(EventTest.class, "doubleClick", "events", "2");
        player.call(EventTest.class, "room");
      }
      ana.call(PlayingTest.class, "menu", "addEventGameAction");
      ana.call(EventTest.class, "dialog", "PairEntryDialog", "leftLabelField=ana;rightLabelField=carl;nameField=S1", "confirmButton");
      for (Remote player : List.of(ana, carl))
        assertEquals("S1 ana * carl", player.call(EventTest.class, "boards", "S1 ana * carl"));
      // The organiser sets the board's clocks, dora comes to watch, and the organiser starts all
      // games; each player plays on the board from the room's list.
      ana.call(EventTest.class, "select", "0");
      ana.call(PlayingTest.class, "menu", "simulSetTimeAction");
      ana.call(EventTest.class, "dialog", "TimeRangeDialog", "startField=10:00;endField=10:00", "okButton");
      dora.call(EventTest.class, "doubleClick", "events", "2");
      dora.call(EventTest.class, "room");
      dora.call(EventTest.class, "select", "0");
      ana.call(PlayingTest.class, "menu", "simulStartAllAction");
      carl.call(EventTest.class, "select", "0");
      ana.call(EventTest.class, "drag", "13", "21");
      assertEquals("1 13-21", carl.call(EventTest.class, "moves", "1"));
      carl.call(EventTest.class, "drag", "52", "36");
      assertEquals("2 13-21 52-36", ana.call(EventTest.class, "moves", "2"));
      ana.call(EventTest.class, "drag", "14", "30");
      assertEquals("3 13-21 52-36 14-30", carl.call(EventTest.class, "moves", "3"));
      // The clocks started at the organiser's times and run down, for a player and for who watches.
      for (Remote viewer : List.of(carl, dora)) {
        String clocks = viewer.call(EventTest.class, "players", "09");
        assertTrue(clocks.matches(".*00\\D+(10\\D+00|09\\D+5\\d)\\D.*00\\D+(10\\D+00|09\\D+5\\d)\\D.*"), clocks);
      }
      // carl mates: the result reaches the room, and whoever enters afterwards sees it too.
      carl.call(EventTest.class, "drag", "59", "31");
      String mated = "S1 ana " + Strings.RESULT_TEXT_SECOND + " carl";
      assertEquals(mated, ana.call(EventTest.class, "boards", mated));
      dora.call(EventTest.class, "leave");
      dora.call(EventTest.class, "doubleClick", "events", "2");
      dora.call(EventTest.class, "room");
      assertEquals(mated, dora.call(EventTest.class, "boards", mated));
    }
  }

  @Test
  void theRoomsPictureIsRefreshedFromItsAddress() throws Exception {
    picture = png(30, 20);
    try (Remote carl = client("carl")) {
      carl.call(EventTest.class, "doubleClick", "events", "3");
      assertEquals("Live show", carl.call(EventTest.class, "room"));
      carl.call(EventTest.class, "pressTab", "3");
      assertEquals("30x20", carl.call(EventTest.class, "picture", "30x20"));
      // The next poll brings the picture the address now gives.
      picture = png(40, 30);
      assertEquals("40x30", carl.call(EventTest.class, "picture", "40x30"));
    }
  }

  @Test
  void allTheEventsGamesAreSavedToOneFile() throws Exception {
    Path saved = Files.createTempDirectory("saved").resolve("simul.pgn");
    try (Remote carl = client("carl")) {
      carl.call(EventTest.class, "doubleClick", "events", "0");
      carl.call(EventTest.class, "boards", "B1 ana * bob;News Welcome to the simul");
      carl.call(EventTest.class, "saveAll", saved.toString());
      String games = Files.readString(saved);
      assertTrue(games.contains("ana") && games.contains("bob") && games.contains("e4 e5") && games.contains("Nf3"), games);
    }
  }

  @Test
  void aBroadcastRelayedFromAFeedMovesTheRoomsBoard() throws Exception {
    feed(game("1. e4 *", "1:59:00", "2:00:00"));
    try (Remote ana = client("ana"); Remote carl = client("carl")) {
      for (Remote player : List.of(ana, carl)) {
        player.call(EventTest.class, "doubleClick", "events", "3");
        player.call(EventTest.class, "room");
      }
      // A number row given text is refused with its message, and no board is added.
      ana.call(PlayingTest.class, "menu", "addEventLiveAction");
      assertEquals("not a number", ana.call(EventTest.class, "feedRow", "teamTableNum", "x"));
      // ana relays the feed at its address: her client reads it and moves the board for everyone.
      ana.call(PlayingTest.class, "menu", "addEventLiveAction");
      ana.call(EventTest.class, "dialog", "UrlConfigDialog", "urlField=http://localhost:" + web.getAddress().getPort() + "/feed", "okButton");
      for (Remote viewer : List.of(ana, carl))
        viewer.call(EventTest.class, "select", "0");
      assertEquals("1 12-28", carl.call(EventTest.class, "moves", "1"));
      String board = carl.call(EventTest.class, "players", "59");
      assertTrue(board.startsWith("Müller Karpov") && board.matches(".*01\\D+59\\D+00.*02\\D+00\\D+00.*"), board);
      // The feed goes on: the board follows its moves and clocks.
      feed(game("1. e4 e5 2. Nf3 *", "1:58:00", "1:57:00"));
      assertEquals("3 12-28 52-36 6-21", carl.call(EventTest.class, "moves", "3"));
      // Both boards follow it to its last move: the e-pawns and the knight have moved.
      for (Remote viewer : List.of(ana, carl))
        assertEquals("28 36 21", viewer.call(EventTest.class, "occupied", "12,28,52,36,6,21", "28 36 21"));
      board = carl.call(EventTest.class, "players", "57");
      assertTrue(board.matches(".*01\\D+58\\D+00.*01\\D+57\\D+00.*"), board);
      // Two more relays at the same mistyped address: neither reads anything, and both rows show as ana's relays.
      String[] colors = new String[3];
      for (int row = 1; row <= 2; row++) {
        ana.call(PlayingTest.class, "menu", "addEventLiveAction");
        ana.call(EventTest.class, "dialog", "UrlConfigDialog", "urlField=htp://localhost/feed", "okButton");
        colors[row] = ana.call(EventTest.class, "rowColor", String.valueOf(row));
      }
      assertEquals(colors[1], colors[2]);
    }
  }

  // ---- steps, run inside a client ----

  private static JTable table(String name) {
    ActivityTabs tabs = MainClient.gameScreen.chatPanel;
    return name.equals("events") ? tabs.eventsTable : tabs.lessonsTable;
  }

  /**
   * Presses the tab of a main room list, then double-clicks a row of it, as a user opens it; again
   * while the room does not open, as a reply to another list may empty this one meanwhile.
   */
  public static String doubleClick(String name, String row) throws Exception {
    int index = Integer.parseInt(row);
    for (int tries = 0; tries < 5; tries++) {
      MainRoomTest.press(name.equals("events") ? "4" : "5");
      long listed = System.currentTimeMillis() + 10000;
      if (Remote.await(() -> table(name).getRowCount() > index ? "listed" : System.currentTimeMillis() > listed ? "" : null).isEmpty())
        continue;
      // The click brings the window to the front and gives the list the focus, whose commands the
      // double click runs.
      focus(table(name));
      Remote.onEdt(() -> {
        JTable table = table(name);
        Rectangle bounds = table.getCellRect(index, 1, true);
        for (int count = 1; count <= 2; count++) {
          table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, bounds.x + 2,
              bounds.y + 2, count, false, MouseEvent.BUTTON1));
          table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, bounds.x + 2, bounds.y + 2, count, false,
              MouseEvent.BUTTON1));
          table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, bounds.x + 2, bounds.y + 2, count, false,
              MouseEvent.BUTTON1));
        }
      });
      long end = System.currentTimeMillis() + 5000;
      if (Remote.await(() -> MainClient.getScreenState() == 5 ? "in" : System.currentTimeMillis() > end ? "" : null).equals("in"))
        break;
    }
    return "";
  }

  /**
   * Once the client has taken in the login (the main window's title names the player, set as its
   * lists are emptied): "".
   */
  public static String loggedIn(String name) throws Exception {
    return Remote.await(() -> b21client.Module.mainFrame.getTitle().endsWith(name) ? "" : null);
  }

  private static final String[] EVENT_ACTIONS = { "viewEventAction", "addEventAction", "editEventAction", "removeEventAction" };

  /** Right-clicks a row of the events list (-1: below its rows); the popup's enabled items among the list's actions, then closed. */
  public static String offered(String row) throws Exception {
    rightClick(row);
    String items = Remote.await(() -> {
      List<String> names = new ArrayList<>();
      for (String name : EVENT_ACTIONS) {
        Component item = PlayingTest.findMenuItem((javax.swing.Action) ClientActions.class.getField(name).get(null));
        if (item != null && item.isEnabled())
          names.add(name);
      }
      return names.isEmpty() ? null : String.join(" ", names);
    });
    Remote.onEdt(() -> javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath());
    return items;
  }

  /** Right-clicks a row of the events list (-1: below its rows) and clicks the popup's item of an action; the call returns before it runs. */
  public static String popupLater(String row, String action) throws Exception {
    javax.swing.Action wanted = (javax.swing.Action) ClientActions.class.getField(action).get(null);
    rightClick(row);
    Remote.await(() -> PlayingTest.findMenuItem(wanted) != null && PlayingTest.findMenuItem(wanted).isEnabled() ? "" : null);
    SwingUtilities.invokeLater(() -> ((javax.swing.AbstractButton) PlayingTest.findMenuItem(wanted)).doClick());
    return "";
  }

  /** Right-clicks a row of the events list; its tab is pressed again while the row is not there, as a reply to another list empties it. */
  private static void rightClick(String row) throws Exception {
    int index = Integer.parseInt(row);
    boolean[] done = new boolean[1];
    while (true) {
      Remote.onEdt(() -> {
        JTable table = table("events");
        if (table.getRowCount() <= index)
          return;
        if (index >= 0)
          table.setRowSelectionInterval(index, index);
        else
          table.clearSelection();
        Rectangle bounds = index >= 0 ? table.getCellRect(index, 0, true) : new Rectangle(2, 2, 1, 1);
        Component target = index >= 0 ? table : table.getParent().getParent();
        Remote.rightClick(target, bounds.x + 2, bounds.y + 2);
        done[0] = true;
      });
      if (done[0])
        return;
      MainRoomTest.press("4");
      Remote.await(() -> table("events").getRowCount() > index ? "" : null);
    }
  }

  /** In the event dialog that shows: its title before, then the title and date typed as a user types them, and OK. */
  public static String schedule(String title, String date) throws Exception {
    Remote.await(() -> dialogShown() != null ? "" : null);
    ScheduleEditDialog dialog = dialogShown();
    JTextField name = (JTextField) field(dialog, "nameField");
    JTextField dateField = (JTextField) field(dialog, "dateField");
    JButton ok = (JButton) field(dialog, "okButton");
    String before = Remote.await(() -> name.getText());
    focus(dateField);
    Remote.onEdt(() -> {
      name.setText(title);
      dateField.setText(date);
    });
    // Leaving the date field commits it, or takes back text that is not a date.
    focus(ok);
    Remote.onEdt(() -> ok.doClick());
    return before;
  }

  /**
   * In the dialog of that class of package unnamed that shows: types each "field=value" of the
   * settings (by ";"; a radio button given "true" is chosen) as a user does, then presses the button.
   */
  public static String dialog(String type, String settings, String button) throws Exception {
    Window shown = PlayingTest.window(Class.forName("unnamed." + type));
    for (String setting : settings.isEmpty() ? new String[0] : settings.split(";")) {
      Object field = field(shown, setting.substring(0, setting.indexOf('=')));
      Remote.onEdt(() -> {
        if (field instanceof javax.swing.JRadioButton)
          ((javax.swing.JRadioButton) field).setSelected(true);
        else
          ((javax.swing.text.JTextComponent) field).setText(setting.substring(setting.indexOf('=') + 1));
      });
    }
    Object pressed = field(shown, button);
    return Remote.onEdt(() -> ((javax.swing.AbstractButton) pressed).doClick());
  }

  /** In the feed dialog that shows: types the value into the row of that field and presses OK; the message that shows. */
  public static String feedRow(String name, String value) throws Exception {
    UrlConfigDialog shown = (UrlConfigDialog) PlayingTest.window(UrlConfigDialog.class);
    javax.swing.table.TableModel rows = ((JTable) field(shown, "parameterTable")).getModel();
    JButton ok = (JButton) field(shown, "okButton");
    SwingUtilities.invokeLater(() -> {
      for (int row = 0; row < rows.getRowCount(); row++)
        if (rows.getValueAt(row, 0).equals(name))
          rows.setValueAt(value, row, 1);
      ok.doClick();
    });
    String text = PlayingTest.answer((Object) null);
    return text.equals(b21client.V352A21.s311) ? "not a number" : text;
  }

  /** Once the room's board list has that row: the colour of its label. */
  public static String rowColor(String row) throws Exception {
    int index = Integer.parseInt(row);
    JTable table = MainClient.gameScreen.rightPanel.eventTable;
    return Remote.await(() -> table.getRowCount() > index ? String.valueOf(((CellLabel) table.getValueAt(index, 0)).color.getRGB()) : null);
  }

  private static ScheduleEditDialog dialogShown() {
    for (Window window : Window.getWindows())
      if (window instanceof ScheduleEditDialog && window.isShowing())
        return (ScheduleEditDialog) window;
    return null;
  }

  private static Object field(Object owner, String name) throws Exception {
    java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /** Brings the component's window to the front and gives the component the focus, as a click does. */
  static void focus(Component component) throws Exception {
    Remote.onEdt(() -> {
      SwingUtilities.getWindowAncestor(component).toFront();
      component.requestFocus();
    });
    Remote.await(() -> component.isFocusOwner() ? "" : null);
  }

  /** Once in an event room and the window shows it, laid out: the title the window shows for it. */
  public static String room() throws Exception {
    return Remote.await(() -> MainClient.getScreenState() == 5 && MainClient.gameScreen.rightPanel.isShowing()
        && MainClient.gameScreen.rightPanel.getWidth() > 0 ? MainClient.gameScreen.titleLabel.getText() : null);
  }

  /** Presses the notation tab of the room's pane; once it shows the selected board's notation laid out: the notation's items. */
  public static String notation() throws Exception {
    pressTab("2");
    return Remote.await(() -> {
      GameTab game = shownGame();
      return game != null && game.holder.isShowing() && game.holder.getWidth() > 0 ? String.valueOf(game.holder.getList().itemCount()) : null;
    });
  }

  /** Leaves the room for the main room, as the menu's back command does. */
  public static String leave() throws Exception {
    PlayingTest.menu("mainMenuAction");
    return Remote.await(() -> MainClient.getScreenState() == 0 ? "" : null);
  }

  /**
   * The room's board list, each row as its label and the texts of its status cell, once as
   * expected (else after 10 s).
   */
  public static String boards(String expected) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    return Remote.await(() -> {
      JTable table = MainClient.gameScreen.rightPanel.eventTable;
      List<String> rows = new ArrayList<>();
      for (int row = 0; row < table.getRowCount(); row++) {
        List<String> cells = new ArrayList<>();
        cells.add(((CellLabel) table.getValueAt(row, 0)).text);
        for (Component part : PlayingTest.find((Component) table.getValueAt(row, 1)))
          if (part instanceof javax.swing.JLabel && ((javax.swing.JLabel) part).getText() != null
              && !((javax.swing.JLabel) part).getText().isEmpty())
            cells.add(((javax.swing.JLabel) part).getText());
        rows.add(String.join(" ", cells));
      }
      String shown = String.join(";", rows);
      return shown.equals(expected) || System.currentTimeMillis() > end ? shown : null;
    });
  }

  /** Once the room's board list has the row: selects it, as a click on it does. */
  public static String select(String row) throws Exception {
    int index = Integer.parseInt(row);
    Remote.await(() -> MainClient.gameScreen.rightPanel.eventTable.getRowCount() > index ? "" : null);
    return Remote.onEdt(() -> {
      MainClient.gameScreen.rightPanel.setSelectedIndex(0);
      MainClient.gameScreen.rightPanel.eventTable.setRowSelectionInterval(index, index);
    });
  }

  /** Whether this player has control of the board at that row of the room's list, once as expected (else after 10 s). */
  public static String hasControl(String row, String expected) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    return Remote.await(() -> {
      String owned = String.valueOf(((GameTab) MainClient.gameScreen.rightPanel.entries.get(Integer.parseInt(row))).isOwnUser());
      return owned.equals(expected) || System.currentTimeMillis() > end ? owned : null;
    });
  }

  /** Drags a piece of the selected board of the room from one square to another, once the board is laid out and still. */
  public static String drag(String from, String to) throws Exception {
    int source = Integer.parseInt(from), target = Integer.parseInt(to);
    Remote.await(() -> {
      BoardPanel3 board = shownGame() != null ? (BoardPanel3) shownGame().gateway.getTerminal() : null;
      return board != null && board.isShowing() && !board.animating && pieceAt(board, source) != null
          && pieceAt(board, source).getLocation().equals(board.squareToPoint(source % 8, source / 8)) ? "" : null;
    });
    return Remote.onEdt(() -> {
      BoardPanel3 board = (BoardPanel3) shownGame().gateway.getTerminal();
      PieceView piece = pieceAt(board, source);
      java.awt.Point home = piece.getLocation();
      java.awt.Point end = board.squareToPoint(target % 8, target / 8);
      int x = end.x + (int) (board.cellSize / 2) - home.x;
      int y = end.y + (int) (board.cellSize / 2) - home.y;
      piece.processMouseEvent(new MouseEvent(piece, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
      piece.processMouseMotionEvent(new MouseEvent(piece, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 0, false));
      piece.processMouseEvent(new MouseEvent(piece, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    });
  }

  /** Which of the squares hold a piece on the selected board of the room, once as expected (else after 10 s). */
  public static String occupied(String squares, String expected) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    return Remote.await(() -> {
      BoardPanel3 board = shownGame() != null && shownGame().gateway != null ? (BoardPanel3) shownGame().gateway.getTerminal() : null;
      if (board == null || board.animating)
        return null;
      List<String> taken = new ArrayList<>();
      for (String square : squares.split(","))
        if (pieceAt(board, Integer.parseInt(square)) != null)
          taken.add(square);
      String now = String.join(" ", taken);
      return now.equals(expected) || System.currentTimeMillis() > end ? now : null;
    });
  }

  private static PieceView pieceAt(BoardPanel3 board, int square) {
    for (Component c : board.getComponents())
      if (c instanceof PieceView && c.isVisible() && ((PieceView) c).row == square / 8 && ((PieceView) c).col == square % 8)
        return (PieceView) c;
    return null;
  }

  /** Presses a tab of the room's pane, as a user clicks it. */
  public static String pressTab(String index) throws Exception {
    return MainRoomTest.press(MainClient.gameScreen.rightPanel, index);
  }

  /** Once the room's picture panel shows a picture of the size expected (width x height): that size. */
  public static String picture(String expected) throws Exception {
    ImageFadePanel panel = (ImageFadePanel) MainClient.gameScreen.rightPanel.getComponentAt(3);
    return Remote.await(() -> {
      java.awt.Image image = (java.awt.Image) field(panel, "image");
      String shown = image == null ? "" : image.getWidth(null) + "x" + image.getHeight(null);
      return shown.equals(expected) ? shown : null;
    });
  }

  /** Saves all the room's games from the menu into that file; once it is written. */
  public static String saveAll(String file) throws Exception {
    PlayingTest.menu("saveAllGamesAction");
    choose(file);
    // The progress dialog closes once every board is written, and the file with it.
    return Remote.await(() -> MainClient.clockController.progressDialog == null && new java.io.File(file).length() > 0 ? "" : null);
  }

  /** Uploads the games of that file from the menu, each to a new board of the room; once its progress dialog closes. */
  public static String upload(String file) throws Exception {
    PlayingTest.menu("uploadEventGamesAction");
    choose(file);
    return Remote.await(() -> MainClient.clockController.progressDialog == null ? "" : null);
  }

  /** Picks the file in the file chooser that shows, as a user does. */
  private static String choose(String file) throws Exception {
    javax.swing.JFileChooser[] chooser = new javax.swing.JFileChooser[1];
    Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (window.isShowing())
          for (Component part : PlayingTest.find(window))
            if (part instanceof javax.swing.JFileChooser)
              chooser[0] = (javax.swing.JFileChooser) part;
      return chooser[0] != null ? "" : null;
    });
    return Remote.onEdt(() -> {
      chooser[0].setSelectedFile(new java.io.File(file));
      chooser[0].approveSelection();
    });
  }

  /**
   * Once the selected board of the room has its players and the texts beside it (its clocks among
   * them) hold the part wanted: the names, then those texts.
   */
  public static String players(String wanted) throws Exception {
    return Remote.await(() -> {
      GameTab game = shownGame();
      if (game == null || !game.started || game.holder.getList().getProperty(Strings.WHITE_TAG).equals("?"))
        return null;
      StringBuilder text = new StringBuilder(game.holder.getList().getProperty(Strings.WHITE_TAG) + " "
          + game.holder.getList().getProperty(Strings.BLACK_TAG));
      for (Component part : PlayingTest.find(game.gateway))
        if (part instanceof javax.swing.JLabel && ((javax.swing.JLabel) part).getText() != null)
          text.append(" ").append(((javax.swing.JLabel) part).getText());
      return text.toString().contains(wanted) ? text.toString() : null;
    });
  }

  private static GameTab shownGame() {
    ChatEntry entry = MainClient.gameScreen.rightPanel.getSelectedEntry();
    return entry instanceof GameTab ? (GameTab) entry : null;
  }

  /**
   * Once the selected board's move list holds count moves and its board shows them: the number of
   * moves, then each as from-to.
   */
  public static String moves(String count) throws Exception {
    return Remote.await(() -> {
      GameTab game = shownGame();
      if (game == null || !game.gateway.isShowing())
        return null;
      byte[] data = game.holder.getList().collectState().getData();
      if (data == null || data.length != 7 * Integer.parseInt(count))
        return null;
      StringBuilder text = new StringBuilder(count);
      for (int i = 0; i < data.length; i += 7)
        text.append(" ").append(data[i + 1] + "-" + data[i + 2]);
      return text.toString();
    });
  }

  /** Once a text board is shown: its text. */
  public static String text() throws Exception {
    return Remote.await(() -> {
      ChatEntry entry = MainClient.gameScreen.rightPanel.getSelectedEntry();
      if (!(entry instanceof TextViewPanel) || !((TextViewPanel) entry).panel.isShowing())
        return null;
      for (Component part : PlayingTest.find(((TextViewPanel) entry).panel))
        if (part instanceof JTextPane)
          return ((JTextPane) part).getDocument().getText(0, ((JTextPane) part).getDocument().getLength()).trim();
      return null;
    });
  }

  /** Presses the room's user tab, which asks for its players; once they are as expected (else after 10 s), the names. */
  public static String users(String expected) throws Exception {
    Remote.onEdt(() -> {
      ChannelTabbedPane pane = MainClient.gameScreen.rightPanel;
      Rectangle bounds = pane.getBoundsAt(1);
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, bounds.x + 5,
          bounds.y + 5, 1, false, MouseEvent.BUTTON1));
    });
    long end = System.currentTimeMillis() + 10000;
    return Remote.await(() -> {
      JTable table = (JTable) ((javax.swing.JScrollPane) MainClient.gameScreen.rightPanel.getComponentAt(1)).getViewport().getView();
      List<String> names = new ArrayList<>();
      for (int row = 0; row < table.getRowCount(); row++)
        names.add(((CellLabel) table.getModel().getValueAt(row, 0)).text);
      String shown = String.join(";", names);
      return shown.equals(expected) || System.currentTimeMillis() > end ? shown : null;
    });
  }
}
