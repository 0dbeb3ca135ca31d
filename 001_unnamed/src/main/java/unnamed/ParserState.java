/*
 * Walks a token stream read through DeltaReader and replays it on a ChessBoard, tracking the
 * current and previous positions as FEN keys, a half-move counter, a move label and the variation
 * depth. The constructor reads the variant and start position from the settings, and each
 * nextState call then consumes one token. A variation start pushes a snapshot and rewinds to the
 * position before the last move. A variation end pops that snapshot, so starts and ends must pair.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * This class is the state of the parser as it moves through a tree.
 */
public final class ParserState {

    public DeltaReader tokenReader;
    private ChessBoard lineState;
    private ByteStream settings;
    /**
     * True right after a move; a Black move that directly follows a move is labelled without a
     * move number.
     */
    private boolean infront = false;
    public int depth;
    /**
     * Half-moves played since the game's start, not since this object's start; 0 means White's
     * first move is next.
     */
    public int counter = 0;
    private String currentMoveText;
    public String label;
    private String parentKey;
    public String currentKey;
    /**
     * One snapshot per open variation: key, parent key, counter, move text and label.
     */
    private java.util.ArrayList stack = new java.util.ArrayList();

    public ParserState(ByteStream s) {
        settings = s;
        tokenReader = new DeltaReader(s);
        lineState = new ChessBoard();
        loadSettings();
    }

    private void loadSettings() {
        // The variant name is matched case-insensitively against NameTable.names, and an unknown
        // name gives names.length.
        if (settings.values.get(Strings.variantKey) != null) {
            int variantIndex = 0;
            String name = ((String) settings.values.get(Strings.variantKey)).toLowerCase();

            while ((variantIndex < NameTable.names.length) && !NameTable.names[variantIndex].toLowerCase().equals(name)) {
                variantIndex++;
            }
            lineState.setVariant(variantIndex);
        } else {
            lineState.setVariant(0);
        }
        // Resets the reader and all walk state so the tree is read again from the beginning.
        tokenReader.pos = 0;
        stack.clear();

        currentKey = settings.getProperty(Strings.startPositionKey);

        parentKey = Strings.empty;

        counter = 0;

        depth = 0;

        infront = false;

        if (currentKey != null) {//if a start position is given in the settings
            lineState.loadFen(currentKey);//set the board
            // Example: fullmove number 5 with Black to move gives (5 - 1) * 2 + 1 = 9 half-moves
            // already played.
            counter = ((lineState.getFullmoveNumber() - 1) << 1) + (lineState.isWhiteToMove() ? 0 : 1);//keep the move number
        } else {
            currentKey = ChessBoard.startFen;
            lineState.loadFen(currentKey);
        }
    }

    public final byte nextState() {
        byte token;

        token = tokenReader.next();

        switch (token) {
            case 1: // move
                lineState.makeMove(tokenReader.x, tokenReader.y, tokenReader.width);

                currentMoveText = lineState.getLastMoveText().trim();

                counter += 1;

                // Example: the counter reaching 9 labels White's move "5" plus separator plus
                // move; reaching 10 labels Black's move with 5 and the Black separator, unless a
                // move came just before.
                if ((counter % 2) == 1) //move by White
                {
                    label = ((counter / 2) + 1) + Strings.numberSeparator + currentMoveText;
                } else //move by Black
                if (!infront) {
                    label = (counter / 2) + Strings.blackMoveSeparator + currentMoveText;
                } else {
                    label = currentMoveText;
                }

                // parentKey keeps the position before this move, so a following variation can
                // restart from it.
                parentKey = currentKey;
                currentKey = lineState.toFen();
                infront = true;
                break;

            // Token 2 only clears infront, so the next Black move is labelled with its number.
            case 2:
                infront = false;
                break;

            case 3: // start of a variation
                // Saves the state to return to at the matching end token.
                stack.add(new Object[]{currentKey, parentKey, new Integer(counter), currentMoveText, label});
                // The variation replaces the last move, so the counter and the board go back one
                // half-move.
                counter -= 1;
                infront = false;

                depth += 1;

                currentKey = parentKey;
                lineState.loadFen(currentKey);
                break;

            case 4: // end of a variation
                // An end token with no open variation reads index -1 and throws.
                Object[] state = (Object[]) stack.get(stack.size() - 1);
                stack.remove(stack.size() - 1);
                currentKey = (String) state[0];
                lineState.loadFen(currentKey);
                parentKey = (String) state[1];
                counter = ((Integer) state[2]).intValue();
                currentMoveText = (String) state[3];
                label = (String) state[4];

                depth -= 1;

                infront = false;
                break;

            // Token 5 changes no state, but the caller still receives it.
            case 5:
                break;

            default:
                throw new RuntimeException(Strings.unexpectedTokenMessage + token);
        }

        return token;
    }

    /**
     * One link of a chained integrity check: decodes the class list, folds the listed
     * class's resource into a table-driven checksum, re-encodes the list and hands the
     * checksum on to the next class in the chain.
     */
    public static int __(int index, int slot, int[] table, int[] order, int crc, byte[] encodedNames)
            throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        index++;
        int seed = ~crc;
        // Constants enter the running value like single bytes of a CRC table step, so only their
        // low byte counts.
        int stage = table[(seed ^ 1) & 0xff] ^ seed >>> 8;
        int classIndex = order[slot];
        for (int j = 0; j < encodedNames.length; j++) {
            // The first XOR pass decodes the class list, and the second pass below restores the
            // caller's encoded bytes for the next link.
            encodedNames[j] = (byte) (encodedNames[j] & 0xff ^ 0xaa);
        }
        int stageInverted = ~stage;
        String names = new String(encodedNames,
                new StringBuilder().append(Strings.charsetLead).append('T').append('F').append('-').append('8').toString());
        int stageRestored = ~stageInverted;
        String className = names.split(Strings.classNameSeparator)[classIndex];
        int afterName = ~(table[(stageRestored ^ 0x33) & 0xff] ^ stageRestored >>> 8);
        Class target = Class.forName(className);
        int afterNameInverted = ~afterName;
        int afterClass = table[(afterNameInverted ^ 0x48) & 0xff] ^ afterNameInverted >>> 8;
        String stem = Strings.resourceStem;
        // A missing resource gives a null stream, and the read loop then throws.
        InputStream resourceStream = target.getClassLoader()
                .getResourceAsStream(target.getName().replace('.', '/') + Strings.resourceInfix + stem + Strings.resourceSuffix);
        int beforeResource = ~~afterClass;
        for (int j = 0; j < encodedNames.length; j++) {
            encodedNames[j] = (byte) (encodedNames[j] & 0xff ^ 0xaa);
        }
        int checksum = ~(table[(beforeResource ^ 0x57) & 0xff] ^ beforeResource >>> 8);
        int read;
        while ((read = resourceStream.read()) >= 0) {
            int inverted = ~checksum;
            checksum = ~(table[(inverted ^ read) & 0xff] ^ inverted >>> 8);
        }
        resourceStream.close();
        if (index < order.length) {
            // The chain recurses through reflection; the result of the next class's method
            // replaces this checksum.
            checksum = (Integer) target.getMethod(Strings.checkMethodName, int.class, int.class, int[].class, int[].class, int.class, byte[].class)
                    .invoke(null, new Integer(index), new Integer(classIndex), table, order, new Integer(checksum), encodedNames);
        }
        return checksum;
    }
}
