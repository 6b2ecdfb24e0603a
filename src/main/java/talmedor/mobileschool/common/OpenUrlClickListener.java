/*
 * Opens the checker's download link with an ACTION_VIEW intent, letting the system pick a handler
 * such as a browser; used as the confirm button of the update prompt.
 */
package talmedor.mobileschool.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlClickListener implements DialogInterface.OnClickListener{
	final UpdateChecker checker;
	OpenUrlClickListener(UpdateChecker updateChecker) {
		checker =updateChecker;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(checker.downloadUrl));
		checker.context.startActivity(viewIntent);
	}
}
