package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import b21client.V352A21;
import harness.Remote;

/**
 * The settings jobs, each from the client's start against the game server stand-in: the board's
 * look from Board > board setup, and the sounds from Board > sound setup; both kept for the next
 * start. The public static steps run inside a client's JVM.
 */
public class SettingsTest {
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

  private static Remote client(Path home, String name) throws Exception {
    return SessionTest.loggedIn(home, port, name);
  }

  @Test
  void theBoardLookIsChosenPaintedAndKept() throws Exception {
    Path home = Files.createTempDirectory("client");
    // The placeholder art of the second style: e4's centre is at (123, 123) of its board (a light
    // square, also when the board is turned), the white pawn's (PieceView offset 5) at (88, 8) of
    // its pieces.
    String board = StringTable.DEFAULT_TITLE_KEY + "PROFILE_KEY_PREFIX2.png", pieces = StringTable.DEFAULT_HELP_KEY + "PROFILE_KEY_PREFIX2";
    try (Remote ana = client(home, "ana"); Remote bob = client(null, "bob")) {
      PlayingTest.pair(ana, bob, "ana");
      String plain = ana.call(SettingsTest.class, "square", "28");
      ana.call(PlayingTest.class, "menu", "boardSetupAction");
      // The first start's look: the plain board, animation 5, frames around the last move, the
      // automatic queen, dragged moves, no border.
      assertEquals("PROFILE_KEY_PREFIX1 5 1 true false true", ana.call(SettingsTest.class, "theme"));
      ana.call(SettingsTest.class, "chooseTheme", "PROFILE_KEY_PREFIX2", "0", "2", "false", "true", "false");
      // The board repaints with the style's board and pieces images.
      String square = ana.call(SettingsTest.class, "square", "28");
      assertNotEquals(plain, square);
      assertEquals(ana.call(SettingsTest.class, "image", board, "123", "123"), square);
      assertEquals(ana.call(SettingsTest.class, "image", pieces, "88", "8"), ana.call(SettingsTest.class, "square", "8"));
      // A click on the piece and one on its square move it; the answer is marked with the
      // style's colour in a frame three lines wide.
      ana.call(SettingsTest.class, "clickTwice", "12", "28");
      assertEquals("12-28", bob.call(PlayingTest.class, "moves", "1"));
      bob.call(PlayingTest.class, "drag", "52", "36");
      ana.call(PlayingTest.class, "moves", "2");
      assertEquals("255,0,0", ana.call(SettingsTest.class, "frameLine", "52", "2"));
      ana.call(SessionTest.class, "menu", "closeApplicationAction");
      assertEquals(0, ana.waitFor(), ana.log.toString());
    }
    // The next start keeps it all.
    try (Remote ana = client(home, "ana"); Remote cid = client(null, "cid")) {
      PlayingTest.pair(cid, ana, "cid");
      assertEquals(ana.call(SettingsTest.class, "image", board, "123", "123"), ana.call(SettingsTest.class, "square", "28"));
      assertEquals(ana.call(SettingsTest.class, "image", pieces, "88", "8"), ana.call(SettingsTest.class, "square", "8"));
      ana.call(PlayingTest.class, "menu", "boardSetupAction");
      assertEquals("PROFILE_KEY_PREFIX2 0 2 false true false", ana.call(SettingsTest.class, "theme"));
    }
  }

  @Test
  void eachSoundIsTurnedOnOrOffAndKept() throws Exception {
    Path home = Files.createTempDirectory("client");
    try (Remote ann = client(home, "ann"); Remote ben = client(null, "ben")) {
      ann.call(SettingsTest.class, "listen");
      ann.call(ChatTest.class, "say", "hello", "enter");
      ben.call(ChatTest.class, "line", "hello");
      ben.call(ChatTest.class, "popup", "ann", "privateChatAction");

      // Moves and messages silent: a private message plays nothing.
      ann.call(PlayingTest.class, "menu", "soundSetupAction");
      assertEquals("true true", ann.call(SettingsTest.class, "sounds", "move", "message"));
      ann.call(SettingsTest.class, "setSounds", "move", "false", "message", "false");
      ben.call(ChatTest.class, "say", "psst", "enter");
      ann.call(ChatTest.class, "line", "psst");
      // Messages on again: the next one plays, once.
      ann.call(PlayingTest.class, "menu", "soundSetupAction");
      assertEquals("false false", ann.call(SettingsTest.class, "sounds", "move", "message"));
      ann.call(SettingsTest.class, "setSounds", "move", "false", "message", "true");
      ben.call(ChatTest.class, "say", "again", "enter");
      ann.call(SettingsTest.class, "played", StringTable.SOUND_MESSAGE);
      // In a game two moves play nothing, the capture after them plays.
      PlayingTest.pair(ann, ben, "ann");
      ann.call(PlayingTest.class, "drag", "12", "28");
      ben.call(PlayingTest.class, "moves", "1");
      ben.call(PlayingTest.class, "drag", "51", "35");
      ann.call(PlayingTest.class, "moves", "2");
      ann.call(PlayingTest.class, "drag", "28", "35");
      ann.call(SettingsTest.class, "played", StringTable.SOUND_GAME_CAPTURE);
      String sounds = ann.call(SettingsTest.class, "played");
      assertEquals(1, sounds.split(StringTable.SOUND_MESSAGE, -1).length - 1, sounds);
      assertFalse(sounds.contains(StringTable.SOUND_GAME_MOVE), sounds);
      // Messages off again, and the client closed.
      ann.call(PlayingTest.class, "menu", "soundSetupAction");
      ann.call(SettingsTest.class, "setSounds", "move", "false", "message", "false");
      ann.call(SessionTest.class, "menu", "closeApplicationAction");
      assertEquals(0, ann.waitFor(), ann.log.toString());
    }
    // The next start keeps the choice.
    try (Remote ann = client(home, "ann")) {
      ann.call(PlayingTest.class, "menu", "soundSetupAction");
      assertEquals("false false", ann.call(SettingsTest.class, "sounds", "move", "message"));
    }
  }

