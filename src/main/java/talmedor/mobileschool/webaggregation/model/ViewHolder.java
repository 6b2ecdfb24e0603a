/*
 * Caches a row's icon view; SubscriptionAdapter stores it as the row's tag.
 */
package talmedor.mobileschool.webaggregation.model;

import android.widget.ImageView;

final class ViewHolder
{
	ImageView	icon;
}
