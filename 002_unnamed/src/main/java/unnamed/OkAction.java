package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkAction implements ActionListener {
    private InfoFrame frame;

    OkAction(InfoFrame infoFrame) {
        this.frame = infoFrame;
    }

    /**
     * Runs the frame's dismiss hook, then hides it; the frame is kept for showWindow.
     */
    public final void actionPerformed(ActionEvent actionEvent) {
        frame.onDismiss();
        frame.hideWindow();
    }
}
