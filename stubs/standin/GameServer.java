/*
 * Stand-in for the online game server, which is not part of this project and is not rebuilt.
 * It speaks the wire format README.md fixes: every frame, both ways, is a u32 little-endian length
 * (counting the opcode and the body), a u8 opcode, then the body; fields are little-endian and an
 * s8 string is a u8 byte count and that many UTF-8 bytes. It keeps its players in memory while it
 * runs and answers from what the client sends.
 *
 * Start: java -cp target/classes standin.GameServer <port> [<data file>]   (port 0 lets the system pick one)
 * It prints the port it listens on as its first line. A line "kick <name>" on its input closes
 * that player's connection; "ping <name>" and "ack <name>" send that player the ping reply (opcode
 * 104) and the acknowledgement (105). The data file gives the lists of the main room it holds in memory
 * (see readData). Options after the port: "level=<name>:<n>" gives that name the level
 * its login data carries (30 lets a player broadcast); "editor=<name>" lets that name edit events
 * and run their rooms.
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import unnamed.Resources;
import unnamed.StringTable;
import unnamed.Strings;

public final class GameServer {

    /** The rating a new player starts with in each of the six variants. */
    static final int START_RATING = 1500;

    /** Login refused; the client shows its own text for this code, the wrong-password one. */
    static final int WRONG_PASSWORD = 1;

    /** The console command that closes a player's connection. */
    static final String KICK = "kick";

    /** The console commands that send a player the ping reply (opcode 104) and the acknowledgement (105). */
    static final String PING = "ping", ACK = "ack";

    /** A gift's message reaches its player as a private message: opcode 21, code 5. */
    static final int GIFT_MESSAGE = 5;

    /** The start option that sets a player's level: level=<name>:<n>. */
    static final String LEVEL = "level=";

    /** What the stand-in prints for a chat report it receives, before the sender and the text. */
    static final String REPORT = "report";

    /** Chat line codes of opcode 23: a room line, a broadcast, a private message, a help room line. */
    static final int ROOM_LINE = 1, BROADCAST = 4, TELL = 5, HELP_LINE = 6;

    /** The levels the start options set, by name; others have level 0. */
    private final Map<String, Integer> levels = new HashMap<>();

    /** The start option that lets a player edit events: editor=<name>. */
    static final String EDITOR = "editor=";

    /** What the stand-in prints for an event or lesson it saves (opcode 126), before its fields. */
    static final String SAVED = "saved";

    /** The players the start options let edit events and run their rooms. */
    private final Set<String> editors = new HashSet<>();

    /** The last id given to an event or a lesson. */
    private int listingIds;

    /** Every registered name that has logged in, with its record. */
    private final Map<String, Player> players = new HashMap<>();

    /** The players logged in now, guests too, by name. */
    private final Map<String, Connection> online = new ConcurrentHashMap<>();

    /** Guests so far; the count makes each guest name new. */
    private int guests;

    /** A guest's rating; the client shows the same for itself. */
    static final int GUEST_RATING = 1000;

    /** The rating distance the "my rating" filters of the player and game lists keep. */
    static final int RATING_RANGE = 200;

    /** The list sizes the limit codes 1 to 5 of the lists ask for; other codes ask for all. */
    static final int[] LIMITS = { 0, 25, 50, 100, 250, 500 };

    /** The stages of a level when the data file names none. */
    static final int STAGES = 5;

    /**
     * The games being played (the data file's, then each table's while its game runs), the
     * tournaments, events and lessons, in the order given.
     */
    private final List<Game> games = new CopyOnWriteArrayList<>();
    private final List<Tournament> tournaments = new ArrayList<>();
    private final List<Listing> events = new ArrayList<>();
    private final List<Listing> lessons = new ArrayList<>();

    /** The news box's two items, the tips and the names of a level's stages, as the data file gives them. */
    private final List<String[]> news = new ArrayList<>();
    private final List<String[]> tips = new ArrayList<>();
    private final List<String> stages = new ArrayList<>();

    /** The open seeks and the challenges not yet answered, oldest first. */
    private final List<Seek> seeks = new ArrayList<>();

    /** The upper ratings of the first seven rating classes; a seek's rank bit n admits class n. */
    static final int[] RANK_LIMITS = { 1400, 1600, 1800, 2000, 2200, 2400, 2600 };

    /** The result code of opcode 50 for a game aborted while the opponent is away. */
    static final int ABORTED = 10;

    /** The winner by result code of opcode 50 (code n is entry n - 1): 1 white, 2 black, 3 a draw, 0 none. */
    static final int[] WINNERS = { 3, 3, 3, 3, 2, 1, 2, 1, 3, 0, 1, 2, 0, 1, 2, 1, 2, 3, 0, 1, 2 };

    static int winner(int code) {
        return code > 0 && code <= WINNERS.length ? WINNERS[code - 1] : 0;
    }

    /** A board's result by winner, as the organiser's client sets it (121). */
    static final String[] RESULTS = { "", StringTable.resultFirstWins, StringTable.resultSecondWins, StringTable.resultDraw };

    /** The rating rule after a rated game: Elo with this fixed factor. */
    static final int K = 32;

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        for (int i = 1; i < args.length; i++)
            if (args[i].startsWith(LEVEL)) {
                String[] level = args[i].substring(LEVEL.length()).split(":");
                server.levels.put(level[0], Integer.valueOf(level[1]));
            } else if (args[i].startsWith(EDITOR))
                server.editors.add(args[i].substring(EDITOR.length()));
            else
                server.readData(args[i]);
        ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println(listener.getLocalPort());
        System.out.flush();
        Thread console = new Thread(server::readConsole);
        console.setDaemon(true);
        console.start();
        while (true)
            new Thread(server.new Connection(listener.accept())).start();
    }

    /** Reads the server's input: "kick <name>" closes that player's connection; "ping <name>" and "ack <name>" send 104 and 105 (no body). */
    private void readConsole() {
        try {
            BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = input.readLine()) != null;) {
                String[] words = line.trim().split(" ", 2);
                Connection connection = words.length == 2 ? online.get(words[1]) : null;
                if (connection != null && words[0].equals(KICK))
                    connection.close();
                else if (connection != null && (words[0].equals(PING) || words[0].equals(ACK)))
                    connection.deliver(null, new Frame(words[0].equals(PING) ? 104 : 105));
            }
        } catch (IOException e) {
            return;
        }
    }

    /**
     * The data file: one entry a line, its fields separated by tabs, its first field the kind;
     * empty lines and lines starting with # are skipped. Dates read as 2026-12-20T18:00 (local time).
     *   game       white, black, white's rating, black's rating, minutes, increment, variant 0-5 [, tournament]
     *   tournament name, start, time control, colour 0-2
     *   event      kind (0 section, 1 simul, 2 lesson, else broadcast), date, title   (the events tab)
     *              [, the room's picture address, the seconds between its refreshes]
     *   lesson     kind, date, title [, picture, seconds]                             (the lessons tab)
     *   board      event or lesson title, index, kind (0 text, 1 game, 2 board, 3 relay), label,
     *              white, black, text [, moves played: from-to squares (0 = a1) by spaces]
     *              (a board of its room)
     *   news       id 1-255, name, photo, suffix, heading, note   (the first line is the first item)
     *   tip        weight (of 100), title, text, link
     *   stage      name   (a level's stages, in order)
     */
    void readData(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", -1);
            String[] rest = Arrays.copyOfRange(fields, 1, fields.length);
            switch (line.isEmpty() || line.startsWith("#") ? "" : fields[0]) {
                case "game":
                    games.add(new Game(rest));
                    break;
                case "tournament":
                    tournaments.add(new Tournament(rest));
                    break;
                case "event":
                    events.add(new Listing(++listingIds, rest));
                    break;
                case "lesson":
                    lessons.add(new Listing(++listingIds, rest));
                    break;
                case "board":
                    listing(rest[0]).boards.add(new Board(Arrays.copyOfRange(rest, 1, rest.length)));
                    break;
                case "news":
                    news.add(rest);
                    break;
                case "tip":
                    tips.add(rest);
                    break;
                case "stage":
                    stages.add(rest[0]);
                    break;
            }
        }
    }

    /** A game being played: a line of the data file, or a table of two players here. */
    static final class Game {
        final String white, black;
        final int whiteRating, blackRating, minutes, increment, variant;
        final boolean tournament;
        /** The table of a game played here; null for one of the data file. */
        Table table;

        Game(String[] fields) {
            white = fields[0];
            black = fields[1];
            whiteRating = Integer.parseInt(fields[2]);
            blackRating = Integer.parseInt(fields[3]);
            minutes = Integer.parseInt(fields[4]);
            increment = Integer.parseInt(fields[5]);
            variant = Integer.parseInt(fields[6]);
            tournament = fields.length > 7 && Boolean.parseBoolean(fields[7]);
        }

        Game(Table table) {
            this.table = table;
            white = table.white.name;
            black = table.black.name;
            whiteRating = table.white.rating(table.terms.variant);
            blackRating = table.black.rating(table.terms.variant);
            minutes = table.terms.minutes;
            increment = table.terms.increment;
            variant = table.terms.variant;
            tournament = false;
        }

        int average() {
            return (whiteRating + blackRating) / 2;
        }
    }

    /** A tournament: the players who joined, each with the points scored in it. */
    static final class Tournament {
        final String name, start, control;
        final int colour;
        final Map<String, Integer> scores = new LinkedHashMap<>();

        Tournament(String[] fields) {
            name = fields[0];
            start = fields[1];
            control = fields[2];
            colour = Integer.parseInt(fields[3]);
        }
    }

    /**
     * An event or a lesson: its id, kind (0 section, 1 simul, 2 lesson, else a broadcast), date,
     * title, the room's picture and the seconds between its refreshes, its link, contact, notes
     * and variant; the boards of its room and the players in it.
     */
    static final class Listing {
        final int id;
        int kind, seconds, variant;
        long date;
        String title, image = "", link = "", contact = "", notes = "";
        final List<Board> boards = new ArrayList<>();
        final Set<Connection> members = new LinkedHashSet<>();

        Listing(int id, String[] fields) {
            this.id = id;
            kind = Integer.parseInt(fields[0]);
            date = LocalDateTime.parse(fields[1]).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            title = fields[2];
            if (fields.length > 4) {
                image = fields[3];
                seconds = Integer.parseInt(fields[4]);
            }
        }

        Board board(int index) {
            for (Board board : boards)
                if (board.index == index)
                    return board;
            return null;
        }
    }

    /**
     * A board of an event room as opcodes 127 and 128 give it: index, kind (0 text, 1 game, 2
     * board, 3 relay), variant, label, code and text, and for each side its name, title, rating,
     * country and link; the clocks in seconds, the result, the moves played (from, to, promotion)
     * and the player who has control of it.
     */
    static final class Board {
        int index, kind, variant, whiteSeconds, blackSeconds;
        String label = "", code = "", text = "", result = "", controller = "";
        final String[][] sides = { { "", "", "", "", "" }, { "", "", "", "", "" } };
        final List<int[]> moves = new ArrayList<>();

        Board() {
        }

        /** A board of the data file: index, kind, label, white, black, text and the moves played. */
        Board(String[] fields) {
            index = Integer.parseInt(fields[0]);
            kind = Integer.parseInt(fields[1]);
            label = fields[2];
            sides[0][0] = fields[3];
            sides[1][0] = fields[4];
            text = fields[5];
            for (int i = 6; i < fields.length; i++)
                for (String move : fields[i].split(" "))
                    moves.add(new int[] { Integer.parseInt(move.split("-")[0]), Integer.parseInt(move.split("-")[1]), 0 });
        }
    }

    /** The event or lesson of that id or title. */
    Listing listing(String key) {
        synchronized (this) {
            for (List<Listing> list : List.of(events, lessons))
                for (Listing listing : list)
                    if (String.valueOf(listing.id).equals(key) || listing.title.equals(key))
                        return listing;
        }
        return null;
    }

    /** The first count entries of a list sorted by order, or all for a limit code without a size. */
    static <T> List<T> cut(List<T> list, Comparator<T> order, int limit) {
        List<T> sorted = new ArrayList<>(list);
        sorted.sort(order);
        return sorted.subList(0, limit > 0 && limit < LIMITS.length ? Math.min(LIMITS[limit], sorted.size()) : sorted.size());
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

    /**
     * A game between two players; rematch holds who asked for another after its end. Observers
     * watch it; the moves played so far go to each who comes. After the end, the one named by
     * control holds the analysis board. The clocks (white, black, in milliseconds) run as the
     * client's do: from the second move on, the side to move loses the time since the last move,
     * and from the third on the mover gains the increment.
     */
    static final class Table {
        final Seek terms;
        final Connection white, black;
        boolean over;
        final List<Connection> rematch = new ArrayList<>();
        final List<Connection> observers = new ArrayList<>();
        final List<int[]> moves = new ArrayList<>();
        String control;
        final long[] clocks;
        long since;

        Table(Seek terms, Connection white, Connection black) {
            this.terms = terms;
            this.white = white;
            this.black = black;
            clocks = new long[] { terms.minutes * 60000L, terms.minutes * 60000L };
        }

        /** A move played now: the mover's clock; the clocks run from the second move. */
        synchronized void moved(int[] move) {
            long now = System.currentTimeMillis();
            if (since != 0)
                clocks[moves.size() % 2] += terms.increment * 1000L - (now - since);
            moves.add(move);
            if (moves.size() >= 2)
                since = now;
        }

        /** A side's clock now, in seconds. */
        synchronized int clock(int side) {
            return (int) ((clocks[side] - (since != 0 && !over && side == moves.size() % 2 ? System.currentTimeMillis() - since : 0)) / 1000);
        }

        Connection opponent(Connection player) {
            return player == white ? black : white;
        }

        synchronized List<Connection> watching() {
            return new ArrayList<>(observers);
        }

        /** Everyone at the table: the players who have not left it, then the observers. */
        List<Connection> present() {
            List<Connection> all = new ArrayList<>();
            for (Connection player : new Connection[] { white, black })
                if (player.game == this)
                    all.add(player);
            all.addAll(watching());
            return all;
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
        /** The players this one follows. */
        private final Set<String> following = new LinkedHashSet<>();
        private Player player;
        /**
         * The chat channel (opcode 80; the first to start with), the private chat partner (opcode
         * 17; none when empty), whether the help room window is open (opcodes 2 and 3).
         */
        private volatile int channel = 1;
        private volatile String whisper = "";
        private volatile boolean help;
        private Table game;
        /** The event room this player is in. */
        private Listing room;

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

                case 19:
                case 20:
                    if (name != null)
                        list(opcode, body.get(), body.get(), body.get(), body.get() != 0);
                    return;

                case 28:
                    if (name != null)
                        listings(body.get() != 0);
                    return;

                case 56:
                    if (name != null)
                        unlock();
                    return;

                case 2:
                case 3:
                    helpRoom(opcode == 2);
                    return;

                case 17:
                    whisper = readString(body);
                    return;

                case 24: {
                    int room = body.get() & 0xFF;
                    String text = readText(body);
                    if (room == 2 && this.room != null)
                        tellRoom(name, new Frame(23).i16(ROOM_LINE).s8(name).s16(text), false);
                    else if (name != null && !command(room, text))
                        chat(room, text);
                    return;
                }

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

                case 131:
                    if (name != null)
                        purchase(body);
                    return;

                case 85:
                    if (name != null)
                        send(snapshot());
                    return;

                case 102:
                    if (name != null)
                        tournamentList(body.get(), body.get() != 0, body.get(), body.get(), body.get() != 0);
                    return;

                case 220:
                    send(new Frame(220).i64(body.getLong()));
                    return;

                case 15:
                    if (name != null)
                        observe(readString(body), readString(body));
                    return;

                case 230:
                case 231:
                case 232:
                    if (game != null)
                        examine(opcode, body);
                    return;

                case 23:
                case 117:
                case 118:
                case 126:
                case 119:
                case 121:
                case 127:
                case 128:
                case 129:
                case 130:
                case 240:
                case 244:
                    if (name != null)
                        event(opcode, body);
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
                    leaveRoom();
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

        /**
         * A game ended with that winner (1 white, 2 black, 3 a draw, 0 none): each player's wins,
         * losses or draws count it; after a rated game each one's rating in its variant moves by
         * Elo with the factor K, and both players hear both new ratings (46: i32 new · i32 old ·
         * s8 name).
         */
        private void score(Table table, int winner) {
            if (winner == 0)
                return;
            Connection[] seats = { table.white, table.black };
            int variant = table.terms.variant % seats[0].player.ratings.length, white = table.white.rating(variant), black = table.black.rating(variant);
            int change = (int) Math.round(K * ((winner == 1 ? 1 : winner == 2 ? 0 : 0.5) - 1 / (1 + Math.pow(10, (black - white) / 400.0))));
            synchronized (GameServer.this) {
                for (int side = 0; side < 2; side++) {
                    Player player = seats[side].player;
                    if (winner == 3)
                        player.draws++;
                    else if (winner == side + 1)
                        player.wins++;
                    else
                        player.losses++;
                    if (table.terms.rated)
                        player.ratings[variant] += side == 0 ? change : -change;
                }
            }
            for (Connection seat : table.terms.rated ? seats : new Connection[0]) {
                seat.deliver(null, new Frame(46).i32(white + change).i32(white).s8(table.white.name));
                seat.deliver(null, new Frame(46).i32(black - change).i32(black).s8(table.black.name));
            }
        }

        /** Opcode 42 to each player, from its own side. */
        private void start(Seek terms, Connection white, Connection black) throws IOException {
            Table started = new Table(terms, white, black);
            white.game = started;
            black.game = started;
            games.add(new Game(started));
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
            Table table = game;
            Connection opponent = table.opponent(this);
            switch (opcode) {
                case 51: {
                    int[] move = { body.get() & 0xFF, body.get() & 0xFF, body.get() & 0xFF };
                    table.moved(move);
                    Frame frame = new Frame(51).i16(move[0]).i16(move[1]).i16(move[2]).u8(0);
                    for (Connection observer : table.watching())
                        observer.deliver(null, frame);
                    opponent.send(frame);
                    return;
                }

                case 50:
                case 60: {
                    int code = opcode == 50 ? body.get() & 0xFF : ABORTED;
                    boolean ended;
                    synchronized (table) {
                        ended = !table.over;
                        table.over = true;
                    }
                    games.removeIf(listed -> listed.table == table);
                    Frame frame = new Frame(50).i16(code);
                    for (Connection observer : table.watching())
                        observer.deliver(null, frame);
                    if (ended)
                        score(table, winner(code));
                    opponent.send(frame);
                    return;
                }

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
                    leave();
                    return;
            }
        }

        /**
         * Opcode 15 (s8 white · s8 black): watch that game of the games list. The observer gets its
         * header (17: the names, the time, white first, the ratings, then fields the stand-in
         * keeps empty, the variant), the clocks and the moves so far (62) and the order to watch
         * (102). At a table here, everyone there hears his name (18), and he hears the names of
         * those who watched before him and his own; the moves and results of the game reach him.
         */
        private void observe(String white, String black) throws IOException {
            Game watched = null;
            for (Game each : games)
                if (each.white.equals(white) && each.black.equals(black))
                    watched = each;
            if (watched == null || game != null)
                return;
            Frame header = new Frame(17).s8(white).s8(black).u8(watched.minutes).u8(watched.increment).i16(1)
                .i32(watched.whiteRating).i32(watched.blackRating).i32(0).i32(0);
            for (int i = 0; i < 12; i++)
                header.s8("");
            send(header.i16(watched.variant).i16(0).i32(0).i16(0).i16(0));
            int clock = watched.minutes * 60 + watched.increment;
            Table table = watched.table;
            Frame moves = new Frame(62).i16(table != null ? table.clock(0) : clock).i16(table != null ? table.clock(1) : clock);
            List<Connection> before = new ArrayList<>();
            if (table != null) {
                before = table.present();
                synchronized (table) {
                    for (int[] move : table.moves)
                        moves.i16(move[0]).i16(move[1]).i16(move[2] + 1);
                    table.observers.add(this);
                }
                game = table;
            }
            send(moves);
            send(new Frame(102));
            for (Connection other : before) {
                other.deliver(null, listed(this));
                if (other != table.white && other != table.black)
                    deliver(null, listed(other));
            }
            if (table != null)
                deliver(null, listed(this));
        }

        /** Opcode 18: i32 rating, s8 name, s8 title (none here), i16 flags. */
        private Frame listed(Connection connection) {
            return new Frame(18).i32(connection.rating()).s8(connection.name).s8("").i16(0);
        }

        /**
         * The analysis board of the table: 231 takes control while nobody holds it, 232 gives it
         * back, and everyone at the table hears who holds it (231 s8 name) or that it is free
         * (232); the holder's edits (230, the bytes as they come) go to all the others.
         */
        private void examine(int opcode, ByteBuffer body) {
            Table table = game;
            Frame frame;
            synchronized (table) {
                if (opcode == 231 && table.control == null) {
                    table.control = name;
                    frame = new Frame(231).s8(name);
                } else if (opcode == 232 && name.equals(table.control)) {
                    table.control = null;
                    frame = new Frame(232);
                } else if (opcode == 230 && name.equals(table.control)) {
                    frame = new Frame(230);
                    frame.bytes.write(body.array(), body.position(), body.remaining());
                } else
                    return;
            }
            for (Connection other : table.present())
                if (opcode != 230 || other != this)
                    other.deliver(null, frame);
        }

        /**
         * Opcode 33 or a lost connection: leaves the table. A player who leaves takes the game off
         * the games list; the others there hear who left (33 s8 name) and, when he held the
         * analysis board, that it is free (232).
         */
        private void leave() {
            Table table = game;
            if (table == null)
                return;
            game = null;
            boolean held;
            synchronized (table) {
                table.observers.remove(this);
                held = name.equals(table.control);
                if (held)
                    table.control = null;
            }
            if (this == table.white || this == table.black)
                games.removeIf(listed -> listed.table == table);
            for (Connection other : table.present()) {
                other.deliver(null, new Frame(33).s8(name));
                if (held)
                    other.deliver(null, new Frame(232));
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
                    name = StringTable.httpPrefix + login + ++guests + StringTable.guestSuffix;
                }
                this.player = new Player(password);
                online.put(name, this);
                send(new Frame(9).s8("").s8(name));
                sendMainRoom();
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
            sendMainRoom();
            showSeeks();
        }

        /** After a login: the level snapshot, the tips and the news of the main room. */
        private void sendMainRoom() throws IOException {
            send(snapshot());
            if (!tips.isEmpty()) {
                // Kind 1 (not 0, the account list); each tip: id, a skipped short, title, text, link, weight, a skipped short.
                Frame frame = new Frame(96).i16(1).i16(tips.size());
                for (int i = 0; i < tips.size(); i++)
                    frame.i32(i + 1).i16(0).s8(tips.get(i)[1]).s8(tips.get(i)[2]).s8(tips.get(i)[3])
                        .i16(Integer.parseInt(tips.get(i)[0])).i16(0);
                send(frame);
            }
            if (!news.isEmpty()) {
                Frame frame = new Frame(99);
                for (int i = 0; i < 2; i++) {
                    String[] item = i < news.size() ? news.get(i) : new String[] { "0", "", "", "", "", "" };
                    frame.u8(Integer.parseInt(item[0]));
                    for (int j = 1; j < 6; j++)
                        frame.s8(item[j]);
                }
                send(frame);
            }
        }

        /** The player's rating in the first variant. */
        int rating() {
            Player player = players.get(name);
            return player == null || name.endsWith(StringTable.guestSuffix) ? GUEST_RATING : player.ratings[0];
        }

        /**
         * Opcode 103, the level snapshot: level, stage, the level's stages, the unlocked items
         * (none: an unlock needs points) and the properties with the stages' names. Each game
         * played is one stage.
         */
        private Frame snapshot() throws IOException {
            Player player = players.get(name);
            int played = player == null || name.endsWith(StringTable.guestSuffix) ? 0 : player.wins + player.losses + player.draws;
            int count = stages.isEmpty() ? STAGES : stages.size();
            Properties legend = new Properties();
            legend.setProperty(StringTable.legendPropertyKey, String.join(StringTable.legendDelimiter, stages));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            legend.store(text, null);
            Frame frame = new Frame(103).i32(levels.getOrDefault(name, played / count)).i32(played % count).i32(count).i32(0);
            frame.bytes.write(text.toByteArray());
            return frame;
        }

        /**
         * Opcode 56, unlock the next item with points. It costs 10 times 3 to the power of the
         * items unlocked; every player has no points (and no items), so it is refused: the
         * answer, opcode 97, gives the points the player has, none.
         */
        private void unlock() throws IOException {
            send(new Frame(97).i32(0));
        }

        /**
         * Opcode 19 (players, answered by 14) or 20 (games, answered by 15): sort column, filter,
         * limit code, ascending. The stand-in keeps no countries, channels or flags: every player
         * shares the main room and the empty country, and no one is a VIP, admin, titled player,
         * webcam or computer. Column 1 of the players (the rating) sorts by rating, any other by
         * name; the games sort by white (1), time (2), average rating (3) or black (4).
         */
        private void list(int opcode, int column, int filter, int limit, boolean ascending) throws IOException {
            int mine = rating();
            if (opcode == 19) {
                List<Connection> all = new ArrayList<>(online.values());
                Predicate<Connection> kept = other -> filter == 1 ? Math.abs(other.rating() - mine) <= RATING_RANGE
                    : filter == 2 || filter == 3 || filter == 6;
                Comparator<Connection> byName = Comparator.comparing(other -> other.name.toLowerCase());
                Comparator<Connection> order = column == 1 ? Comparator.comparingInt(Connection::rating) : byName;
                all.removeIf(kept.negate());
                Frame frame = new Frame(14).i32(online.size());
                for (Connection other : cut(all, (ascending ? order : order.reversed()).thenComparing(byName), limit))
                    frame.i16(0).s8(other.name).s8("").i32(other.rating()).i16(0);
                send(frame);
                return;
            }
            // Filters 1 to 5 and 9 pick a variant, 8 the tournament games, 7 the games near my rating.
            List<Game> all = new ArrayList<>();
            for (Game game : games)
                if (filter == 6 || filter == 8 && game.tournament || filter == 7 && Math.abs(game.average() - mine) <= RATING_RANGE
                    || filter >= 1 && filter <= 5 && game.variant == filter - 1 || filter == 9 && game.variant == 5)
                    all.add(game);
            Frame frame = new Frame(15).i32(games.size());
            for (Game game : cut(all, ascending ? gameOrder(column, 1, 4) : gameOrder(column, 1, 4).reversed(), limit))
                frame.s8(game.white).s8(game.black).i32(game.whiteRating).i32(game.blackRating).i32(game.minutes)
                    .i32(game.increment).i16(game.variant).i16(game.tournament ? 3 : 1);
            send(frame);
        }

        /** The order of games by column: white, time, average rating or black (the list's own order for others). */
        private Comparator<Game> gameOrder(int column, int white, int black) {
            return column == white ? Comparator.comparing(game -> game.white.toLowerCase())
                : column == black ? Comparator.comparing(game -> game.black.toLowerCase())
                : column == white + 1 ? Comparator.comparingInt((Game game) -> game.minutes).thenComparingInt(game -> game.increment)
                : column == 3 && black == 4 ? Comparator.comparingInt(Game::average) : (a, b) -> 0;
        }

        /**
         * Opcode 102: sort column and order of the tournament list, then sort column, limit code
         * and order of the tournament games. While tournament games are played they are the
         * answer (opcode 12: white, in a tournament, black, in a tournament, time); else the
         * tournament list (opcode 114: name, players, start, time control, colour), sorted by
         * name (0), players (1), start (2) or time control (3).
         */
        private void tournamentList(int listColumn, boolean listAscending, int column, int limit, boolean ascending) throws IOException {
            List<Game> played = new ArrayList<>();
            for (Game game : games)
                if (game.tournament)
                    played.add(game);
            if (!played.isEmpty()) {
                Frame frame = new Frame(12);
                for (Game game : cut(played, ascending ? gameOrder(column, 1, 3) : gameOrder(column, 1, 3).reversed(), limit))
                    frame.s8(game.white).u8(joined(game.white) ? 1 : 0).s8(game.black).u8(joined(game.black) ? 1 : 0)
                        .s8(game.minutes + StringTable.SPACE + game.increment);
                send(frame);
                return;
            }
            Comparator<Tournament> order = listColumn == 1 ? Comparator.comparingInt(tournament -> tournament.scores.size())
                : listColumn == 2 ? Comparator.comparing(tournament -> tournament.start)
                : listColumn == 3 ? Comparator.comparing(tournament -> tournament.control) : Comparator.comparing(tournament -> tournament.name);
            Frame frame = new Frame(114);
            synchronized (tournaments) {
                for (Tournament tournament : cut(tournaments, listAscending ? order : order.reversed(), 0))
                    frame.s8(tournament.name).s8(String.valueOf(tournament.scores.size())).s8(tournament.start)
                        .s8(tournament.control).i16(tournament.colour);
            }
            send(frame);
        }

        private boolean joined(String player) {
            synchronized (tournaments) {
                for (Tournament tournament : tournaments)
                    if (tournament.scores.containsKey(player))
                        return true;
            }
            return false;
        }

        /** Opcode 28: events (1, answered by 28) or lessons (0, answered by 29), each as record writes it. */
        private void listings(boolean wanted) throws IOException {
            Frame frame = new Frame(wanted ? 28 : 29);
            synchronized (GameServer.this) {
                for (Listing listing : wanted ? events : lessons)
                    record(frame, listing);
            }
            send(frame);
        }

        /**
         * One record of opcodes 28, 29 and 80: title, id, date, link, picture, contact, an int,
         * the seconds between the picture's refreshes, a short, the kind, a short, the notes, four
         * ints, two flags, the variant and a short.
         */
        private Frame record(Frame frame, Listing listing) {
            return frame.s8(listing.title).i32(listing.id).i64(listing.date).s8(listing.link).s8(listing.image).s8(listing.contact)
                .i32(0).i16(listing.seconds).i16(0).i16(listing.kind).i16(0).s8(listing.notes).i32(0).i32(0).i32(0).i32(0)
                .u8(1).u8(1).i16(listing.variant).i16(0);
        }

        /**
         * Opcode 24 (channel, s16 text): the text commands of the main room (channel 0), known by
         * the prefixes the client puts before a name. Gives whether the text was one.
         * Info: the player's six ratings and wins, losses, draws. Follow: the names followed now.
         * Tournaments: join, leave, its players, its results (each player and points); the
         * answers name the tournament. Answers are opcode 21, code 2 (a server line in the chat).
         */
        boolean command(int channel, String text) throws IOException {
            String[] prefixes = { Strings.userRequestPrefix, Strings.userQueryPrefix, Strings.tournamentCommandPrefix1,
                Strings.tournamentCommandPrefix2, Strings.tournamentCommandPrefix3, Strings.tournamentCommandPrefix4 };
            int which = prefixes.length - 1;
            while (which >= 0 && !text.startsWith(prefixes[which]))
                which--;
            if (channel != 0 || which < 0)
                return false;
            String target = text.substring(prefixes[which].length());
            List<String> answer = new ArrayList<>();
            if (which == 0) {
                Player player = players.get(target);
                if (player != null)
                    for (int value : new int[] { player.ratings[0], player.ratings[1], player.ratings[2], player.ratings[3],
                        player.ratings[4], player.ratings[5], player.wins, player.losses, player.draws })
                        answer.add(String.valueOf(value));
            } else if (which == 1) {
                following.add(target);
                answer.addAll(following);
            } else {
                Tournament tournament = null;
                synchronized (tournaments) {
                    for (Tournament each : tournaments)
                        if (each.name.equals(target))
                            tournament = each;
                    if (tournament == null)
                        return true;
                    if (which == 2)
                        tournament.scores.putIfAbsent(name, 0);
                    else if (which == 3)
                        tournament.scores.remove(name);
                    for (Map.Entry<String, Integer> score : tournament.scores.entrySet()) {
                        answer.add(score.getKey());
                        if (which == 5)
                            answer.add(String.valueOf(score.getValue()));
                    }
                }
            }
            send(new Frame(21).i16(2).s8(target).s8(String.join(StringTable.SPACE, answer)));
            return true;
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
            // Whether the player may edit events, six bytes the client skips, the guest flag (0 =
            // registered), the level, two more skipped.
            frame.u8(editors.contains(name) ? 1 : 0);
            for (int i = 0; i < 7; i++)
                frame.u8(0);
            frame.u8(levels.getOrDefault(name, 0)).u8(0).u8(0);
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

        /** An s16 string: a u16 byte count, then the UTF-8 bytes. */
        private String readText(ByteBuffer body) {
            byte[] data = new byte[body.getShort() & 0xFFFF];
            body.get(data);
            return new String(data, StandardCharsets.UTF_8);
        }

        /**
         * Opcode 24, u8 channel and the text: channel 0 is the main room, to everyone in the same
         * chat channel, or to the private chat partner alone while one is set; channel 3 is the
         * help room; channel 1 is the table, to its players and observers, the sender among them.
         * Nobody gets the lines of a player they ignore. The sender's own copy of a room or help
         * room line comes last, so when it is back every other copy has gone out.
         */
        private void chat(int room, String text) {
            Table table = game;
            if (name != null && room == 1 && table != null)
                for (Connection other : table.present())
                    other.deliver(name, new Frame(23).i16(ROOM_LINE).s8(name).s16(text));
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

        /**
         * The events, lessons and their rooms. 117 s8 key: enter the room of that event or
         * lesson, answered with its record (80), then each board (82, its moves 85, who has
         * control of it 243). 23 (the user list's order column, filter, limit, ascending): the
         * players in the room (11). An editor saves an event or lesson with 126 (a new id adds
         * one, to the lessons when its kind is 2) and deletes one with 118 s8 key; the lists
         * show it when next asked for. In the room an editor adds (127) or changes (128) a board,
         * removes one (119 u8 index · s8 room), gives control of one to a player (129 u8 index
         * · s8 room · s8 name) or takes it back (130 u8 index · s8 room), and sets a result (121
         * s8 room · s8 result · u8 index); 244 u8 index starts the game (0), sets a clock (1 u8
         * side · i16 seconds) or says whose clock runs (2 u8 side), and from the players at the
         * board carries a move (51), a result (50) or a draw offer (53); 240 u8 index carries an
         * edit of the board by the player who has control of it. Everyone in the room gets each
         * change; a move the organiser uploads (51, not a player of the board) reaches him too.
         */
        private void event(int opcode, ByteBuffer body) throws IOException {
            if (opcode == 117) {
                enter(readString(body));
                return;
            }
            if (opcode == 23) {
                roomUsers(body.get(), body.get(), body.get(), body.get() != 0);
                return;
            }
            boolean editor = editors.contains(name);
            if (opcode == 126 && editor) {
                save(body);
                return;
            }
            if (opcode == 118 && editor) {
                Listing listing = listing(readString(body));
                synchronized (GameServer.this) {
                    events.remove(listing);
                    lessons.remove(listing);
                }
                return;
            }
            Listing listing = room;
            if (listing == null)
                return;
            synchronized (GameServer.this) {
                if (opcode == 127 || opcode == 128) {
                    if (editor)
                        placeBoard(listing, opcode, body);
                    return;
                }
                if (opcode == 121) {
                    readString(body);
                    String result = readString(body);
                    Board board = listing.board(body.get() & 0xFF);
                    if (board != null && editor) {
                        board.result = result;
                        tellRoom(null, new Frame(86).i16(board.index).s8(result), false);
                    }
                    return;
                }
                Board board = listing.board(body.get() & 0xFF);
                if (board == null)
                    return;
                switch (opcode) {
                    case 119:
                        if (editor) {
                            listing.boards.remove(board);
                            tellRoom(null, new Frame(83).i16(board.index), false);
                        }
                        return;

                    case 129:
                    case 130:
                        readString(body);
                        if (editor) {
                            board.controller = opcode == 129 ? readString(body) : name;
                            tellRoom(null, new Frame(243).i16(0).i16(board.index).s8(board.controller), false);
                        }
                        return;

                    case 240: {
                        byte[] edit = new byte[body.remaining()];
                        body.get(edit);
                        Frame frame = new Frame(240).i16(board.index).i16(0);
                        frame.bytes.write(edit);
                        tellRoom(null, frame, true);
                        return;
                    }
                }
                int action = body.get() & 0xFF;
                if (action == 51) {
                    int[] move = { body.get() & 0xFF, body.get() & 0xFF, body.get() & 0xFF };
                    board.moves.add(move);
                    tellRoom(null, new Frame(84).i16(board.index).i16(move[0]).i16(move[1]).i16(move[2]).i16(0).i16(0).i32(0),
                        name.equals(board.sides[0][0]) || name.equals(board.sides[1][0]));
                } else if (action == 50 || action == 53) {
                    Frame frame = new Frame(244).i16(board.index).i16(action);
                    int code = action == 50 ? body.get() & 0xFF : 0;
                    if (action == 50)
                        board.result = RESULTS[winner(code)];
                    tellRoom(null, action == 50 ? frame.i16(code) : frame, true);
                } else if (action == 0 && editor) {
                    tellRoom(null, new Frame(244).i16(board.index).i16(0), false);
                } else if (action == 1 && editor) {
                    int side = body.get() & 0xFF, seconds = body.getShort();
                    if (side == 0)
                        board.whiteSeconds = seconds;
                    else
                        board.blackSeconds = seconds;
                    tellRoom(null, new Frame(244).i16(board.index).i16(1).i16(side).i16(seconds), false);
                }
            }
        }

        /** Opcode 117: this player enters the room of that event or lesson, leaving any other. */
        private void enter(String key) throws IOException {
            Listing listing = listing(key);
            if (listing == null)
                return;
            leaveRoom();
            synchronized (GameServer.this) {
                room = listing;
                listing.members.add(this);
                send(record(new Frame(80), listing));
                for (Board board : listing.boards)
                    show(board, 82);
            }
        }

        /** A board as opcode 82 (new) or 95 (changed) gives it, its moves (85) and who has control of it (243). */
        private void show(Board board, int opcode) throws IOException {
            Frame frame = new Frame(opcode).i16(board.index).s8(board.sides[0][0]).s8(board.sides[1][0]).s8(board.result);
            for (int field = 1; field < 5; field++)
                frame.s8(board.sides[0][field]).s8(board.sides[1][field]);
            // The clocks; no increment, minutes, addresses or points; the variant, no position.
            send(frame.i16(board.whiteSeconds).i16(board.blackSeconds).i16(0).i16(0).s8("").s8("").i32(0).i16(board.variant).s8("")
                .i16(board.kind).s8(board.label).s8(board.code).s16(board.text));
            if (!board.moves.isEmpty()) {
                Frame moves = new Frame(85).i16(board.index).i16(board.whiteSeconds).i16(board.blackSeconds).s16("");
                for (int[] move : board.moves)
                    moves.i16(move[0]).i16(move[1]).i16(move[2] + 1);
                send(moves);
            }
            if (!board.controller.isEmpty())
                send(new Frame(243).i16(0).i16(board.index).s8(board.controller));
        }

        /**
         * Opcodes 127 and 128: s8 room, both names, titles, ratings (as text), countries and
         * links, u8 index, u8 kind, s8 label, s8 code, s16 text, u8 variant. A new board goes to
         * everyone in the room as 82, a changed one as 95.
         */
        private void placeBoard(Listing listing, int opcode, ByteBuffer body) throws IOException {
            readString(body);
            Board board = new Board();
            for (int field = 0; field < 5; field++)
                for (int side = 0; side < 2; side++)
                    board.sides[side][field] = readString(body);
            board.index = body.get() & 0xFF;
            board.kind = body.get() & 0xFF;
            board.label = readString(body);
            board.code = readString(body);
            board.text = readText(body);
            board.variant = body.get() & 0xFF;
            Board old = listing.board(board.index);
            if (opcode == 127 && old != null || opcode == 128 && old == null)
                return;
            if (old != null) {
                board.moves.addAll(old.moves);
                board.result = old.result;
                board.controller = old.controller;
                board.whiteSeconds = old.whiteSeconds;
                board.blackSeconds = old.blackSeconds;
                listing.boards.set(listing.boards.indexOf(old), board);
            } else {
                // The organiser who places a relay board has control of it, so the feed is read there.
                if (board.kind == 3)
                    board.controller = name;
                listing.boards.add(board);
            }
            for (Connection member : listing.members)
                try {
                    member.show(board, opcode == 127 ? 82 : 95);
                } catch (IOException e) {
                    continue;
                }
        }

        /**
         * Opcode 126: s8 title · s16 subject · i64 date · s8 id · s8 location · s8 contact · s16
         * notes · i16 variant · u8 kind · u8 reminder · u8 days · i16 duration · i16 reminder
         * value · i16 start · i16 end (minutes) · s8 details · u8 public · u8 confirmed · u8
         * repeats. The stand-in keeps what its lists send back and prints every field.
         */
        private void save(ByteBuffer body) {
            String title = readString(body), subject = readText(body);
            long date = body.getLong();
            String id = readString(body), location = readString(body), contact = readString(body), notes = readText(body);
            int variant = body.getShort(), kind = body.get() & 0xFF;
            List<String> fields = new ArrayList<>(List.of(SAVED, id, title, subject, String.valueOf(date), location, contact,
                notes, String.valueOf(variant), String.valueOf(kind)));
            for (int i = 0; i < 2; i++)
                fields.add(String.valueOf(body.get() & 0xFF));
            for (int i = 0; i < 4; i++)
                fields.add(String.valueOf(body.getShort()));
            fields.add(readString(body));
            for (int i = 0; i < 3; i++)
                fields.add(String.valueOf(body.get() & 0xFF));
            System.out.println(String.join("\t", fields));
            System.out.flush();
            synchronized (GameServer.this) {
                Listing listing = listing(id);
                if (listing == null) {
                    listing = new Listing(++listingIds, new String[] { String.valueOf(kind), LocalDateTime.now().toString(), title });
                    (kind == 2 ? lessons : events).add(listing);
                }
                listing.kind = kind;
                listing.title = title;
                listing.date = date;
                listing.contact = contact;
                listing.notes = notes;
                listing.variant = variant;
            }
        }

        /** Opcode 11, the answer to 23: the players in the room, sorted and cut as the main room's players list. */
        private void roomUsers(int column, int filter, int limit, boolean ascending) throws IOException {
            Listing listing = room;
            if (listing == null)
                return;
            int mine = rating();
            List<Connection> all;
            synchronized (GameServer.this) {
                all = new ArrayList<>(listing.members);
            }
            all.removeIf(other -> filter == 1 && Math.abs(other.rating() - mine) > RATING_RANGE);
            Comparator<Connection> byName = Comparator.comparing(other -> other.name.toLowerCase());
            Comparator<Connection> order = column == 1 ? Comparator.comparingInt(Connection::rating) : byName;
            Frame frame = new Frame(11).i32(listing.members.size());
            for (Connection other : cut(all, (ascending ? order : order.reversed()).thenComparing(byName), limit))
                frame.s8(other.name).s8("").i32(other.rating()).i16(0);
            send(frame);
        }

        /** Sends a frame to everyone in this player's room, or to the others only; from a sender a line, which who ignores it does not get. */
        private void tellRoom(String sender, Frame frame, boolean others) {
            Listing listing = room;
            if (listing == null)
                return;
            List<Connection> members;
            synchronized (GameServer.this) {
                members = new ArrayList<>(listing.members);
            }
            for (Connection member : members)
                if (member != this || !others)
                    member.deliver(sender, frame);
        }

        /** Opcode 33, or the connection gone: this player leaves its event room. */
        private void leaveRoom() {
            synchronized (GameServer.this) {
                if (room != null)
                    room.members.remove(this);
                room = null;
            }
        }

        /** Logout or a closed socket: the player is no longer online. */
        private void drop() {
            helpRoom(false);
            leaveRoom();
            if (name != null) {
                leave();
                online.remove(name, this);
            }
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
