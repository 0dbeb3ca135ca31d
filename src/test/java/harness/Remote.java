package harness;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a program of this project (the client, b21client.Module, or the game server stand-in)
 * run in its own JVM and working directory, as a user starts it. A test calls public static
 * String methods of test classes inside a client's JVM with {@link #call}; the server's input takes
 * console lines with {@link #send}.
 */
public final class Remote implements AutoCloseable {
  private final Process process;
  private final PrintWriter input;
  private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
  /** Everything the program printed, for failure messages. */
  public final StringBuffer log = new StringBuffer();
  /** The working directory the program runs in; its settings files land here. */
  public final Path home;

  private Remote(Path home, Map<String, String> environment, String mainClass, String... args) throws IOException {
    this.home = home;
    List<String> command = new ArrayList<String>(Arrays.asList(
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), mainClass));
    command.addAll(Arrays.asList(args));
    ProcessBuilder builder = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true);
    builder.environment().putAll(environment);
    process = builder.start();
    input = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
    Thread reader = new Thread(() -> {
      try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        for (String line; (line = out.readLine()) != null;) {
          log.append(line).append('\n');
          lines.add(line);
        }
      } catch (IOException e) {
        log.append(e).append('\n');
      }
    });
    reader.setDaemon(true);
    reader.start();
  }

  /** Starts the game server stand-in on a free port; {@link #port} reads it. */
  public static Remote server(String... options) throws IOException {
    List<String> args = new ArrayList<String>(Arrays.asList("0"));
    args.addAll(Arrays.asList(options));
    return new Remote(Files.createTempDirectory("server"), Map.of(), "standin.GameServer", args.toArray(new String[0]));
  }

  /** The port the server printed as its first line. */
  public int port() throws Exception {
    return Integer.parseInt(next(line -> line.matches("\\d+")));
  }

  /** Starts a client in home (a new directory when null) with Module's name=value arguments. */
  public static Remote client(Path home, String... args) throws IOException {
    return client(home, Map.of(), args);
  }

  /** Starts a client as above, with these variables set in its environment (PATH, say, to find a stand-in program). */
  public static Remote client(Path home, Map<String, String> environment, String... args) throws IOException {
    return new Remote(home != null ? home : Files.createTempDirectory("client"), environment, Remote.class.getName(), args);
  }

  /** Starts the applet, b21client.ModuleApplet, in a frame as its host does, with its page parameters as name=value arguments. */
  public static Remote applet(String... params) throws IOException {
    List<String> args = new ArrayList<String>(Arrays.asList(APPLET));
    args.addAll(Arrays.asList(params));
    return client(null, args.toArray(new String[0]));
  }

  /** Writes a line to the program's input. */
  public void send(String line) {
    input.println(line);
  }

  /** Calls the public static String method of a test class inside the client's JVM, with string arguments. */
  public String call(Class<?> owner, String method, String... args) throws Exception {
    StringBuilder line = new StringBuilder(CALL).append(owner.getName()).append(' ').append(method);
    for (String arg : args)
      line.append(' ').append(arg.replace("\\", "\\\\").replace(" ", "\\s"));
    send(line.toString());
    String reply = next(l -> l.startsWith(REPLY) || l.startsWith(FAILED));
    if (reply.startsWith(FAILED))
      throw new AssertionError(reply + "\n" + log);
    return reply.substring(REPLY.length());
  }

  private String next(java.util.function.Predicate<String> wanted) throws Exception {
    long end = System.currentTimeMillis() + 60000;
    for (String line; System.currentTimeMillis() < end;)
      if ((line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null && wanted.test(line))
        return line;
    throw new AssertionError("no answer in time\n" + log);
  }

  /** Waits for the program to end by itself and gives its exit status. */
  public int waitFor() throws InterruptedException {
    if (!process.waitFor(60, TimeUnit.SECONDS))
      throw new AssertionError("still running\n" + log);
    return process.exitValue();
  }

  public void close() {
    process.destroyForcibly();
  }

  /** Inside a client: runs the probe on the event thread until it gives a value (not null), at most 30 s. */
  public static String await(java.util.concurrent.Callable<String> probe) throws Exception {
    long end = System.currentTimeMillis() + 30000;
    while (true) {
      String[] value = new String[1];
      javax.swing.SwingUtilities.invokeAndWait(() -> {
        try {
          value[0] = probe.call();
        } catch (Exception e) {
          value[0] = null;
        }
      });
      if (value[0] != null)
        return value[0];
      if (System.currentTimeMillis() > end)
        throw new AssertionError("condition not met in time");
      Thread.sleep(100);
    }
  }

  /** Inside a client: runs the step on the event thread, as a user's click runs. */
  public static String onEdt(Runnable step) throws Exception {
    javax.swing.SwingUtilities.invokeAndWait(step);
    return "";
  }

  /**
   * Inside a client, on the event thread: a right click at (x, y) of the target as Java makes it under X,
   * the press with the button down (the popup trigger), the release and the click with meta down.
   */
  public static void rightClick(java.awt.Component target, int x, int y) {
    target.dispatchEvent(new java.awt.event.MouseEvent(target, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
        java.awt.event.InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, java.awt.event.MouseEvent.BUTTON3));
    for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED })
      target.dispatchEvent(new java.awt.event.MouseEvent(target, id, 0, java.awt.event.InputEvent.META_DOWN_MASK, x, y, 1, false,
          java.awt.event.MouseEvent.BUTTON3));
  }

  static final String APPLET = "@applet";

  /** As javaws hosts the applet: in a frame of jnlp/applet.jnlp's size, with the page parameters; then init and start. */
  @SuppressWarnings("removal")
  private static void hostApplet(String[] params) throws Exception {
    Map<String, String> page = new java.util.HashMap<String, String>();
    for (String param : params)
      page.put(param.substring(0, param.indexOf('=')), param.substring(param.indexOf('=') + 1));
    java.applet.Applet applet = (java.applet.Applet) Class.forName("b21client.ModuleApplet").getConstructor().newInstance();
    applet.setStub(new java.applet.AppletStub() {
      public boolean isActive() {
        return true;
      }

      public java.net.URL getDocumentBase() {
        return null;
      }

      public java.net.URL getCodeBase() {
        return null;
      }

      public String getParameter(String name) {
        return page.get(name);
      }

      public java.applet.AppletContext getAppletContext() {
        return null;
      }

      public void appletResize(int width, int height) {
      }
    });
    javax.swing.JFrame frame = new javax.swing.JFrame();
    javax.swing.SwingUtilities.invokeAndWait(() -> {
      frame.add(applet);
      frame.setSize(1024, 700);
      frame.setVisible(true);
    });
    applet.init();
    applet.start();
  }

  static final String CALL = "@call ";
  static final String REPLY = "@reply ";
  static final String FAILED = "@failed ";

  /** The client side: starts b21client.Module with the arguments, then runs the calls read from its input. */
  public static void main(String[] args) throws Exception {
    Thread start = new Thread(() -> {
      try {
        if (args.length > 0 && args[0].equals(APPLET))
          hostApplet(Arrays.copyOfRange(args, 1, args.length));
        else
          Class.forName("b21client.Module").getMethod("main", String[].class).invoke(null, (Object) args);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    start.start();
    BufferedReader commands = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = commands.readLine()) != null;) {
      if (!line.startsWith(CALL))
        continue;
      String[] words = line.substring(CALL.length()).split(" ");
      Object[] values = new String[words.length - 2];
      Class<?>[] types = new Class<?>[values.length];
      for (int i = 0; i < values.length; i++) {
        values[i] = words[i + 2].replace("\\s", " ").replace("\\\\", "\\");
        types[i] = String.class;
      }
      try {
        Method method = Class.forName(words[0]).getMethod(words[1], types);
        System.out.println(REPLY + method.invoke(null, values));
      } catch (InvocationTargetException e) {
        e.getCause().printStackTrace(System.out);
        System.out.println(FAILED + e.getCause());
      } catch (Exception e) {
        System.out.println(FAILED + e);
      }
      System.out.flush();
    }
  }
}
