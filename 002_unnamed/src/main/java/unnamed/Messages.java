package unnamed;

import java.awt.Color;
import java.awt.Font;

/**
 * Colours and fonts of the dialogs, the lists and the board border.
 */
public final class Messages {

    public static final Color backgroundColor = Color.white;
    public static final Color dialogBackground = Color.white;
    public static final Color imageBackground = Color.white;
    public static final Color listBackground = Color.white;
    public static final Color panelBackground = Color.white;
    public static final Color panelColor = Color.white;
    public static final Color viewportColor = Color.white;
    public static final Color borderColor = Color.gray;
    public static final Color panelBorderColor = Color.gray;
    /**
     * The board's move mark, as Constants.DEFAULT_MARK_COLOR gives it.
     */
    public static final Color markColor = new Color(101, 53, 15);
    public static final Color accentStyleDefault = markColor;
    public static final Color accentStyleOne = Color.red;
    public static final Color accentStyleTwo = Color.green;
    public static final Color accentStyleThree = Color.yellow;

    public static final Font baseFont = new Font(StringTable.fontFamily, Font.PLAIN, 12);
    public static final Font labelFont = baseFont;
    public static final Font subLabelFont = new Font(StringTable.fontFamily, Font.PLAIN, 10);
    public static final Font primaryCoordinateFont = subLabelFont;
    public static final Font secondaryCoordinateFont = new Font(StringTable.fontFamily, Font.PLAIN, 11);
    public static final Font defaultCoordinateFont = baseFont;
}
