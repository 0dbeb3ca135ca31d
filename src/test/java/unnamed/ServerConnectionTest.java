package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ServerConnectionTest {

  private static byte[] frame(byte[] content) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataWriter writer = new DataWriter(out);
    writer.writeInt(content.length);
    out.write(content, 0, content.length);
    return out.toByteArray();
  }

  private static String next(BlockingQueue<String> events, String wanted) throws InterruptedException {
    String name;
    do {
      name = events.poll(10, TimeUnit.SECONDS);
    } while (name != null && !name.equals(wanted));
    return name;
  }

  @Test
  void loginReplyFillsLoginInfo() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      MainClient.loginInfo = new LoginInfo();
      MainClient.loginScreen = new LoginFrame();
      MainClient.loginScreen.usernameField.setText("ana");
      PacketSender sender = new PacketSender();
      ServerConnection connection = new ServerConnection(new PacketHandler(), sender);
      BlockingQueue<String> events = new LinkedBlockingQueue<>();
      connection.addListener(e -> events.add(e.getName()));
      connection.connect(server.getInetAddress().getHostAddress(), server.getLocalPort());

      try (Socket client = server.accept()) {
        assertEquals(ServerConnection.statusConnected, next(events, ServerConnection.statusConnected));
        connection.login("ana", "secret");
        DataReader in = new DataReader(client.getInputStream());
        byte[] login = new byte[in.readInt()];
        in.readBytes(login);
        assertEquals(5, login[0]);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataWriter reply = new DataWriter(body);
        reply.write(3);
        for (int value : new int[] {1512, 10, 4, 2, 1400, 1300, 1200})
          reply.writeInt(value);
        for (int i = 0; i < 7; i++)
          reply.write(0);
        reply.write(0);        // not a guest
        reply.write(0);
        reply.write(0);
        reply.write(0);
        reply.writeValue("info");
        reply.writeValue("welcome");
        reply.writeInt(1100);
        reply.write(1);        // first option set
        reply.write(0);
        reply.write(0);
        reply.writeInt(1000);
        reply.writeInt(250);
        reply.writeValue(1);
        OutputStream out = client.getOutputStream();
        out.write(frame(body.toByteArray()));
        out.flush();

        assertEquals(ServerConnection.statusData, next(events, ServerConnection.statusData));
        LoginInfo info = MainClient.loginInfo;
        assertEquals("ana", info.name);
        assertEquals(1512, info.rating);
        assertEquals(10, info.wins);
        assertEquals(4, info.losses);
        assertEquals(2, info.draws);
        assertEquals(1400, info.secondRating);
        assertEquals(1300, info.thirdRating);
        assertEquals(1200, info.fourthRating);
        assertEquals(1100, info.fifthRating);
        assertEquals(1000, info.sixthRating);
        assertEquals(250, info.points);
        assertEquals(1, info.state);
        assertFalse(info.guest);
        assertTrue(info.optionEnabled);
        assertFalse(info.secondOptionEnabled);
        assertEquals("info", info.extraInfo);
        assertEquals("welcome", MainClient.statusText);
      }
    }
  }

  @Test
  void frameCutShortPostsNothingAndReportsTheLoss() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      PacketHandler handler = new PacketHandler();
      ServerConnection connection = new ServerConnection(handler, new PacketSender());
      BlockingQueue<String> events = new LinkedBlockingQueue<>();
      BlockingQueue<String> posted = new LinkedBlockingQueue<>();
      connection.addListener(e -> events.add(e.getName()));
      handler.addListener(e -> posted.add(e.getName()));
      connection.connect(server.getInetAddress().getHostAddress(), server.getLocalPort());

      try (Socket client = server.accept()) {
        assertEquals(ServerConnection.statusConnected, next(events, ServerConnection.statusConnected));
        // A board edit (opcode 230) takes its whole body, so a body handed on before all of it
        // arrived would be posted. The connection closes after 4 of its 10 bytes.
        byte[] whole = frame(new byte[] {(byte) 230, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        OutputStream out = client.getOutputStream();
        out.write(whole, 0, 9);
        out.flush();
      }
      assertEquals(ServerConnection.statusLost, next(events, ServerConnection.statusLost));
      SwingUtilities.invokeAndWait(() -> { });
      assertTrue(posted.isEmpty());
      assertFalse(connection.isConnected());
    }
  }
}
