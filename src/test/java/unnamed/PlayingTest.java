package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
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
      System.out.println(cid.call(PlayingTest.class, "table"));
      System.out.println(dan.call(PlayingTest.class, "table"));
      System.out.println(cid.call(PlayingTest.class, "state"));
      System.out.println(dan.call(PlayingTest.class, "state"));
      System.out.println("CIDLOG " + cid.log.toString().replaceAll("(?m)^logTimestamp.*\n", ""));
      if (System.getenv("PAUSE") != null) { java.nio.file.Files.writeString(java.nio.file.Path.of("/tmp/i12pause"), ""); Thread.sleep(30000); }
    }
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