  // ---- steps run inside a client ----

  /** The sounds played, in order. */
  static final List<String> played = new ArrayList<String>();

  /** From now on, notes each sound clip that plays. */
  @SuppressWarnings({ "unchecked", "removal" })
  public static String listen() throws Exception {
    java.lang.reflect.Field field = SoundCaptions.class.getDeclaredField("clips");
    field.setAccessible(true);
    Map<String, AudioClip> clips = (Map<String, AudioClip>) field.get(SoundCaptions.getInstance());
    for (Map.Entry<String, AudioClip> clip : new HashMap<String, AudioClip>(clips).entrySet())
      clips.put(clip.getKey(), new AudioClip() {
        public void play() {
          synchronized (played) {
            played.add(clip.getKey());
          }
          clip.getValue().play();
        }

        public void loop() {
          clip.getValue().loop();
        }

        public void stop() {
          clip.getValue().stop();
        }
      });
    return "";
  }

  /** Once the sound has played: its name. */
  public static String played(String sound) throws Exception {
    return Remote.await(() -> {
      synchronized (played) {
        return played.contains(sound) ? sound : null;
      }
    });
  }

  /** The sounds played so far, joined by "|". */
  public static String played() throws Exception {
    synchronized (played) {
      return String.join("|", played);
    }
  }

  private static String soundLabel(String sound) {
    return sound.equals("move") ? Localizer.get(StringTable.soundLabelGameMove) : V352A21.s7011;
  }

  private static JCheckBox soundBox(JDialog dialog, String sound) {
    for (Component part : PlayingTest.find(dialog))
      if (part instanceof JCheckBox && ((JCheckBox) part).getText().equals(soundLabel(sound)))
        return (JCheckBox) part;
    return null;
  }

  /** Once the sound options dialog shows: whether each sound's box is checked. */
  public static String sounds(String first, String second) throws Exception {
    String[] sounds = { first, second };
    JDialog dialog = optionsDialog();
    return Remote.await(() -> {
      StringBuilder text = new StringBuilder();
      for (String sound : sounds)
        text.append(text.length() > 0 ? " " : "").append(soundBox(dialog, sound).isSelected());
      return text.toString();
    });
  }

  /** Checks or clears each sound's box as given (sound, state, ...) and clicks OK. */
  public static String setSounds(String first, String on, String second, String secondOn) throws Exception {
    String[] choice = { first, on, second, secondOn };
    JDialog dialog = optionsDialog();
    return Remote.onEdt(() -> {
      for (int i = 0; i < choice.length; i += 2) {
        JCheckBox box = soundBox(dialog, choice[i]);
        if (box.isSelected() != Boolean.parseBoolean(choice[i + 1]))
          box.doClick();
      }
      button(dialog, Localizer.get(StringTable.okText)).doClick();
    });
  }

  private static JDialog optionsDialog() throws Exception {
    JDialog[] found = new JDialog[1];
    Remote.await(() -> {
      for (java.awt.Window window : java.awt.Window.getWindows())
        if (window instanceof JDialog && window.isShowing() && SwingUtilities.isDescendingFrom(OptionsPanel2.getInstance(), window))
          found[0] = (JDialog) window;
      return found[0] != null ? "" : null;
    });
    return found[0];
  }

  private static AbstractButton button(Component in, String text) {
    for (Component part : PlayingTest.find(in))
      if (part instanceof AbstractButton && text.equals(((AbstractButton) part).getText()))
        return (AbstractButton) part;
    return null;
  }

