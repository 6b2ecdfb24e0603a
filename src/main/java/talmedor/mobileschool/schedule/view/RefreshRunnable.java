/*
 * Runs on the UI thread after a background load and redraws the day cells only when the load
 * succeeded. On failure the grid keeps what it showed before.
 */
package talmedor.mobileschool.schedule.view;

final class RefreshRunnable implements Runnable {
	final RefreshThread refreshThread;
	private final boolean success;
	
	RefreshRunnable(RefreshThread refreshThread, boolean success) {
		this.refreshThread = refreshThread;
		this.success = success;
	}
	
	@Override
	public final void run() {
		if (success) {
			refreshThread.activity.refreshCells();
		}
	}
}
