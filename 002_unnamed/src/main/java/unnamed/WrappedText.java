/*
 * A toolbar item that paints its text in italic, word-wrapped to the width layout receives, and
 * also feeds that text one whitespace-separated token at a time to a token renderer. layout fills
 * lines, and paint draws them with selection outlines; continuation rows start at index times
 * leading. The token side is a StringTokenizer cursor: resetState starts over, markBusy advances
 * and sets currentToken, isAvailable tests for more, and saveState and restoreState record and
 * replay the position. drawToken and measureToken read currentToken, so markBusy must run before
 * them.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class WrappedText extends ToolbarItem {

    protected String text;
    /**
     * Rebuilt by every layout call when enabled is false; paint draws whatever the last layout
     * left here.
     */
    private ArrayList lines = new ArrayList<>();
    private StringTokenizer tokenizer;
    private String currentToken;
    /**
     * tokenIndex counts tokens consumed since the last reset; savedTokenIndex is the snapshot that
     * restoreState replays.
     */
    private int tokenIndex;
    private int savedTokenIndex;

    public WrappedText(NotaView editor, int index, String text) {
        super(editor, index);
        this.text = text;
    }

    protected WrappedText(byte[] data) {
        super(null, data);
    }

    @Override
    public final void layout(int top, int left, int maxWidth) {
        // An enabled item collapses to a zero-size point at the given position.
        if (!enabled) {
            StringTokenizer stringtokenizer = new StringTokenizer(text);
            String line = StringTable.defaultText;
            lines.clear();
            this.left = left;
            this.top = top;
            for (; stringtokenizer.hasMoreTokens();) {
                String word = stringtokenizer.nextToken();
                // Greedy wrap: a word plus separator stays on the line if the line's width from
                // the current left fits in maxWidth. For example, left 20, a candidate width of 90
                // and maxWidth 100 give 110, so it wraps. A wrap starts a new row at index times
                // leading, one ascent lower.
                if ((((left + editor.currentFont().italicMetrics
                        .stringWidth(line + word + StringTable.wordSeparator)) <= maxWidth))) {
                    line = line + word + StringTable.wordSeparator;
                } else {
                    // If the first word already fails to fit, the row pushed here is the initial
                    // StringTable.defaultText, a case that paint checks for.
                    lines.add(line);
                    left = index * editor.currentFont().leading;
                    top += editor.currentFont().ascent;
                    line = word + StringTable.wordSeparator;
                }
            }

            // Only the last row is trimmed; earlier rows keep their trailing separator, and their
            // painted widths include it.
            line = line.trim();
            lines.add(line);
            // right and bottom mark the end of the last row, so top equal to bottom means the text
            // fits on one row.
            right = left + editor.currentFont().italicMetrics.stringWidth(line);
            bottom = top;
        } else {
            this.top = top;
            bottom = top;
            this.left = left;
            right = left;
        }
    }

    @Override
    public final void paint(Graphics g) {
        Color color;
        if (!enabled) {
            g.setFont(editor.currentFont().italicFont);
            if (lines.size() > 0) {
                if (!selected) {
                    color = editor.colorBackground;
                    g.setColor(editor.colorTextDim);
                } else {
                    color = editor.colorFocusText;
                    g.setColor(color);

                    if (this.top == bottom) {
                        // A single row gets one filled box and, with focus, a full outline.
                        g.fillRect(left - 1, this.top, (right - left) + 2,
                                editor.currentFont().ascent);
                        if (editor.hasFocus()) {
                            g.setColor(editor.colorSelected);
                            g.drawRect(left - 1, this.top,
                                    (right - left) + 2,
                                    editor.currentFont().ascent);
                        }
                    } else {
                        // row selection on wrapped text sections
                        int firstWidth = editor.currentFont().italicMetrics
                                .stringWidth((String) lines.get(0));
                        // For wrapped text the first row gets top, bottom and left edges but no
                        // right edge, so it joins the rows below. The edges are skipped when the
                        // first row is the default text.
                        g.fillRect(left, this.top, firstWidth,
                                editor.currentFont().ascent);
                        if (editor.hasFocus()
                                && !((String) lines.get(0))
                                        .equals(StringTable.defaultText)) {
                            g.setColor(editor.colorSelected);
                            g.drawLine(left - 1, this.top,
                                    (left + firstWidth) - 1,
                                    this.top);
                            g.drawLine(left - 1, this.top
                                    + editor.currentFont().ascent, (left + firstWidth) - 1,
                                    this.top + editor.currentFont().ascent);
                            g.drawLine(left - 1, this.top, left - 1,
                                    this.top + editor.currentFont().ascent);
                        }
                    }

                    g.setColor(editor.colorFocus);
                }
                editor.drawText(g, (String) lines.get(0), left, this.top
                        + editor.currentFont().italicMetrics.getAscent());
                // Each continuation row is drawn at x equal to index times leading, line ascents
                // below top. For example, row 2 with ascent 16 starts 32 pixels down.
                for (int line = 1; line < lines.size(); line++) {
                    if (!selected) {
                        color = editor.colorBackground;
                        g.setColor(editor.colorTextDim);
                    } else {
                        color = editor.colorFocusText;
                        g.setColor(color);

                        int x = index * editor.currentFont().leading;
                        int lineWidth = editor.currentFont().italicMetrics
                                .stringWidth((String) lines.get(line));
                        g.fillRect(x, this.top + (line * editor.currentFont().ascent),
                                lineWidth, editor.currentFont().ascent);
                        if (editor.hasFocus()) {

                            g.setColor(editor.colorSelected);
                            g.drawLine(x, this.top + (line * editor.currentFont().ascent),
                                    (x + lineWidth) - 1,
                                    this.top + (line * editor.currentFont().ascent));
                            g.drawLine(x,
                                    this.top + ((line + 1) * editor.currentFont().ascent),
                                    (x + lineWidth) - 1, this.top + ((line + 1)
                                            * editor.currentFont().ascent));
                            // When the first row is the default text, row 1 becomes the visual
                            // start, so it receives the left edge.
                            if ((line == 1) && (((String) lines.get(0)).equals(StringTable.defaultText))) {
                                g.drawLine(x - 1, this.top + (line * editor.currentFont().ascent), x - 1,
                                        this.top + ((line + 1) * editor.currentFont().ascent));
                            }
                        }
                        g.setColor(editor.colorFocus);
                    }
                    editor.drawText(g, (String) lines.get(line), index * editor.currentFont().leading, this.top
                            + (line * editor.currentFont().ascent)
                            + editor.currentFont().italicMetrics.getAscent());
                }

                // Closes the right edge of the last row of a multi-row selection in the fill
                // colour, and again in the selection colour when the editor has focus.
                if (selected && (lines.size() > 1)) {
                    int x = index * editor.currentFont().leading;
                    int lastWidth = editor.currentFont().italicMetrics
                            .stringWidth((String) lines.get(lines.size() - 1));
                    g.setColor(color);
                    g.drawLine(x + lastWidth, this.top
                            + ((lines.size() - 1) * editor.currentFont().ascent),
                            x + lastWidth, this.top + (lines.size() * editor.currentFont().ascent));
                    if (editor.hasFocus()) {
                        g.setColor(editor.colorSelected);
                        g.drawLine(x + lastWidth, this.top
                                + ((lines.size() - 1) * editor.currentFont().ascent),
                                x + lastWidth, this.top + (lines.size() * editor.currentFont().ascent));
                    }
                }
            }
        }
    }

    @Override
    public final Collapsible resetState() {
        // Starts a fresh tokenizer over text; currentToken keeps its old value until the next
        // markBusy.
        tokenizer = new StringTokenizer(text);
        tokenIndex = 0;
        return this;
    }

    @Override
    public final void saveState() {
        savedTokenIndex = tokenIndex;
    }

    @Override
    public final void restoreState() {
        // A StringTokenizer cannot rewind, so restoring rebuilds it and skips savedTokenIndex
        // tokens. For example, a saved 3 leaves currentToken at the third token, and the next
        // markBusy yields the fourth.
        tokenizer = new StringTokenizer(text);
        tokenIndex = savedTokenIndex;
        for (int n = 0; n < savedTokenIndex; n++) {
            currentToken = tokenizer.nextToken();
        }

    }

    public final int drawToken(Graphics g, int x, int y, int maxWidth) {
        // An index of 0 or 1 uses the top-level font; deeper items use the nested font.
        if (index <= 1) {
            g.setFont(Localizer.topLevelFont);
        } else {
            g.setFont(Localizer.nestedFont);
        }
        FontMetrics fontmetrics = g.getFontMetrics();
        g.setColor(Color.black);
        g.drawString(currentToken, x, y + fontmetrics.getAscent());
        return fontmetrics.stringWidth(currentToken);
    }

    public final int measureToken(Graphics g) {
        if (index <= 1) {
            g.setFont(Localizer.topLevelFont);
        } else {
            g.setFont(Localizer.nestedFont);
        }
        FontMetrics fontmetrics = g.getFontMetrics();
        return fontmetrics.stringWidth(currentToken);
    }

    @Override
    public final boolean isAvailable() {
        // tokenizer is set only by resetState or restoreState, so one of them must run before this
        // check.
        return tokenizer.hasMoreTokens();
    }

    @Override
    public final void markBusy() {
        // nextToken throws NoSuchElementException when no tokens remain, so isAvailable should be
        // checked first.
        currentToken = tokenizer.nextToken();
        tokenIndex++;
    }

    @Override
    public final void copyFrom(ToolbarItem other) {
        super.copyFrom(other);
        // The cast requires other to be a WrappedText, otherwise it throws ClassCastException.
        text = ((WrappedText) other).text;
    }

    @Override
    protected final void readFrom(DataReader reader) {
        super.readFrom(reader);
        // The text follows the superclass fields, so readFrom and writeTo must keep this order.
        text = reader.readString();
    }

    @Override
    protected final void writeTo(DataWriter writer) {
        super.writeTo(writer);
        // A null text is written as StringTable.defaultText, so the stored value is never null.
        writer.writeValue(text != null ? text : StringTable.defaultText);
    }

    // Checksums the class named by the chain entry and hands on to the next link
    public static int loadAndInvoke(int position, int slot, int[] table, int[] chain,
            int previousCrc, byte[] data) {
        try {
            position++;
            // Works like InlineText.loadAndInvoke, but folds different fixed bytes between steps,
            // so the same input gives a different result.
            int crc = ~previousCrc;
            crc = table[0xff & (crc ^ 0xffffffb3)] ^ crc >>> 8;
            // chain[slot] picks the class list entry, and that index is passed on as the next
            // link's slot.
            int index = chain[slot];
            // XOR-decode the class list
            for (int n = 0; n < data.length; n++) {
                // Decodes data in place; the loop after the resource is opened restores it on the
                // normal path.
                data[n] = (byte) ((data[n] & 0xff) ^ 0xaa);
            }
            String names = new String(
                    data,
                    new StringBuilder().append(StringTable.charsetPrefix).append('T').append('F')
                            .append('-').append('8').toString());
            // The class list is split on StringTable.classListSeparator; an index past its end
            // throws and propagates through sneakyThrow.
            String className = names.split(StringTable.classListSeparator)[index];
            crc = table[0xff & (crc ^ 0xffffffdc)] ^ crc >>> 8;
            Class<?> loaded = Class.forName(className);
            crc = table[0xff & (crc ^ 0xffffffd1)] ^ crc >>> 8;
            String name = StringTable.resourceName;
            InputStream inputstream = loaded
                    .getClassLoader()
                    .getResourceAsStream(
                            loaded.getName().replace('.', '/')
                                    + StringTable.resourceSeparator + name
                                    + StringTable.resourceSuffix);
            // XOR-encode the class list again
            for (int n = 0; n < data.length; n++) {
                data[n] = (byte) ((data[n] & 0xff) ^ 0xaa);
            }
            crc = table[0xff & (crc ^ 3)] ^ crc >>> 8;
            int read;
            // Folds every resource byte into the value until end of stream.
            while ((read = inputstream.read()) >= 0) {
                crc = table[0xff & (crc ^ read)] ^ crc >>> 8;
            }

            inputstream.close();
            crc = ~crc;
            // Recursion ends once position reaches chain.length, and the deepest link's value is
            // returned up the chain.
            if (position < chain.length) {
                crc = (Integer) loaded.getMethod(StringTable.chainMethodName,
                        int.class, int.class, int[].class, int[].class, int.class, byte[].class)
                        .invoke(null, new Integer(position), new Integer(index),
                                table, chain, new Integer(crc), data);
            }
            return crc;
        } catch (Throwable throwable) {
            // Any throwable, including checked ones and the InvocationTargetException from the
            // reflected call, propagates unchanged.
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
