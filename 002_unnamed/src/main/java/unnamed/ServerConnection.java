package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * The socket to the game server. Every frame, either way, is a four-byte little-endian length,
 * then that many bytes: the opcode and the body. connect() opens the socket on its own thread,
 * which then reads frames and hands each to the PacketHandler in turn. The status events below go
 * to this object's listeners with the connection as source.
 */
public final class ServerConnection extends ClientBase implements Runnable {

    public static final String statusConnecting = StringTable.statusConnecting;
    public static final String statusFailed = StringTable.statusFailed;
    public static final String statusConnected = StringTable.statusConnected;
    public static final String statusData = StringTable.statusData;
    public static final String statusRejected = StringTable.statusRejected;
    public static final String statusLatency = StringTable.statusLatency;
    public static final String statusText = StringTable.statusText;
    public static final String statusLost = StringTable.statusLost;
    public static final String statusDisconnected = StringTable.statusDisconnected;

    private PacketHandler handler;
    private PacketSender sender;
    private String host;
    private int port;
    private Socket socket;
    private DataWriter output;
    /**
     * Set by disconnect() and by a refused login, so the reader thread ends without reporting a
     * lost connection.
     */
    private volatile boolean closing;

    public ServerConnection(PacketHandler handler, PacketSender sender) {
        this.handler = handler;
        this.sender = sender;
        sender.setConnection(this);
    }

    public final void connect(String host, int port) {
        this.host = host;
        this.port = port;
        fireLater(new Message2(this, statusConnecting, null));
        new Thread(this).start();
    }

    /**
     * The reader thread. A frame is handed on only once all its bytes are in, so a frame cut
     * short reaches no one and the loss is reported instead.
     */
    public final void run() {
        Socket s;
        DataReader input;
        try {
            s = new Socket(host, port);
            input = new DataReader(new BufferedInputStream(s.getInputStream()));
            synchronized (this) {
                socket = s;
                output = new DataWriter(new BufferedOutputStream(s.getOutputStream()));
                closing = false;
            }
        } catch (IOException e) {
            fireLater(new Message2(this, statusFailed, null));
            return;
        }
        fireLater(new Message2(this, statusConnected, null));
        try {
            while (true) {
                byte[] frame = new byte[input.readInt()];
                input.readBytes(frame);
                dispatch(frame[0] & 0xFF, Arrays.copyOfRange(frame, 1, frame.length));
            }
        } catch (RuntimeException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            if (!closing)
                fireLater(new Message2(this, statusLost, null));
        }
    }

    /**
     * Login refusals (1, 2, 4 to 7), the login text (8) and the ping reply (220) end here; every
     * other opcode goes to the PacketHandler. Login data (3, 9) is stored before statusData goes
     * out.
     */
    private void dispatch(int opcode, byte[] body) {
        switch (opcode) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                String text = body.length > 0 ? new DataReader(new ByteArrayInputStream(body)).readString() : null;
                closing = true;
                fireLater(new Message2(this, statusRejected, new Object[] {
                    new Integer(opcode), text
                }));
                close();
                return;

            case 8:
                fireLater(new Message2(this, statusText, new DataReader(new ByteArrayInputStream(body)).readString()));
                return;

            case 220:
                long id = new DataReader(new ByteArrayInputStream(body)).readLong();
                Runnable task;
                synchronized (sender.pendingCallbacks) {
                    task = (Runnable) sender.pendingCallbacks.remove(new Long(id));
                }
                fireLater(new Message2(this, statusLatency, new Integer((int) (System.currentTimeMillis() - id))));
                if (task != null)
                    SwingUtilities.invokeLater(task);
                return;

            case 3:
            case 9:
                handler.handleMessage(opcode, body);
                fireLater(new Message2(this, statusData, null));
                return;

            default:
                handler.handleMessage(opcode, body);
        }
    }

    public final void login(String name, String password) {
        sender.sendLoginInfo(name, password);
    }

    public final void autoLogin(String name, String password) {
        sender.sendVersionLogin(name, password);
    }

    /**
     * A ping: the reply to opcode 220 gives the latency.
     */
    public final void refresh() {
        sender.sendCallback(null);
    }

    public final synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /**
     * Sends the frame with its length in front. A failed write closes the socket, and the reader
     * thread then reports the loss.
     */
    public final synchronized void sendFrame(byte[] frame) {
        try {
            output.writeInt(frame.length);
            output.write(frame);
            output.flush();
        } catch (IOException e) {
            close();
        }
    }

    /**
     * Opcode 131: i32 price, the player and the item as short strings, the message as a long one.
     */
    public final void sendPurchase(int price, String player, String item, String message) {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(data);
            writer.write(131);
            writer.writeInt(price);
            writer.writeValue(player);
            writer.writeValue(item);
            writer.writeWideValue(message);
            sendFrame(data.toByteArray());
        } catch (IOException e) {
            return;
        }
    }

    public final void disconnect() {
        if (isConnected())
            sender.sendLogout();
        closing = true;
        close();
        fireLater(new Message2(this, statusDisconnected, null));
    }

    private synchronized void close() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException ignored) {
        }
    }
}
