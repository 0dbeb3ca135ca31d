package unnamed;

import b21db.CommonActions;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

/**
 * Rebuilds the shared temp map by running each qualifying handler. Afterwards it enables exactly
 * the actions whose name ended up as a key in that map.
 */
public final class ActionStateUpdater implements Runnable {
	public final void run() {
		// Cleared first so that keys left from the previous pass cannot keep actions enabled.
		CommonActions.getTempMap().clear();
		synchronized (CommonActions.cals) {
			for (final ActionSource menuAction : (ArrayList<ActionSource>)CommonActions.cals) {
				// Priority 1 counts only for the focused handler, priority 2 only when its
				// component is shown, and priority 0 always. Any other priority is skipped.
				if (menuAction.getPriority() == 1 && menuAction == CommonActions.focused) {
					if (!CommonActions.isInVisibleWindow(menuAction.getComponent())) {
						continue;
					}
					CommonActions.addToTempMap(menuAction.getTarget());
				}
				else if (menuAction.getPriority() == 2) {
					if (menuAction.getComponent() == null) {
						continue;
					}
					if (!CommonActions.isInVisibleWindow(menuAction.getComponent())) {
						continue;
					}
					CommonActions.addToTempMap(menuAction.getTarget());
				}
				else {
					if (menuAction.getPriority() != 0) {
						continue;
					}
					CommonActions.addToTempMap(menuAction.getTarget());
				}
			}
		}
		for (final Map.Entry next : (Set<Map.Entry>)CommonActions.actions.entrySet()) {
			final String key = (String)next.getKey();
			((Action)next.getValue()).setEnabled(CommonActions.getTempMap().containsKey(key));
		}
		CommonActions.consumeUpdateRequest();
	}
}
