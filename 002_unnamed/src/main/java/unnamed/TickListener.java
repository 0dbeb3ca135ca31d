/*
 * Countdown tick that takes 1000 ms off the owner's timeout and redraws its clock. Once time is up
 * while the screen state is 4, and state 1 can be set, it sends a skip, records result 3 with 1 if
 * the table is ready or 2 if not, and stops the countdown timer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TickListener implements ActionListener {

    private TableController owner;

    TickListener(TableController owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.timeoutMillis -= 1000L;
        owner.panel.tickClock(owner.isSelf, owner.timeoutMillis);
		if( owner.timeoutMillis <= 0L &&
			MainClient.getScreenState() == 4
		) {
			if( !MainClient.setScreenState(1) )
				return;

			owner.panel.refreshClocks();

			owner.messageSink.sendSkip();
			if (owner.tableState.ready) {
        		owner.view.setResult(3, 1, 0);
			} else {
        		owner.view.setResult(3, 2, 0);
			}

            owner.panel.refreshClocks();
            owner.countdownTimer.stop();
        }
    }

}
