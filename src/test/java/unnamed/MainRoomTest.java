package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import b21client.ClientActions;
import b21client.V352A21;
import harness.Remote;

/**
 * The main room jobs, each from the client's start against the game server stand-in, which holds
 * the lists of its data file: the player, game, tournament, event and lesson lists; tournaments;
 * looking up a player; the level panel; news and tips. The public static steps run inside a
 * client's JVM. Browser pages open through a stand-in for the desktop's open command, found on
 * the client's PATH, which notes each address in the file "opened" of the client's folder.
 */
public class MainRoomTest {
  private static Remote server;
  private static String port;
  private static Map<String, String> browser;

  @BeforeAll
  static void startServer() throws Exception {
    Path dir = Files.createTempDirectory("mainroom");
    StringBuilder data = new StringBuilder();
    // 28 classical games and 2 blind ones: more than the smallest limit, 25.
    for (int i = 10; i < 40; i++)
      data.append("game\tw" + i + "\tb" + i + "\t" + (1000 + 10 * i) + "\t1500\t5\t2\t" + (i < 38 ? 0 : 1) + "\n");
    data.append("tournament\tSpring Open\t2026-12-20T18:00\t5+2\t1\n");
    data.append("tournament\tBlitz Cup\t2026-12-21T20:00\t3+0\t2\n");
    data.append("event\t1\t2026-12-20T18:00\tSimul with carl\n");
    data.append("event\t0\t2026-12-21T20:00\tWeekend\n");
    data.append("event\t3\t2026-12-22T19:00\tLive final\n");
    data.append("lesson\t2\t2026-12-23T17:00\tEndgames\n");
    data.append("news\t7\tCarl wins\t\tthe open\tToday\tSpring\n");
    data.append("tip\t100\tClock\tMind the clock\thttp://localhost/clock\n");
    data.append("stage\tpawn\nstage\tknight\nstage\tbishop\n");
    Files.writeString(dir.resolve("data"), data);
    server = Remote.server(dir.resolve("data").toString(), "level=ivy:7");
    port = "aH=" + server.port();
    Path bin = Files.createDirectories(dir.resolve("bin"));
    Path open = bin.resolve(Strings.OPEN_URL_COMMAND.trim());
    Files.writeString(open, "#!/bin/sh\necho \"$1\" >> opened\n");
    open.toFile().setExecutable(true);
    browser = Map.of("PATH", bin + java.io.File.pathSeparator + System.getenv("PATH"));
  }

  @AfterAll
  static void stopServer() {
    server.close();
  }

  private static Remote client(String name) throws Exception {
    Remote client = Remote.client(null, browser, "hS=localhost", port);
    client.call(SessionTest.class, "logIn", name, name.isEmpty() ? "" : "pw", "false");
    client.call(SessionTest.class, "mainRoom");
    client.call(MainRoomTest.class, "window");
    return client;
  }

