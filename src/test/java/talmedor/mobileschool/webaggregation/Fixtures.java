package talmedor.mobileschool.webaggregation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.util.List;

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

	/** The html last given to the screen's WebView, once there is one. */
	static String page(Activity a) {
		ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView1));
		StandIns.until(() -> web.getLastLoadDataWithBaseURL() != null);
		return web.getLastLoadDataWithBaseURL().data;
	}
}
