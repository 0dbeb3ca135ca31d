/*
 * Turns one parsed game record into a text block listing the event, the players, both clocks, the
 * result and the moves as square coordinates. It also carries running clock times from one call to
 * the next. formatGame walks the record's bytes, replays main-line moves on a ChessBoard and reads
 * clock values from tags and comments. It then fills tags from Config and settles the clocks:
 * later sources overwrite earlier ones, and the running whiteTimeMs/blackTimeMs are used when none
 * gives a value. A ClockTicker started on the first call that has moves lowers the running time of
 * the side to move once a second on the shared static Timer; stop cancels it.
 */
package unnamed;

import b21db.conv.Config;

import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Timer;

public final class GameWriter
{
    /**
     * The running times start from the configured initial times. playerIndex selects which token
     * of each per-player setting applies to this writer.
     */
    public GameWriter(Config config, int playerIndex)
    {
        this.config = config;
        whiteTimeMs = config.whiteInitTime;
        blackTimeMs = config.blackInitTime;
        this.playerIndex = playerIndex;
    }

    /**
     * record.data must hold only four entry kinds: 3 and 4 take one byte, 1 is a seven-byte move,
     * and 2 is a comment with a two-byte length. No other byte moves offset forward.
     */
    public final String formatGame(ByteStream record)
    {
        int offset = 0;
        int variantStack = 0;
        String moveText = Strings.EMPTY;
        String comment = Strings.EMPTY;
        byte data[] = record.data;
        int plyIndex = 0;
        board.setVariant(0);
        int whiteClockMs = 0;
        int blackClockMs = 0;
        // parseClockTime gives 0 for text it cannot read, and 0 later counts as no value.
        if(config.clockFromPgn) {
            if(record.getProperty(Strings.WHITE_CLOCK_TAG) != null)
                whiteClockMs = parseClockTime(record.getProperty(Strings.WHITE_CLOCK_TAG));
            if(record.getProperty(Strings.BLACK_CLOCK_TAG) != null)
                blackClockMs = parseClockTime(record.getProperty(Strings.BLACK_CLOCK_TAG));
        }
        while(offset < data.length)
            switch(data[offset])
            {
            case 3: // opens a variation
                offset++;
                variantStack++;
                break;

            case 4: // closes a variation
                offset++;
                variantStack--;
                break;

            case 1: // a move; only main-line moves are written
                if(variantStack == 0)
                {
                    board.toFen();
                    // The next three bytes go to makeMove as two unsigned values and one signed
                    // byte. The rest of the seven-byte entry is skipped by offset += 7.
                    board.makeMove(data[offset + 1] & 0xff, data[offset + 2] & 0xff, data[offset + 3]);
                    // Each square becomes a file of square % 8 and a rank of square / 8 + 1, so
                    // square 12 gives files.charAt(4) and rank 2.
                    moveText = moveText + Strings.MOVE_SEPARATOR + files.charAt(board.getFromSquare() % 8) + (board.getFromSquare() / 8 + 1) + files.charAt(board.getToSquare() % 8) + (board.getToSquare() / 8 + 1);
                    // A positive pending piece appends the letter at that index of pieceLetters to
                    // the move.
                    if(board.getPendingPiece() > 0)
                        moveText = moveText + pieceLetters.charAt(board.getPendingPiece());
                    plyIndex++;
                }
                // Moves inside variations still advance seven bytes, which keeps the parse aligned
                // with the data.
                offset += 7;
                break;

            case 2: // a comment, which may carry a clock value
            {
                // The length is little-endian: the bytes 0x10 and 0x01 give 0x0110, which is 272.
                int commentLength = (data[offset + 2] & 0xff) << 8 | data[offset + 1] & 0xff;
                String clockText;
                offset += 3;
                byte bytes[];
                System.arraycopy(data, offset, bytes = new byte[commentLength], 0, commentLength);
                try {
                    comment = new String(bytes, Strings.COMMENT_CHARSET);
                    comment = comment.trim();
                }
                catch(Exception exception)
                {
                }
                offset += commentLength;
                // In a clock comment the time lies between the first space and the first ']'.
                // After an odd number of plies the comment follows white's move and sets white's
                // clock; otherwise it sets black's. A value of zero or unreadable text is ignored.
                if(comment.trim().startsWith(Strings.CLOCK_COMMENT_PREFIX) && config.clockFromPgn && parseClockTime(clockText = comment.substring(comment.indexOf(' ') + 1, comment.indexOf(']')).trim()) > 0)
                    if(plyIndex % 2 == 1)
                        whiteClockMs = parseClockTime(clockText);
                    else
                        blackClockMs = parseClockTime(clockText);
                break;
            }
            }


        String str;
        if((str = config.tagEvent) != null)
            record.put(Strings.EVENT_TAG, str);
        if((str = config.tagSite) != null)
            record.put(Strings.SITE_TAG, str);
        if((str = config.tagRound) != null)
            record.put(Strings.ROUND_TAG, str);
        if((str = config.tagDate) != null)
            if(str.equals(Strings.EMPTY))
            {
                // an empty date setting means today's date
                String s1 = Strings.DATE_TAG;
                Calendar calendar = Calendar.getInstance();
                String s2 = Strings.EMPTY;
                // The left-hand s2 is read before the parenthesized assignment reuses s2 as
                // scratch. The date therefore builds up while only the last 4 or 2 characters of
                // pad plus number are kept.
                s2 = s2 + (s2 = Strings.YEAR_PAD + calendar.get(Calendar.YEAR)).substring(s2.length() - 4, s2.length()) + Strings.DATE_SEPARATOR;
                s2 = s2 + (s2 = Strings.TWO_DIGIT_PAD + (calendar.get(Calendar.MONTH) + 1)).substring(s2.length() - 2, s2.length()) + Strings.DATE_SEPARATOR;
                s2 = s2 + (s2 = Strings.TWO_DIGIT_PAD + calendar.get(Calendar.DAY_OF_MONTH)).substring(s2.length() - 2, s2.length());
                record.put(s1, s2);
            }
            else
            {
                record.put(Strings.DATE_TAG, str);
            }
        // tokenAt picks this writer's entry from each list of per-player values.
        if((str = tokenAt(config.tagWhiteElo, playerIndex)) != null)
            record.put(Strings.WHITE_ELO_TAG, str);
        if((str = tokenAt(config.tagBlackElo, playerIndex)) != null)
            record.put(Strings.BLACK_ELO_TAG, str);
        if((str = tokenAt(config.tagWhiteCountry, playerIndex)) != null)
            record.put(Strings.WHITE_COUNTRY_TAG, str);
        if((str = tokenAt(config.tagBlackCountry, playerIndex)) != null)
            record.put(Strings.BLACK_COUNTRY_TAG, str);
        if((str = tokenAt(config.tagWhiteTitle, playerIndex)) != null)
            record.put(Strings.WHITE_TITLE_TAG, str);
        if((str = tokenAt(config.tagBlackTitle, playerIndex)) != null)
            record.put(Strings.BLACK_TITLE_TAG, str);
        if(config.crypto == 2 && record.getProperty(Strings.SITE_TAG) != null)
        {
            // the site value holds both clocks as h:m:s-h:m:s
            int result[] = new int[2];
            String s2 = record.getProperty(Strings.SITE_TAG);
            try
            {
                // Example: "1:30:00-0:45:10" gives 5400000 and 2710000 ms. If any part fails, both
                // clocks become 0, which below means the running times are used.
                StringTokenizer st = new StringTokenizer(s2.substring(0, s2.indexOf('-')), Strings.SITE_CLOCK_DELIMITERS);
                String after = s2.substring(s2.indexOf('-') + 1);
                result[0] = (Integer.parseInt(st.nextToken()) * 3600 + Integer.parseInt(st.nextToken()) * 60 + Integer.parseInt(st.nextToken())) * 1000;
                st = new StringTokenizer(after, Strings.SITE_CLOCK_DELIMITERS);
                result[1] = (Integer.parseInt(st.nextToken()) * 3600 + Integer.parseInt(st.nextToken()) * 60 + Integer.parseInt(st.nextToken())) * 1000;
            }
            catch(Exception exception)
            {
                result[0] = 0;
                result[1] = 0;
            }
            whiteClockMs = result[0];
            blackClockMs = result[1];
        }
        if(record.getProperty(Strings.TIME_CONTROL_TAG) != null)
        {
            // the value holds both clocks as (h:m/h:m)
            int result[] = new int[2];
            String s2 = record.getProperty(Strings.TIME_CONTROL_TAG);
            try
            {
                s2 = s2.substring(s2.indexOf('(') + 1, s2.lastIndexOf(')'));
                StringTokenizer st = new StringTokenizer(s2.substring(0, s2.indexOf('/')), Strings.TIME_SEPARATOR);
                String after = s2.substring(s2.indexOf('/') + 1);
                // Only hours and minutes are read, so "(1:30/0:45)" gives 5400000 and 2700000 ms.
                // When this tag is present it overrides every earlier source, and a failed parse
                // sets both clocks to 0.
                result[0] = (Integer.parseInt(st.nextToken()) * 3600 + Integer.parseInt(st.nextToken()) * 60) * 1000;
                st = new StringTokenizer(after, Strings.TIME_SEPARATOR);
                result[1] = (Integer.parseInt(st.nextToken()) * 3600 + Integer.parseInt(st.nextToken()) * 60) * 1000;
            }
            catch(Exception exception)
            {
                result[0] = 0;
                result[1] = 0;
            }
            whiteClockMs = result[0];
            blackClockMs = result[1];
        }
        // The ticker is created once, on the first call that has at least one ply.
        if(clockTask == null && plyIndex > 0)
            clockTask = new ClockTicker(this);
        // The side to move changes only when the ply count differs from the last call; an even
        // count means white is to move.
        if(clockTask != null && lastMoveNumber != plyIndex)
            clockTask.setWhiteToMove(plyIndex % 2 == 0);
        // On the first call lastMoveNumber is set to the current ply count, so the increment
        // checks below see no crossing.
        if(lastMoveNumber == -1)
            lastMoveNumber = plyIndex;
        if(whiteClockMs == 0 && blackClockMs == 0)
        {
            // Move limits are converted to plies with << 1. With incMove1 40, a last count of 79
            // and a new count of 81, 79 <= 80 and 81 > 80, so incTime1 is added to both sides
            // once.
            if(lastMoveNumber <= config.incMove1 << 1 && plyIndex > config.incMove1 << 1)
            {
                whiteTimeMs += config.incTime1;
                blackTimeMs += config.incTime1;
            }
            if(lastMoveNumber <= config.incMove2 << 1 && plyIndex > config.incMove2 << 1)
            {
                whiteTimeMs += config.incTime2;
                blackTimeMs += config.incTime2;
            }
            whiteClockMs = (int)whiteTimeMs;
            blackClockMs = (int)blackTimeMs;
        } else
        if(whiteClockMs != 0 && blackClockMs != 0)
        {
            // With both clocks known, the running times are resynchronized to them.
            whiteTimeMs = whiteClockMs;
            blackTimeMs = blackClockMs;
        } else
        {
            // With only one clock known, that side's running time is updated and the other side's
            // clock is taken from its running time.
            if(whiteClockMs != 0)
            {
                whiteTimeMs = whiteClockMs;
                blackClockMs = (int)blackTimeMs;
            }
            if(blackClockMs != 0)
            {
                blackTimeMs = blackClockMs;
                whiteClockMs = (int)whiteTimeMs;
            }
        }
        record.put(Strings.WHITE_CLOCK_TAG, formatClock(whiteClockMs));
        record.put(Strings.BLACK_CLOCK_TAG, formatClock(blackClockMs));
        String result = Strings.EMPTY;
        result = result + Strings.OUTPUT_GAME_PREFIX + record.getProperty(Strings.EVENT_TAG) + Strings.OUTPUT_GAME_SEPARATOR + record.getProperty(Strings.SITE_TAG) + Strings.OUTPUT_GAME_SUFFIX + lineSeparator;
        result = result + Strings.OUTPUT_WHITE_PREFIX + record.getProperty(Strings.WHITE_TAG) + lineSeparator;
        result = result + Strings.OUTPUT_BLACK_PREFIX + record.getProperty(Strings.BLACK_TAG) + lineSeparator;
        result = result + Strings.OUTPUT_WHITE_CLOCK_PREFIX  + whiteClockMs + lineSeparator;
        result = result + Strings.OUTPUT_BLACK_CLOCK_PREFIX  + blackClockMs + lineSeparator;
        String reason;
        // The record must carry a result tag. A result that matches none of the three forms adds
        // no line.
        if((reason = record.getProperty(Strings.RESULT_TAG)).equals(Strings.WHITE_WINS_RESULT))
            result = result + Strings.OUTPUT_WHITE_WINS + lineSeparator;
        else
        if(reason.equals(Strings.BLACK_WINS_RESULT))
            result = result + Strings.OUTPUT_BLACK_WINS + lineSeparator;
        else
        if(reason.startsWith(Strings.DRAW_RESULT_PREFIX))
            result = result + Strings.OUTPUT_DRAW + lineSeparator;
        boolean whiteMove = true;
        // moveText starts with a separator and is split on whitespace. Moves are printed in pairs,
        // with a line break after each black move.
        for(StringTokenizer st = new StringTokenizer(moveText); st.hasMoreTokens();)
        {
            if(whiteMove)
                result = result + Strings.OUTPUT_MOVE_PREFIX + st.nextToken();
            else
                result = result + Strings.MOVE_SEPARATOR + st.nextToken() + lineSeparator;
            whiteMove = !whiteMove;
        }

        // Kept for the next call's ply comparison and increment checks.
        lastMoveNumber = plyIndex;
        // An odd number of moves leaves white's last move on an open line, which is ended here.
        if(!whiteMove)
            result = result + lineSeparator;
        return result;
    }

