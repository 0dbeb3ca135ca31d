package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import b21client.ClientActions;
import b21client.Module;
import b21client.V352A21;
import b21client.frames.FriendsWindow;
import harness.Remote;

/**
 * The chat jobs between clients connected to the game server stand-in: room chat, the chat
 * channel, chat housekeeping, reports, private chat, friends and ignore lists, the help room and
 * broadcasts. The public static steps run inside a client's JVM. Of the lists the client reads at
 * its start, the chat commands are the shipped ones (the commands of the chat command menu, each
 * taking one argument); the ignore and robot lists are the test's own (src/test/resources): the
 * info command on "admin" is not linked, "robot" is a robot.
 */
public class ChatTest {
  private static Remote server;
  private static String port;

  @BeforeAll
  static void startServer() throws Exception {
    server = Remote.server("level=boss:30");
    port = "aH=" + server.port();
  }

  @AfterAll
  static void stopServer() {
    server.close();
  }

  private static Remote logIn(Path home, String name) throws Exception {
    Remote client = Remote.client(home, "hS=localhost", port);
    client.call(SessionTest.class, "logIn", name, "pw", "false");
    client.call(SessionTest.class, "mainRoom");
    client.call(ChatTest.class, "listen");
    return client;
  }

  @Test
  void roomChatReachesEveryClientWithTheSenderAsALink() throws Exception {
    try (Remote ann = logIn(null, "ann"); Remote bob = logIn(null, "bob"); Remote robot = logIn(null, "robot")) {
      ann.call(ChatTest.class, "say", "hello bob", "enter");
      assertEquals("ann: hello bob", bob.call(ChatTest.class, "line", "hello bob"));
      assertEquals("ann: hello bob", ann.call(ChatTest.class, "line", "hello bob"));
      bob.call(ChatTest.class, "say", " ", "button");
      bob.call(ChatTest.class, "say", "hi ann", "button");
      assertEquals("bob: hi ann", ann.call(ChatTest.class, "line", "hi ann"));
      // The blank line was not sent: bob's line follows ann's.
      assertEquals("ann: hello bob|bob: hi ann", ann.call(ChatTest.class, "lastLines", "2"));

      // The palette's first item goes in at the caret, spaced from the typed text.
      assertEquals("hi " + aB.eK + " ", ann.call(ChatTest.class, "palette", "hi", "0"));

      // The command list makes the info command and its argument a link, the ignore list leaves
      // one out, the robot list leaves the robot's name unlinked.
      String info = V352A21Link("M4_4_4");
      robot.call(ChatTest.class, "say", "ask " + info + " bob or " + info + " admin", "enter");
      assertEquals("unlinked robot: ask " + info + " bob or " + info + " admin", bob.call(ChatTest.class, "line", info + " admin"));
      assertEquals(info + " bob=" + StringTable.GAME_LINK_PREFIX + info + " bob|" + info + " admin=null",
          bob.call(ChatTest.class, "links", info + " admin", info + " bob", info + " admin"));
    }
  }

  @Test
  void aChannelChosenInTheDialogIsShownAndLinesReachOnlyThatChannel() throws Exception {
    try (Remote ann = logIn(null, "ann"); Remote bob = logIn(null, "bob"); Remote cid = logIn(null, "cid")) {
      assertEquals("status s12", bob.call(ChatTest.class, "channel", "2"));
      ann.call(ChatTest.class, "say", "to the first channel", "enter");
      ann.call(ChatTest.class, "line", "to the first channel");
      cid.call(ChatTest.class, "channel", "2");
      cid.call(ChatTest.class, "say", "to the second channel", "enter");
      bob.call(ChatTest.class, "line", "to the second channel");
      assertFalse(bob.call(ChatTest.class, "lastLines", "99").contains("to the first channel"));
      cid.call(ChatTest.class, "channel", "1");
      cid.call(ChatTest.class, "say", "back on the first", "enter");
      ann.call(ChatTest.class, "line", "back on the first");
      assertFalse(ann.call(ChatTest.class, "lastLines", "99").contains("to the second channel"));
    }
  }

