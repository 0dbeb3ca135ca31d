/*
 * On a type-5 clock event in an unfinished game where colorOf the user is non-zero, sets the tab's
 * entry color in the right panel to 3 when "user is the primary player" equals
 * view.isFirstToMove(), otherwise 2.
 */
package unnamed;

final class StatusListener implements ActionListener2 {

    private GameTab session;

    StatusListener(GameTab session) {
        this.session = session;
    }

    public final void onEvent(ClockEvent e) {
		if( e.getType() != 5 || session.processor.isGameOver() ) {
			return;
		}
        if (session.colorOf(MainClient.loginInfo.name) == 0) {
            return;
        }
        if (session.info.primary.name.equalsIgnoreCase(
        		MainClient.loginInfo.name) == session.processor.view.isFirstToMove()) {
            MainClient.gameScreen.rightPanel.setEntryColor(session, 3);
        } else {
            MainClient.gameScreen.rightPanel.setEntryColor(session, 2);
        }
    }

}
