/*
 * Holds the line metrics and four fonts with their FontMetrics that the editor's current font
 * setting supplies to layout and paint.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;

public final class FontSettings
{
    public int ascent;

    public int leading;

    public int descent;

    public Font normalFont;
    public Font boldFont;
    public Font italicFont;
    public Font symbolFont;
    public FontMetrics normalMetrics;
    public FontMetrics boldMetrics;
    public FontMetrics italicMetrics;
    public FontMetrics symbolMetrics;
}