  @Test
  void theChatIsSavedClearedResizedTurnedOffAndItsSmileysToo() throws Exception {
    Path home = Files.createTempDirectory("client");
    Path saved = home.resolve("saved chat");
    try (Remote dora = logIn(home, "dora")) {
      dora.call(ChatTest.class, "say", "worth keeping", "enter");
      dora.call(ChatTest.class, "line", "worth keeping");
      dora.call(ChatTest.class, "saveChat", saved.toString());
      assertTrue(Files.readString(saved).contains("worth keeping"));
      assertEquals("", dora.call(ChatTest.class, "clearChat"));

      assertEquals("15 true", dora.call(ChatTest.class, "chatFont", "setLargeChatFontAction"));
      assertEquals("11 true", dora.call(ChatTest.class, "chatFont", "setSmallChatFontAction"));
      assertEquals("15 true", dora.call(ChatTest.class, "chatFont", "setLargeChatFontAction"));

      dora.call(ChatTest.class, "menu", "disableChatAction");
      dora.call(ChatTest.class, "say", "while it is off", "enter");
      dora.call(ChatTest.class, "heard", "while it is off");
      dora.call(ChatTest.class, "menu", "disableChatAction");
      dora.call(ChatTest.class, "say", "on again", "enter");
      dora.call(ChatTest.class, "line", "on again");
      assertFalse(dora.call(ChatTest.class, "lastLines", "9").contains("while it is off"));

      dora.call(ChatTest.class, "say", "smiling " + aB.eK, "enter");
      assertEquals("dora: smiling", dora.call(ChatTest.class, "line", "smiling"));
      assertEquals("1", dora.call(ChatTest.class, "smileys", "smiling"));
      dora.call(ChatTest.class, "menu", "disableChatSmilesAction");
      dora.call(ChatTest.class, "say", "plain " + aB.eK, "enter");
      assertEquals("dora: plain " + aB.eK, dora.call(ChatTest.class, "line", "plain " + aB.eK));
      assertEquals("0", dora.call(ChatTest.class, "smileys", "plain " + aB.eK));
      dora.call(ChatTest.class, "menu", "disableChatSmilesAction");
      dora.call(ChatTest.class, "say", "smiling again " + aB.eK, "enter");
      assertEquals("dora: smiling again", dora.call(ChatTest.class, "line", "smiling again"));
      assertEquals("1", dora.call(ChatTest.class, "smileys", "smiling again"));

      dora.call(SessionTest.class, "menu", "closeApplicationAction");
      assertEquals(0, dora.waitFor(), dora.log.toString());
    }
    // The font size is kept in the settings.
    try (Remote dora = logIn(home, "dora")) {
      assertEquals("15 true", dora.call(ChatTest.class, "chatFont", "none"));
    }
  }

  @Test
  void selectedChatTextIsReportedUpToItsLimit() throws Exception {
    try (Remote fay = logIn(null, "fay")) {
      fay.call(ChatTest.class, "say", "something rude", "enter");
      fay.call(ChatTest.class, "line", "something rude");
      fay.call(ChatTest.class, "report", "something rude");
      awaitServer("report fay something rude");

      String part = "x".repeat(250);
      for (int i = 0; i < 17; i++)
        fay.call(ChatTest.class, "say", part + i, "enter");
      fay.call(ChatTest.class, "line", part + 16);
      assertEquals("status s7017", fay.call(ChatTest.class, "report", "all"));
      assertFalse(server.log.toString().contains(part));
    }
  }

  /** Waits until the stand-in printed the line. */
  private static void awaitServer(String line) throws Exception {
    for (int i = 0; i < 300 && !server.log.toString().contains(line + "\n"); i++)
      Thread.sleep(100);
    assertTrue(server.log.toString().contains(line + "\n"), server.log.toString());
  }

  @Test
  void aPrivateMessageReachesOnlyItsAddresseeWhoCanReplyToTheLastPartner() throws Exception {
    try (Remote ann = logIn(null, "ann"); Remote bob = logIn(null, "bob"); Remote cid = logIn(null, "cid")) {
      ann.call(ChatTest.class, "say", "anyone there", "enter");
      bob.call(ChatTest.class, "line", "anyone there");
      bob.call(ChatTest.class, "popup", "ann", "privateChatAction");
      bob.call(ChatTest.class, "say", "psst ann", "enter");
      assertEquals("5 bob", ann.call(ChatTest.class, "heard", "psst ann"));
      assertEquals(StringTable.soundKeyMessage, ann.call(ChatTest.class, "sounds"));
      assertTrue(ann.call(ChatTest.class, "line", "psst ann").startsWith("bob: "));

      // F4 answers the last partner.
      ann.call(ChatTest.class, "menu", "privateChatWindowAction");
      ann.call(ChatTest.class, "say", "yes bob", "enter");
      assertEquals("5 ann", bob.call(ChatTest.class, "heard", "yes bob"));

      // F4 again goes back to the room; cid got neither private line.
      ann.call(ChatTest.class, "menu", "privateChatWindowAction");
      ann.call(ChatTest.class, "say", "back in the room", "enter");
      cid.call(ChatTest.class, "line", "back in the room");
      String seen = cid.call(ChatTest.class, "lastLines", "99");
      assertFalse(seen.contains("psst ann") || seen.contains("yes bob"), seen);
      assertEquals("", cid.call(ChatTest.class, "sounds"));
    }
  }

