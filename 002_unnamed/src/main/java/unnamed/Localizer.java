package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComponent;

/**
 * The client's texts, colours and fonts. Texts come from the main bundle that load reads; a key the
 * bundle does not hold, or any key before load, is returned as it is.
 */
public final class Localizer {

    public static final Color background = Color.white;
    public static final Color backgroundColor = Color.white;
    public static final Color chatBackground = Color.white;
    public static final Color colorPanelBackground = Color.white;
    public static final Color defaultBackground = Color.white;
    public static final Color dialogBackground = Color.white;
    public static final Color f = Color.white;
    public static final Color infoBackground = Color.white;
    public static final Color panelBackground = Color.white;
    public static final Color photoPanelBackground = Color.white;
    public static final Color userListBackground = Color.white;
    public static final Color viewportBackground = Color.white;
    public static final Color viewportColor = Color.white;
    public static final Color barColor = Color.lightGray;
    public static final Color headerBackground = Color.lightGray;
    public static final Color titleBackground = new Color(135, 162, 199);
    public static final Color titleForeground = Color.white;
    public static final Color borderColor = Color.gray;
    public static final Color colorBorder = Color.gray;
    public static final Color frameColor = Color.gray;
    public static final Color lineColor = Color.gray;
    public static final Color textColor = Color.black;
    public static final Color colorNormal = Color.white;
    public static final Color colorHighlight = new Color(255, 255, 204);
    public static final Color colorFlash = Color.red;
    public static final Color retoColor = Color.red;
    /**
     * The board border's colours until a theme sets its own, as Constants.DEFAULT_BORDER_COLOR and
     * DEFAULT_BORDER_TEXT_COLOR give them.
     */
    public static final Color defaultBorderColor = Color.white;
    public static final Color defaultBorderTextColor = Color.gray;
    public static final Color labelStyle = Color.white;

    public static final Font font = new Font(StringTable.fontFamily, Font.PLAIN, 12);
    public static final Font itemFont = font;
    public static final Font textAreaFont = font;
    public static final Font labelFont = new Font(StringTable.fontFamily, Font.PLAIN, 11);
    public static final Font nestedFont = labelFont;
    public static final Font titleFont = new Font(StringTable.fontFamily, Font.BOLD, 12);
    public static final Font topLevelFont = titleFont;
    public static final Font fontClock = new Font(StringTable.fontFamily, Font.BOLD, 16);

    /**
     * The short name shown beside each numbered choice, by choice number.
     */
    public static final Map choiceNames = new HashMap();

    private static BundleLoader loader;
    private static ResourceBundle bundle;

    public static void init() {
        loader = BundleLoader.getInstance();
    }

    /**
     * Reads the main bundle for the locale the start has made Swing's default (V352A21.locale); a
     * missing bundle throws MissingResourceException.
     */
    public static void load() {
        bundle = loader.getBundle(StringTable.bundleName, JComponent.getDefaultLocale());
    }

    public static String get(String key) {
        try {
            return bundle.getString(key);
        } catch (Exception e) {
            return key;
        }
    }
}
