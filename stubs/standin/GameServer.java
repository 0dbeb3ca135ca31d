/*
 * Stand-in for the online game server, which is not part of this project and is not rebuilt.
 * It speaks the wire format README.md fixes: every frame, both ways, is a u32 little-endian length
 * (counting the opcode and the body), a u8 opcode, then the body; fields are little-endian and an
 * s8 string is a u8 byte count and that many UTF-8 bytes. It keeps its players in memory while it
 * runs and answers from what the client sends.
 *
 * Start: java -cp target/classes standin.GameServer <port>   (port 0 lets the system pick one)
 * It prints the port it listens on as its first line. A line "kick <name>" on its input closes
 * that player's connection. Options after the port: "level=<name>:<n>" gives that name the level
 * its login data carries (30 lets a player broadcast).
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
import java.util.Set;
import java.util.TreeSet;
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

    /** The start option that sets a player's level: level=<name>:<n>. */
    static final String LEVEL = "level=";

    /** What the stand-in prints for a chat report it receives, before the sender and the text. */
    static final String REPORT = "report";

    /** Chat line codes of opcode 23: a room line, a broadcast, a private message, a help room line. */
    static final int ROOM_LINE = 1, BROADCAST = 4, TELL = 5, HELP_LINE = 6;

    /** The levels the start options set, by name; others have level 0. */
    private final Map<String, Integer> levels = new HashMap<>();

    /** Every registered name that has logged in, with its record. */
    private final Map<String, Player> players = new HashMap<>();

    /** The players logged in now, guests too, by name. */
    private final Map<String, Connection> online = new ConcurrentHashMap<>();

    /** Guests so far; the count makes each guest name new. */
    private int guests;

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        for (int i = 1; i < args.length; i++)
            if (args[i].startsWith(LEVEL)) {
                String[] level = args[i].substring(LEVEL.length()).split(":");
                server.levels.put(level[0], Integer.valueOf(level[1]));
            }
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

    /**
     * A registered player: the password hash of the first login, the ratings and the game counts,
     * the friends and the ignored names (a guest has them while connected).
     */
    static final class Player {
        final String password;
        final int[] ratings = { START_RATING, START_RATING, START_RATING, START_RATING, START_RATING, START_RATING };
        int wins, losses, draws;
        final Set<String> friends = new TreeSet<>(), ignored = new TreeSet<>();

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
            return text(text, 255);
        }

        /** A u16 byte count, then the UTF-8 bytes, cut to 65535. */
        Frame s16(String text) {
            return text(text, 65535);
        }

        private Frame text(String text, int most) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            int length = Math.min(data.length, most);
            if (most > 255)
                i16(length);
            else
                u8(length);
            bytes.write(data, 0, length);
            return this;
        }
    }

    /** One client's socket, read on its own thread. */
    final class Connection implements Runnable {
        private final Socket socket;
        private String name;
        private Player player;
        /**
         * The chat channel (opcode 80; the first to start with), the private chat partner (opcode
         * 17; none when empty), whether the help room window is open (opcodes 2 and 3).
         */
        private volatile int channel = 1;
        private volatile String whisper = "";
        private volatile boolean help;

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

                case 2:
                case 3:
                    helpRoom(opcode == 2);
                    return;

                case 17:
                    whisper = readString(body);
                    return;

                case 24:
                    chat(body.get() & 0xFF, readText(body));
                    return;

                case 25:
                    broadcast(readText(body));
                    return;

                case 29:
                    report(readText(body));
                    return;

                case 42:
                    mark(body.get() & 0xFF, readString(body));
                    return;

                case 45:
                    if (name != null)
                        send(list(body.get() & 0xFF));
                    return;

                case 80:
                    if (name != null) {
                        channel = body.get() & 0xFF;
                        send(new Frame(44));
                    }
                    return;

                case 84:
                    drop();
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
                this.player = new Player(password);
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
            this.player = player;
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
            // Seven bytes the client skips, the guest flag (0 = registered), the level, two more skipped.
            for (int i = 0; i < 8; i++)
                frame.u8(0);
            frame.u8(levels.getOrDefault(name, 0)).u8(0).u8(0);
            return frame.s8("").s8("")
                .i32(player.ratings[4]).u8(0).u8(0).u8(0).i32(player.ratings[5])
                .i32(0).i16(0);
        }

        private String readString(ByteBuffer body) {
            byte[] data = new byte[body.get() & 0xFF];
            body.get(data);
            return new String(data, StandardCharsets.UTF_8);
        }

        /** A u16 byte count, then the UTF-8 bytes. */
        private String readText(ByteBuffer body) {
            byte[] data = new byte[body.getShort() & 0xFFFF];
            body.get(data);
            return new String(data, StandardCharsets.UTF_8);
        }

        /**
         * Opcode 24, u8 channel and the text: channel 0 is the main room, to everyone in the same
         * chat channel, or to the private chat partner alone while one is set; channel 3 is the
         * help room. Nobody gets the lines of a player they ignore. The sender's own copy comes
         * last, so when it is back every other copy has gone out.
         */
        private void chat(int room, String text) {
            if (name == null || room != 0 && room != 3)
                return;
            boolean tell = room == 0 && !whisper.isEmpty();
            int code = room == 3 ? HELP_LINE : tell ? TELL : ROOM_LINE;
            for (Connection other : online.values())
                if (other != this && (room == 3 ? other.help : tell ? whisper.equals(other.name)
                    : other.channel == channel))
                    other.deliver(name, new Frame(23).i16(code).s8(name).s16(text));
            if (room == 0 || help)
                deliver(name, new Frame(23).i16(code).s8(name).s16(text));
        }

        /** Opcode 25: a broadcast, to every player online. */
        private void broadcast(String text) {
            if (name != null)
                for (Connection other : online.values())
                    other.deliver(null, new Frame(23).i16(BROADCAST).s8(name).s16(text));
        }

        /** Opcode 29: chat text reported to the admins; the stand-in prints it. */
        private void report(String text) {
            if (name != null) {
                System.out.println(REPORT + ' ' + name + ' ' + text);
                System.out.flush();
            }
        }

        /** Opcode 42, u8 1 (friends) or 3 (ignore) and a name: puts it on that list, or takes it off. */
        private void mark(int list, String other) {
            if (name == null)
                return;
            Set<String> names = list == 1 ? player.friends : player.ignored;
            synchronized (player) {
                if (!names.remove(other))
                    names.add(other);
            }
        }

        /**
         * Opcode 36, the answer to opcode 45 (u8 1 friends, 2 ignored): the list number, an int,
         * then per name 1 with the player's data while online, else 0 and the name alone.
         */
        private Frame list(int list) {
            Frame frame = new Frame(36).i16(list).i32(0);
            synchronized (player) {
                for (String other : list == 1 ? player.friends : player.ignored) {
                    Connection connection = online.get(other);
                    if (connection == null) {
                        frame.i16(0).s8(other);
                        continue;
                    }
                    // The country (none here), five ratings, the state (0: the main room), the flags.
                    frame.i16(1).s8(other).s8("");
                    for (int i = 0; i < 5; i++)
                        frame.i32(connection.player.ratings[i]);
                    frame.i16(0).i16(0);
                }
            }
            return frame;
        }

        /**
         * Opcodes 2 and 3: the help room window opens or closes. Who enters gets opcode 34 for
         * everyone there, himself too, and the others get his; who leaves goes out with opcode 35.
         */
        private void helpRoom(boolean open) {
            if (name == null || help == open)
                return;
            help = open;
            for (Connection other : online.values())
                if (other.help && other != this) {
                    other.deliver(null, open ? joined(this) : new Frame(35).s8(name));
                    if (open)
                        deliver(null, joined(other));
                }
            if (open)
                deliver(null, joined(this));
        }

        /** Opcode 34: i32 rating, a byte, s8 name, s8 country (none here), i16 flags. */
        private Frame joined(Connection connection) {
            return new Frame(34).i32(connection.player.ratings[0]).u8(0).s8(connection.name).s8("").i16(0);
        }

        /** Sends a line from sender unless this player ignores the sender; a failed socket is its reader's to close. */
        private void deliver(String sender, Frame frame) {
            Player own = player;
            if (sender != null && own != null)
                synchronized (own) {
                    if (own.ignored.contains(sender))
                        return;
                }
            try {
                send(frame);
            } catch (IOException e) {
                return;
            }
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
            helpRoom(false);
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