  @Test
  void friendsAndIgnoredPlayersAreKeptListedAndActedOn() throws Exception {
    try (Remote ann = logIn(null, "ann"); Remote cid = logIn(null, "cid")) {
      try (Remote bob = logIn(null, "bob")) {
        bob.call(ChatTest.class, "say", "hi from bob", "enter");
        cid.call(ChatTest.class, "say", "hi from cid", "enter");
        ann.call(ChatTest.class, "line", "hi from cid");
        ann.call(ChatTest.class, "line", "hi from bob");

        // From the chat's user popup: the friends window shows its tab with the player online.
        ann.call(ChatTest.class, "popup", "bob", "addFriendUserAction");
        assertEquals("bob 1500", ann.call(ChatTest.class, "friends", "0", "bob 1500"));
        ann.call(ChatTest.class, "popup", "cid", "addIgnoreUserAction");
        assertEquals("cid 1500", ann.call(ChatTest.class, "friends", "1", "cid 1500"));

        // The row actions: a private message, an invitation, the web pages.
        ann.call(ChatTest.class, "friendRow", "0", "privateChatAction");
        ann.call(ChatTest.class, "say", "from the list", "enter");
        assertEquals("5 ann", bob.call(ChatTest.class, "heard", "from the list"));
        ann.call(ChatTest.class, "menu", "privateChatWindowAction");
        assertEquals("bob", ann.call(ChatTest.class, "inviteFromRow"));
        assertEquals(V352A21Link("linkOpenFriends") + "|" + V352A21Link("searchURL") + "bob", ann.call(ChatTest.class, "webPagesFromRow"));
      }
      // bob is gone: his row says so once the tab is refreshed.
      ann.call(ChatTest.class, "refreshFriends", "0");
      assertEquals("bob off", ann.call(ChatTest.class, "friends", "0", "bob off"));

      // ann does not get cid's lines while she ignores him.
      cid.call(ChatTest.class, "say", "not for ann", "enter");
      cid.call(ChatTest.class, "line", "not for ann");
      ann.call(ChatTest.class, "popup", "cid", "addIgnoreUserAction");
      assertEquals("none", ann.call(ChatTest.class, "friends", "1", "none"));
      cid.call(ChatTest.class, "say", "for ann again", "enter");
      ann.call(ChatTest.class, "line", "for ann again");
      assertFalse(ann.call(ChatTest.class, "lastLines", "99").contains("not for ann"));

      // The same popup item takes a friend off the list.
      ann.call(ChatTest.class, "popup", "bob", "addFriendUserAction");
      assertEquals("none", ann.call(ChatTest.class, "friends", "0", "none"));
    }
  }

  /** A text the client reads from its main bundle, where the links point at this machine. */
  private static String V352A21Link(String key) throws Exception {
    java.util.Properties bundle = new java.util.Properties();
    bundle.load(ChatTest.class.getClassLoader().getResourceAsStream(StringTable.bundleName + ".properties"));
    return bundle.getProperty(key);
  }

  @Test
  void theHelpRoomListsItsUsersAndCarriesTheirMessages() throws Exception {
    try (Remote ann = logIn(null, "ann"); Remote bob = logIn(null, "bob")) {
      ann.call(ChatTest.class, "openHelpRoom", "menu");
      assertEquals("ann", ann.call(ChatTest.class, "helpRoomUsers", "ann"));
      bob.call(ChatTest.class, "openHelpRoom", "button");
      assertEquals("ann|bob", bob.call(ChatTest.class, "helpRoomUsers", "ann|bob"));
      assertEquals("ann|bob", ann.call(ChatTest.class, "helpRoomUsers", "ann|bob"));

      bob.call(ChatTest.class, "helpRoomSay", "how do I play");
      assertEquals("bob: how do I play", ann.call(ChatTest.class, "helpRoomLine", "how do I play"));
      assertEquals("bob: how do I play", bob.call(ChatTest.class, "helpRoomLine", "how do I play"));
      assertEquals("1 bob", ann.call(ChatTest.class, "heard", "how do I play"));

      bob.call(ChatTest.class, "closeHelpRoom");
      assertEquals("ann", ann.call(ChatTest.class, "helpRoomUsers", "ann"));
    }
  }

