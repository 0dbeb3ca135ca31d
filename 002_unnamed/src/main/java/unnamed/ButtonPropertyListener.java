/*
 * Mirrors changes to an Action's name, the property named by StringTable.enabledProperty, and its
 * small icon onto one JButton. unbind drops the button reference once the listener has been
 * detached from its action.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

final class ButtonPropertyListener implements PropertyChangeListener {
    private JButton button;

    ButtonPropertyListener(JButton button) {
        this.button = button;
    }

    public final void propertyChange(PropertyChangeEvent event) {
        String keyValue = event.getPropertyName();

        // Other property names fall through with no effect; the icon branch also invalidates
        // because a new icon can change the button's preferred size.
        if (event.getPropertyName().equals(Action.NAME)) {
            button.setText((String)event.getNewValue());
            button.repaint();
        } else if (keyValue.equals(StringTable.enabledProperty)) {
            button.setEnabled((Boolean)event.getNewValue());
            button.repaint();
        } else if (event.getPropertyName().equals(Action.SMALL_ICON)) {
            button.setIcon((Icon)event.getNewValue());
            button.invalidate();
            button.repaint();
        }
    }

    public final void unbind() {
        button = null;
    }
}
