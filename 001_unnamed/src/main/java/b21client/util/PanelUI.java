/*
 * Paints an opaque panel with its background colour plus darker horizontal lines on every third
 * row, counted in root coordinates. This keeps the stripes aligned across nested panels. createUI
 * hands every panel the same instance, so the fade value set through setFade applies to all panels
 * that are painted afterwards.
 */
package b21client.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

public class PanelUI extends BasicPanelUI {
    /**
     * Created on the first createUI call and returned for every later call.
     */
    private static PanelUI instance;
    /**
     * This value is subtracted from each RGB channel and clamped at 0. Because the instance is
     * shared, there is one value for all panels.
     */
    private int fade = 10;

    public static ComponentUI createUI(JComponent p_component) {
        if (instance == null) {
            instance = new PanelUI();
        } 
        return instance;
    } 

    public void paint(Graphics p_g, JComponent p_component) {
        if (p_component.isOpaque()) {
            Point l_rootPoint = SwingUtilities.convertPoint(p_component, 0, 0, SwingUtilities.getRoot(p_component));
            Rectangle l_r = p_g.getClipBounds();
            Color l_bgColor = p_component.getBackground();
            p_g.setColor(l_bgColor);
            p_g.fillRect(l_r.x, l_r.y, l_r.width, l_r.height);
            int l_red = l_bgColor.getRed() - fade;
            int l_blue = l_bgColor.getBlue() - fade;
            int l_green = l_bgColor.getGreen() - fade;
            p_g.setColor(new Color((l_red > 0) ? l_red : 0, (l_green > 0) ? l_green : 0, (l_blue > 0) ? l_blue : 0));
            for (int l_ycou = l_r.y; l_ycou < l_r.y + l_r.height; l_ycou = l_ycou + 1) {
                // A row is striped when its root-relative y is divisible by 3. For example, a
                // panel whose origin sits at root y=2 gets stripes at local rows 1, 4, 7 and so
                // on.
                if ((l_ycou + l_rootPoint.y) % 3== 0) {
                    p_g.drawLine(l_r.x, l_ycou, l_r.x + l_r.width, l_ycou);
                } 
            } 
        } 
    } 

    public void setFade(int p_fade) {
        fade = p_fade;
    } 

    public int getFade() {
        return fade;
    } 
}
