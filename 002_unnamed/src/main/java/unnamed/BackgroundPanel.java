/*
 * Paints a filled box in the shared blue color at fixed coordinates, then draws black lines down
 * its left side, along its bottom and down its right side, leaving the top edge open.
 */
package unnamed;

import b21client.V352A21;

import java.awt.Color;
import java.awt.Graphics;

final class BackgroundPanel extends javax.swing.JPanel
{
   private BackgroundPanel() {}

   BackgroundPanel(byte unused) {
      this();
   }

   public final void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.setColor(V352A21.blueColor);
      g.fillRect(15, 35, 450, 55);
      g.setColor(Color.black);
      g.drawLine(15,35,15,89);
      g.drawLine(15,89,464,89);
      g.drawLine(464,34,464,89);
   }
}
