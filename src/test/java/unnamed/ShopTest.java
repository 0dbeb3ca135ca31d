package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import b21client.ClientActions;
import b21client.Module;
import b21client.V352A21;
import harness.Remote;

/**
 * The shop, web and About jobs from the client's start against the game server stand-in: a gift
 * paid with points (also from under a player's photo at a table), the web pages the browser is
 * asked to open, the About dialog. The public static steps run inside a client's JVM.
 */
public class ShopTest {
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

  @Test
  void aGiftIsRefusedWithoutPointsAndReachesThePlayerWithThem() throws Exception {
    try (Remote ana = Remote.client(null, "hS=localhost", port); Remote bob = Remote.client(null, "hS=localhost", port)) {
      bob.call(SessionTest.class, "logIn", "bob", "pw", "false");
      bob.call(SessionTest.class, "mainRoom");
      bob.call(ShopTest.class, "watchGifts");
      ana.call(SessionTest.class, "logIn", "ana", "pw", "false");
      ana.call(SessionTest.class, "mainRoom");

      // At a table the gift button shows under each photo and opens the gifts for that player.
      PlayingTest.pair(ana, bob, "ana");
      assertEquals("ana", ana.call(ShopTest.class, "giftUnderPhoto", "ana", "button"));
      assertEquals("bob", ana.call(ShopTest.class, "giftUnderPhoto", "bob", "button"));

      // The menu opens the gifts for the user's own name, the balance the server gave: none.
      String[] shown = ana.call(ShopTest.class, "openGifts", "menu").split("\t");
      assertEquals("ana", shown[0]);
      assertEquals("s7209 0", shown[1]);
      // The regular items, or in December and January ten seasonal ones more, each with its price.
      assertTrue(shown[2].equals("128") || shown[2].equals("138"), shown[2]);
      assertEquals(StringTable.D + Strings.separator + "s7201", shown[3]);

      // From the gifts button; with no points the purchase is refused with the price and the balance.
      ana.call(ShopTest.class, "openGifts", "button");
      assertEquals("s7214 " + StringTable.L + " 0", ana.call(ShopTest.class, "buy", StringTable.fY, "bob", "Well played"));

      // Only the test gives points, to the balance the client holds.
      ana.call(ShopTest.class, "givePoints", "5");
      assertEquals("sent", ana.call(ShopTest.class, "buy", StringTable.fY, "bob", "Well played"));
      assertEquals("bob " + StringTable.fY, bob.call(ShopTest.class, "giftSeen"));
      String chat = bob.call(ShopTest.class, "chatShows", "Well played");
      assertTrue(chat.contains("ana"), chat);
      // The gift shows under bob's photo in its place and opens the gifts for him too.
      assertEquals("bob", ana.call(ShopTest.class, "giftUnderPhoto", "bob", "gift"));
    }
  }

  @Test
  void theWebPagesAskTheBrowser() throws Exception {
    // A stand-in for the browser command the client runs: it writes down the address it gets.
    Path bin = Files.createTempDirectory("bin");
    Path opened = bin.resolve("opened");
    Path browser = bin.resolve(Strings.OPEN_URL_COMMAND.trim());
    Files.writeString(browser, "#!/bin/sh\necho \"$@\" >> '" + opened + "'\n");
    Files.setPosixFilePermissions(browser, PosixFilePermissions.fromString("rwx------"));
    try (Remote cy = Remote.client(null, Map.of("PATH", bin + ":" + System.getenv("PATH")), "hS=localhost", port)) {
      cy.call(SessionTest.class, "logIn", "cy", "pw", "false");
      cy.call(SessionTest.class, "mainRoom");
      String[][] clicks = {
          { "clickMenu", "M7", "M7_1" }, { "clickMenu", "M7", "M7_2" }, { "clickMenu", "M7", "M7_3" },
          { "action", "showMyProfileAction" }, { "action", "showMyGamesAction" }, { "action", "showMyTournamentsAction" },
          { "clickBalance" }, { "clickLinks", "0" }, { "clickLinks", "1" }, { "clickLinks", "2 0" }, { "clickLogo" } };
      for (int click = 0; click < clicks.length; click++) {
        cy.call(ShopTest.class, clicks[click][0], Arrays.copyOfRange(clicks[click], 1, clicks[click].length));
        for (int i = 0; i < 300 && (!Files.exists(opened) || Files.readAllLines(opened).size() <= click); i++)
          Thread.sleep(100);
      }
      String[] address = cy.call(ShopTest.class, "addresses").split("\t");
      // Help, points, membership; the user's profile, games and tournaments pages; the balance
      // line buys points; the links menu's two links and the link in its submenu; the logo.
      assertEquals(List.of(address[0], address[1], address[2], address[3] + "cy", address[4] + "cy", address[5] + "cy",
          address[1], "http://localhost/FIRST_LABEL", "http://localhost/NEXT_LABEL", "http://localhost/PREV_LABEL", address[6]),
          Files.readAllLines(opened));
      assertEquals(7, Arrays.stream(address).distinct().count(), String.join(" ", address));
    }
  }

