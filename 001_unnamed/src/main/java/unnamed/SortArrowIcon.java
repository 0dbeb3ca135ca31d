/*
 * Paints an 8 by 8 sort triangle using lighter and darker shades of the host component's
 * background, which gives an etched look on any color. Direction 1 draws a downward triangle and 2
 * an upward one. Any other value draws nothing but still reports the full size.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

// A column header icon for sorting
public final class SortArrowIcon implements Icon 
{
        
    private int width = 8;
    private int height = 8;
    private int direction;

    public SortArrowIcon(int direction)
{
    super();
    this.direction = direction;
}

    public int getIconWidth()
{
    return width;
}

    public int getIconHeight()
{
    return height;
}

    public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y)
{
    Color bg = c.getBackground();

    Color bright = bg.brighter();
    Color dark = bg.darker();

    int w = width;
    int h = height;
    // Apex x offset: with w at 8, m is 4, the middle of the base.
    int m = w / 2;

    if (this.direction == 1)
    {
        // Draw triangle pointing down
        g.setColor(dark);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y, x + m, y + h);
        g.setColor(bright);
        g.drawLine(x + w, y, x + m, y + h);
    }

    if (this.direction == 2)
    {
        // Draw triangle pointing up
        g.setColor(dark);
        g.drawLine(x + m, y, x, y + h);
        g.setColor(bright);
        g.drawLine(x, y + h, x + w, y + h);
        g.drawLine(x + m, y, x + w, y + h);
    }

}

}
