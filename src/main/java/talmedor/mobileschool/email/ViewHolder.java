/*
 * Static widget slots for a mail list row, so only one set of row views can be held at a time.
 */
package talmedor.mobileschool.email;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public static TextView from = null;
	public static TextView theme = null;
	public static TextView time = null;
	public static CheckBox cb = null;
	public static TextView size = null;
	public static TextView name = null;
	public static ImageView pic = null;
}
