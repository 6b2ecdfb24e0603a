/*
 * View binder for the main grid's adapter that puts Bitmap data straight onto ImageViews.
 */
package talmedor.mobileschool.mainui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

final class ImageViewBinder implements SimpleAdapter.ViewBinder {
	private final mainActivity activity;

	ImageViewBinder(final mainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(final View view, final Object data,
			final String textRepresentation) {
		// Returning false for every other view and data pair leaves that binding to the adapter's
		// own handling.
		if (view instanceof ImageView & data instanceof Bitmap) {
			final ImageView iv = (ImageView) view;
			final Bitmap bm = (Bitmap) data;
			iv.setImageBitmap(bm);
			return true;
		} else {
			return false;
		}
	}
}
