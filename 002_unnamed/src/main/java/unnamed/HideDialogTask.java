/*
 * Runnable that calls owner.view.requestAbort with the owner's seatView.
 */
package unnamed;

final class HideDialogTask implements Runnable {

	private TableController owner;

	HideDialogTask(TableController owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.view.requestAbort(owner.seatView);
	}

}
