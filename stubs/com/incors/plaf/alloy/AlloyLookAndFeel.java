/*
 * Stand-in for the commercial Alloy look and feel (com.incors.plaf.alloy), which no registry serves.
 * It hands on to Swing's Metal look and feel and keeps the properties it is given.
 */
package com.incors.plaf.alloy;

import java.util.Properties;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
  private static final Properties properties = new Properties();

  public static void setProperty(String key, String value) {
    properties.setProperty(key, value);
  }
}