  @Test
  void theListsShowWhatTheServerHoldsAsAskedAndCountIt() throws Exception {
    try (Remote ana = client("ana"); Remote guest = client("")) {
      String guestName = guest.call(MainRoomTest.class, "me");
      // By rating, highest first: the saved order.
      ana.call(MainRoomTest.class, "press", "1");
      assertEquals("ana 1500;" + guestName + " 1000", ana.call(MainRoomTest.class, "shows", "users", "ana 1500;" + guestName + " 1000"));
      assertEquals("players 2 of 2", ana.call(MainRoomTest.class, "counted"));
      // The guest shows with the guest's icon.
      assertEquals("member guest", ana.call(MainRoomTest.class, "icons"));
      ana.call(MainRoomTest.class, "header", "users", "1");
      assertEquals(guestName + " 1000;ana 1500", ana.call(MainRoomTest.class, "shows", "users", guestName + " 1000;ana 1500"));
      // The View menu: players near my rating.
      ana.call(MainRoomTest.class, "menu", "setMyEloFilterAction");
      assertEquals("ana 1500", ana.call(MainRoomTest.class, "shows", "users", "ana 1500"));
      assertEquals("players 1 of 2", ana.call(MainRoomTest.class, "counted"));

      // The refresh button asks again: a third player has come.
      try (Remote carl = client("carl")) {
        ana.call(MainRoomTest.class, "menu", "setAllUsersFilterAction");
        ana.call(MainRoomTest.class, "shows", "users", guestName + " 1000;ana 1500");
        ana.call(MainRoomTest.class, "refresh", "users");
        assertEquals(guestName + " 1000;ana 1500;carl 1500",
            ana.call(MainRoomTest.class, "shows", "users", guestName + " 1000;ana 1500;carl 1500"));
      }

      // The games: all 30 (the saved limit is 50), then the popup's limit 25 and its blind filter.
      ana.call(MainRoomTest.class, "press", "2");
      assertEquals(30, ana.call(MainRoomTest.class, "shows", "games", "30").split(";").length);
      ana.call(MainRoomTest.class, "popup", "games", "-1", "setGamesFilterLimit25Action");
      String first25 = ana.call(MainRoomTest.class, "shows", "games", "25");
      assertEquals(25, first25.split(";").length, first25);
      assertTrue(first25.startsWith("1 w10 5pairSeparator2 1300 b10;"), first25);
      assertEquals("games 25 of 30", ana.call(MainRoomTest.class, "counted"));
      ana.call(MainRoomTest.class, "popup", "games", "-1", "setBlindGamesFilterAction");
      assertEquals("1 w38 5pairSeparator2 1440 b38;2 w39 5pairSeparator2 1445 b39",
          ana.call(MainRoomTest.class, "shows", "games", "1 w38 5pairSeparator2 1440 b38;2 w39 5pairSeparator2 1445 b39"));

      // The tournaments by start (the saved order), then by name (a click on its header).
      ana.call(MainRoomTest.class, "press", "3");
      String byStart = "Spring Open 0 2026-12-20T18:00 5+2;Blitz Cup 0 2026-12-21T20:00 3+0";
      assertEquals(byStart, ana.call(MainRoomTest.class, "shows", "tournaments", byStart));
      ana.call(MainRoomTest.class, "header", "tournaments", "0");
      String byName = "Blitz Cup 0 2026-12-21T20:00 3+0;Spring Open 0 2026-12-20T18:00 5+2";
      assertEquals(byName, ana.call(MainRoomTest.class, "shows", "tournaments", byName));

      // Events without their section line; lessons.
      ana.call(MainRoomTest.class, "press", "4");
      String events = ana.call(MainRoomTest.class, "shows", "events", "2");
      assertTrue(events.matches("Simul with carl [^;]+;Live final [^;]+"), events);
      ana.call(MainRoomTest.class, "press", "5");
      String lessons = ana.call(MainRoomTest.class, "shows", "lessons", "1");
      assertTrue(lessons.startsWith("Endgames "), lessons);
    }
  }

  @Test
  void theTournamentPopupJoinsLeavesAndAsksForPlayersAndResults() throws Exception {
    String open = "Spring Open 0 2026-12-20T18:00 5+2;Blitz Cup 0 2026-12-21T20:00 3+0";
    String joined = "Spring Open 0 2026-12-20T18:00 5+2;Blitz Cup 1 2026-12-21T20:00 3+0";
    try (Remote dora = client("dora")) {
      dora.call(MainRoomTest.class, "press", "3");
      assertEquals(open, dora.call(MainRoomTest.class, "shows", "tournaments", open));
      dora.call(MainRoomTest.class, "popup", "tournaments", "1", "subscribeTournamentAction");
      assertEquals("Blitz Cup dora", dora.call(MainRoomTest.class, "reply"));
      dora.call(MainRoomTest.class, "refresh", "tournaments");
      assertEquals(joined, dora.call(MainRoomTest.class, "shows", "tournaments", joined));
      dora.call(MainRoomTest.class, "popup", "tournaments", "1", "viewTournamentPlayersAction");
      assertEquals("Blitz Cup dora", dora.call(MainRoomTest.class, "reply"));
      dora.call(MainRoomTest.class, "popup", "tournaments", "1", "viewTournamentResultsAction");
      assertEquals("Blitz Cup dora 0", dora.call(MainRoomTest.class, "reply"));
      dora.call(MainRoomTest.class, "popup", "tournaments", "1", "unsubscribeTournamentAction");
      assertEquals("Blitz Cup", dora.call(MainRoomTest.class, "reply"));
      dora.call(MainRoomTest.class, "refresh", "tournaments");
      assertEquals(open, dora.call(MainRoomTest.class, "shows", "tournaments", open));
    }
  }

