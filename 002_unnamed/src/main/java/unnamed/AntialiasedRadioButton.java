/*
 * Radio button that paints its label with text antialiasing on. The graphics object's earlier
 * hints are saved first and put back after the superclass paints, so the change does not leak into
 * later painting.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JRadioButton;

final class AntialiasedRadioButton extends JRadioButton {
    public AntialiasedRadioButton(String text) {
        super(text);
    }

    public final void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        RenderingHints hints = g2d.getRenderingHints();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintComponent(g2d);
        g2d.setRenderingHints(hints);
    }
}
