/*
 * Holds the values the theme dialog gathers: colors, theme and language codes, size, choice index
 * and toggles. ThemeDialog.collectSettings fills a new instance, and applySettings reads one back
 * into the controls.
 */
package unnamed;

import java.awt.Color;

public final class DialogSettings {
   public boolean useBuiltInTheme;
   public Color backgroundColor;
   public Color borderColor;
   public Color highlightColor;
   public Color shadowColor;
   public Color accentColor;
   public String themeName;
   public String languageCode;
   public boolean unusedFlag;
   public String unusedText;
   public boolean showLabels;
   public int fontSize;
   public int choiceIndex;
   public boolean boldText;
   public boolean roundCorners;
   public Color defaultBackground;
   public Color defaultBorder;
   public Color defaultHighlight;
   public Color defaultShadow;
   public Color defaultAccent;

}
