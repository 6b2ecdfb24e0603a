package talmedor.mobileschool.webaggregation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;

/** Store set-up through the app's own fetchers, and small waits on what the screens show. */
final class Fixtures {
	static MobileSchoolStore store() {
		return new MobileSchoolStore(StandIns.context());
	}

	/** Stores the newest items of a site, as a refresh does. */
	static int loadNewest(int siteId) {
		MobileSchoolStore store = store();
		List<talmedor.mobileschool.webaggregation.model.Listing> l = WebFetcher.fetchNewListings(store.loadListsByWebsite(siteId), siteId);
		store.insertLists(l);
		store.close();
		return l.size();
	}

	/** Waits until every progress dialog with this title has been dismissed. */
	static void waitDialogGone(String title) {
		StandIns.until(() -> {
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
				if (d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle())))
					return false;
			return true;
		});
	}

	static void waitToast(String text) {
		StandIns.until(() -> ShadowToast.showedToast(text));
	}

	/**
	 * Opens the screen while its load still waits to run, cancels the load's dialog and checks that
	 * the screen closes; the load runs only after the screen is destroyed and its store closed.
	 */
	static void cancelWaitingLoad(Class<? extends Activity> screen, Intent intent) {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The html last given to the screen's WebView, once there is one. */
	static String page(Activity a) {
		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView1));
		StandIns.until(() -> web.getLastLoadDataWithBaseURL() != null);
		return web.getLastLoadDataWithBaseURL().data;
	}
}