  private static JComboBox combo(Component in, int index) {
    int i = 0;
    for (Component part : PlayingTest.find(in))
      if (part instanceof JComboBox && i++ == index)
        return (JComboBox) part;
    return null;
  }

  /**
   * Once the board setup dialog shows: its style, animation, mark type, whether the automatic
   * queen is on, whether click-and-click is, whether the border is off.
   */
  public static String theme() throws Exception {
    ThemeDialog dialog = (ThemeDialog) PlayingTest.window(ThemeDialog.class);
    return Remote.await(() -> combo(dialog, 0).getSelectedItem() + " " + PlayingTest.find(dialog).stream().filter(c -> c instanceof JSlider)
        .map(c -> ((JSlider) c).getValue()).findFirst().get() + " " + combo(dialog, 1).getSelectedIndex()
        + " " + button(dialog, Localizer.get(StringTable.BOLD_CHECK_KEY)).isSelected()
        + " " + button(dialog, Localizer.get(StringTable.RADIO_TWO_KEY)).isSelected()
        + " " + button(dialog, Localizer.get(StringTable.SHOW_LABELS_KEY)).isSelected());
  }

  /** Sets the board setup dialog's controls as theme() reads them and clicks OK. */
  public static String chooseTheme(String style, String animation, String mark, String autoQueen, String clickAndClick, String borderOff) throws Exception {
    ThemeDialog dialog = (ThemeDialog) PlayingTest.window(ThemeDialog.class);
    return Remote.onEdt(() -> {
      combo(dialog, 0).setSelectedItem(style);
      for (Component part : PlayingTest.find(dialog))
        if (part instanceof JSlider)
          ((JSlider) part).setValue(Integer.parseInt(animation));
      combo(dialog, 1).setSelectedIndex(Integer.parseInt(mark));
      AbstractButton box = button(dialog, Localizer.get(StringTable.BOLD_CHECK_KEY));
      if (box.isSelected() != Boolean.parseBoolean(autoQueen))
        box.doClick();
      button(dialog, Localizer.get(Boolean.parseBoolean(clickAndClick) ? StringTable.RADIO_TWO_KEY : StringTable.RADIO_ONE_KEY)).doClick();
      box = button(dialog, Localizer.get(StringTable.SHOW_LABELS_KEY));
      if (box.isSelected() != Boolean.parseBoolean(borderOff))
        box.doClick();
      button(dialog, Localizer.get(StringTable.OK_BUTTON_KEY)).doClick();
    });
  }

  /** The board as it paints itself now, once at rest. */
  private static BufferedImage shot() throws Exception {
    PlayingTest.atRest(8);
    BufferedImage shot = new BufferedImage(PlayingTest.board().getWidth(), PlayingTest.board().getHeight(), BufferedImage.TYPE_INT_RGB);
    Remote.onEdt(() -> PlayingTest.board().paint(shot.getGraphics()));
    return shot;
  }

  private static String rgb(int pixel) {
    return (pixel >> 16 & 255) + "," + (pixel >> 8 & 255) + "," + (pixel & 255);
  }

  /** The colour the board paints at the centre of the square. */
  public static String square(String square) throws Exception {
    int at = Integer.parseInt(square);
    BufferedImage shot = shot();
    Point corner = PlayingTest.board().squareToPoint(at % 8, at / 8);
    int half = (int) (PlayingTest.board().cellSize / 2);
    return rgb(shot.getRGB(corner.x + half, corner.y + half));
  }

  /** The colour the board paints on the square's diagonal, the given number of pixels in from its corner. */
  public static String frameLine(String square, String in) throws Exception {
    int at = Integer.parseInt(square);
    BufferedImage shot = shot();
    Point corner = PlayingTest.board().squareToPoint(at % 8, at / 8);
    return rgb(shot.getRGB(corner.x + Integer.parseInt(in), corner.y + Integer.parseInt(in)));
  }

  /** The colour of a pixel of an image the client ships. */
  public static String image(String name, String x, String y) throws Exception {
    return rgb(Resources.loadImage(name).getRGB(Integer.parseInt(x), Integer.parseInt(y)));
  }

  /** A press on the piece, then one on the square it goes to, once the board is at rest. */
  public static String clickTwice(String from, String to) throws Exception {
    int source = Integer.parseInt(from), target = Integer.parseInt(to);
    PlayingTest.atRest(source);
    return Remote.onEdt(() -> {
      PieceView piece = PlayingTest.pieceAt(source);
      piece.processMouseEvent(new MouseEvent(piece, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
      Point end = PlayingTest.board().squareToPoint(target % 8, target / 8);
      PlayingTest.board().dispatchEvent(new MouseEvent(PlayingTest.board(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, end.x + 5, end.y + 5, 1, false, MouseEvent.BUTTON1));
    });
  }
}
