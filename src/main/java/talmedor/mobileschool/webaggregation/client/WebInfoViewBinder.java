/*
 * View binder that puts Bitmap data directly onto the ImageViews of the web info list.
 */
package talmedor.mobileschool.webaggregation.client;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

final class WebInfoViewBinder implements SimpleAdapter.ViewBinder {

	final webInfoActivity activity;
	
	WebInfoViewBinder(webInfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean setViewValue(View view, Object data,
			String textRepresentation) {
		if( (view instanceof ImageView) & (data instanceof Bitmap) ) 
        {  
            ImageView imageView = (ImageView) view;  
            Bitmap bmp = (Bitmap) data;  
            imageView.setImageBitmap(bmp);  
            return true;  
        }
		// Returning false lets SimpleAdapter apply its default binding for every other view and
		// data pair.
		return false;
	}

}
