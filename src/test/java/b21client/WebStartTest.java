package b21client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import harness.Remote;
import unnamed.MainClient;
import unnamed.StringTable;

/**
 * The applet in its host, Debian's javaws: built and signed as README.md does, started from
 * jnlp/applet.jnlp with the stand-in's port under the test's display; javaws keeps its
 * configuration and cache in the test's folder. Its main screen is read in a frame that hosts it
 * as javaws does (Remote.applet).
 */
public class WebStartTest {
  @Test
  void appletLogsInWithItsParametersAndKeepsTheGuidThroughWebStart(@TempDir Path dir) throws Exception {
    try (Remote server = Remote.server()) {
      String jnlp = Files.readString(Path.of("jnlp", "applet.jnlp"));
      Files.writeString(dir.resolve("applet.jnlp"), jnlp.replace("\"5300\"", "\"" + server.port() + "\""));
      signedJars(dir);

      ProcessBuilder javaws = new ProcessBuilder("javaws", "-Xnofork", "-Xtrustall", "applet.jnlp")
          .directory(dir.toFile()).redirectErrorStream(true);
      javaws.environment().put("XDG_CONFIG_HOME", dir.resolve("config").toString());
      javaws.environment().put("XDG_CACHE_HOME", dir.resolve("cache").toString());
      Process host = javaws.start();
      StringBuffer out = new StringBuffer();
      CompletableFuture<String> loggedIn = CompletableFuture.supplyAsync(() -> {
        try {
          for (String line : (Iterable<String>) host.inputReader().lines()::iterator) {
            out.append(line).append('\n');
            if (line.endsWith(StringTable.logLoggedIn))
              return line;
          }
        } catch (RuntimeException e) {
          out.append(e);
        }
        return null;
      });
      try {
        assertNotNull(loggedIn.completeOnTimeout(null, 120, TimeUnit.SECONDS).get(), out::toString);
      } finally {
        host.descendants().forEach(ProcessHandle::destroyForcibly);
        host.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
      }
      // Under Web Start the GUID is kept by the persistence service, in javaws's cache.
      try (var files = Files.walk(dir.resolve("cache"))) {
        Path guid = files.filter(f -> f.endsWith(StringTable.guidFileName)).findFirst().orElse(null);
        assertNotNull(guid, out::toString);
        assertTrue(Files.readString(guid).contains(StringTable.guidKey + "="), out::toString);
      }
    }
  }

  @Test
  void theAppletShowsTheRightHandPanelOnceLoggedIn() throws Exception {
    try (Remote server = Remote.server(); Remote applet = Remote.applet("hS=localhost", "aH=" + server.port(), "uR=ana", "tT=secret")) {
      assertEquals("shown", applet.call(WebStartTest.class, "rightPanel"));
    }
  }

  /** Once logged in, inside the applet's JVM: "shown" when the main split shows its right-hand panel at least at its least width. */
  public static String rightPanel() throws Exception {
    return Remote.await(() -> {
      if (MainClient.getScreenState() != 0 || !MainClient.gameScreen.isShowing())
        return null;
      java.awt.Component right = MainClient.gameScreen.mainSplit.getRightComponent();
      return right.getWidth() >= right.getMinimumSize().width ? "shown" : "width " + right.getWidth();
    });
  }

  /** The jars the JNLP file lists, signed with a key made here, as README.md does. */
  private static void signedJars(Path dir) throws Exception {
    String bin = Path.of(System.getProperty("java.home"), "bin").toString() + File.separator;
    run(dir, bin + "jar", "--create", "--file", "b21client-1.0.jar", "-C", Path.of("target", "classes").toAbsolutePath().toString(), ".");
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
      if (Path.of(entry).getFileName().toString().startsWith("miglayout"))
        Files.copy(Path.of(entry), dir.resolve(Path.of(entry).getFileName()));
    run(dir, bin + "keytool", "-genkeypair", "-keystore", "keys", "-storepass", "b21pass", "-alias", "b21",
        "-dname", "CN=b21", "-keyalg", "RSA");
    try (var jars = Files.list(dir)) {
      for (Path jar : (Iterable<Path>) jars.filter(f -> f.toString().endsWith(".jar"))::iterator)
        run(dir, bin + "jarsigner", "-keystore", "keys", "-storepass", "b21pass", jar.getFileName().toString(), "b21");
    }
  }

  private static void run(Path dir, String... command) throws Exception {
    Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    String out = new String(process.getInputStream().readAllBytes());
    assertEquals(0, process.waitFor(), out);
  }
}