  @Test
  void aBroadcastIsRefusedBelowTheLevelAndReachesEveryoneFromIt() throws Exception {
    try (Remote ann = logIn(null, "ann"); Remote boss = logIn(null, "boss")) {
      assertEquals("refused", ann.call(ChatTest.class, "broadcast", "hear me all"));
      ann.call(ChatTest.class, "say", "after the refusal", "enter");
      boss.call(ChatTest.class, "line", "after the refusal");

      assertEquals("sent", boss.call(ChatTest.class, "broadcast", "the server stops soon"));
      assertEquals("4 boss", ann.call(ChatTest.class, "heard", "the server stops soon"));
      assertEquals("boss: the server stops soon", ann.call(ChatTest.class, "line", "the server stops soon"));
      assertEquals("4 boss", boss.call(ChatTest.class, "heard", "the server stops soon"));
      assertFalse(boss.call(ChatTest.class, "lastLines", "99").contains("hear me all"));
    }
  }

  // ---- steps run inside a client ----

  /** The chat lines and notices the client was handed, as the program posts them: code, sender, text. */
  private static final List<Object[]> heard = new ArrayList<Object[]>();

  /** The sounds the client played since it logged in. */
  private static final List<String> sounds = new ArrayList<String>();

  /** Starts recording what the client is handed and the sounds it plays. */
  public static String listen() throws Exception {
    return Remote.onEdt(() -> {
      MainClient.mainWindow.addListener(event -> {
        if (event.getName().equals(PacketHandler.cmdError) || event.getName().equals(PacketHandler.cmdNotice))
          heard.add((Object[]) event.getValue());
      });
      EventBus.getInstance().addListener(event -> {
        if (event.getName().equals(StringTable.soundEvent))
          sounds.add((String) event.getValue());
      });
    });
  }

  /** The sounds played since the client logged in, joined by "|". */
  public static String sounds() throws Exception {
    return Remote.await(() -> String.join("|", sounds));
  }

  /** Once the client was handed the text: its code and sender. */
  public static String heard(String text) throws Exception {
    return Remote.await(() -> {
      for (Object[] line : heard)
        if (text.equals(line[2]))
          return line[0] + " " + line[1];
      return null;
    });
  }

  /** Types the text into the main chat input and sends it with Enter or the Send button. */
  public static String say(String text, String how) throws Exception {
    ChatPanel chat = MainClient.gameScreen.commandBar;
    return Remote.onEdt(() -> {
      JTextField input = (JTextField) chat.getInputField();
      input.setText(text);
      if (how.equals("enter"))
        input.postActionEvent();
      else
        button(chat, V352A21.sb3).doClick();
    });
  }

  /** Clicks the main menu's item of a ClientActions action once it is enabled; the click runs later, as it may block. */
  public static String menu(String action) throws Exception {
    Object command = ClientActions.class.getField(action).get(null);
    JMenuItem[] item = new JMenuItem[1];
    Remote.await(() -> {
      item[0] = menuItem(Module.mainFrame.getJMenuBar().getSubElements(), command);
      return item[0] != null && item[0].isEnabled() ? "" : null;
    });
    SwingUtilities.invokeLater(() -> item[0].doClick());
    return "";
  }

  private static JMenuItem menuItem(MenuElement[] elements, Object command) {
    for (MenuElement element : elements) {
      // A toggle's items listen to it; the others hold their action.
      if (element instanceof JMenuItem && !(element instanceof JMenu) && (((JMenuItem) element).getAction() == command
          || java.util.Arrays.asList(((JMenuItem) element).getActionListeners()).contains(command)))
        return (JMenuItem) element;
      JMenuItem found = menuItem(element.getSubElements(), command);
      if (found != null)
        return found;
    }
    return null;
  }

  /** Clicks into the main chat, as a user does before the chat's own menu items apply. */
  public static String clickChat() throws Exception {
    JTextPane pane = chat();
    Remote.onEdt(() -> {
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    });
    return Remote.await(() -> b21db.CommonActions.focused == MainClient.gameScreen.commandBar ? "" : null);
  }

