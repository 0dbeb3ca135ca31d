/* Stand-in for the Alloy look and feel's border factory: hands on to Swing's standard borders. */
package com.incors.plaf.alloy;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class AlloyCommonBorderFactory {
  public static Border createStandardComponentBorder() {
    return BorderFactory.createEtchedBorder();
  }
}
