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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

    /** Every registered name that has logged in, with its record. */
    private final Map<String, Player> players = new HashMap<>();

    /** The players logged in now, guests too, by name. */
    private final Map<String, Connection> online = new ConcurrentHashMap<>();

    /** Guests so far; the count makes each guest name new. */
    private int guests;

    /** The open seeks and the challenges not yet answered, oldest first. */
    private final List<Seek> seeks = new ArrayList<>();

    /** The upper ratings of the first seven rating classes; a seek's rank bit n admits class n. */
    static final int[] RANK_LIMITS = { 1400, 1600, 1800, 2000, 2200, 2400, 2600 };

    /** The rating a guest plays with. */
    static final int GUEST_RATING = 1000;

    /** The result code of opcode 50 for a game aborted while the opponent is away. */
    static final int ABORTED = 10;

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

    /**
     * A seek as opcode 31 sends it: rated, minutes, increment, variant, colour (1 the seeker plays
     * white, 2 black), level limit, the rank bits of the rating classes it admits and its option
     * bits; a direct challenge names its target.
     */
    static final class Seek {
        final Connection owner;
        boolean rated;
        int minutes, increment, variant, colour, limit, ranks, options;
        String target;

        Seek(Connection owner) {
            this.owner = owner;
        }
    }

    /** A game between two players; rematch holds who asked for another after its end. */
    static final class Game {
        final Seek terms;
        final Connection white, black;
        boolean over;
        final List<Connection> rematch = new ArrayList<>();

        Game(Seek terms, Connection white, Connection black) {
            this.terms = terms;
            this.white = white;
            this.black = black;
        }

        Connection opponent(Connection player) {
            return player == white ? black : white;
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
        /** The registered player's record; null for a guest. */
        private Player player;
        private Game game;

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

                case 220:
                    send(new Frame(220).i64(body.getLong()));
                    return;

                case 31:
                case 32:
                    if (name != null)
                        seek(opcode == 31 ? body : null);
                    return;

                case 41:
                case 100:
                case 101:
                    if (name != null)
                        accept(opcode, body);
                    return;

                case 50:
                case 51:
                case 53:
                case 55:
                case 60:
                case 62:
                case 57:
                case 63:
                case 33:
                    // A failed send to the opponent's closed socket ends that player's connection, not this one.
                    try {
                        if (game != null)
                            play(opcode, body);
                    } catch (IOException e) {
                        return;
                    }
                    return;
            }
        }

        /**
         * Opcode 31 (a seek: b rated · u8 minutes · u8 increment · u8 tag · u8 name length · u8
         * variant · u8 colour · i16 level limit · u8 rank bits · u8 options · [s8 target]) or 32
         * (cancel this player's seeks, and the challenge it sent). A challenge goes to its target
         * as opcode 110; every seek change redraws everyone's seek graph.
         */
        private void seek(ByteBuffer body) throws IOException {
            List<Connection> withdrawn = new ArrayList<>();
            synchronized (GameServer.this) {
                if (body == null) {
                    for (Seek seek : new ArrayList<>(seeks))
                        if (seek.owner == this && seeks.remove(seek) && seek.target != null)
                            withdrawn.add(online.get(seek.target));
                } else {
                    Seek seek = new Seek(this);
                    seek.rated = body.get() != 0;
                    seek.minutes = body.get() & 0xFF;
                    seek.increment = body.get() & 0xFF;
                    body.get();
                    boolean named = body.get() != 0;
                    seek.variant = body.get() & 0xFF;
                    seek.colour = body.get() & 0xFF;
                    seek.limit = body.getShort();
                    seek.ranks = body.get() & 0xFF;
                    seek.options = body.get() & 0xFF;
                    seek.target = named ? readString(body) : null;
                    Connection target = seek.target != null ? online.get(seek.target) : null;
                    if (seek.target != null && target == null)
                        return;
                    seeks.add(seek);
                    if (target != null)
                        target.send(new Frame(110).s8(String.valueOf(rating(seek.variant)))
                            .s8(seek.minutes + StringTable.pairSeparator + seek.increment).s8(name).s8("").i16(seek.variant));
                }
            }
            for (Connection target : withdrawn)
                if (target != null)
                    target.send(new Frame(111));
            showSeeks();
        }

        /**
         * Opcode 41 accepts an open seek (b rated · u8 minutes · u8 increment · u8 flags · u8
         * variant · u8 colour · i16 level limit · s8 its owner); 100 accepts the challenge sent to
         * this player and 101 declines it, which the challenger hears as opcode 112.
         */
        private void accept(int opcode, ByteBuffer body) throws IOException {
            Seek taken = null;
            synchronized (GameServer.this) {
                if (opcode == 41) {
                    boolean rated = body.get() != 0;
                    int minutes = body.get() & 0xFF, increment = body.get() & 0xFF;
                    body.get();
                    int variant = body.get() & 0xFF, colour = body.get() & 0xFF;
                    body.getShort();
                    String owner = readString(body);
                    for (Seek seek : seeks)
                        if (seek.target == null && seek.owner.name != null && seek.owner.name.equals(owner) && seek.rated == rated
                            && seek.minutes == minutes && seek.increment == increment && seek.variant == variant && seek.colour == colour
                            && admits(seek) && taken == null)
                            taken = seek;
                } else {
                    for (Seek seek : seeks)
                        if (name.equals(seek.target) && taken == null)
                            taken = seek;
                }
                if (taken == null || taken.owner.game != null || game != null)
                    return;
                seeks.remove(taken);
                if (opcode != 101) {
                    for (Seek seek : new ArrayList<>(seeks))
                        if (seek.owner == this || seek.owner == taken.owner)
                            seeks.remove(seek);
                }
            }
            if (opcode == 101) {
                taken.owner.send(new Frame(112));
                send(new Frame(112));
            } else {
                start(taken, taken.colour == 2 ? this : taken.owner, taken.colour == 2 ? taken.owner : this);
            }
            showSeeks();
        }

        /** Whether this player may take up the seek: a guest no rated one, and only a rating of its rank bits. */
        private boolean admits(Seek seek) {
            if (seek.owner == this)
                return true;
            if (player == null && seek.rated)
                return false;
            int rank = 0;
            while (rank < RANK_LIMITS.length && rating(seek.variant) > RANK_LIMITS[rank])
                rank++;
            return (seek.ranks >> rank & 1) != 0;
        }

        private int rating(int variant) {
            return player == null ? GUEST_RATING : player.ratings[variant % player.ratings.length];
        }

        /** Opcode 42 to each player, from its own side. */
        private void start(Seek terms, Connection white, Connection black) throws IOException {
            Game started = new Game(terms, white, black);
            white.game = started;
            black.game = started;
            white.send(white.table(terms, black, true));
            black.send(black.table(terms, white, false));
        }

        private Frame table(Seek terms, Connection opponent, boolean first) {
            Frame frame = new Frame(42).i16(terms.minutes).i16(terms.increment).i16(first ? 1 : 0).i16(terms.rated ? 1 : 0)
                .s8(opponent.name).i32(rating(terms.variant)).i32(opponent.rating(terms.variant)).i32(0).i32(0);
            // Web, mail, title, description and city of both, then the two label parts.
            for (int i = 0; i < 12; i++)
                frame.s8("");
            return frame.i16(terms.variant).i16(0).i32(0).i16(0).i16(0);
        }

        /**
         * The table: a move (51: u8 from · u8 to · u8 promotion · i32 clock) goes to the opponent
         * as i16 from · i16 to · i16 promotion · u8 0; a result (50 u8 code) and a draw offer (53)
         * go on as they came, an abort while the opponent is away (60) as result 10. A declined
         * offer (62) tells the offerer in its status line. After the end, 57 asks for a rematch
         * (the opponent is asked with 56; when both asked, the new game starts with the colours
         * swapped) and 63 turns it down; 33 leaves the table.
         */
        private void play(int opcode, ByteBuffer body) throws IOException {
            Game table = game;
            Connection opponent = table.opponent(this);
            switch (opcode) {
                case 51:
                    opponent.send(new Frame(51).i16(body.get() & 0xFF).i16(body.get() & 0xFF).i16(body.get() & 0xFF).u8(0));
                    return;

                case 50:
                case 60:
                    table.over = true;
                    opponent.send(new Frame(50).i16(opcode == 50 ? body.get() & 0xFF : ABORTED));
                    return;

                case 53:
                    opponent.send(new Frame(53));
                    return;

                case 62:
                    opponent.send(new Frame(21).i16(2).s8(name).s8(StringTable.cmdDecline));
                    return;

                case 57:
                    synchronized (GameServer.this) {
                        if (!table.over || table.rematch.contains(this) || opponent.game != table)
                            return;
                        table.rematch.add(this);
                        if (table.rematch.size() == 1) {
                            opponent.send(new Frame(56));
                            return;
                        }
                    }
                    start(table.terms, table.black, table.white);
                    return;

                case 63:
                    if (table.rematch.remove(opponent))
                        opponent.send(new Frame(21).i16(2).s8(name).s8(StringTable.CONFIRM_ACTION));
                    return;

                case 33:
                    game = null;
                    return;
            }
        }

        /** Every player's seek graph: opcode 41 clears it, then opcode 31 adds each seek, marked where that player may not take it up. */
        private void showSeeks() {
            List<Seek> open = new ArrayList<>();
            synchronized (GameServer.this) {
                for (Seek seek : seeks)
                    if (seek.target == null)
                        open.add(seek);
            }
            for (Connection player : online.values()) {
                try {
                    player.send(new Frame(41).i32(0));
                    for (Seek seek : open)
                        player.send(new Frame(31).i32(seek.owner.rating(seek.variant)).i16(0).i16(seek.rated ? 1 : 0).i16(seek.minutes)
                            .i16(seek.increment).i16(0).i16(player.admits(seek) ? 0 : 1).i16(seek.variant).i16(seek.colour)
                            .i32(seek.limit).s8(seek.owner.name).i16(seek.ranks).i16(seek.options));
                } catch (IOException e) {
                    continue;
                }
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
                showSeeks();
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
            showSeeks();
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
            synchronized (GameServer.this) {
                seeks.removeIf(seek -> seek.owner == this);
            }
            showSeeks();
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