  @Test
  void aboutShowsTheVersionAndTheReleaseDate() throws Exception {
    try (Remote di = Remote.client(null, "hS=localhost", port)) {
      di.call(SessionTest.class, "logIn", "di", "pw", "false");
      di.call(SessionTest.class, "mainRoom");
      String shown = di.call(ShopTest.class, "about");
      assertTrue(shown.contains("\t" + StringTable.versionText + "\t"), shown);
      assertTrue(shown.contains("\t" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(StringTable.releaseDateMillis)) + "\t"), shown);
      assertEquals("closed", di.call(ShopTest.class, "closeAbout"));
    }
  }

  /**
   * Opens the gifts from the Game menu's item or the gifts button; gives the player field, the
   * balance line, the number of item tiles and the first tile's text.
   */
  public static String openGifts(String from) throws Exception {
    if (from.equals("menu"))
      clickMenu("M12", "s7218");
    else
      Remote.onEdt(() -> ((AbstractButton) find(MainClient.gameScreen, AbstractButton.class, V352A21.s7211)).doClick());
    return Remote.await(() -> {
      PurchaseFrame frame = MainClient.inviteDialog;
      if (frame == null || !frame.isShowing())
        return null;
      List<Component> tiles = all(frame, ItemTile.class);
      return fields(frame).get(0).getText() + "\t" + frame.balanceLabel.getText() + "\t" + tiles.size() + "\t"
          + ((ItemTile) tiles.get(0)).getText();
    });
  }

  /**
   * Once the box under the player's photo at the table shows the gift button ("button") or a gift
   * ("gift") where a user clicks it, in the button's middle (22 px in from the box's left and
   * bottom edges), clicks there; gives the player field of the gifts that open.
   */
  public static String giftUnderPhoto(String player, String shown) throws Exception {
    Component[] hit = new Component[1];
    Point[] at = new Point[1];
    Remote.await(() -> {
      for (Component box : all(Module.mainFrame, GiftPanel.class))
        if (box.isShowing() && ((GiftPanel) box).titleLabel.getText().trim().equals(player)) {
          hit[0] = SwingUtilities.getDeepestComponentAt(box, 22, box.getHeight() - 22);
          at[0] = SwingUtilities.convertPoint(box, 22, box.getHeight() - 22, hit[0]);
        }
      return (shown.equals("button") ? hit[0] instanceof JButton : hit[0] instanceof JLabel && ((JLabel) hit[0]).getIcon() != null) ? "" : null;
    });
    Remote.onEdt(() -> {
      for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
        hit[0].dispatchEvent(new MouseEvent(hit[0], id, 0, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
            at[0].x, at[0].y, 1, false, MouseEvent.BUTTON1));
    });
    return Remote.await(() -> MainClient.inviteDialog != null && MainClient.inviteDialog.isShowing() ? fields(MainClient.inviteDialog).get(0).getText() : null);
  }

  /** Picks the item's tile, types the player and the message, clicks buy; gives the refusal shown or "sent". */
  public static String buy(String item, String player, String message) throws Exception {
    PurchaseFrame frame = MainClient.inviteDialog;
    Remote.onEdt(() -> {
      for (Component tile : all(frame, ItemTile.class))
        if (((ItemTile) tile).imageKey.equals(item))
          tile.dispatchEvent(new MouseEvent(tile, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
      fields(frame).get(0).setText(player);
      fields(frame).get(1).setText(message);
    });
    SwingUtilities.invokeLater(() -> frame.buyButton.doClick());
    return Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (window instanceof JDialog && window.isShowing() && window.getOwner() == frame) {
          JOptionPane pane = (JOptionPane) all(window, JOptionPane.class).get(0);
          window.dispose();
          return String.valueOf(pane.getMessage());
        }
      return frame.isShowing() ? null : "sent";
    });
  }

  public static String givePoints(String points) throws Exception {
    return Remote.onEdt(() -> MainClient.loginInfo.points = Integer.parseInt(points));
  }

  private static final List<String> gifts = new ArrayList<String>();

  /** Keeps the gifts the server reports (a player and the item shown under the player's photo). */
  public static String watchGifts() throws Exception {
    return Remote.onEdt(() -> MainClient.mainWindow.addListener(e -> {
      if (e.getName().equals(PacketHandler.cmdPing))
        gifts.add(((Object[]) e.getValue())[0] + " " + ((Object[]) e.getValue())[1]);
    }));
  }

  public static String giftSeen() throws Exception {
    return Remote.await(() -> gifts.isEmpty() ? null : gifts.get(0));
  }

  /** The main chat area's line that holds the given text, once it shows. */
  public static String chatShows(String text) throws Exception {
    return Remote.await(() -> {
      for (String line : MainClient.gameScreen.commandBar.getChatArea().textPane.getText().split("\n"))
        if (line.contains(text))
          return line;
      return null;
    });
  }

  /** Clicks the item of the menu bar's menu, both named by the V352A21 fields holding their labels. */
  public static String clickMenu(String menu, String item) throws Exception {
    String menuLabel = (String) V352A21.class.getField(menu).get(null);
    String itemLabel = (String) V352A21.class.getField(item).get(null);
    SwingUtilities.invokeLater(() -> {
      for (int i = 0; i < V352A21.menuBar.getMenuCount(); i++)
        if (V352A21.menuBar.getMenu(i).getText().equals(menuLabel))
          ((AbstractButton) find(V352A21.menuBar.getMenu(i).getPopupMenu(), JMenuItem.class, itemLabel)).doClick();
    });
    return "";
  }

  public static String action(String action) throws Exception {
    ActionCommand command = (ActionCommand) ClientActions.class.getField(action).get(null);
    return Remote.onEdt(() -> command.actionPerformed(null));
  }

  /** Clicks the gifts' balance line. */
  public static String clickBalance() throws Exception {
    openGifts("button");
    JLabel balance = MainClient.inviteDialog.balanceLabel;
    return Remote.onEdt(() -> balance.dispatchEvent(new MouseEvent(balance, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
  }

  /** Clicks an item of the links menu, read from the links file, by its indexes from the menu down ("2 0": a submenu's first). */
  public static String clickLinks(String path) throws Exception {
    return Remote.onEdt(() -> {
      for (int i = 0; i < V352A21.menuBar.getMenuCount(); i++)
        if (V352A21.menuBar.getMenu(i).getText().equals(V352A21.E0)) {
          JMenuItem item = V352A21.menuBar.getMenu(i);
          for (String index : path.split(" "))
            item = ((JMenu) item).getItem(Integer.parseInt(index));
          item.doClick();
        }
    });
  }

  /** The web addresses the client holds: help, points, membership, profile, games, tournaments, the logo's. */
  public static String addresses() {
    return String.join("\t", V352A21.linkM7_1, V352A21.clubisURL, V352A21.vipURL, V352A21.linkM9_3, V352A21.linkM9_5, V352A21.linkM9_6,
        V352A21.U2);
  }

  /** Clicks the middle of the place the main room's toolbar keeps for the logo (the strip before its title), as a user does. */
  public static String clickLogo() throws Exception {
    return Remote.onEdt(() -> {
      Component slot = MainClient.gameScreen.titleLabel.getParent().getComponent(0);
      Container pane = Module.mainFrame.getLayeredPane();
      Point at = SwingUtilities.convertPoint(slot, slot.getWidth() / 2, slot.getHeight() / 2, pane);
      Component hit = SwingUtilities.getDeepestComponentAt(pane, at.x, at.y);
      at = SwingUtilities.convertPoint(pane, at, hit);
      hit.dispatchEvent(new MouseEvent(hit, MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, 1, false));
    });
  }

  /** Opens About from the Help menu; gives the texts of its labels, tab-separated. */
  public static String about() throws Exception {
    clickMenu("M7", "M7_4");
    return Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (window instanceof AboutDialog && window.isShowing()) {
          StringBuilder texts = new StringBuilder("\t");
          for (Component label : all(window, JLabel.class))
            texts.append(((JLabel) label).getText()).append('\t');
          return texts.toString();
        }
      return null;
    });
  }

  /** Clicks About's close button; gives "closed" once the dialog is gone. */
  public static String closeAbout() throws Exception {
    Remote.onEdt(() -> {
      for (Window window : Window.getWindows())
        if (window instanceof AboutDialog && window.isShowing())
          ((AbstractButton) find(window, AbstractButton.class, StringTable.closeText)).doClick();
    });
    return Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (window instanceof AboutDialog && window.isShowing())
          return null;
      return "closed";
    });
  }

  private static List<JTextComponent> fields(Container root) {
    List<JTextComponent> fields = new ArrayList<JTextComponent>();
    for (Component field : all(root, JTextField.class))
      fields.add((JTextComponent) field);
    return fields;
  }

  private static List<Component> all(Container root, Class<?> type) {
    List<Component> found = new ArrayList<Component>();
    for (Component part : root.getComponents()) {
      if (type.isInstance(part))
        found.add(part);
      if (part instanceof Container)
        found.addAll(all((Container) part, type));
    }
    return found;
  }

  private static Component find(Container root, Class<?> type, String text) {
    for (Component part : all(root, type))
      if (text.equals(part instanceof AbstractButton ? ((AbstractButton) part).getText() : ((JLabel) part).getText()))
        return part;
    throw new AssertionError("no " + text);
  }
}
