/*
 * CheckItem is a ToolbarItem that lays out and paints a checked or unchecked label, with a mark
 * image after the checked label, and can also draw or measure a short token for the same state in
 * a separate font. layout fills left, top, right and bottom from the editor's current font. It
 * either keeps the item on the current row or moves it down one ascent to an indent of index (or
 * index+1) times leading. paint reads those bounds, so layout has to run first. A busy flag drives
 * isAvailable, and the checked flag travels through copyFrom and the byte form defined by
 * ToolbarItem.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.InputStream;

/**
 * Item showing a checked or unchecked mark.
 */
public class CheckItem extends ToolbarItem
{
    /**
     * Chooses the label and image in layout, paint and drawToken. It is the one field this class
     * adds to the byte form.
     */
    boolean checked;
    /**
     * Not serialized and not copied. Items built from bytes keep the default false.
     */
    boolean compact;

    /**
     * Loaded once when the class initializes and shared by every instance. The on image's width is
     * part of a checked item's width.
     */
    private static Image onImage = UiResources.getIcon(Strings.checkOnIcon).getImage();
    private static Image offImage = UiResources.getIcon(Strings.checkOffIcon).getImage();

    /**
     * Set by markBusy and cleared by resetState. isAvailable returns its negation, and savedBusy
     * holds the copy taken by saveState.
     */
    private boolean busy;
    private boolean savedBusy;

    public CheckItem(NotaView editor, int index, boolean checked)
    {
        super(editor, index);
        this.checked = checked;
        this.compact = false;
    }

    /**
     * The base constructor calls the overridden readFrom, which sets checked. Because checked has
     * no initializer, that value survives after super returns. The editor stays null until
     * setEditor is called.
     */
    protected CheckItem(byte[] data)
    {
        super(null, data);
    }

    @Override
    public final void copyFrom(ToolbarItem value)
    {
        // The cast throws ClassCastException if value is another item type. compact and busy are
        // not copied.
        super.copyFrom(value);
        this.checked = ((CheckItem)value).checked;
    }

    @Override
    public final void layout(int p_y, int p_x, int maxRight)
    {
        // An enabled item collapses to an empty box at (p_x, p_y). paint then draws nothing, and
        // contains never matches because left equals right.
        if (enabled)
        {
            top = p_y;
            bottom = p_y;

            left = p_x;
            right = p_x;
            return;
        }

        int dx;

        // In compact mode an unchecked item takes no space. A checked one is as wide as the
        // compact label plus the image.
        if (compact)
        {
            if (!checked)
            {
                top = p_y;
                bottom = p_y;

                left = p_x;
                right = p_x;
                return;
            }

            dx = editor.currentFont().normalMetrics.stringWidth(Strings.compactCheckedLabel) + onImage.getWidth(null);

            // On overflow the item wraps one ascent down to index*leading. For example, leading
            // 10, index 2, p_x 180, dx 40, maxRight 200 gives 220 > 200, so top = p_y+ascent and
            // left = 20.
            if ((p_x + dx) > maxRight)
            {
                top = p_y + editor.currentFont().ascent;
                left = index * editor.currentFont().leading;
            }
            else
            {
                top = p_y;
                left = p_x;
            }

            // bottom equal to top marks a single-row item, which contains tests as one band.
            bottom = top;
            right = left + dx;
            return;
        }

        if (checked)
        {
            dx = editor.currentFont().normalMetrics.stringWidth(Strings.checkedLabel) +
                    onImage.getWidth(null);

            // A checked item stays on the row only when p_x sits exactly at index*leading or
            // (index+1)*leading. With leading 12 and index 1, p_x 12 or 24 stays and anything else
            // drops one ascent. left is reset to the deeper indent either way.
            if (p_x == (index * editor.currentFont().leading) ||
                    p_x == ((index + 1) * editor.currentFont().leading))
            {
                top = p_y;
            }
            else
            {
                top = p_y + editor.currentFont().ascent;
            }

            left = (index + 1) * editor.currentFont().leading;
        }
        else
        {
            // Unchecked full items are text only and wrap like the compact case, but to the
            // (index+1)*leading indent.
            dx = editor.currentFont().normalMetrics.stringWidth(Strings.uncheckedLabel);
            if ((p_x + dx) > maxRight)
            {
                top = p_y + editor.currentFont().ascent;
                left = (index + 1) * editor.currentFont().leading;
            }
            else
            {
                top = p_y;
                left = p_x;
            }
        }

        bottom = top;
        right = left + dx;
    }

    @Override
    public final void paint(Graphics g)
    {
        if (enabled)
        {
            return;
        }

        // Text is placed with its baseline at top plus the normal ascent minus 1.
        g.setFont(editor.currentFont().normalFont);
        g.setColor(NotaView.colorBorder);
        if (checked)
        {
            if (!compact)
            {
                editor.drawText(g, Strings.checkedLabel, left, top + editor.currentFont().normalMetrics.getAscent() - 1);
                int dx = editor.currentFont().normalMetrics.stringWidth(Strings.checkedLabel);

                // The image follows the label and is centred vertically within the font ascent.
                g.drawImage(onImage, left + dx, top + (editor.currentFont().ascent - onImage.getHeight(null)) / 2 + 1, null);
                return;
            }
            // The compact checked form draws the checked label, the on image, and then the
            // unchecked label after the image.
            editor.drawText(g, Strings.checkedLabel, left, top + editor.currentFont().normalMetrics.getAscent() - 1);
            int dx = editor.currentFont().normalMetrics.stringWidth(Strings.checkedLabel);

            g.drawImage(onImage, left + dx, top + (editor.currentFont().ascent - offImage.getHeight(null)) / 2 + 1, null);

            dx += onImage.getWidth(null);
            editor.drawText(g, Strings.uncheckedLabel, left + dx, top + editor.currentFont().normalMetrics.getAscent() - 1);

            return;
        }

        // unchecked items are drawn only in the full layout
        if (!compact)
        {
            editor.drawText(g, Strings.uncheckedLabel, left, top + editor.currentFont().normalMetrics.getAscent() - 1);
        }
    }

