package b21client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.LoginFrame;
import unnamed.StringTable;

/**
 * Starts the client as the README does, in a child JVM (closing the window exits), and reads back
 * the login window it shows.
 */
class ModuleStartTest {
  private static final String SEEN = "LOGIN WINDOW ";

  @Test
  void startShowsTheLoginWindowTriesEachPortAndSavesOnClose(@TempDir Path dir) throws Exception {
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    String out = start(dir, "hS=localhost", "aH=" + port + "," + port, "uR=ana");
    assertTrue(out.contains(SEEN + "ana false true true"), out);
    // A first start logs only the settings files it does not find yet.
    assertFalse(throwsIn(out.replace("java.io.FileNotFoundException", "")), out);
    Path settings = dir.resolve(StringTable.configFileName);
    assertTrue(Files.exists(settings), out);

    Files.writeString(settings, Files.readString(settings) + "nickname=carol\nremember=true\n");
    out = start(dir, "hS=localhost", "aH=" + port);
    assertTrue(out.contains(SEEN + "carol true false true"), out);
    assertFalse(throwsIn(out), out);
  }

  private static boolean throwsIn(String log) {
    return log.matches("(?s).*\\w\\.\\w*(Exception|Error)\\b.*");
  }

  private static String start(Path dir, String... args) throws Exception {
    String[] command = new String[args.length + 4];
    command[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = ModuleStartTest.class.getName();
    System.arraycopy(args, 0, command, 4, args.length);
    Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    String out = new String(process.getInputStream().readAllBytes());
    assertTrue(process.waitFor(60, TimeUnit.SECONDS), out);
    assertEquals(0, process.exitValue(), out);
    return out;
  }

  /**
   * The child: Module.main, then the login window's name, remember box, whether the status line
   * tells that no port answered and whether OK is back; then the window is closed.
   */
  public static void main(String[] args) throws Exception {
    Module.main(args);
    LoginFrame login = null;
    for (int i = 0; i < 300 && login == null; i++) {
      Thread.sleep(100);
      for (Frame frame : Frame.getFrames())
        if (frame instanceof LoginFrame && frame.isShowing())
          login = (LoginFrame) frame;
    }
    final LoginFrame frame = login;
    for (int i = 0; i < 200 && Module.launchNickname != null && !V352A21.s76.equals(frame.statusLabel.getText()); i++)
      Thread.sleep(100);
    SwingUtilities.invokeAndWait(() -> System.out.println(SEEN + frame.usernameField.getText() + " "
        + frame.rememberCheckBox.isSelected() + " " + V352A21.s76.equals(frame.statusLabel.getText()) + " "
        + frame.okButton.isEnabled()));
    SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    Thread.sleep(20000);
    System.exit(3);
  }
}
