/*
 * Runs on the UI thread after RoomLoadThread finishes: it rebuilds the room list from the fetched
 * states, then closes the loading dialog.
 */
package talmedor.mobileschool.freeroom;

final class UpdateUiRunnable implements Runnable {
	final RoomLoadThread loadThread;

	UpdateUiRunnable(RoomLoadThread thread) {
		this.loadThread = thread;
	}

	@Override
	public final void run() {
		// Show room list
		loadThread.activity.showRoomList();
		// Dismiss loading dialog
		loadThread.activity.loadingDialog.dismiss();
	}
}
