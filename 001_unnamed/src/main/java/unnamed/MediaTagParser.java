package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Reads one game record in PGN into a ByteStream and writes a ByteStream back as PGN. Tag pairs go
 * into the values; the movetext goes into the data bytes: 1 = move (from, to, promotion or
 * dropped piece, then the annotation glyph of each of the three kinds in types), 2 = comment
 * (length low byte, high byte, text), 3 = start and 4 = end of a variation.
 */
public final class MediaTagParser {

    /**
     * Kind of each numeric annotation glyph: 1 move assessments ($1-$9), 2 positional assessments
     * ($10-$135), 3 time pressure ($136-$139), 0 none.
     */
    public static int[] types = new int[140];

    private String input;
    private ByteStream header;

    static {
        for (int i = 1; i < types.length; i++) {
            types[i] = i <= 9 ? 1 : (i <= 135 ? 2 : 3);
        }
    }

    public final void setInput(String text) {
        input = text;
    }

    /**
     * Stops at the game termination marker, at the end of the input, or at the first move the
     * board refuses; what was read before stays in the record.
     */
    public final void parseDocument() {
        ByteStream record = new ByteStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String text = input == null ? Strings.empty : input;
        ChessBoard board = new ChessBoard();
        ArrayList stack = new ArrayList();
        boolean boardReady = false;
        String parentFen = null;
        int lastMove = -1;
        int pos = 0;
        int length = text.length();

        while (pos < length) {
            char c = text.charAt(pos);
            if (Character.isWhitespace(c)) {
                pos++;
            } else if (c == '[') {
                // tag pair: [Name "value"], with \" and \\ escaped inside the value
                int nameStart = ++pos;
                while (pos < length && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != '"' && text.charAt(pos) != ']')
                    pos++;
                String name = text.substring(nameStart, pos);
                while (pos < length && text.charAt(pos) != '"' && text.charAt(pos) != ']')
                    pos++;
                StringBuffer value = new StringBuffer();
                if (pos < length && text.charAt(pos) == '"') {
                    for (pos++; pos < length && text.charAt(pos) != '"'; pos++) {
                        if (text.charAt(pos) == '\\' && pos + 1 < length)
                            pos++;
                        value.append(text.charAt(pos));
                    }
                }
                while (pos < length && text.charAt(pos) != ']')
                    pos++;
                pos++;
                if (name.length() > 0)
                    record.put(name, value.toString());
            } else if (c == '{' || c == ';') {
                int end = text.indexOf(c == '{' ? '}' : '\n', pos + 1);
                if (end < 0)
                    end = length;
                try {
                    byte[] bytes = text.substring(pos + 1, end).trim().getBytes(Strings.COMMENT_CHARSET);
                    out.write(2);
                    out.write(bytes.length & 0xff);
                    out.write((bytes.length >> 8) & 0xff);
                    out.write(bytes, 0, bytes.length);
                } catch (Exception e) {
                }
                pos = end + 1;
            } else if (c == '%' && (pos == 0 || text.charAt(pos - 1) == '\n')) {
                // escaped line
                pos = text.indexOf('\n', pos);
                if (pos < 0)
                    pos = length;
            } else {
                int start = pos++;
                if (c != '(' && c != ')') {
                    while (pos < length && !Character.isWhitespace(text.charAt(pos)) && !isDelimiter(text.charAt(pos)))
                        pos++;
                }
                String token = text.substring(start, pos);
                if (!boardReady) {
                    setUp(board, record);
                    boardReady = true;
                }
                if (c == '(') {
                    // a variation replaces the last move, so it starts from the position before it
                    if (parentFen == null)
                        continue;
                    stack.add(new Object[] {board.toFen(), parentFen, new Integer(lastMove)});
                    board.loadFen(parentFen);
                    lastMove = -1;
                    out.write(3);
                } else if (c == ')') {
                    if (stack.isEmpty())
                        continue;
                    Object[] state = (Object[]) stack.remove(stack.size() - 1);
                    board.loadFen((String) state[0]);
                    parentFen = (String) state[1];
                    lastMove = ((Integer) state[2]).intValue();
                    out.write(4);
                } else if (c == '$') {
                    try {
                        addGlyph(out, lastMove, Integer.parseInt(token.substring(1)));
                    } catch (Exception e) {
                    }
                } else if (c == '*') {
                    break;
                } else {
                    // a move number such as 12. or 12... may be joined to the move
                    int i = 0;
                    while (i < token.length() && Character.isDigit(token.charAt(i)))
                        i++;
                    if (i > 0 && i < token.length() && token.charAt(i) != '.')
                        break; // game termination marker: 1-0, 0-1, 1/2-1/2
                    while (i < token.length() && token.charAt(i) == '.')
                        i++;
                    String san = token.substring(i);
                    if (san.length() == 0)
                        continue;
                    // suffix annotations ! ? !! ?? !? ?! stand for glyphs 1 to 6
                    int end = san.length();
                    while (end > 0 && (san.charAt(end - 1) == '!' || san.charAt(end - 1) == '?'))
                        end--;
                    String suffix = san.substring(end);
                    san = san.substring(0, end);
                    String before = board.toFen();
                    if (!board.applyNotation(san))
                        break;
                    parentFen = before;
                    int from = board.getFromSquare();
                    int to = board.getToSquare();
                    lastMove = out.size();
                    out.write(1);
                    out.write(from);
                    out.write(to);
                    // a drop keeps its piece code on the board, a promotion in pendingPiece
                    out.write(from == to ? board.getBoard()[to] : board.getPendingPiece());
                    out.write(0);
                    out.write(0);
                    out.write(0);
                    if (suffix.length() == 1) {
                        addGlyph(out, lastMove, suffix.charAt(0) == '!' ? 1 : 2);
                    } else if (suffix.length() == 2) {
                        if (suffix.charAt(0) == suffix.charAt(1))
                            addGlyph(out, lastMove, suffix.charAt(0) == '!' ? 3 : 4);
                        else
                            addGlyph(out, lastMove, suffix.charAt(0) == '!' ? 5 : 6);
                    }
                }
            }
        }
        record.setData(out.toByteArray());
        header = record;
    }

