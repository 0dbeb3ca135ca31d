package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener {
    private InfoFrame frame;

    CancelAction(InfoFrame infoFrame) {
        this.frame = infoFrame;
    }

    /**
     * Hides the frame without running its dismiss hook.
     */
    public final void actionPerformed(ActionEvent actionEvent) {
        frame.hideWindow();
    }
}
