package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import b21client.ClientActions;
import b21client.Module;
import b21client.V352A21;
import harness.Remote;

/**
 * The session jobs, each from the client's start against the game server stand-in: log in, as a
 * guest and from the command line, remember the login, save and exit, disconnect and reconnect,
 * a lost connection, ping and the server's replies. The public static steps run inside a client's JVM.
 */
public class SessionTest {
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

  /** A client started on the stand-in at port (an "aH=" argument), logged in as name, once in the main room. */
  static Remote loggedIn(Path home, String port, String name) throws Exception {
    Remote client = Remote.client(home, "hS=localhost", port);
    client.call(SessionTest.class, "logIn", name, "pw", "false");
    client.call(SessionTest.class, "mainRoom");
    return client;
  }

  private static Remote client(Path home, String... args) throws Exception {
    String[] all = new String[args.length + 2];
    all[0] = "hS=localhost";
    all[1] = port;
    System.arraycopy(args, 0, all, 2, args.length);
    return Remote.client(home, all);
  }

  @Test
  void logInShowsTheMainRoomAndAWrongPasswordIsRefused() throws Exception {
    try (Remote ana = client(null); Remote other = client(null)) {
      ana.call(SessionTest.class, "logIn", "ana", "secret", "false");
      String[] room = ana.call(SessionTest.class, "mainRoom").split("\t", 2);
      assertTrue(room[0].endsWith(StringTable.titleSeparator + "ana"), room[0]);
      // The six ratings the stand-in keeps for a new name.
      assertEquals(6, room[1].split(StringTable.valueSeparator + "1500", -1).length - 1, room[1]);

      other.call(SessionTest.class, "logIn", "ana", "other", "false");
      assertEquals("wrong password", other.call(SessionTest.class, "loginWindowSays"));
      assertEquals("false", other.call(SessionTest.class, "mainWindowShows"));
    }
  }

  @Test
  void guestAndCommandLineLogIn() throws Exception {
    try (Remote guest = client(null); Remote carl = client(null, "uR=carl", "tT=Secret")) {
      guest.call(SessionTest.class, "logIn", "gus", "", "false");
      String[] room = guest.call(SessionTest.class, "mainRoom").split("\t", 2);
      assertTrue(room[0].endsWith(StringTable.guestSuffix), room[0]);
      assertTrue(room[1].contains(StringTable.valueSeparator + "1000"), room[1]);

      // No click: the arguments fill the window and log in.
      assertTrue(carl.call(SessionTest.class, "mainRoom").split("\t")[0].endsWith("carl"));
    }
    // The same password typed in the window.
    try (Remote carl = client(null)) {
      carl.call(SessionTest.class, "logIn", "carl", "Secret", "false");
      assertTrue(carl.call(SessionTest.class, "mainRoom").split("\t")[0].endsWith("carl"));
    }
  }

  @Test
  void saveAndExitRemembersTheLoginAndTheWindow() throws Exception {
    Path home = Files.createTempDirectory("client");
    String geometry;
    try (Remote dora = client(home)) {
      dora.call(SessionTest.class, "logIn", "dora", "pw", "true");
      dora.call(SessionTest.class, "mainRoom");
      geometry = dora.call(SessionTest.class, "arrange", "37", "29", "900", "640", "300", "500");
      dora.call(SessionTest.class, "menu", "closeApplicationAction");
      assertEquals(0, dora.waitFor(), dora.log.toString());
    }
    try (Remote dora = client(home)) {
      assertEquals("dora pw true", dora.call(SessionTest.class, "loginFields"));
      dora.call(SessionTest.class, "ok");
      dora.call(SessionTest.class, "mainRoom");
      assertEquals(geometry, dora.call(SessionTest.class, "geometry"));
    }
  }

  @Test
  void disconnectReconnectAndALostConnection() throws Exception {
    try (Remote eve = client(null)) {
      eve.call(SessionTest.class, "logIn", "eve", "pw", "false");
      eve.call(SessionTest.class, "mainRoom");
      eve.call(SessionTest.class, "menu", "exitRoomAction");
      eve.call(SessionTest.class, "loginWindowSays");
      eve.call(SessionTest.class, "ok");
      eve.call(SessionTest.class, "mainRoom");
      eve.call(SessionTest.class, "reconnect");
      server.send("kick eve");
      assertEquals("connection lost", eve.call(SessionTest.class, "loginWindowSays"));
    }
  }

  @Test
  void pingShowsTheLatency() throws Exception {
    try (Remote fay = client(null)) {
      fay.call(SessionTest.class, "logIn", "fay", "pw", "false");
      fay.call(SessionTest.class, "mainRoom");
      String[] shown = fay.call(SessionTest.class, "ping").split(" ");
      assertEquals("0", shown[0]);
      // Fewer than 300 ms light all 15 bars.
      assertEquals("15", shown[1]);
      assertTrue(Integer.parseInt(shown[2]) < 300, shown[2]);
      // The server's ping reply and acknowledgement each open a dialog.
      server.send("ping fay");
      assertEquals(StringTable.pingReplyMessage, fay.call(PlayingTest.class, "answer", "-1"));
      server.send("ack fay");
      assertEquals(StringTable.ackReplyMessage, fay.call(PlayingTest.class, "answer", "-1"));
    }
  }