  @Test
  void aPlayerIsLookedUpFromTheUserTableAndFromTheChat() throws Exception {
    try (Remote eve = client("eve"); Remote fay = client("fay")) {
      eve.call(MainRoomTest.class, "press", "1");
      assertEquals("eve 1500;fay 1500", eve.call(MainRoomTest.class, "shows", "users", "eve 1500;fay 1500"));
      eve.call(MainRoomTest.class, "popup", "users", "1", "userInfoAction");
      assertEquals("fay 1500 1500 1500 1500 1500 1500 0 0 0", eve.call(MainRoomTest.class, "reply"));
      eve.call(MainRoomTest.class, "popup", "users", "1", "viewUserProfileAction");
      assertEquals(eve.call(MainRoomTest.class, "label", "searchURL") + "fay", eve.call(MainRoomTest.class, "opened"));

      // fay's name in that reply is a link: its menu follows her, then asks for her info again (her row stays selected).
      eve.call(MainRoomTest.class, "chatLink", "fay", "followUserAction");
      assertEquals("fay fay", eve.call(MainRoomTest.class, "reply"));
      eve.call(MainRoomTest.class, "chatLink", "fay", "userInfoAction");
      assertEquals("fay 1500 1500 1500 1500 1500 1500 0 0 0", eve.call(MainRoomTest.class, "reply"));
    }
  }

  @Test
  void theLevelPanelShowsTheSnapshotAndAnUnlockWithoutPointsIsRefused() throws Exception {
    try (Remote gil = client("gil"); Remote guest = client("")) {
      // Level 0, stage 0 of 3 (no game played), the stages' names, the unlock cost 10.
      assertEquals("levelTitleKeyseparator0 levelDescriptionKeylabelSeparatorlevelNameKeyPrefix0 progressInfoKey"
          + " progressKeylabelSeparator0percentSuffix 1numberSuffixseparatorpawn"
          + " 2numberSuffixseparatorknight 3numberSuffixseparatorbishop " + Strings.textPrefix + "factorButtonKey 10" + Strings.textSuffix,
          gil.call(MainRoomTest.class, "level", "levelTitleKey"));
      assertEquals("confirmQuestion 10", gil.call(MainRoomTest.class, "unlock"));
      assertEquals(gil.call(MainRoomTest.class, "label", "s77") + " " + gil.call(MainRoomTest.class, "label", "s7204"),
          gil.call(MainRoomTest.class, "reply"));
      assertEquals("0", gil.call(MainRoomTest.class, "points"));
      // A guest is offered the guest's text and button instead.
      assertEquals("levelTitleKeyseparator0 guestDescriptionKey " + Strings.textPrefix + "guestButtonKey" + Strings.textSuffix,
          guest.call(MainRoomTest.class, "level", "guestDescriptionKey"));
    }
    // The start option gives ivy level 7 in the snapshot too, where the panel offers the VIP membership.
    try (Remote ivy = client("ivy")) {
      assertEquals("levelTitleKeyseparator7 vipDescriptionKey " + Strings.textPrefix + "vipButtonKey" + Strings.textSuffix,
          ivy.call(MainRoomTest.class, "level", "levelTitleKey"));
    }
  }

  @Test
  void theNewsLinkAndTheTipOpenTheBrowser() throws Exception {
    try (Remote hal = client("hal")) {
      String news = hal.call(MainRoomTest.class, "news");
      assertTrue(news.contains("TodayPRIMARY_HEAD_MIDDLESpring") && news.contains("Carl wins"), news);
      hal.call(MainRoomTest.class, "link", "news");
      assertEquals("http://localhost/7", hal.call(MainRoomTest.class, "opened"));
      assertEquals("Clock Mind the clock", hal.call(MainRoomTest.class, "tip"));
      assertEquals("http://localhost/7 http://localhost/clock", hal.call(MainRoomTest.class, "opened"));
      // The VIP line over the tip links to the VIP page.
      hal.call(MainRoomTest.class, "link", "vip");
      assertEquals("http://localhost/7 http://localhost/clock " + hal.call(MainRoomTest.class, "label", "vipURL"), hal.call(MainRoomTest.class, "opened"));
    }
  }

