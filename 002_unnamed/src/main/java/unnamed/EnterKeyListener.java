/*
 * Closes the owning TextInputDialog as confirmed when Enter is pressed in its text area, so the
 * keyboard gives the same result as the OK button.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter {

    private TextInputDialog dialog;

    EnterKeyListener(TextInputDialog owner) {
        dialog = owner;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        // Consuming Enter keeps the text area from inserting a newline.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.confirmed = true;
            dialog.setVisible(false);
            event.consume();
        }
    }

}