  /** Types into the login window once it takes input, sets the remember box and clicks OK. */
  public static String logIn(String name, String password, String remember) throws Exception {
    Remote.await(() -> MainClient.loginScreen.isShowing() && MainClient.loginScreen.okButton.isEnabled() ? "" : null);
    return Remote.onEdt(() -> {
      MainClient.loginScreen.usernameField.setText(name);
      MainClient.loginScreen.passwordField.setText(password);
      MainClient.loginScreen.rememberCheckBox.setSelected(Boolean.parseBoolean(remember));
      MainClient.loginScreen.okButton.doClick();
    });
  }

  public static String ok() throws Exception {
    Remote.await(() -> MainClient.loginScreen.isShowing() && MainClient.loginScreen.okButton.isEnabled() ? "" : null);
    return Remote.onEdt(() -> MainClient.loginScreen.okButton.doClick());
  }

  public static String loginFields() throws Exception {
    return Remote.await(() -> MainClient.loginScreen.isShowing() ? MainClient.loginScreen.usernameField.getText() + " "
        + MainClient.loginScreen.passwordField.getText() + " " + MainClient.loginScreen.rememberCheckBox.isSelected() : null);
  }

  /** Once the login window is gone and the main room shows: the main window's title, a tab, then the status lines. */
  public static String mainRoom() throws Exception {
    return Remote.await(() -> sized() && Module.mainFrame.isShowing() && !MainClient.loginScreen.isShowing() && MainClient.getScreenState() == 0
        ? Module.mainFrame.getTitle() + "\t" + MainClient.gameScreen.commandBar.getChatArea().textPane.getText().replace('\n', ' ') : null);
  }

  /**
   * On the event thread: under Xvfb, with no window manager and under load, the X server may answer
   * the main window's first size (its menu bar alone, packed before its content was added) after the
   * size the client set; the window is then dragged larger, as a user would. Always true.
   */
  static boolean sized() {
    if (Module.mainFrame.isShowing() && Module.mainFrame.getHeight() < 400) {
      Module.mainFrame.setSize(1024, 750);
      Module.mainFrame.validate();
    }
    return true;
  }

  public static String mainWindowShows() throws Exception {
    return Remote.await(() -> String.valueOf(Module.mainFrame.isShowing()));
  }

  /** Once the login window takes input again: its status line, named where it is one the jobs expect. */
  public static String loginWindowSays() throws Exception {
    String text = Remote.await(() -> MainClient.loginScreen.isShowing() && MainClient.loginScreen.okButton.isEnabled()
        ? MainClient.loginScreen.statusLabel.getText() : null);
    return text.equals(V352A21.s5) ? "wrong password" : text.equals(V352A21.s7022) ? "connection lost" : text;
  }

  /** Fires a menu item's action of ClientActions; the call returns before it runs, as it may exit. */
  public static String menu(String action) throws Exception {
    ActionCommand command = (ActionCommand) ClientActions.class.getField(action).get(null);
    SwingUtilities.invokeLater(() -> command.actionPerformed(null));
    return "";
  }

  /** Reconnects from the File menu and waits until the new connection's login is accepted. */
  public static String reconnect() throws Exception {
    int[] logins = new int[1];
    Remote.onEdt(() -> MainClient.connection.addListener(e -> logins[0] += e.getName().equals(ServerConnection.statusData) ? 1 : 0));
    menu("reconnectAction");
    return Remote.await(() -> logins[0] == 1 && MainClient.getScreenState() == 0 ? "" : null);
  }

  /** Moves and sizes the main window and sets both dividers, as a user drags them; gives the result. */
  public static String arrange(String x, String y, String width, String height, String top, String main) throws Exception {
    Remote.onEdt(() -> {
      Module.mainFrame.setBounds(Integer.parseInt(x), Integer.parseInt(y), Integer.parseInt(width), Integer.parseInt(height));
      Module.mainFrame.validate();
      MainClient.gameScreen.topSplit.setDividerLocation(Integer.parseInt(top));
      MainClient.gameScreen.mainSplit.setDividerLocation(Integer.parseInt(main));
      Module.mainFrame.validate();
    });
    return geometry();
  }

  public static String geometry() throws Exception {
    return Remote.await(() -> Module.mainFrame.getX() + " " + Module.mainFrame.getY() + " " + Module.mainFrame.getWidth() + " "
        + Module.mainFrame.getHeight() + " " + MainClient.gameScreen.topSplit.getDividerLocation() + " "
        + MainClient.gameScreen.mainSplit.getDividerLocation());
  }

  /** Clicks the ping button: the bars lit before, the bars lit after the reply, the latency shown on hovering them. */
  public static String ping() throws Exception {
    PingPanel panel = MainClient.gameScreen.toolbar;
    Component bars = null, clock = null;
    for (Component part : panel.getComponents())
      if (part instanceof SignalBarsComponent)
        bars = part;
      else if (part instanceof LinkButton)
        clock = part;
    SignalBarsComponent signal = (SignalBarsComponent) bars;
    Component button = clock;
    String before = Remote.await(() -> String.valueOf(signal.level));
    Remote.onEdt(() -> {
      button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
      button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
    });
    String after = Remote.await(() -> signal.level > 0 ? String.valueOf(signal.level) : null);
    Remote.onEdt(() -> signal.dispatchEvent(new MouseEvent(signal, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false)));
    String shown = Remote.await(() -> panel.valueLabel.getText());
    String latency = shown.substring((V352A21.s3001 + StringTable.separator).length(),
        shown.length() - (StringTable.separator + V352A21.s3002).length());
    return before + " " + after + " " + latency;
  }
}
