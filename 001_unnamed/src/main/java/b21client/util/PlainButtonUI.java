/*
 * Draws plain rectangular frames over the standard button painting. A disabled button gets a
 * two-colour double frame. An enabled button gets a white outline while not held down, and a white
 * outline shifted one pixel while pressed. The focus frame uses a colour looked up in UIManager
 * and also moves when pressed. One shared instance serves every button, so no per-button state is
 * kept. The preferred height is raised to at least 21 pixels.
 */
package b21client.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

import unnamed.Constants;
import unnamed.UiResources;

public class PlainButtonUI extends BasicButtonUI {

    /**
     * Created eagerly and returned by createUI for every button.
     */
    private static PlainButtonUI instance = new PlainButtonUI();

    public static ComponentUI createUI(JComponent c) {
        return instance;
    } 

    public void paint(Graphics g, JComponent c) {
        // BasicButtonUI.paint draws the background, icon and text. It calls paintButtonPressed
        // when the model is armed and pressed, and paintFocus when focus is painted, so these
        // frames come on top.
        super.paint(g, c);
        AbstractButton l_b = (AbstractButton) c;
        ButtonModel l_m = l_b.getModel();
        Dimension l_size = l_b.getSize();
        if (!l_b.isEnabled()) {
            g.setColor(UiResources.titleBackground);
            g.drawRect(0, 0, l_size.width - 1, l_size.height - 1);
            g.setColor(UiResources.gray);
            g.drawRect(1, 1, l_size.width - 3, l_size.height - 3);
        } else {
            // The normal white frame is skipped only while the button is both armed and pressed;
            // paintButtonPressed draws the shifted frame in that state.
            if (!l_m.isArmed() || !l_m.isPressed()) {
                g.setColor(UiResources.white);
                g.drawRect(0, 0, l_size.width - 2, l_size.height - 2);
            } 
        } 
    } 

    public void paintButtonPressed(Graphics g, AbstractButton b) {
        Dimension l_size = b.getSize();
        // Applies the default text shift, so the label moves together with the offset frame while
        // pressed.
        setTextShiftOffset();
        g.setColor(UiResources.white);
        g.drawRect(1, 1, l_size.width - 2, l_size.height - 2);
    } 

    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        Dimension l_size = b.getSize();
        // While pressed, the focus frame is drawn one pixel right and down, matching the shifted
        // pressed outline.
        if (b.getModel().isArmed() && b.getModel().isPressed()) {
            g.setColor((Color) UIManager.get(Constants.FOCUS_COLOR_KEY));
            g.drawRect(3, 3, l_size.width - 5, l_size.height - 5);
        } else {
            g.setColor((Color) UIManager.get(Constants.FOCUS_COLOR_KEY));
            g.drawRect(2, 2, l_size.width - 5, l_size.height - 5);
        } 
    } 

    public Dimension getPreferredSize(JComponent c) {
        Dimension l_d = super.getPreferredSize(c);
        // The height is raised to a minimum of 21. For example, 18 becomes 21 and 24 stays 24.
        l_d.height = (l_d.height > 21) ? l_d.height : 21;
        return l_d;
    } 
}
