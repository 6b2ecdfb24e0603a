/*
 * Starts one fetch task and reschedules itself on the service handler, so fetches repeat every
 * interval minutes. For example, an interval of 60 gives a delay of 3,600,000 ms.
 */
package talmedor.mobileschool.common;

import android.text.format.DateUtils;

final class FetchRunnable implements Runnable {
	final ClientService service;
	FetchRunnable(ClientService clientService) {
		service =clientService;
	}
	@Override
	public void run() {
		service.fetchTask = new FetchMessagesTask(service,service.getApplicationContext());
		service.fetchTask.execute((String)null);
		service.handler.postDelayed(service.fetchRunnable, service.interval * DateUtils.MINUTE_IN_MILLIS);
	}
}
