/*
 * Starts ClientService in response to two broadcasts. On a connectivity change it starts the
 * service only when DeviceUtils reports the network as "wifi"; on boot completion it always starts
 * it. Any exception thrown while starting is shown as a short toast and not rethrown.
 */
package talmedor.mobileschool.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

public class ClientReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Any other network type, including none, leaves the service as it is.
			if (DeviceUtils.getNetworkType(context).equals("wifi")) {
				try {
					context.startService(new Intent(context, ClientService.class));
					Log.i("mobileschoolReceiver", "mobileschoolService start at wifi on");
				}
				catch (Exception ex){
					Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
		} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			try {
				context.startService(new Intent(context, ClientService.class));
				Log.i("mobileschoolReceiver", "mobileschoolService start at boot");
			}
			catch (Exception ex){
				Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
			}
		}
	}

}