  // ---- steps, run inside a client ----

  public static String me() throws Exception {
    return Remote.await(() -> MainClient.loginInfo.name);
  }

  /** A text of the client's labels (V352A21). */
  public static String label(String field) throws Exception {
    return String.valueOf(V352A21.class.getField(field).get(null));
  }

  /** Once the main window has its size (see SessionTest.sized) and the lists' tabs are laid out in it. */
  public static String window() throws Exception {
    return Remote.await(() -> SessionTest.sized() && MainClient.gameScreen.chatPanel.isShowing() && MainClient.gameScreen.chatPanel.getWidth() > 0 ? "" : null);
  }

  /** Presses a tab of the main room's lists, as a click on it does. */
  public static String press(String tab) throws Exception {
    return press(MainClient.gameScreen.chatPanel, tab);
  }

  /** Presses a tab of the pane, as a click on it does. */
  static String press(JTabbedPane tabs, String tab) throws Exception {
    return Remote.onEdt(() -> {
      Rectangle bounds = tabs.getBoundsAt(Integer.parseInt(tab));
      tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, bounds.x + 5,
          bounds.y + 5, 1, false, MouseEvent.BUTTON1));
      tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_RELEASED, 0, 0, bounds.x + 5, bounds.y + 5, 1, false, MouseEvent.BUTTON1));
    });
  }

  private static JTable table(String name) {
    ActivityTabs tabs = MainClient.gameScreen.chatPanel;
    return name.equals("users") ? tabs.userTable : name.equals("games") ? tabs.gamesTable
        : name.equals("tournaments") ? tabs.tournament2Table : name.equals("events") ? tabs.eventsTable : tabs.lessonsTable;
  }

  /** A table's rows, cells by " " (pictures left out), rows by ";". */
  private static String rows(JTable table) {
    List<String> rows = new ArrayList<>();
    for (int row = 0; row < table.getRowCount(); row++) {
      List<String> cells = new ArrayList<>();
      for (int column = 0; column < table.getColumnCount(); column++) {
        Object cell = table.getModel().getValueAt(row, column);
        String text = cell instanceof CellLabel ? ((CellLabel) cell).text : cell instanceof JTextArea ? ((JTextArea) cell).getText() : null;
        if (text != null && !text.isEmpty())
          cells.add(text);
      }
      rows.add(String.join(" ", cells));
    }
    return String.join(";", rows);
  }

  /** The player list's icons, row by row: member, guest or other. */
  public static String icons() throws Exception {
    return Remote.await(() -> {
      List<String> icons = new ArrayList<>();
      for (int row = 0; row < table("users").getRowCount(); row++) {
        Object icon = ((CellLabel) table("users").getModel().getValueAt(row, 0)).icon;
        icons.add(icon == V352A21._userIcon ? "member" : icon == V352A21._guestIcon ? "guest" : "other");
      }
      return String.join(" ", icons);
    });
  }

  /** Waits (at most 10 s) until the table shows the rows, or that number of rows; gives what it shows. */
  public static String shows(String name, String expected) throws Exception {
    String shown = null;
    for (int i = 0; i < 100; i++) {
      shown = Remote.await(() -> rows(table(name)));
      if (shown.equals(expected) || expected.matches("\\d+") && !shown.isEmpty() && shown.split(";").length == Integer.parseInt(expected))
        return shown;
      Thread.sleep(100);
    }
    return shown;
  }

  private static String chat() throws Exception {
    return Remote.await(() -> MainClient.gameScreen.commandBar.getChatArea().textPane.getText());
  }

  /**
   * The chat's last line, where a list just shown is counted: which list (players or games), the
   * rows shown and the server's total.
   */
  public static String counted() throws Exception {
    String[] lines = chat().split("\n");
    String[] parts = lines[lines.length - 1].split(Strings.separator);
    String list = parts[0].endsWith(V352A21.s84) && parts[2].equals(V352A21.s84_1 + V352A21.s85) ? "players"
        : parts[0].endsWith(V352A21.s88) && parts[2].equals(V352A21.s88_1 + V352A21.s89) ? "games" : parts[0];
    return list + " " + parts[1] + " of " + parts[3];
  }

  /** Notes the chat's lines before an action that the server answers there. */
  private static void mark() throws Exception {
    seen = chat().split("\n").length;
  }

  private static int seen;

  /** Waits for a new line in the chat, the server's answer: who it names, then its text (the first new line). */
  public static String reply() throws Exception {
    return Remote.await(() -> {
      String[] all = MainClient.gameScreen.commandBar.getChatArea().textPane.getText().split("\n");
      return all.length > seen ? all[seen].replace(StringTable.CLOSE_BRACKET, "").trim() : null;
    });
  }

  /** Clicks a column's header, as a user sorts by it. */
  public static String header(String name, String column) throws Exception {
    return Remote.onEdt(() -> {
      JComponent header = table(name).getTableHeader();
      Rectangle bounds = table(name).getTableHeader().getHeaderRect(Integer.parseInt(column));
      header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, bounds.x + 5, 5, 1, false, MouseEvent.BUTTON1));
    });
  }

  /** Clicks the refresh button in the corner of a list. */
  public static String refresh(String name) throws Exception {
    return Remote.onEdt(() -> {
      JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table(name));
      ((JButton) scroll.getCorner(JScrollPane.UPPER_RIGHT_CORNER)).doClick();
    });
  }

  /** Clicks the menu bar's item of a ClientActions action. */
  public static String menu(String action) throws Exception {
    Object wanted = ClientActions.class.getField(action).get(null);
    return click(V352A21.menuBar, wanted);
  }

  /** Selects a row (-1: none), right-clicks the table and clicks the popup menu's item of a ClientActions action. */
  public static String popup(String name, String row, String action) throws Exception {
    Object wanted = ClientActions.class.getField(action).get(null);
    mark();
    Remote.onEdt(() -> {
      JTable table = table(name);
      int index = Integer.parseInt(row);
      if (index >= 0)
        table.setRowSelectionInterval(index, index);
      Rectangle bounds = index >= 0 ? table.getCellRect(index, 0, true) : new Rectangle(2, 2, 1, 1);
      Component target = index >= 0 ? table : table.getParent().getParent();
      Remote.rightClick(target, bounds.x + 2, bounds.y + 2);
    });
    return clickShown(wanted);
  }

  /** Right-clicks the last link to the player in the chat and clicks its menu's item of a ClientActions action. */
  public static String chatLink(String player, String action) throws Exception {
    Object wanted = ClientActions.class.getField(action).get(null);
    mark();
    Remote.onEdt(() -> {
      JTextPane pane = MainClient.gameScreen.commandBar.getChatArea().textPane;
      int at = -1;
      ElementIterator elements = new ElementIterator(pane.getDocument());
      for (Element element; (element = elements.next()) != null;)
        if ((StringTable.PLAYER_LINK_PREFIX + player).equals(element.getAttributes().getAttribute(StringTable.LINK_ATTRIBUTE)))
          at = element.getStartOffset();
      try {
        Rectangle place = pane.modelToView(at + 1);
        Remote.rightClick(pane, place.x, place.y + 2);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    return clickShown(wanted);
  }

  /** Waits for a shown, enabled menu item of the action and clicks it. */
  private static String clickShown(Object wanted) throws Exception {
    return Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (window.isShowing() && click(window, wanted) != null)
          return "";
      return null;
    });
  }

  /** Clicks the root's shown (or menu's) enabled item of the action; the click closes an open popup, as a user's click on its item does. */
  static String click(Container root, Object wanted) {
    for (Component part : root instanceof javax.swing.JMenu ? ((javax.swing.JMenu) root).getMenuComponents() : root.getComponents()) {
      if (part instanceof AbstractButton && part.isEnabled() && (((AbstractButton) part).getAction() == wanted
          || List.of(((AbstractButton) part).getActionListeners()).contains(wanted)) && (part.isShowing() || root instanceof javax.swing.JMenu)) {
        javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
        ((AbstractButton) part).doClick();
        return "";
      }
      if (part instanceof Container && click((Container) part, wanted) != null)
        return "";
    }
    return null;
  }

  /** The addresses the browser was asked to open, once there is one more than before. */
  public static String opened() throws Exception {
    Path file = Paths.get("opened");
    String[] lines = Remote.await(() -> {
      List<String> all = Files.exists(file) ? Files.readAllLines(file) : List.of();
      return all.size() > pages ? String.join(" ", all) : null;
    }).split(" ");
    pages = lines.length;
    return String.join(" ", lines);
  }

  private static int pages;

  /** The level panel's texts, once the snapshot has come and they hold the text wanted: title, progress, the stages, the unlock button. */
  public static String level(String wanted) throws Exception {
    return Remote.await(() -> {
      PlayerInfoPanel panel = MainClient.gameScreen.chatPanel.mainPanel;
      if (panel.info == null)
        return null;
      List<String> texts = new ArrayList<>();
      collect(panel, texts);
      String shown = String.join(" ", texts.subList(1, texts.size()));
      return shown.contains(wanted) ? shown : null;
    });
  }

  private static void collect(Container root, List<String> texts) {
    for (Component part : root.getComponents()) {
      String text = part instanceof JLabel ? ((JLabel) part).getText() : part instanceof JTextArea ? ((JTextArea) part).getText() : null;
      if (part.isVisible() && text != null && !text.isEmpty())
        texts.add(text);
      if (part instanceof Container)
        collect((Container) part, texts);
    }
  }

  /** Clicks the unlock button, answers yes to its question and gives the question. */
  public static String unlock() throws Exception {
    level("");
    mark();
    SwingUtilities.invokeLater(() -> {
      ActionButton button = null;
      for (Component part : MainClient.gameScreen.chatPanel.mainPanel.getComponents())
        if (part instanceof ActionButton)
          button = (ActionButton) part;
      button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
    });
    return Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (window instanceof JDialog && window.isShowing()) {
          JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
          for (Component part : ((Container) pane.getComponent(pane.getComponentCount() - 1)).getComponents())
            if (part instanceof JButton && ((JButton) part).getText().equals(UIManager.getString("OptionPane.yesButtonText")))
              SwingUtilities.invokeLater(((JButton) part)::doClick);
          return String.valueOf(pane.getMessage());
        }
      return null;
    });
  }

  public static String points() throws Exception {
    return Remote.await(() -> String.valueOf(MainClient.loginInfo.points));
  }

  /** The news box's text, once the news has come. */
  public static String news() throws Exception {
    return Remote.await(() -> {
      JTextPane pane = newsPane();
      String text = pane.getDocument().getText(0, pane.getDocument().getLength());
      return text.contains(Strings.PRIMARY_HEAD_START) ? text.replace('\n', ' ') : null;
    });
  }

  private static JTextPane newsPane() {
    return (JTextPane) ((Container) MainClient.gameScreen.titleView.getComponent(1)).getComponent(0);
  }

  /** Clicks the link of the news box (where "news") or of the VIP line over a tip (where "vip"). */
  public static String link(String where) throws Exception {
    return Remote.onEdt(() -> {
      JTextPane pane = where.equals("news") ? newsPane() : (JTextPane) MainClient.gameScreen.scrollController.getComponent(1);
      ElementIterator elements = new ElementIterator(pane.getDocument());
      for (Element element; (element = elements.next()) != null;)
        if (element.getAttributes().getAttribute(HTML.Tag.A) instanceof AttributeSet)
          try {
            Rectangle place = pane.modelToView(element.getStartOffset() + 1);
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, place.x, place.y + 2, 1, false, MouseEvent.BUTTON1));
            return;
          } catch (Exception e) {
            throw new IllegalStateException(e);
          }
    });
  }

  /**
   * Comes back to the main room three times, as leaving a table does (every third return shows
   * a tip), and gives the tip's title and text; then presses the tip, which opens its link.
   */
  public static String tip() throws Exception {
    for (int i = 0; i < 3; i++)
      Remote.onEdt(() -> {
        MainClient.setScreenState(1);
        MainClient.setScreenState(0);
      });
    String shown = Remote.await(() -> {
      LoadingPanel tips = MainClient.gameScreen.scrollController;
      Container body = (Container) tips.getComponent(0);
      JTextPane text = (JTextPane) body.getComponent(1);
      return tips.isVisible() ? ((JLabel) body.getComponent(0)).getText() + " "
          + text.getDocument().getText(0, text.getDocument().getLength()).trim() : null;
    });
    Remote.onEdt(() -> {
      Component text = ((Container) MainClient.gameScreen.scrollController.getComponent(0)).getComponent(1);
      text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    });
    return shown;
  }
}
