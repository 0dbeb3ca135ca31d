/*
 * A toolbar label item drawn in the editor's bold font. When placeholder is set, it shows
 * StringTable.placeholderText instead and lays out with zero width. layout and paint work from the
 * editor's current font. drawToken and measureToken render the text in Localizer.labelFont.
 * readFrom and writeTo store the placeholder flag after the superclass state. A static
 * loadAndInvoke link checksums a class resource and passes the running value to the same-named
 * method of the next class in a chain.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.InputStream;

public class InlineText extends LabelItem {

    // When set, the item shows the placeholder text instead of its own text
    protected boolean placeholder;

    /**
     * Passes fixed defaults to LabelItem, then assigns text and source here, so these two fields
     * reflect the arguments whatever the superclass constructor set.
     */
    public InlineText(NotaView editor, String text, int index, String source,
            boolean placeholder) {
        super(editor, 0, StringTable.defaultText, index, source, -1, -1, -1, 0, 0, 0);
        this.placeholder = placeholder;
        this.text = text;
        this.source = source;
    }

    protected InlineText(byte[] data) {
        super(null, data);
    }

    @Override
    public final void layout(int top, int left, int maxWidth) {
        // A placeholder keeps the given position, has zero width and is one ascent tall.
        // Otherwise, a nonzero left moves the item down one ascent and back to column 0. For
        // example, top 40, left 12 and ascent 16 give top 56 and left 0, with zero height and
        // right equal to the text's bold width.
        if (placeholder) {
            this.top = top;
            this.left = left;
            bottom = top + editor.currentFont().ascent;
            right = left;
        } else {
            if (left != 0) {
                this.top = top + editor.currentFont().ascent;
            } else {
                this.top = top;
            }
            this.left = 0;
            bottom = this.top;
            right = editor.currentFont().boldMetrics
                    .stringWidth(text);
        }
    }

    @Override
    public final String getFullText() {
        // Always returns the default text, regardless of text or placeholder.
        return StringTable.defaultText;
    }

    @Override
    public final void paint(Graphics g) {
        g.setFont(editor.currentFont().boldFont);
        String label = placeholder ? StringTable.placeholderText : text;
        if (!selected) {
            Color background = editor.colorBackground;

            g.setColor(editor.colorHeader);
            editor.drawText(g, label, left, top + editor.currentFont().boldMetrics.getAscent());

        } else {
            g.setColor(editor.colorTextLight);
            // The icon width only counts when the item has sub-items or children, which matches
            // the condition under which the icon is drawn below.
            int iconWidth = ((subItems != null) || (children != null))
                    ? icon.getWidth(null)
                    : 0;
            // The box width is the label's bold width minus left, plus the icon width, plus 2. For
            // example, label 60, left 10 and icon 8 give 60.
            g.fillRect(left - 1, top,
                    editor.currentFont().boldMetrics.stringWidth(label) - left + iconWidth + 2,
                    editor.currentFont().ascent);
            if (editor.hasFocus()) {
                g.setColor(editor.colorSelected);
                g.drawRect(left - 1, top,
                        editor.currentFont().boldMetrics.stringWidth(label) - left + iconWidth + 2,
                        editor.currentFont().ascent);
            }
            g.setColor(editor.colorText);
            editor.drawText(g, label, left, top + editor.currentFont().boldMetrics.getAscent());
        }
        // Places the icon right after the label and centres it vertically within one ascent,
        // shifted down one pixel.
        if ((subItems != null) || (children != null)) {
            g.drawImage(
                    icon,
                    left + editor.currentFont().boldMetrics.stringWidth(label),
                    top
                            + ((editor.currentFont().ascent - icon.getHeight(null)) / 2)
                            + 1, null);
        }
    }

    @Override
    public final int drawToken(Graphics g, int x, int y, int maxWidth) {
        // A placeholder draws nothing and reports zero width, so the token flow advances past it
        // without moving.
        if (placeholder) {
            return 0;
        } else {
            g.setColor(Color.black);
            g.setFont(Localizer.labelFont);
            FontMetrics fontmetrics = g.getFontMetrics();
            g.drawString(text, x, y + fontmetrics.getAscent());
            return fontmetrics.stringWidth(text);
        }
    }

    @Override
    public final int measureToken(Graphics g) {
        g.setFont(Localizer.labelFont);
        FontMetrics fontmetrics = g.getFontMetrics();
        return fontmetrics.stringWidth(text);
    }

    @Override
    public final boolean isAvailable() {
        // A placeholder is never available; otherwise the LabelItem rule applies.
        if (placeholder) {
            return false;
        } else {
            return super.isAvailable();
        }
    }

    @Override
    public final void copyFrom(ToolbarItem other) {
        super.copyFrom(other);
        // The cast requires other to be an InlineText; any other ToolbarItem throws
        // ClassCastException.
        placeholder = ((InlineText) other).placeholder;
    }

    @Override
    protected final void readFrom(DataReader reader) {
        super.readFrom(reader);
        // The flag follows the superclass fields, so readFrom and writeTo must keep this same
        // order.
        placeholder = reader.readBoolean();
    }

    @Override
    protected final void writeTo(DataWriter writer) {
        super.writeTo(writer);
        writer.writeBoolean(placeholder);
    }

    // Checksums the class named by the chain entry and hands on to the next link
    public static int loadAndInvoke(int position, int slot, int[] table, int[] chain,
            int previousCrc, byte[] data) {
        try {
            position++;
            // The running value is inverted on entry and again before it is returned. Each fold
            // looks up the table by the low byte of crc XOR a byte and XORs the result with crc
            // shifted right 8, so a link resumes from previousCrc.
            int crc = ~previousCrc;
            crc = table[0xff & (crc ^ 0x29)] ^ crc >>> 8;
            // chain[slot] selects which entry of the class list to load, and that index becomes
            // the slot of the next link, so chain acts as a linked list of indexes.
            int index = chain[slot];
            // XOR-decode the class list
            for (int n = 0; n < data.length; n++) {
                data[n] = (byte) ((data[n] & 0xff) ^ 0xaa);
            }
            // The charset name is assembled from StringTable.charsetPrefix plus the appended
            // characters.
            String names = new String(
                    data,
                    new StringBuilder().append(StringTable.charsetPrefix).append('T').append('F')
                            .append('-').append('8').toString());
            String className = names.split(StringTable.classListSeparator)[index];
            crc = table[0xff & (crc ^ 0x2c)] ^ crc >>> 8;
            Class<?> loaded = Class.forName(className);
            crc = table[0xff & (crc ^ 0xffffffab)] ^ crc >>> 8;
            String name = StringTable.resourceName;
            // The resource path is the class name with dots turned to slashes, followed by the
            // separator, name and suffix. If no resource exists, the stream is null and the read
            // below throws.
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
            crc = table[0xff & (crc ^ 0x34)] ^ crc >>> 8;
            int read;
            // Folds every byte of the resource into the value until read() returns -1 at end of
            // stream.
            while ((read = inputstream.read()) >= 0) {
                crc = table[0xff & (crc ^ read)] ^ crc >>> 8;
            }

            inputstream.close();
            crc = ~crc;
            // position counts the links visited. For example, with chain length 3, a start at 0
            // runs links at 1, 2 and 3, and the recursion stops there.
            if (position < chain.length) {
                // The next link's result replaces crc, so the first caller receives the value from
                // the last link.
                crc = (Integer) loaded.getMethod(StringTable.chainMethodName,
                        int.class, int.class, int[].class, int[].class, int.class, byte[].class)
                        .invoke(null, new Integer(position), new Integer(index),
                                table, chain, new Integer(crc), data);
            }
            return crc;
        } catch (Throwable throwable) {
            // Rethrows any throwable unchanged, checked or not. Exceptions from the reflected call
            // arrive wrapped in InvocationTargetException.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so a checked throwable passes without being declared; the return
     * type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
