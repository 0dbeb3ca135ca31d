/*
 * Lays out up to five components registered under the north, south, west, east and center keys.
 * The center gets a square whose side is the smaller of the two spaces left after the border
 * components take their preferred sizes, and the border components are stretched along that
 * square. addLayoutComponent and removeLayoutComponent keep the key-to-component map that the size
 * methods and layoutContainer read. Without a center component, the preferred size is zero and
 * layoutContainer places nothing.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Iterator;

public final class PreviewLayout implements LayoutManager {
   public static final String northKey = StringTable.LAYOUT_NORTH;
   public static final String southKey = StringTable.LAYOUT_SOUTH;
   public static final String westKey = StringTable.LAYOUT_WEST;
   public static final String eastKey = StringTable.LAYOUT_EAST;
   public static final String centerKey = StringTable.LAYOUT_CENTER;
   /**
    * Raw map from constraint string to component. Adding again under the same key replaces the
    * earlier component, and strings other than the five keys are stored but not placed.
    */
   private HashMap components = new HashMap();

   public PreviewLayout() {
   }


   @Override
   public final void addLayoutComponent(String s, Component component) {
      this.components.put(s,component );
   }

   @Override
   public final void removeLayoutComponent(Component component) {
      Iterator iterator = this.components.keySet().iterator();
      while (iterator.hasNext()) {
         String s = (String)iterator.next();
         // Matches by identity and returns right after removing, so the iterator is not advanced
         // after the map changes.
         if (component == (Component)this.components.get(s)) {
            this.components.remove(s);
            return;
         }
      }
   }

   @Override
   public final Dimension preferredLayoutSize (Container container) {
      int sumHeight = 0;
      int sumWidth = 0;
      Component north = (Component)this.components.get(northKey);
      Component south = (Component)this.components.get(southKey);
      Component west = (Component)this.components.get(westKey);
      Component east = (Component)this.components.get(eastKey);
      Component center = (Component)this.components.get(centerKey);
      if (center == null) {
         // Both values are zero here, so their swapped order has no effect.
         return new Dimension(0 + sumHeight, 0 + sumWidth);
      } else {
         // Example: north 20 high, south 30 high, west 40 wide, east 10 wide, and a center
         // preferring 100 by 80. The shorter side, 80, is used, giving 130 by 130.
         if (north != null) {
            sumHeight += north.getPreferredSize().height;
         }
         if (south != null) {
            sumHeight += south.getPreferredSize().height;
         }
         if (west != null) {
            sumWidth += west.getPreferredSize().width;
         }
         if (east != null) {
            sumWidth += east.getPreferredSize().width;
         }
         Dimension centerSize = center.getPreferredSize();
         // the center is kept square, so its shorter side counts in both directions
         if (centerSize.width > centerSize.height) {
            sumHeight += centerSize.height;
            sumWidth += centerSize.height;
         } else {
            sumHeight += centerSize.width;
            sumWidth += centerSize.width;
         }

         return new Dimension(sumWidth, sumHeight);
      }
   }

   @Override
   public final Dimension minimumLayoutSize(Container container) {
      int sumHeight = 0;
      int sumWidth = 0;
      Component north = (Component)this.components.get(northKey);
      Component south = (Component)this.components.get(southKey);
      Component west = (Component)this.components.get(westKey);
      Component east = (Component)this.components.get(eastKey);
      Component center = (Component)this.components.get(centerKey);
      // Border components add their minimum heights and widths here even when there is no center,
      // unlike in preferredLayoutSize.
      if (north != null) {
         sumHeight += north.getMinimumSize().height;
      }
      if (south != null) {
         sumHeight += south.getMinimumSize().height;
      }

      if (west != null) {
         sumWidth += west.getMinimumSize().width;
      }
      if (east != null) {
         sumWidth += east.getMinimumSize().width;
      }

      // Unlike the preferred size, this adds the center's full minimum size, when a center
      // exists, without squaring it.
      if (center != null) {
         Dimension centerSize = center.getMinimumSize();
         sumHeight += centerSize.height;
         sumWidth += centerSize.width;
      }
      return new Dimension(sumWidth, sumHeight);
   }

   @Override
   public final void layoutContainer(Container containerIn) {
      // Free space starts at the full container size, insets included, and the border components'
      // preferred sizes are taken from it.
      Dimension containerSize = containerIn.getSize();
      int freeHeight = containerSize.height;
      int freeWidth = containerSize.width;
      Component north = (Component)this.components.get(northKey);
      Component south = (Component)this.components.get(southKey);
      Component west = (Component)this.components.get(westKey);
      Component east = (Component)this.components.get(eastKey);
      Component center = (Component)this.components.get(centerKey);
      if (center == null) {
         return;
      } else {
         // Each present component is validated before its preferred size is read.
         center.validate();
         Dimension preferred;
         if (north != null) {
            north.validate();
            preferred = north.getPreferredSize();
            freeHeight -= preferred.height;
         }

         if (south != null) {
            south.validate();
            preferred = south.getPreferredSize();
            freeHeight -= preferred.height;
         }

         if (west != null) {
            west.validate();
            preferred = west.getPreferredSize();
            freeWidth -= preferred.width;
         }

         if (east != null) {
            east.validate();
            preferred = east.getPreferredSize();
            freeWidth -= preferred.width;
         }

         // The smaller free dimension becomes the square's side; when both are equal, the else
         // branch is taken.
         if (freeHeight > freeWidth) {
            // Example: a container 300 wide and 400 high, with north 20, south 30, west 40 and
            // east 10, leaves 250 by 350. The side is 250, and 100 pixels of height are spare.
            center.setSize(freeWidth, freeWidth);
            int offsetX = 0;
            int offsetY = 0;
            if (north != null) {
               preferred = north.getPreferredSize();
               offsetY = preferred.height;
               // With a south component the spare height is split, putting the center at y = 20 +
               // 50 = 70; without one it all goes above, giving 120. Without north, offsetY stays
               // 0 and the spare height falls to the south component.
               if (south != null) {
                  offsetY += (freeHeight - freeWidth) / 2;
               } else {
                  offsetY += (freeHeight - freeWidth);
               }
            }

            if (west != null) {
               preferred = west.getPreferredSize();
               offsetX = preferred.width;
               west.setSize(offsetX, freeWidth);
               west.setLocation(0, offsetY);
            }

            if (north != null) {
               // North spans the square's width and takes all the height above the center,
               // including its share of the spare height.
               north.setSize(freeWidth, offsetY);
               north.setLocation(offsetX, 0);
            }

            center.setLocation(offsetX, offsetY);
            if (east != null) {
               preferred = east.getPreferredSize();
               east.setSize(preferred.width, freeWidth);
               east.setLocation(offsetX + freeWidth, offsetY);
            }

            if (south != null) {
               // South takes whatever remains below the square: 400 - (70 + 250) = 80 in the
               // example.
               south.setSize(freeWidth, containerSize.height - (offsetY + freeWidth));
               south.setLocation(offsetX, offsetY + freeWidth);
            }

         } else {
            // Example: a container 400 wide and 300 high with the same border components leaves
            // 350 by 250. The side is 250, and 100 pixels of width are spare.
            center.setSize(freeHeight, freeHeight);
            int offsetX = 0;
            int offsetY = 0;
            if (north != null) {
               offsetY = north.getPreferredSize().height;
            }

            if (west != null) {
               preferred = west.getPreferredSize();
               offsetX = preferred.width;
               if (east != null) {
                  // With an east component, west takes half the spare width, so offsetX is 40 + 50
                  // = 90; without east it takes all of it, giving 140. Without west, offsetX stays
                  // 0 and east absorbs the spare width.
                  offsetX += (freeWidth - freeHeight) / 2;
               } else {
                  offsetX += (freeWidth - freeHeight);
               }

               west.setSize(offsetX, freeHeight);
               west.setLocation(0, offsetY);
            }

            if (north != null) {
               north.setSize(freeHeight, offsetY);
               north.setLocation(offsetX, 0);
            }

            center.setLocation(offsetX, offsetY);
            if (east != null) {
               // East fills out to the container edge: 400 - (90 + 250) = 60 in the example.
               east.setSize(containerSize.width - (offsetX + freeHeight), freeHeight);
               east.setLocation(offsetX + freeHeight, offsetY);
            }

            if (south != null) {
               // South keeps its preferred height here, unlike the other branch, where it fills to
               // the bottom.
               south.setSize(freeHeight, south.getPreferredSize().height);
               south.setLocation(offsetX, offsetY + freeHeight);
            }

         }
      }
   }

}
