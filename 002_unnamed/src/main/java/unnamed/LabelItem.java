package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;

/**
 * One move of the notation: its text, the position it is played from, its squares and its place
 * in the game. A move that holds sub-items or children shows the expand icon after its text. It is
 * serialized with tag 2.
 */
public class LabelItem extends ToolbarItem {

    protected String text;
    protected String source;
    protected int kind;
    protected int from;
    protected int to;
    protected int piece;
    protected int number;
    protected int side;
    protected int mark;
    /**
     * Null unless items are held under this move.
     */
    protected ArrayList subItems;
    protected ArrayList children;

    /**
     * Loaded once, when the class is initialized, and shared by all instances.
     */
    protected static Image icon = UiResources.loadImage(Constants.UNCOLLAPSE_IMAGE).getImage();

    private boolean busy;
    private boolean savedBusy;

    public LabelItem(NotaView editor, int kind, String text, int index, String source, int from,
            int to, int piece, int number, int side, int mark) {
        super(editor, index);
        this.kind = kind;
        this.text = text;
        this.source = source;
        this.from = from;
        this.to = to;
        this.piece = piece;
        this.number = number;
        this.side = side;
        this.mark = mark;
    }

    protected LabelItem(NotaView editor, byte[] data) {
        super(editor, data);
    }

    /**
     * A move of the second side, which the notation shows without its move number.
     */
    public final boolean isPlain() {
        return side != 0;
    }

    public String getFullText() {
        return text;
    }

    @Override
    public void layout(int top, int left, int maxWidth) {
        int width = editor.currentFont().normalMetrics.stringWidth(text);
        // A move that does not fit on the line goes to the next one at its indent.
        if ((left + width) > maxWidth) {
            this.top = top + editor.currentFont().ascent;
            this.left = index * editor.currentFont().leading;
        } else {
            this.top = top;
            this.left = left;
        }
        bottom = this.top;
        right = this.left + width;
        if ((subItems != null) || (children != null)) {
            right += icon.getWidth(null);
        }
    }

    @Override
    public void paint(Graphics g) {
        g.setFont(editor.currentFont().normalFont);
        int width = editor.currentFont().normalMetrics.stringWidth(text);
        if (selected) {
            // The box starts 1 pixel left of the text and is 2 pixels wider.
            g.setColor(editor.colorTextLight);
            g.fillRect(left - 1, top, width + 2, editor.currentFont().ascent);
            if (editor.hasFocus()) {
                g.setColor(editor.colorSelected);
                g.drawRect(left - 1, top, width + 2, editor.currentFont().ascent);
            }
        }
        g.setColor(editor.colorText);
        editor.drawText(g, text, left, top + editor.currentFont().normalMetrics.getAscent());
        if ((subItems != null) || (children != null)) {
            g.drawImage(icon, left + width,
                    top + ((editor.currentFont().ascent - icon.getHeight(null)) / 2) + 1, null);
        }
    }

    public int drawToken(Graphics g, int x, int y, int maxWidth) {
        // Moves at index 0 or 1 use the top-level font.
        if (index <= 1) {
            g.setFont(Localizer.topLevelFont);
        } else {
            g.setFont(Localizer.nestedFont);
        }
        FontMetrics fontmetrics = g.getFontMetrics();
        g.setColor(Color.black);
        g.drawString(text, x, y + fontmetrics.getAscent());
        return fontmetrics.stringWidth(text);
    }

    public int measureToken(Graphics g) {
        if (index <= 1) {
            g.setFont(Localizer.topLevelFont);
        } else {
            g.setFont(Localizer.nestedFont);
        }
        FontMetrics fontmetrics = g.getFontMetrics();
        return fontmetrics.stringWidth(text);
    }

    /**
     * A move is one token: it is available until markBusy() is called after resetState() or
     * restoreState().
     */
    @Override
    public final Collapsible resetState() {
        busy = false;
        return this;
    }

    @Override
    public boolean isAvailable() {
        return !busy;
    }

    @Override
    public final void markBusy() {
        busy = true;
    }

    @Override
    public final void saveState() {
        savedBusy = busy;
    }

    @Override
    public final void restoreState() {
        busy = savedBusy;
    }

    /**
     * other must be a LabelItem or the cast throws. Sub-items and children are not copied.
     */
    @Override
    public void copyFrom(ToolbarItem other) {
        super.copyFrom(other);
        LabelItem item = (LabelItem) other;
        text = item.text;
        source = item.source;
        kind = item.kind;
        from = item.from;
        to = item.to;
        piece = item.piece;
        number = item.number;
        side = item.side;
        mark = item.mark;
    }

    /**
     * Must read in the order writeTo writes.
     */
    @Override
    protected void readFrom(DataReader reader) {
        super.readFrom(reader);
        text = reader.readString();
        source = reader.readString();
        kind = reader.readInt();
        from = reader.readInt();
        to = reader.readInt();
        piece = reader.readInt();
        number = reader.readInt();
        side = reader.readInt();
        mark = reader.readInt();
    }

    @Override
    protected void writeTo(DataWriter writer) {
        super.writeTo(writer);
        // A null text or source is written as the default text.
        writer.writeValue(text != null ? text : StringTable.defaultText);
        writer.writeValue(source != null ? source : StringTable.defaultText);
        writer.writeInt(kind);
        writer.writeInt(from);
        writer.writeInt(to);
        writer.writeInt(piece);
        writer.writeInt(number);
        writer.writeInt(side);
        writer.writeInt(mark);
    }
}