    /**
     * Returns this, so the result can be used directly as the reset Collapsible.
     */
    @Override
    public final Collapsible resetState()   { busy = false; return this; }
    @Override
    public final void saveState()           { savedBusy = busy; }
    @Override
    public final void restoreState()        { busy = savedBusy; }
    /**
     * Index 0 uses the label font and main labels, and other indexes use the sub-label font and
     * sub-labels. y is the top of the text, so the ascent is added before drawing. The return
     * value is the width drawn, and the font and black colour stay set on g.
     */
    public final int drawToken(Graphics g, int x, int y, int context)
    {
        String s;

        if (index == 0)
        {
            g.setFont(Messages.labelFont);
            if (checked)
                s = Strings.checkedLabel;
            else
                s = Strings.uncheckedLabel;
        }
        else
        {
            g.setFont(Messages.subLabelFont);
            if (checked)
                s = Strings.checkedSubLabel;
            else
                s = Strings.uncheckedSubLabel;
        }

        FontMetrics m = g.getFontMetrics();
        g.setColor(Color.black);
        g.drawString(s, x, y + m.getAscent());
        return m.stringWidth(s);
    }
    /**
     * Must choose the same font and string as drawToken() so that widths agree. The chosen font is
     * also left set on g.
     */
    public final int measureToken(Graphics g)
    {
        String s;

        if (index == 0)
        {
            g.setFont(Messages.labelFont);
            if (checked)
                s = Strings.checkedLabel;
            else
                s = Strings.uncheckedLabel;
        }
        else
        {
            g.setFont(Messages.subLabelFont);
            if (checked)
                s = Strings.checkedSubLabel;
            else
                s = Strings.uncheckedSubLabel;
        }

        FontMetrics m = g.getFontMetrics();
        return m.stringWidth(s);
    }
    @Override
    public final boolean isAvailable()
    {
        // True exactly when the item has not been marked busy.
        if (!busy)
            return true;

        return false;
    }
    @Override
    public final void markBusy()
    {
        busy = true;
    }

    @Override
    protected final void readFrom(DataReader rdr)
    {
        // The base fields come first and then one boolean, mirroring writeTo.
        super.readFrom(rdr);
        this.checked = rdr.readBoolean();
    }

    @Override
    protected final void writeTo(DataWriter wrtr)
    {
        super.writeTo(wrtr);
        wrtr.writeBoolean(checked);
    }

    /**
     * Checksums the class file of the next class in the chain and hands the
     * result on to that class's method of the same name.
     */
    public static int ___2(int depth, int slot, int[] table, int[] order, int crc, byte[] names)
    {
        try
        {
            // Counts the links run so far; the chain stops once it reaches order.length.
            depth++;
            int state = ~crc;
            state = table[(state ^ 0xffffffd3) & 0xff] ^ state >>> 8;
            // Selects which entry of the split name list to load. It is also passed on as the next
            // link's slot.
            int next = order[slot];
            // Flips names in place before decoding. The identical loop after loading flips it
            // back, so the next link receives the array as this one did.
            for (int n = 0; n < names.length; n++)
                names[n] = (byte)(names[n] & 0xff ^ 0xaa);
            state = ~state;
            String all = new String(names,
                    new StringBuilder().append(Strings.charsetPrefix).append('T').append('F').append('-').append('8').toString());
            state = ~state;
            String className = all.split(Strings.classNameSeparator)[next];
            state = ~(table[(state ^ 0xa) & 0xff] ^ state >>> 8);
            Class cls = Class.forName(className);
            state = ~state;
            state = table[(state ^ 0x74) & 0xff] ^ state >>> 8;
            String baseName = Strings.resourceBaseName;
            // The resource path is the class name with dots turned into slashes, then the
            // separator, base name and suffix. A missing resource yields a null stream and fails
            // at read.
            InputStream in = cls.getClassLoader()
                    .getResourceAsStream(cls.getName().replace('.', '/') + Strings.resourceSeparator + baseName + Strings.resourceSuffix);
            state = ~~state;
            for (int n = 0; n < names.length; n++)
                names[n] = (byte)(names[n] & 0xff ^ 0xaa);
            // The running state seeds the sum, so the earlier table steps affect the result.
            int sum = ~(table[(state ^ 0xfffffffe) & 0xff] ^ state >>> 8);
            int value;
            // Each byte is folded in by complementing sum, indexing table with the low byte of
            // (inverted ^ value), shifting the inverted value right 8 without sign, and
            // complementing back.
            while ((value = in.read()) >= 0)
            {
                int inverted = ~sum;
                sum = ~(table[(inverted ^ value) & 0xff] ^ inverted >>> 8);
            }
            in.close();
            // Invokes the loaded class's method of the same name with the new depth, slot and sum,
            // and returns that result in place of this one.
            if (depth < order.length)
            {
                sum = (Integer)cls.getMethod(Strings.checkMethodName, int.class, int.class, int[].class, int[].class, int.class,
                        byte[].class).invoke(null, new Integer(depth), new Integer(next), table, order, new Integer(sum), names);
            }
            return sum;
        }
        catch(Throwable t)
        {
            // Passes any failure, checked or not, to the caller unchanged.
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is unchecked, so the original throwable is thrown as it is. The return type
     * lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
