/*
 * Stand-in for the Alloy look and feel's custom theme factory: makes the colours the current theme of
 * Swing's Metal look and feel, which the Alloy stand-in hands on to.
 */
package com.incors.plaf.alloy.themes.custom;

import java.awt.Color;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public class CustomThemeFactory {
  public static MetalTheme createTheme(Color base, Color background, Color title, Color light, Color mid, Color dark) {
    MetalTheme theme = new DefaultMetalTheme() {
      protected ColorUIResource getPrimary1() { return new ColorUIResource(base); }
      protected ColorUIResource getPrimary2() { return new ColorUIResource(mid); }
      protected ColorUIResource getPrimary3() { return new ColorUIResource(light); }
      protected ColorUIResource getSecondary1() { return new ColorUIResource(dark); }
      protected ColorUIResource getSecondary2() { return new ColorUIResource(title); }
      protected ColorUIResource getSecondary3() { return new ColorUIResource(background); }
    };
    MetalLookAndFeel.setCurrentTheme(theme);
    return theme;
  }
}
