package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides and disposes a ValueChooserDialog when its window is closed.
 */
final class DialogCloseListener extends WindowAdapter {

    /**
     * Constructor.
     *
     * @param dlg the dialog to close
     */
    DialogCloseListener(ValueChooserDialog dlg) {
        dialog = dlg;
    }

    /**
     * Handles a window closing event.
     *
     * @param event the closing event
     */
    public final void windowClosing(WindowEvent event) {
        // Hiding ends the modal show call first. Dispose then releases the window's native
        // resources. The accepted field is not touched.
        dialog.setVisible(false);
        dialog.dispose();
    }

    /** The dialog we listen for closing events */
    private ValueChooserDialog dialog;
}
