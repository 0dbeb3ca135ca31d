/*
 * Task posted to the event queue that clears its UserPopupMenu's menuVisible flag and schedules a
 * CommonActions update.
 */
package unnamed;

import b21db.CommonActions;

final class PopupHideTask
	implements Runnable
{

	private UserPopupMenu owner;

	public final void run()
	{
		owner.menuVisible = false;
		CommonActions.scheduleUpdate();
	}

	PopupHideTask(UserPopupMenu instance)
	{
		owner = instance;
	}
}
