package unnamed;

import b21db.CommonActions;

import java.util.ArrayList;

import javax.swing.Action;

public final class ActionRunner implements Runnable {
	private Action action;
	
	public ActionRunner(final Action action) {
		this.action = action;
	}
	
	public final void run() {
		ActionSource menuAction = null;
		synchronized (CommonActions.cals) {
			// Iterating a copy keeps the index valid if a fired handler changes cals; the lock is
			// re-entrant for this thread.
			final ArrayList<ActionSource> list = (ArrayList<ActionSource>)CommonActions.cals.clone();
			for (int i = 0; i < list.size(); ++i) {
				// The map is cleared for each handler, so the check below sees only that handler's
				// keys. The action fires for every handler that offers it, not just the first.
				CommonActions.getTempMap().clear();
				menuAction = list.get(i);
				if (menuAction.getPriority() == 1 && menuAction == CommonActions.focused) {
					if (CommonActions.isInVisibleWindow(menuAction.getComponent())) {
						CommonActions.addToTempMap(menuAction.getTarget());
					}
				}
				else if (menuAction.getPriority() == 2) {
					if (menuAction.getComponent() != null && CommonActions.isInVisibleWindow(menuAction.getComponent())) {
						CommonActions.addToTempMap(menuAction.getTarget());
					}
				}
				else if (menuAction.getPriority() == 0) {
					CommonActions.addToTempMap(menuAction.getTarget());
				}
				if (CommonActions.getTempMap().containsKey((String)CommonActions.actionNames.get(this.action))) {
					CommonActions.fireAction(menuAction, this.action);
				}
			}
		}
	}
}
