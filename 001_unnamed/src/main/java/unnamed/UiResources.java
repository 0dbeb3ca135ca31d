/*
 * Central source of shared look-and-feel data. The static initializer fixes the color and font
 * constants when the class loads; init, run once, loads the label and tooltip bundles for
 * V352A21.locale, the custom font, the tokenNames map and the sound watches; setupLookAndFeel
 * installs a themed Alloy look and feel. getLabel, getTooltip, loadImage and getIcon serve text
 * and images afterwards and depend on init having loaded the bundles.
 */
package unnamed;

import b21client.V352A21;

import com.incors.plaf.alloy.AlloyCommonBorderFactory;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.themes.custom.CustomThemeFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public final class UiResources {

  /**
   * gray, titleBackground, white, blue, yellow and black take their values from V352A21 static
   * fields, so reading them forces that class to initialize first.
   */
  public static final Color titleBackground;
  public static final Color blue;
  public static final Color white;
  public static final Color yellow;
  public static final Color gray;
  public static final Color grayGreen;
  public static final Color black;
  public static final Color gold;
  public static final Color navy;
  public static final Color red;
  public static final Color paleBlue;
  public static final Color lightGray;
  public static final Color cream;
  public static final Color beige;

  public static final String primaryFontName;
  public static final String secondaryFontName;

  /**
   * customFont is the only font not set at class load; it stays null if init cannot load the
   * TrueType resource.
   */
  public static Font customFont;
  public static final Font italic12Font;
  public static Font plain12Font;
  public static Font bold12Font;
  public static Font italic12AltFont;
  public static Font plain10Font;
  public static Font bold10Font;
  public static Font italic10Font;
  public static Font plain10AltFont;
  public static Font bold10AltFont;
  public static Font italic10AltFont;
  public static Font bold12AltFont;
  public static Font bold16Font;
  public static Font bold18Font;
  public static Font bold14Font;
  public static Font plain10BoldFont;
  public static Font bold10BoldFont;

  /**
   * Spacing values are public and non-final, so any class may change them for every user of this
   * class.
   */
  public static int defaultGapSmall = 15;
  public static int defaultGapTiny = 5;
  public static int defaultGapLarge = 20;
  public static int defaultGapTiny2 = 5;
  public static int defaultGapMedium = 15;
  public static int defaultGapWide = 20;
  public static int defaultGapWide2 = 20;

  public static String themeName = Constants.defaultThemeName;
  /**
   * Filled by init with integer codes mapped to Constants names; codes 144 and 141 reuse the names
   * stored for 11 and 8.
   */
  public static HashMap tokenNames = new HashMap();
  private static ResourceBundle labels;
  private static ResourceBundle tooltips;
  /**
   * Icons keyed by iconCacheKeyPrefix plus the trimmed uppercase name, filled only by getIcon.
   */
  private static Dictionary iconCache = new LeastUsedMap(30);
  /**
   * Set at the start of init, so later calls return at once even when the custom font failed to
   * load.
   */
  private static boolean initialized = false;

  static {
    gray = V352A21.grayColor;
    grayGreen = new Color(100, 103, 92);
    titleBackground = V352A21.titleBgColor;
    white = V352A21.whiteColor;
    blue = V352A21.blueColor;
    yellow = V352A21.yellowColor;
    new Color(215, 215, 215);
    black = V352A21.blackColor;
    gold = new Color(189, 156, 42);
    new Color(210, 210, 255);
    navy = new Color(0, 0, 153);
    red = Color.red;
    new Color(231, 235, 247);
    paleBlue = new Color(247, 247, 255);
    lightGray = new Color(235, 235, 245);
    cream = new Color(249, 224, 137);
    beige = new Color(241, 240, 227);
    primaryFontName = Constants.defaultFontName;
    secondaryFontName = Constants.defaultFontName;
    new Font(secondaryFontName, Font.BOLD, 14);
    italic12Font = new Font(secondaryFontName, Font.ITALIC, 12);
    plain12Font = new Font(secondaryFontName, Font.PLAIN, 12);
    bold12Font = new Font(secondaryFontName, Font.BOLD, 12);
    italic12AltFont = new Font(secondaryFontName, Font.ITALIC, 12);
    plain10Font = new Font(secondaryFontName, Font.PLAIN, 10);
    bold10Font = new Font(secondaryFontName, Font.BOLD, 10);
    italic10Font = new Font(secondaryFontName, Font.ITALIC, 10);
    plain10AltFont = new Font(secondaryFontName, Font.PLAIN, 10);
    italic10AltFont = new Font(secondaryFontName, Font.ITALIC, 10);
    bold10AltFont = new Font(secondaryFontName, Font.BOLD, 10);
    bold12AltFont = new Font(Constants.defaultFontName, Font.BOLD, 12);
    bold16Font = new Font(Constants.alternateFontName, Font.BOLD, 16);
    bold18Font = new Font(Constants.alternateFontName, Font.BOLD, 18);
    bold14Font = new Font(Constants.alternateFontName, Font.BOLD, 14);
    plain10BoldFont = new Font(Constants.alternateFontName, Font.PLAIN, 10);
    bold10BoldFont = new Font(Constants.alternateFontName, Font.BOLD, 10);
    new UiResources();
  }
  public static void init() {
    if (initialized) {
      return;
    }
    initialized = true;
    try {
      labels = BundleLoader.getInstance().getBundle(Constants.labelsBundleName, V352A21.locale);
      tooltips = BundleLoader.getInstance().getBundle(Constants.tooltipsBundleName, V352A21.locale);
    }
    catch (MissingResourceException x) {
      ErrorLogger.log(Constants.bundleLoadErrorMessage, x);
      // A missing bundle is fatal: after logging, the process exits with status 1.
      System.exit(1);
    }
    try {
      // A missing or unreadable font resource is only logged; customFont then stays null and init
      // goes on.
      customFont = Font.createFont(Font.TRUETYPE_FONT, Resources.openResource(Constants.customFontResource));

    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
    tokenNames.put(new Integer(1), Constants.tokenName1);
    tokenNames.put(new Integer(2), Constants.tokenName2);
    tokenNames.put(new Integer(3), Constants.tokenName3);
    tokenNames.put(new Integer(4), Constants.tokenName4);
    tokenNames.put(new Integer(5), Constants.tokenName5);
    tokenNames.put(new Integer(6), Constants.tokenName6);
    tokenNames.put(new Integer(22), Constants.tokenName22);
    tokenNames.put(new Integer(8), Constants.tokenName8);
    tokenNames.put(new Integer(18), Constants.tokenName18);
    tokenNames.put(new Integer(16), Constants.tokenName16);
    tokenNames.put(new Integer(14), Constants.tokenName14);
    tokenNames.put(new Integer(11), Constants.tokenName11);
    tokenNames.put(new Integer(13), Constants.tokenName13);
    tokenNames.put(new Integer(15), Constants.tokenName15);
    tokenNames.put(new Integer(17), Constants.tokenName17);
    tokenNames.put(new Integer(19), Constants.tokenName19);
    tokenNames.put(new Integer(44), Constants.tokenName44);
    tokenNames.put(new Integer(40), Constants.tokenName40);
    tokenNames.put(new Integer(36), Constants.tokenName36);
    tokenNames.put(new Integer(132), Constants.tokenName132);
    tokenNames.put(new Integer(138), Constants.tokenName138);
    tokenNames.put(new Integer(32), Constants.tokenName32);
    tokenNames.put(new Integer(146), Constants.tokenName146);
    tokenNames.put(new Integer(145), Constants.tokenName145);
    tokenNames.put(new Integer(142), Constants.tokenName142);
    tokenNames.put(new Integer(143), Constants.tokenName143);
    tokenNames.put(new Integer(144), Constants.tokenName11);
    tokenNames.put(new Integer(140), Constants.tokenName140);
    tokenNames.put(new Integer(141), Constants.tokenName8);
    // Enables playback and watches three event names. SoundSettings still plays only names enabled
    // through store.
    SoundCaptions.getInstance().enable();
    SoundSettings soundSettings = SoundSettings.getInstance();
    soundSettings.watch(Constants.firstSoundEvent);
    soundSettings.watch(Constants.secondSoundEvent);
    soundSettings.watch(Constants.thirdSoundEvent);
  }

  public static void setupLookAndFeel() {
    AlloyLookAndFeel.setProperty(Constants.alloyPropertyKey, Constants.alloyPropertyValue);
    // System.getProperty must return a value for this key: startsWith on null throws, and nothing
    // here catches it.
    if (System.getProperty(Constants.systemPropertyName).startsWith(Constants.systemPropertyPrefix)) {
      AlloyLookAndFeel.setProperty(Constants.systemSpecificAlloyKey, Constants.alloyFlagValue);
    }
    AlloyLookAndFeel.setProperty(Constants.alloyFlagKey, Constants.alloyFlagValue);
    AlloyLookAndFeel.setProperty(Constants.alloyOptionKey, Constants.alloyOptionValue);
    Color baseColor = new Color(153, 0, 0);
    Color background = new Color(245, 240, 230);
    Color titleColor = UiResources.gray;
    Color lightColor = new Color(252, 108, 11);
    Color midColor = new Color(253, 205, 7);
    Color darkColor = new Color(253, 173, 24);
    CustomThemeFactory.createTheme(baseColor, background, titleColor, lightColor, midColor, darkColor);
    try {
      // If Alloy is unsupported the exception is ignored and the current look and feel stays, but
      // the UIManager entries below are still set.
      UIManager.setLookAndFeel(new AlloyLookAndFeel());
    }
    catch (UnsupportedLookAndFeelException ex) {
    }
    UIManager.put(Constants.borderUiKey, AlloyCommonBorderFactory.createStandardComponentBorder());
    UIManager.put(Constants.uiDefaultKey, Constants.uiDefaultValue);
    // optional classes, looked up reflectively; any failure is ignored
    try {
      // The chain: a static no-argument getter on the first class returns a Boolean, that flag
      // goes to a static factory method taking a boolean, and the result is stored in UIManager
      // under the key held in a static field of the first class.
      Class toolTipClass = Class.forName(Constants.reflectedClassName);
      boolean isEnabled = ((Boolean) toolTipClass.getMethod(Constants.reflectedGetterName, null).invoke(null, null)).booleanValue();
      Class borderClass = Class.forName(Constants.factoryClassName);
      Object border = borderClass.getMethod(Constants.factoryMethodName, boolean.class).invoke(null, new Boolean(isEnabled));
      UIManager.put(toolTipClass.getField(Constants.uiKeyFieldName).get(null), border);
    }
    catch (Throwable throwable) {
    }
  }

  /**
   * Needs init first: while labels is still null, the NullPointerException is caught like a
   * missing key, logged, and null is returned.
   */
  public static String getLabel(String key) {
    try {
      return labels.getString(key);
    }
    catch (Exception x) {
      ErrorLogger.info(Constants.missingResourceMessage + key);
      return null;
    }
  }

  /**
   * Unlike getLabel, a missing tooltip yields Constants.empty rather than null.
   */
  public static String getTooltip(String key) {
    try {
      return tooltips.getString(key);
    }
    catch (Exception x) {
      ErrorLogger.info(Constants.missingResourceMessage + key);
      return Constants.empty;
    }
  }

  public static ImageIcon loadImage(String key) {
    // The key is first resolved through the labels bundle, whose value names the image file under
    // imagePathPrefix; a null image gives a null icon.
    BufferedImage img = Resources.loadImage(Constants.imagePathPrefix + getLabel(key));
    ImageIcon icon = null;
    if (img != null) {
      icon = new ImageIcon(img);
    }
    return icon;
  }

  public static ImageIcon getIcon(String name) {
    // The trimmed uppercase form keys the cache and its lowercase form builds the path, so " Save
    // " and "SAVE" share one entry and both load iconPathPrefix + "save" + iconFileExtension.
    String iconName = name.toUpperCase().trim();
    ImageIcon icon;
    if ((icon = (ImageIcon) iconCache.get(Constants.iconCacheKeyPrefix + iconName)) == null) {
      try {
        // A failed load leaves icon null through the empty catch, which triggers the fallback
        // below.
        icon = new ImageIcon(Resources.loadImage(Constants.iconPathPrefix + iconName.toLowerCase() + Constants.iconFileExtension));
      }
      catch (Exception x) {
      }
      // fall back to the default icon
      if (icon == null && !iconName.equals(Constants.defaultIconName)) {
        // The name is compared after uppercasing, so this guard stops recursion only when
        // Constants.defaultIconName is already uppercase and trimmed.
        icon = UiResources.getIcon(Constants.defaultIconName);
      }
      if (icon != null) {
        // A fallback icon is cached under the requested name, so that name is not reloaded while
        // it stays cached; a null result is never cached and is retried on each call.
        iconCache.put(Constants.iconCacheKeyPrefix + iconName, icon);
      }
    }
    return icon;
  }
}
