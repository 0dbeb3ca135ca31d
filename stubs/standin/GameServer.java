/*
 * Stand-in for the online game server, which is not part of this project and is not rebuilt.
 * It speaks the wire format README.md fixes: every frame, both ways, is a u32 little-endian length
 * (counting the opcode and the body), a u8 opcode, then the body; fields are little-endian and an
 * s8 string is a u8 byte count and that many UTF-8 bytes. It keeps its players in memory while it
 * runs and answers from what the client sends.
 *
 * Start: java -cp target/classes standin.GameServer <port>   (port 0 lets the system pick one)
 * It prints the port it listens on as its first line. A line "kick <name>" on its input closes
 * that player's connection.
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Resources;
import unnamed.StringTable;

public final class GameServer {

    /** The rating a new player starts with in each of the six variants. */
    static final int START_RATING = 1500;

    /** Login refused; the client shows its own text for this code, the wrong-password one. */
    static final int WRONG_PASSWORD = 1;

    /** The console command that closes a player's connection. */
    static final String KICK = "kick";

    /** A gift's message reaches its player as a private message: opcode 21, code 5. */
    static final int GIFT_MESSAGE = 5;

    /** Every registered name that has logged in, with its record. */
    private final Map<String, Player> players = new HashMap<>();

    /** The players logged in now, guests too, by name. */
    private final Map<String, Connection> online = new ConcurrentHashMap<>();

    /** Guests so far; the count makes each guest name new. */
    private int guests;

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println(listener.getLocalPort());
        System.out.flush();
        Thread console = new Thread(server::readConsole);
        console.setDaemon(true);
        console.start();
        while (true)
            new Thread(server.new Connection(listener.accept())).start();
    }

    /** Reads the server's input: "kick <name>" closes that player's connection. */
    private void readConsole() {
        try {
            BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = input.readLine()) != null;) {
                String[] words = line.trim().split(" ", 2);
                Connection connection = words.length == 2 && words[0].equals(KICK) ? online.get(words[1]) : null;
                if (connection != null)
                    connection.close();
            }
        } catch (IOException e) {
            return;
        }
    }

    /** A registered player: the password hash of the first login, the ratings and the game counts. */
    static final class Player {
        final String password;
        final int[] ratings = { START_RATING, START_RATING, START_RATING, START_RATING, START_RATING, START_RATING };
        int wins, losses, draws;

        Player(String password) {
            this.password = password;
        }
    }

    /** A frame being built: the opcode, then the fields in wire order. */
    static final class Frame {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Frame(int opcode) {
            bytes.write(opcode);
        }

        Frame u8(int value) {
            bytes.write(value);
            return this;
        }

        Frame i16(int value) {
            return u8(value).u8(value >> 8);
        }

        Frame i32(int value) {
            return i16(value).i16(value >> 16);
        }

        Frame i64(long value) {
            return i32((int) value).i32((int) (value >>> 32));
        }

        /** A u8 byte count, then the UTF-8 bytes, cut to 255. */
        Frame s8(String text) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            int length = Math.min(data.length, 255);
            u8(length);
            bytes.write(data, 0, length);
            return this;
        }
    }

    /** One client's socket, read on its own thread. */
    final class Connection implements Runnable {
        private final Socket socket;
        private String name;

        Connection(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                DataInputStream input = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[Integer.reverseBytes(input.readInt())];
                    input.readFully(frame);
                    ByteBuffer body = ByteBuffer.wrap(frame, 1, frame.length - 1).order(ByteOrder.LITTLE_ENDIAN);
                    handle(frame[0] & 0xFF, body);
                }
            } catch (IOException e) {
                drop();
                close();
            }
        }

        /** Before a login only the login and the ping are answered; unknown opcodes are skipped. */
        private void handle(int opcode, ByteBuffer body) throws IOException {
            switch (opcode) {
                case 5:
                    if (name == null)
                        login(readString(body), readString(body));
                    return;

                case 84:
                    drop();
                    return;

                case 131:
                    if (name != null)
                        purchase(body);
                    return;

                case 220:
                    send(new Frame(220).i64(body.getLong()));
                    return;
            }
        }

        /**
         * Opcode 5: s8 name, s8 password, then the version, platform and clock, which the
         * stand-in does not need. The client marks a guest by one of its two guest passwords.
         */
        private void login(String login, String password) throws IOException {
            if (password.equals(StringTable.DEFAULT_TEXT) || password.equals(StringTable.UNHASHED_PASSWORD)) {
                synchronized (GameServer.this) {
                    name = login + ++guests + StringTable.guestSuffix;
                }
                online.put(name, this);
                send(new Frame(9).s8("").s8(name));
                return;
            }
            Player player;
            synchronized (players) {
                player = players.computeIfAbsent(login, key -> new Player(password));
            }
            if (!matches(player.password, password)) {
                send(new Frame(WRONG_PASSWORD));
                return;
            }
            name = login;
            online.put(name, this);
            send(loginData(player));
        }

        /**
         * The window login sends the digest of the lowercased password, the command line
         * (uR/tT) the password itself: either form matches the form kept from the first login.
         */
        private boolean matches(String kept, String sent) {
            return kept.equals(sent) || kept.equals(digest(sent)) || sent.equals(digest(kept));
        }

        private String digest(String password) {
            return Resources.hash(password.toLowerCase(), StringTable.PASSWORD_KEY);
        }

        /**
         * Opcode 3, in the order the client reads it. Each player has no points: the stand-in
         * stands in for the billing too. State 0 shows no help on login.
         */
        private Frame loginData(Player player) {
            Frame frame = new Frame(3).i32(player.ratings[0]).i32(player.wins).i32(player.losses).i32(player.draws)
                .i32(player.ratings[1]).i32(player.ratings[2]).i32(player.ratings[3]);
            // Seven bytes the client skips, the guest flag (0 = registered), three more skipped.
            for (int i = 0; i < 11; i++)
                frame.u8(0);
            return frame.s8("").s8("")
                .i32(player.ratings[4]).u8(0).u8(0).u8(0).i32(player.ratings[5])
                .i32(0).i16(0);
        }

        /**
         * Opcode 131: i32 price, s8 player, s8 item, s16 message. The stand-in has no points to
         * charge (every player has none, see loginData); the client checks its balance before it
         * sends. A gift to a player online goes to everyone online as opcode 98 (the player and the
         * item, which a table showing that player puts under the photo), and its message to the
         * player as a private message from the giver.
         */
        private void purchase(ByteBuffer body) {
            body.getInt();
            String player = readString(body);
            String item = readString(body);
            byte[] message = new byte[body.getShort() & 0xFFFF];
            body.get(message);
            Connection receiver = online.get(player);
            if (receiver == null)
                return;
            for (Connection each : online.values()) {
                try {
                    each.send(new Frame(98).s8(player).s8(item));
                    if (each == receiver)
                        each.send(new Frame(21).i16(GIFT_MESSAGE).s8(name).s8(new String(message, StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    each.close();
                }
            }
        }

        private String readString(ByteBuffer body) {
            byte[] data = new byte[body.get() & 0xFF];
            body.get(data);
            return new String(data, StandardCharsets.UTF_8);
        }

        private synchronized void send(Frame frame) throws IOException {
            byte[] data = frame.bytes.toByteArray();
            OutputStream output = socket.getOutputStream();
            output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).array());
            output.write(data);
            output.flush();
        }

        /** Logout or a closed socket: the player is no longer online. */
        private void drop() {
            if (name != null)
                online.remove(name, this);
            name = null;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                return;
            }
        }
    }
}
