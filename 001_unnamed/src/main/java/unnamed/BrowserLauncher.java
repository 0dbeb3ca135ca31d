/*
 * Static Swing helpers shared across the user interface: button theming through a reflective hook
 * with a plain fallback, popup and window placement against the screen, a year-month-day stamp,
 * color text conversion, and replacement of special symbol characters with localized labels. The
 * symbol tables are filled once when the class loads, and translate and decorate read them
 * afterwards. Every other method stands alone and keeps no state.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class BrowserLauncher {

    /**
     * The position of a character in symbols is the index of its label in replacements, so both
     * must list the symbols in the same order.
     */
    private static String symbols = new String(Strings.translatableSymbols);
    private static String replacements[] = {Strings.firstSymbolDefault, Strings.secondSymbolDefault, Strings.thirdSymbolDefault, Strings.fourthSymbolDefault, Strings.fifthSymbolDefault};

    static {
        // Runs once at class load and overwrites each of the five defaults with its UiResources
        // label, keeping the same slot order.
        replacements[0] = UiResources.getLabel(Strings.firstSymbolLabel);
        replacements[1] = UiResources.getLabel(Strings.secondSymbolLabel);
        replacements[2] = UiResources.getLabel(Strings.thirdSymbolLabel);
        replacements[3] = UiResources.getLabel(Strings.fourthSymbolLabel);
        replacements[4] = UiResources.getLabel(Strings.fifthSymbolLabel);

    }

    public static void applyButtonTheme(AbstractButton b) {
        try {
            // Looks up a static method by name that takes (AbstractButton, Color) and calls it
            // with the cream color; if the class or method is absent or the call throws, the catch
            // sets the cream background directly.
            Class.forName(Strings.buttonThemeClass).getMethod(Strings.buttonThemeMethod, new Class[]{AbstractButton.class, Color.class}).invoke(null, new Object[]{b, UiResources.cream});
        } catch (Exception e) {
            b.setBackground(UiResources.cream);
        }
    }

    public static void showPopup(JPopupMenu popup, Component invoker, int x, int y) {
        Point relative = new Point(x, y);

        SwingUtilities.convertPointToScreen(relative, invoker);

        // A popup that has never been shown reports a zero size, so it is shown once at the
        // requested point to learn its real size before the edge checks.
        Dimension size = popup.getSize();
        if ((size.height == 0) || (size.width == 0)) {
            popup.show(invoker, x, y);
            size = popup.getSize();
        }

        // Example: screen width 1280 and a popup at screen x 1200 with width 150 give 1350 > 1280,
        // so x moves 150 to the left and the popup opens to the left of the point.
        if (relative.x + size.width > Toolkit.getDefaultToolkit().getScreenSize().width) {
            // we need to shift it to the left.
            x = x - size.width;
        }

        // The bottom test keeps 30 pixels clear; if there is room above, the popup opens upward,
        // otherwise y becomes 0 in the invoker's coordinates.
        if (relative.y + size.height > Toolkit.getDefaultToolkit().getScreenSize().height - 30) {
            // we need to move it up
            if (relative.y - size.height >= 0) {
                y = y - size.height;
            } else {
                y = 0;  // we're out
            }
        }
        popup.show(invoker, x, y);
    }

    public static String describe() {
        Calendar now = Calendar.getInstance();
        String result = Strings.empty;
        // Each part is padded in front and cut to its last 4 or 2 characters to give a fixed
        // width; Calendar.MONTH counts from 0, so January is written as 1.
        String bullshit = Strings.yearPadding + now.get(now.YEAR);
        result += bullshit.substring(bullshit.length() - 4, bullshit.length()) + Strings.numberSeparator;
        bullshit = Strings.twoDigitPadding + (now.get(now.MONTH) + 1);
        result += bullshit.substring(bullshit.length() - 2, bullshit.length()) + Strings.numberSeparator;
        bullshit = Strings.twoDigitPadding + (now.get(Calendar.DATE));
        result += bullshit.substring(bullshit.length() - 2, bullshit.length());

        return result;
    }

    public static void openUrl(String s) {
        Resources.openUrl(s);
    }

    public static String formatColor(java.awt.Color c) {
        if (c != null) {
            return Strings.empty + c.getRed() + Strings.colorSeparator + c.getGreen() + Strings.colorSeparator + c.getBlue();
        } else {
            return Strings.empty;
        }
    }

    public static java.awt.Color parseColor(String s) {
        // Null input, fewer than three tokens, a non-number or a component outside 0 to 255 all
        // throw and give null; tokens after the third are ignored.
        try {
            java.util.StringTokenizer toki = new java.util.StringTokenizer(s, Strings.colorDelimiters);
            int red = Integer.parseInt(toki.nextToken());
            int green = Integer.parseInt(toki.nextToken());
            int blue = Integer.parseInt(toki.nextToken());
            return new java.awt.Color(red, green, blue);
        } catch (Exception e) {
            return null;
        }
    }

    public static void center(Window w) {
        // The usable area is the default screen minus its insets, such as a task bar.
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Insets di = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        Rectangle bounds = new Rectangle(di.left, di.top, screen.width - di.right - di.left, screen.height - di.top - di.bottom);

        Dimension size = w.getSize();

        // Non-modal windows are trimmed to the full screen size, while modal dialogs keep their
        // size.
        if (!(w instanceof JDialog) || !((JDialog) w).isModal()) {
            if (size.height > screen.height) {
                size.height = screen.height;
            }
            if (size.width > screen.width) {
                size.width = screen.width;
            }
        }

        // Example: usable width 1280 and window width 400 give x = 440, and the inset offset is
        // then added.
        int x = (bounds.width - size.width) / 2;
        int y = (bounds.height - size.height) / 2;
        if (y < bounds.y) {
            y = bounds.y;
        }

        w.setLocation(x + bounds.x, y + bounds.y);
    }

    public static String translate(String s) {
        String result;

        if (Strings.empty.equals(s)) {
            result = Strings.empty;
        } else {
            // s must be empty or one of the symbols; any other string gives index -1 and an
            // ArrayIndexOutOfBoundsException.
            result = replacements[symbols.indexOf(s)];
        }

        return result;
    }

    public static String decorate(String s) {
        // With returnDelims true, every symbol character comes back as its own token and the text
        // between them as whole tokens, so symbols are replaced and the rest is copied unchanged.
        java.util.StringTokenizer st = new java.util.StringTokenizer(s, Strings.translatableSymbols, true);
        String result = Strings.empty;
        String token;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (symbols.indexOf(token) >= 0) {
                result += translate(token);
            } else {
                result += token;
            }

        }
        return result;
    }

    public static String linkFor(int v) {
        NumberFormat nf = NumberFormat.getInstance();
        // Example: v = 12345 gives last digit 5, minor "345" and the full number 12345; the
        // minimum digit count pads v = 7 to "007".
        nf.setMinimumIntegerDigits(3);
        String minor = nf.format(v % 1000);

        return Strings.formatPrefix + (v % 10) + Strings.formatInfix + Strings.formatSeparator + minor + Strings.formatSeparator + v + Strings.formatSeparator;
    }
}