    public final ByteStream getHeader() {
        return header;
    }

    /**
     * A null text gives a record with the preset tags and no moves.
     */
    public static ByteStream parseText(String text) {
        MediaTagParser parser = new MediaTagParser();
        parser.setInput(text);
        parser.parseDocument();
        return parser.getHeader();
    }

    /**
     * The seven preset tags come first in their order, the others after them sorted by name; the
     * movetext ends with the result tag's value.
     */
    public static String toText(ByteStream record) {
        if (record == null)
            record = parseText(null);
        StringBuffer sb = new StringBuffer();
        String[] roster = {Strings.firstSettingKey, Strings.secondSettingKey, Strings.thirdSettingKey, Strings.fourthSettingKey,
                Strings.fifthSettingKey, Strings.sixthSettingKey, Strings.seventhSettingKey};
        TreeMap others = new TreeMap(record.values);
        for (int i = 0; i < roster.length; i++) {
            if (record.getProperty(roster[i]) != null)
                appendTag(sb, roster[i], record.getProperty(roster[i]));
            others.remove(roster[i]);
        }
        for (Iterator i = others.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            appendTag(sb, name, (String) others.get(name));
        }
        sb.append('\n');

        ChessBoard board = new ChessBoard();
        setUp(board, record);
        int counter = ((board.getFullmoveNumber() - 1) << 1) + (board.isWhiteToMove() ? 0 : 1);
        ArrayList stack = new ArrayList();
        String parentFen = null;
        boolean numbered = false;
        // open parentheses wait for the first token of their variation
        String open = Strings.empty;
        StringBuffer line = new StringBuffer();
        byte[] data = record.data == null ? new byte[0] : record.data;
        int offset = 0;
        while (offset < data.length) {
            int tag = data[offset];
            if (tag == 1 && offset + 7 <= data.length) {
                String before = board.toFen();
                if (board.makeMove(data[offset + 1] & 0xff, data[offset + 2] & 0xff, data[offset + 3]) == 0)
                    break;
                parentFen = before;
                if ((counter & 1) == 0)
                    appendWord(sb, line, open + (counter / 2 + 1) + '.');
                else if (!numbered)
                    appendWord(sb, line, open + (counter / 2 + 1) + '.' + '.' + '.');
                open = Strings.empty;
                counter++;
                numbered = true;
                appendWord(sb, line, board.getLastMoveText().trim());
                for (int k = 4; k < 7; k++) {
                    if (data[offset + k] != 0)
                        appendWord(sb, line, Strings.empty + '$' + (data[offset + k] & 0xff));
                }
                offset += 7;
            } else if (tag == 2 && offset + 3 <= data.length) {
                int commentLength = (data[offset + 2] & 0xff) << 8 | data[offset + 1] & 0xff;
                try {
                    appendWord(sb, line, open + '{' + new String(data, offset + 3, commentLength, Strings.COMMENT_CHARSET) + '}');
                    open = Strings.empty;
                } catch (Exception e) {
                }
                numbered = false;
                offset += 3 + commentLength;
            } else if (tag == 3 && parentFen != null) {
                stack.add(new Object[] {board.toFen(), parentFen, new Integer(counter)});
                board.loadFen(parentFen);
                counter--;
                open = open + '(';
                numbered = false;
                offset++;
            } else if (tag == 4 && !stack.isEmpty()) {
                Object[] state = (Object[]) stack.remove(stack.size() - 1);
                board.loadFen((String) state[0]);
                parentFen = (String) state[1];
                counter = ((Integer) state[2]).intValue();
                if (open.length() > 0 || line.length() == 0)
                    appendWord(sb, line, open + ')');
                else
                    line.append(')');
                open = Strings.empty;
                numbered = false;
                offset++;
            } else {
                // an entry of another kind has no length known here
                break;
            }
        }
        // close variations left open by a truncated record
        for (int i = 0; i < stack.size(); i++)
            line.append(')');
        if (record.getProperty(Strings.seventhSettingKey) != null)
            appendWord(sb, line, record.getProperty(Strings.seventhSettingKey));
        sb.append(line).append('\n');
        return sb.toString();
    }

