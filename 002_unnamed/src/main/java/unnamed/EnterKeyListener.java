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
        // Key code 10 is Enter. Consuming it keeps the text area from inserting a newline.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.confirmed = true;
            dialog.setVisible(false);
            event.consume();
        }
    }

}