    /**
     * Returns the zero-based i-th token, or null if there are too few tokens or text is null. For
     * tokens A and B, an i of 1 gives B.
     */
    private static String tokenAt(String text, int i)
    {
        if(text == null)
            return null;
        StringTokenizer st = new StringTokenizer(text, Strings.TAG_VALUE_DELIMITERS);
        String word = null;
        for(int j = 0; j <= i && st.hasMoreTokens(); j++)
        {
            String word0 = st.nextToken();
            if(j == i)
                word = word0;
        }

        return word;
    }

    /**
     * Hours and minutes are required and seconds are optional: 1 hour, 5 minutes and no seconds
     * give 3900000. Unreadable text gives 0, which callers treat as absent.
     */
    private static int parseClockTime(String s)
    {
        try
        {
            StringTokenizer st = new StringTokenizer(s, Strings.TIME_SEPARATOR);
            int h = Integer.parseInt(st.nextToken());
            int m = Integer.parseInt(st.nextToken());
            int ss = 0;
            try
            {
                ss = Integer.parseInt(st.nextToken());
            }
            catch(Exception exception) { }
            return (h * 3600 + m * 60 + ss) * 1000;
        }
        catch(Exception exception0)
        {
            return 0;
        }
    }

    /**
     * 3725000 ms is 3725 s, which gives hours 1, minutes 2 and seconds 5. Each part is the last
     * two characters of the pad plus the number.
     */
    private static String formatClock(long ms)
    {
        String s = Strings.EMPTY;
        s += (s = Strings.TWO_DIGIT_PAD + ms / 1000L / 3600L).substring(s.length() - 2, s.length()) + Strings.TIME_SEPARATOR;
        s += (s = Strings.TWO_DIGIT_PAD + ms / 1000L % 3600L / 60L).substring(s.length() - 2, s.length()) + Strings.TIME_SEPARATOR;
        s += (s = Strings.TWO_DIGIT_PAD + ms / 1000L % 3600L % 60L).substring(s.length() - 2, s.length());
        return s;
    }

    public final void stop()
    {
        if(clockTask != null)
            clockTask.cancel();
    }

    private static String lineSeparator = System.getProperty(Strings.LINE_SEPARATOR_KEY);
    private static String files;
    private static String pieceLetters;
    /**
     * A single board per writer, reused for every call.
     */
    private ChessBoard board = new ChessBoard();
    private Config config;
    /**
     * Stays -1 until the first formatGame call sets it.
     */
    private int lastMoveNumber = -1;
    /**
     * Written both by formatGame and by ClockTicker on the timer thread.
     */
    long whiteTimeMs;
    long blackTimeMs;
    private ClockTicker clockTask;
    /**
     * A single Timer shared by every writer and created in the static initializer.
     */
    static Timer timer;
    private int playerIndex;

    static {
        files = Strings.FILE_LETTERS;
        pieceLetters = Strings.PIECE_LETTERS;
        // Timer(String) runs every scheduled ClockTicker on one named non-daemon thread.
        timer = new Timer(Strings.CLOCK_TIMER_NAME);
    }
}