    /**
     * The variant and start position come from the record's tags, as ParserState reads them.
     */
    private static void setUp(ChessBoard board, ByteStream record) {
        int variant = 0;
        if (record.values.get(Strings.variantKey) != null) {
            String name = ((String) record.values.get(Strings.variantKey)).toLowerCase();
            while ((variant < NameTable.names.length) && !NameTable.names[variant].toLowerCase().equals(name))
                variant++;
        }
        board.setVariant(variant);
        String fen = record.getProperty(Strings.startPositionKey);
        board.loadFen(fen != null ? fen : ChessBoard.startFen);
    }

    private static boolean isDelimiter(char c) {
        return c == '{' || c == '}' || c == ';' || c == '(' || c == ')' || c == '[' || c == ']' || c == '$';
    }

    /**
     * Stores the glyph in the slot of its kind on the move that starts at moveOffset.
     */
    private static void addGlyph(ByteArrayOutputStream out, int moveOffset, int glyph) {
        if (moveOffset < 0 || glyph <= 0 || glyph >= types.length || types[glyph] == 0)
            return;
        byte[] bytes = out.toByteArray();
        bytes[moveOffset + 3 + types[glyph]] = (byte) glyph;
        out.reset();
        out.write(bytes, 0, bytes.length);
    }

    private static void appendTag(StringBuffer sb, String name, String value) {
        sb.append('[').append(name).append(' ').append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\')
                sb.append('\\');
            sb.append(c);
        }
        sb.append('"').append(']').append('\n');
    }

    /**
     * Movetext lines are kept under 80 characters.
     */
    private static void appendWord(StringBuffer sb, StringBuffer line, String word) {
        if (line.length() > 0 && line.length() + 1 + word.length() > 79) {
            sb.append(line).append('\n');
            line.setLength(0);
        }
        if (line.length() > 0)
            line.append(' ');
        line.append(word);
    }
}
