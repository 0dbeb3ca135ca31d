/*
 * ToolbarItem is the abstract base for items placed in a NotaView. It holds the box that layout
 * fills, the selected and enabled flags, the owning editor and an index that layout multiplies by
 * the font leading to indent wrapped rows. toBytes writes an int type tag chosen by exact class (1
 * WrappedText, 2 LabelItem, 3 InlineText, 4 CheckItem, 0 otherwise) and the index, then subclass
 * fields. fromBytes picks the subclass from the first byte of the array, and the byte constructor
 * reads the fields back through readFrom. Editor-dependent methods call editor.currentFont(), so
 * the editor must be set.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the items laid out in a NotaView; items are stored as byte arrays
 * whose first value tells the item type.
 */
public abstract class ToolbarItem implements Collapsible
{
    /**
     * Set by layout. top equal to bottom means one row; otherwise the item runs from the top row
     * to the bottom row.
     */
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;

    protected boolean selected = false;
    protected boolean enabled = false;

    protected NotaView editor;

    protected int index;

    public ToolbarItem(NotaView editor, int index)
    {
        this.index = index;
        this.editor = editor;
    }

    /**
     * readFrom is virtual, so a subclass override runs before that subclass's field initializers.
     * A read failure is printed and swallowed, leaving default values.
     */
    protected ToolbarItem(NotaView editor, byte[] data)
    {
        this.editor = editor;

        try
        {
            DataReader rdr = new DataReader(new ByteArrayInputStream(data));
            readFrom(rdr);
            rdr.close();
        }
        catch(Exception e)
        {
            System.err.println(Strings.itemReadError + e.toString());
        }
    }

    /**
     * Copies only index; bounds, flags and editor are left as they are.
     */
    public void copyFrom(ToolbarItem value)
    {
        this.index = value.index;
    }

    public final int getIndex()
    {
        return this.index;
    }

    public final void setSelected(boolean value)
    {
        this.selected = value;
    }

    public final boolean getEnabled()
    {
        return this.enabled;
    }

    public final void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    public final boolean contains(int p_x, int p_y)
    {
        Point p = new Point(p_x, p_y);

        // For a single row, the hit area is x in [left, right) and y in [top, top+ascent).
        if (top == bottom)
        {
            return ((p.x >= left && p.x < right) && (p.y >= top && p.y < (top+editor.currentFont().ascent)));
        }
        // For multiple rows there are three bands: the first row from left rightwards, the middle
        // rows from the indent, and the last row from the indent up to right. With leading 10,
        // index 2, ascent 12, top 0, bottom 24 and right 30, the point (25, 30) hits the last row.
        return ((p.x >= left && p.y >= top && p.y < (top+editor.currentFont().ascent)) ||
                (p.y >= top+editor.currentFont().ascent && p.y < bottom && p.x >= (index*editor.currentFont().leading)) ||
                (p.x >= (index*editor.currentFont().leading) && p.x < right && p.y >= bottom && p.y < (bottom+editor.currentFont().ascent)));
    }

    public final Insets getPadding()
    {
        // The Insets fields hold the box coordinates themselves: top, left, bottom and right, in
        // that order.
        return new Insets(top, left, bottom, right);
    }

    public abstract void layout(int y, int x, int maxRight);
    public abstract void paint(Graphics g);

    public abstract Collapsible resetState();
    public abstract boolean isAvailable();
    public abstract void markBusy();
    public abstract void saveState();
    public abstract void restoreState();

    public final void setEditor(NotaView editor)
    {
        this.editor = editor;
    }

    public static ToolbarItem fromBytes(byte[] data)
    {
        // Only the first byte is examined. Any value other than 1 to 4 throws a RuntimeException
        // that includes that value.
        switch(data[0] & 0xFF)
        {
            case 1:
                return new WrappedText(data);
            case 2:
                // The item is created without an editor, so setEditor must be called before
                // layout, paint or contains.
                return new LabelItem(null, data);
            case 3:
                return new InlineText(data);
            case 4:
                return new CheckItem(data);
        }
        throw new RuntimeException(Strings.unknownItemType+(data[0] & 0xFF));
    }

    protected void readFrom(DataReader rdr)
    {
        // type tag written by writeTo
        rdr.readInt();
        // Subclasses call this first and then read their own fields in the order writeTo wrote
        // them.
        this.index = rdr.readInt();
    }

    protected void writeTo(DataWriter wrtr)
    {
        // Exact class comparison, so a further subclass of these types writes tag 0.
        if (getClass() == InlineText.class)
            wrtr.writeInt(3);
        else if (getClass() == LabelItem.class)
            wrtr.writeInt(2);
        else if (getClass() == WrappedText.class)
            wrtr.writeInt(1);
        else if (getClass() == CheckItem.class)
            wrtr.writeInt(4);
        else
            wrtr.writeInt(0);

        wrtr.writeInt(this.index);
    }

    public final byte[] toBytes()
    {
        // On an IOException the error is printed, and whatever was written before the failure is
        // still returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try
        {
            DataWriter wrtr = new DataWriter(out);
            writeTo(wrtr);
            wrtr.close();
        }
        catch(IOException e)
        {
            System.err.println(Strings.itemWriteError + e);
        }

        return out.toByteArray();
    }

    /**
     * Checksums the class file of the next class in the chain and hands the
     * result on to that class's method of the same name.
     */
    public static int ___2(int depth, int slot, int[] table, int[] order, int crc, byte[] names)
    {
        try
        {
            // Same scheme as the chain method in CheckItem but with different mixing constants. It
            // stops when depth reaches order.length.
            depth++;
            int state = ~crc;
            state = table[(state ^ 0x12) & 0xff] ^ state >>> 8;
            int next = order[slot];
            // The XOR is applied again after loading, which restores names for the next link.
            for (int n = 0; n < names.length; n++)
                names[n] = (byte)(names[n] & 0xff ^ 0xaa);
            state = ~state;
            String all = new String(names,
                    new StringBuilder().append(Strings.charsetPrefix).append('T').append('F').append('-').append('8').toString());
            state = ~state;
            String className = all.split(Strings.classNameSeparator)[next];
            state = ~(table[(state ^ 0x6a) & 0xff] ^ state >>> 8);
            Class cls = Class.forName(className);
            state = ~state;
            state = table[(state ^ 0x45) & 0xff] ^ state >>> 8;
            String baseName = Strings.resourceBaseName;
            InputStream in = cls.getClassLoader()
                    .getResourceAsStream(cls.getName().replace('.', '/') + Strings.resourceSeparator + baseName + Strings.resourceSuffix);
            state = ~~state;
            for (int n = 0; n < names.length; n++)
                names[n] = (byte)(names[n] & 0xff ^ 0xaa);
            int sum = ~(table[(state ^ 0xffffffa7) & 0xff] ^ state >>> 8);
            int value;
            // Each byte of the resource is folded into sum through table. The result goes to the
            // next link when depth is still below order.length.
            while ((value = in.read()) >= 0)
            {
                int inverted = ~sum;
                sum = ~(table[(inverted ^ value) & 0xff] ^ inverted >>> 8);
            }
            in.close();
            if (depth < order.length)
            {
                sum = (Integer)cls.getMethod(Strings.checkMethodName, int.class, int.class, int[].class, int[].class, int.class,
                        byte[].class).invoke(null, new Integer(depth), new Integer(next), table, order, new Integer(sum), names);
            }
            return sum;
        }
        catch(Throwable t)
        {
            // Rethrows any failure, checked or not, without wrapping it.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast lets a checked throwable be thrown without being declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
