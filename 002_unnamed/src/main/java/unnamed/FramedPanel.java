package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

// Panel that draws a frame while it has no children
public final class FramedPanel extends JPanel {

    public FramedPanel() {
    }

    /**
     * The frame is drawn only when empty. Minus 1 keeps its edges inside the bounds.
     */
    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getComponentCount() == 0) {
            Dimension d = getSize();
            g.setColor(Localizer.frameColor);
            g.drawRect(0, 0, d.width - 1, d.height - 1);
        }
    }
}
