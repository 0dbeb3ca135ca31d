/*
 * Transparent panel that, while it has no children, draws a border and the message V352A21.s7002
 * centered horizontally; removeComponent and clearComponents repaint after removing so the
 * placeholder appears again once the last child is gone.
 */
package unnamed;

import b21client.V352A21;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

// Panel that draws a frame and a centered message while it has no children
public final class PlaceholderPanel extends JPanel {

    LabelLayout placeholderLayout = new LabelLayout();

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getComponentCount() == 0) {
            Dimension d = getSize();
            g.setColor(Localizer.borderColor);
            g.drawRect(0, 0, d.width - 1, d.height - 1);
            g.setFont(Localizer.labelFont);
            FontMetrics fm = g.getFontMetrics();
            String msg = V352A21.s7002;
            int w = fm.stringWidth(msg);
            // Centers by width: a 200-pixel panel and an 80-pixel message give x = (200 - 80) / 2
            // = 60, and y is half the panel height.
            Resources.drawText(this, g, msg, (d.width - w) / 2, d.height / 2);
        }
    }

    public PlaceholderPanel() {
        setOpaque(false);
        setLayout(placeholderLayout);
    }

    /**
     * A failing removal is ignored, and the panel is repainted either way.
     */
    public final void removeComponent(Component comp) {

        try {
            remove(comp);
        } catch (Exception exception) {
        }
        repaint();
    }

    public final void clearComponents() {

        removeAll();
        repaint();
    }
}
