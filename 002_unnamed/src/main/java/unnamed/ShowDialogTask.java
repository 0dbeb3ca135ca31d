/*
 * Runnable that passes the owner's seatView, cast to Cell, to view.requestResign.
 */
package unnamed;

final class ShowDialogTask implements Runnable {

	private TableController owner;

	ShowDialogTask(TableController owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.view.requestResign((Cell)owner.seatView);
	}

}
