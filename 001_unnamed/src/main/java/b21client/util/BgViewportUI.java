/*
 * Paints the background of an opaque viewport. It fills the clip area with the component's
 * background colour, then draws darker horizontal lines on every third row, and finally lets an
 * optional Icon paint on top at the origin. createUI builds a new instance for each component, so
 * every viewport keeps its own icon. Non-opaque viewports are left unpainted.
 */
package b21client.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ViewportUI;

public class BgViewportUI extends ViewportUI {
    /**
     * This amount is subtracted from each RGB channel for the stripe colour. It is static, so
     * every instance shares it.
     */
    private static int darkenAmount = 10;
    private Icon backgroundRenderer;

    public static ComponentUI createUI(JComponent p_component) {
        return new BgViewportUI();
    }

    public void paint(Graphics p_g, JComponent p_component) {
        if (p_component.isOpaque()) {
            // This is the component's origin in root coordinates. Adding it to the row index makes
            // the stripes line up across neighbouring components. For example, with the origin at
            // root y=5, local row 1 gives 6 and is striped.
            Point l_rootPoint = SwingUtilities.convertPoint(p_component, 0, 0, SwingUtilities.getRoot(p_component));
            Rectangle l_r = p_g.getClipBounds();
            Color l_bgColor = p_component.getBackground();
            p_g.setColor(l_bgColor);
            p_g.fillRect(l_r.x, l_r.y, l_r.width, l_r.height);
            int l_red = l_bgColor.getRed() - darkenAmount;
            int l_blue = l_bgColor.getBlue() - darkenAmount;
            int l_green = l_bgColor.getGreen() - darkenAmount;
            // Each channel is clamped to 0. For example, a red of 4 gives 4-10=-6, which becomes
            // 0; a red of 200 gives 190.
            p_g.setColor(new Color((l_red > 0) ? l_red : 0, (l_green > 0) ? l_green : 0, (l_blue > 0) ? l_blue : 0));
            // Only rows inside the clip are walked, so a partial repaint draws only the stripes it
            // needs.
            for (int l_ycou = l_r.y; l_ycou < l_r.y + l_r.height; l_ycou = l_ycou + 1) {
                if ((l_ycou + l_rootPoint.y) % 3== 0) {
                    p_g.drawLine(l_r.x, l_ycou, l_r.x + l_r.width, l_ycou);
                } 
            } 
            // The icon is painted after the stripes, so it covers them. It is always drawn at
            // (0,0), whatever the clip is.
            if (backgroundRenderer != null) {
                backgroundRenderer.paintIcon(p_component, p_g, 0, 0);
            } 
        } 
    } 

    public void setBackgroundRenderer(Icon p_bg) {
        backgroundRenderer = p_bg;
    } 

    public Icon getBackgroundRenderer() {
        return backgroundRenderer;
    } 
}