  /** Saves the chat from the Chat menu into the file, choosing it in the save dialog. */
  public static String saveChat(String file) throws Exception {
    clickChat();
    menu("saveChatAction");
    JFileChooser[] chooser = new JFileChooser[1];
    Remote.await(() -> {
      for (Window window : Window.getWindows())
        if (window.isShowing() && (chooser[0] = find(window, JFileChooser.class)) != null)
          return "";
      return null;
    });
    Remote.onEdt(() -> {
      chooser[0].setSelectedFile(new File(file));
      chooser[0].approveSelection();
    });
    return Remote.await(() -> new File(file).length() > 0 ? "" : null);
  }

  private static <T> T find(Container in, Class<T> type) {
    for (Component part : in.getComponents()) {
      if (type.isInstance(part))
        return type.cast(part);
      if (part instanceof Container) {
        T found = find((Container) part, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** Clears the chat from the Chat menu: the chat's text after. */
  public static String clearChat() throws Exception {
    menu("clearChatAction");
    return Remote.await(() -> chat().getDocument().getLength() == 0 ? "" : null);
  }

  /** Picks a chat font size in the View menu ("none": only reads): the chat's font size and whether that item is checked. */
  public static String chatFont(String action) throws Exception {
    if (!action.equals("none"))
      menu(action);
    ToggleAction[] sizes = { ClientActions.setSmallChatFontAction, ClientActions.setNormalChatFontAction, ClientActions.setLargeChatFontAction };
    int[] points = { 11, 12, 15 };
    return Remote.await(() -> {
      for (int i = 0; i < sizes.length; i++)
        if (sizes[i].isSelected() && chat().getFont().getSize() == points[i] && V352A21.cfg.chatFontSize == i)
          return points[i] + " true";
      return null;
    });
  }

  /**
   * Selects the last occurrence of text in the main chat ("all": the whole chat) and reports it from
   * the Chat menu: the status line that follows, by name, or "" when none came.
   */
  public static String report(String text) throws Exception {
    clickChat();
    int before = lines().size();
    Remote.onEdt(() -> {
      try {
        String all = chat().getDocument().getText(0, chat().getDocument().getLength());
        if (text.equals("all"))
          chat().select(0, all.length());
        else
          chat().select(all.lastIndexOf(text), all.lastIndexOf(text) + text.length());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    menu("reportUserComplainAction");
    if (!text.equals("all"))
      return "";
    return status(before);
  }

  /** Right-clicks the sender's name on its last line in the main chat and picks the user popup's item for the action. */
  public static String popup(String sender, String action) throws Exception {
    JMenuItem item = linkItem(sender, action);
    return Remote.onEdt(() -> pick(item));
  }

  /** Right-clicks the sender's name on its last line in the main chat: the user popup's shown item for the action. */
  static JMenuItem linkItem(String sender, String action) throws Exception {
    Object command = ClientActions.class.getField(action).get(null);
    JTextPane pane = chat();
    Remote.onEdt(() -> {
      StyledDocument doc = (StyledDocument) pane.getDocument();
      int at = -1;
      for (int i = 0; i < doc.getLength(); i++)
        if ((StringTable.PLAYER_LINK_PREFIX + sender).equals(doc.getCharacterElement(i).getAttributes().getAttribute(StringTable.LINK_ATTRIBUTE)))
          at = i;
      try {
        Rectangle place = pane.modelToView(at);
        Remote.rightClick(pane, place.x, place.y + place.height / 2);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    return shownItem(shown -> shown.getAction() == command);
  }

  private static FriendsWindow friendsWindow() throws Exception {
    return (FriendsWindow) PlayingTest.window(FriendsWindow.class);
  }

  private static JTable friendsTable(FriendsWindow window, int tab) {
    return (JTable) ((JScrollPane) window.tabs.getComponentAt(tab)).getViewport().getView();
  }

  /**
   * Once the friends window shows the tab selected and its rows read expected (at most 10 s):
   * the rows, each "name rating", or "name off" for a player offline, joined by "|" ("none" for no row).
   */
  public static String friends(String tab, String expected) throws Exception {
    FriendsWindow window = friendsWindow();
    String[] rows = new String[1];
    for (int i = 0; i < 100 && !expected.equals(rows[0]); i++) {
      Remote.onEdt(() -> {
        List<String> out = new ArrayList<String>();
        JTable table = friendsTable(window, Integer.parseInt(tab));
        for (int row = 0; row < table.getRowCount(); row++) {
          String rating = ((CellLabel) table.getValueAt(row, 1)).text;
          out.add(((CellLabel) table.getValueAt(row, 0)).text + " " + (rating.equals(StringTable.a) ? "off" : rating));
        }
        rows[0] = window.tabs.getSelectedIndex() != Integer.parseInt(tab) ? "tab " + window.tabs.getSelectedIndex()
            : out.isEmpty() ? "none" : String.join("|", out);
      });
      Thread.sleep(100);
    }
    return rows[0];
  }

  /** Clicks the refresh button in the corner of the friends window's tab. */
  public static String refreshFriends(String tab) throws Exception {
    FriendsWindow window = friendsWindow();
    return Remote.onEdt(() -> ((AbstractButton) ((JScrollPane) window.tabs.getComponentAt(Integer.parseInt(tab)))
        .getCorner(JScrollPane.UPPER_RIGHT_CORNER)).doClick());
  }

  /** Shows the friends window's tab, clicks its first row once listed, right-clicks it and picks the popup's item for the action; the pick runs later, as it may block. */
  public static String friendRow(String tab, String action) throws Exception {
    Object command = ClientActions.class.getField(action).get(null);
    FriendsWindow window = friendsWindow();
    JTable table = friendsTable(window, Integer.parseInt(tab));
    Remote.onEdt(() -> window.tabs.setSelectedIndex(Integer.parseInt(tab)));
    Remote.await(() -> table.getRowCount() > 0 ? "" : null);
    Remote.onEdt(() -> {
      table.setRowSelectionInterval(0, 0);
      Rectangle cell = table.getCellRect(0, 0, true);
      Remote.rightClick(table, cell.x + 5, cell.y + 5);
    });
    JMenuItem item = shownItem(shown -> shown.getAction() == command);
    SwingUtilities.invokeLater(() -> pick(item));
    return "";
  }

  /** Picks a popup's item as a click on it does: the popup closes and the item fires. */
  static void pick(JMenuItem item) {
    javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
    item.doClick(0);
  }

  /**
   * Invites the friend in the first row from its popup: the name the seek dialog is opened with; the dialog is then
   * cancelled ("+" and the name of any seek dialog that follows it).
   */
  public static String inviteFromRow() throws Exception {
    friendRow("0", "inviteUserAction");
    ConfigDialog dialog = (ConfigDialog) PlayingTest.window(ConfigDialog.class);
    String name = Remote.await(() -> dialog.customTextField.getText());
    Remote.onEdt(() -> dialog.cancelButton.doClick());
    return name + Remote.await(() -> dialog.isShowing() ? "+" + dialog.customTextField.getText() : "");
  }

  /** The pages the first row's popup opens (the friends page, the player's page), as the Web Start browser service is asked to show them. */
  public static String webPagesFromRow() throws Exception {
    List<String> shown = new ArrayList<String>();
    Remote.onEdt(() -> {
      Resources.webStart = true;
      ServiceManager.setServiceManagerStub(new ServiceManagerStub() {
        public Object lookup(String name) {
          return new BasicService() {
            public URL getCodeBase() {
              return null;
            }

            public boolean isOffline() {
              return false;
            }

            public boolean showDocument(URL url) {
              shown.add(url.toString());
              return true;
            }

            public boolean isWebBrowserSupported() {
              return true;
            }
          };
        }

        public String[] getServiceNames() {
          return new String[0];
        }
      });
    });
    friendRow("0", "removeUserFromListAction");
    Remote.await(() -> shown.size() == 1 ? "" : null);
    friendRow("0", "viewUserProfileAction");
    return Remote.await(() -> shown.size() == 2 ? String.join("|", shown) : null);
  }

  /** Opens the help room window from the Help menu ("menu") or with the Help button ("button"). */
  public static String openHelpRoom(String how) throws Exception {
    if (how.equals("menu"))
      menu("showAdminWindowAction");
    else
      Remote.onEdt(() -> button(Module.mainFrame, V352A21.sb60).doClick());
    PlayingTest.window(UserListFrame.class);
    return "";
  }

  /** Once the help room window lists expected (at most 10 s): the names it lists, joined by "|". */
  public static String helpRoomUsers(String expected) throws Exception {
    JTable table = find(PlayingTest.window(UserListFrame.class), JTable.class);
    String[] names = new String[1];
    for (int i = 0; i < 100 && !expected.equals(names[0]); i++) {
      Remote.onEdt(() -> {
        List<String> out = new ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++)
          out.add(((CellLabel) table.getValueAt(row, 0)).text);
        names[0] = String.join("|", out);
      });
      Thread.sleep(100);
    }
    return names[0];
  }

  /** Types the text into the help room window's input and presses Enter. */
  public static String helpRoomSay(String text) throws Exception {
    ChatPanel chat = find(PlayingTest.window(UserListFrame.class), ChatPanel.class);
    return Remote.onEdt(() -> {
      ((JTextField) chat.getInputField()).setText(text);
      ((JTextField) chat.getInputField()).postActionEvent();
    });
  }

  /** Once the help room window's chat shows a line ending in text: that line. */
  public static String helpRoomLine(String text) throws Exception {
    ChatPanel chat = find(PlayingTest.window(UserListFrame.class), ChatPanel.class);
    return Remote.await(() -> {
      for (String line : lines(chat.getChatArea().textPane))
        if (line.endsWith(text))
          return line;
      return null;
    });
  }

  /** Closes the help room window with its close box. */
  public static String closeHelpRoom() throws Exception {
    Window window = PlayingTest.window(UserListFrame.class);
    Remote.onEdt(() -> window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING)));
    return Remote.await(() -> window.isShowing() ? null : "");
  }

  /**
   * Opens the broadcast window from the chat palette's settings item, types the text and clicks
   * Send: "refused" or "sent" as its status line says, or what it says.
   */
  public static String broadcast(String text) throws Exception {
    ChatPanel chat = MainClient.gameScreen.commandBar;
    Remote.onEdt(() -> ((AbstractButton) ((Container) button(chat, V352A21.sb3).getParent()).getComponent(0)).doClick());
    JMenuItem item = shownItem(shown -> V352A21.s8005.equals(shown.getText()));
    Remote.onEdt(() -> pick(item));
    Window frame = PlayingTest.window(ChatInputFrame.class);
    Remote.onEdt(() -> {
      find(frame, JTextField.class).setText(text);
      button(frame, V352A21.sb3).doClick();
    });
    Field shown = InputField.class.getDeclaredField("text");
    shown.setAccessible(true);
    return Remote.await(() -> {
      for (Component part : ((Container) ((javax.swing.JFrame) frame).getContentPane().getComponent(0)).getComponents())
        if (part instanceof InputField) {
          Object status = shown.get(part);
          if (V352A21.s8007.equals(status))
            return "refused";
          if (V352A21.s409.equals(status))
            return "sent";
        }
      return null;
    });
  }

  /** The number of pictures in the main chat's last line ending in text. */
  public static String smileys(String text) throws Exception {
    return Remote.await(() -> {
      StyledDocument doc = (StyledDocument) chat().getDocument();
      Element root = doc.getDefaultRootElement();
      for (int i = root.getElementCount() - 1; i >= 0; i--) {
        Element paragraph = root.getElement(i);
        if (!doc.getText(paragraph.getStartOffset(), paragraph.getEndOffset() - paragraph.getStartOffset()).trim().endsWith(text))
          continue;
        int pictures = 0;
        for (int at = paragraph.getStartOffset(); at < paragraph.getEndOffset(); at++)
          if (StyleConstants.getComponent(doc.getCharacterElement(at).getAttributes()) != null)
            pictures++;
        return String.valueOf(pictures);
      }
      return null;
    });
  }

  /** Chooses a chat channel (1 or 2, the dialog's two boxes) from the Chat menu: the status line it gives, by name. */
  public static String channel(String choice) throws Exception {
    int before = lines().size();
    menu("changeChatChannelAction");
    OptionDialog dialog = (OptionDialog) PlayingTest.window(OptionDialog.class);
    Remote.onEdt(() -> {
      (choice.equals("1") ? dialog.option1 : dialog.option2).doClick();
      dialog.okButton.doClick();
    });
    return status(before);
  }

  /** Once a line follows the first count: that line, named where it is a status line the jobs expect. */
  private static String status(int count) throws Exception {
    String line = Remote.await(() -> lines().size() > count ? lines().get(count) : null);
    String[] names = { "s12", "s7017" };
    for (String name : names)
      if (line.equals(V352A21.s77 + ": " + V352A21.class.getField(name).get(null)))
        return "status " + name;
    return line;
  }

  /** The main chat's text lines, each as "sender: text" (or "unlinked sender: text" without a sender link). */
  private static List<String> lines() throws Exception {
    return lines(chat());
  }

  private static List<String> lines(JTextPane pane) throws Exception {
    StyledDocument doc = (StyledDocument) pane.getDocument();
    List<String> lines = new ArrayList<String>();
    Element root = doc.getDefaultRootElement();
    for (int i = 0; i < root.getElementCount(); i++) {
      Element paragraph = root.getElement(i);
      String line = doc.getText(paragraph.getStartOffset(), paragraph.getEndOffset() - paragraph.getStartOffset()).replace("\n", "");
      int bracket = line.indexOf(StringTable.CLOSE_BRACKET);
      if (bracket < 0)
        continue;
      String sender = line.substring(0, bracket);
      Object link = doc.getCharacterElement(paragraph.getStartOffset()).getAttributes().getAttribute(StringTable.LINK_ATTRIBUTE);
      String text = line.substring(bracket + StringTable.CLOSE_BRACKET.length()).trim();
      lines.add(((StringTable.PLAYER_LINK_PREFIX + sender).equals(link) ? "" : "unlinked ") + sender + ": " + text);
    }
    return lines;
  }

  private static JTextPane chat() {
    return MainClient.gameScreen.commandBar.getChatArea().textPane;
  }

  /** Once the main chat shows a line ending in text: that line. */
  public static String line(String text) throws Exception {
    return Remote.await(() -> {
      List<String> lines = lines();
      for (int i = lines.size() - 1; i >= 0; i--)
        if (lines.get(i).endsWith(text))
          return lines.get(i);
      return null;
    });
  }

  /** The last count chat lines, joined by "|". */
  public static String lastLines(String count) throws Exception {
    return Remote.await(() -> {
      List<String> lines = lines();
      return String.join("|", lines.subList(Math.max(0, lines.size() - Integer.parseInt(count)), lines.size()));
    });
  }

  /** Types text, opens the palette with its button and clicks the item at index: the input's text after. */
  public static String palette(String text, String index) throws Exception {
    ChatPanel chat = MainClient.gameScreen.commandBar;
    JTextField input = (JTextField) chat.getInputField();
    Remote.onEdt(() -> {
      input.setText(text);
      ((AbstractButton) ((Container) button(chat, V352A21.sb3).getParent()).getComponent(0)).doClick();
    });
    return Remote.await(() -> {
      JPopupMenu menu = shownPopup();
      if (menu == null)
        return null;
      ((JMenuItem) menu.getComponent(Integer.parseInt(index))).doClick();
      return input.getDocument().getText(0, input.getDocument().getLength());
    });
  }

  /** Once a popup shows an enabled item that fits: that item. */
  private static JMenuItem shownItem(java.util.function.Predicate<JMenuItem> fits) throws Exception {
    JMenuItem[] item = new JMenuItem[1];
    Remote.await(() -> {
      JPopupMenu menu = shownPopup();
      if (menu != null)
        for (Component part : menu.getComponents())
          if (part instanceof JMenuItem && part.isEnabled() && fits.test((JMenuItem) part))
            item[0] = (JMenuItem) part;
      return item[0] != null ? "" : null;
    });
    return item[0];
  }

  private static JPopupMenu shownPopup() {
    for (Window window : Window.getWindows())
      if (window.isShowing()) {
        JPopupMenu found = popupIn(window);
        if (found != null)
          return found;
      }
    return null;
  }

  private static JPopupMenu popupIn(Container in) {
    for (Component part : in.getComponents()) {
      if (part instanceof JPopupMenu && part.isShowing())
        return (JPopupMenu) part;
      if (part instanceof Container) {
        JPopupMenu found = popupIn((Container) part);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** For the line ending in text: the link of each named run of it ("null" when it has none), joined by "|". */
  public static String links(String text, String first, String second) throws Exception {
    String[] runs = { first, second };
    String found = line(text);
    List<String> out = new ArrayList<String>();
    Remote.onEdt(() -> {
      try {
        StyledDocument doc = (StyledDocument) chat().getDocument();
        String all = doc.getText(0, doc.getLength());
        int lineStart = all.lastIndexOf(text);
        for (String run : runs) {
          int at = all.lastIndexOf(run, lineStart + text.length());
          out.add(run + "=" + doc.getCharacterElement(at).getAttributes().getAttribute(StringTable.LINK_ATTRIBUTE));
        }
      } catch (Exception e) {
        out.add(e.toString());
      }
    });
    return String.join("|", out);
  }

  private static AbstractButton button(Container in, String label) {
    for (Component part : in.getComponents()) {
      if (part instanceof AbstractButton && label.equals(((AbstractButton) part).getText()))
        return (AbstractButton) part;
      if (part instanceof Container) {
        AbstractButton found = button((Container) part, label);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
