/*
 * Handles the login button: it copies the typed ID and password into loginActivity and runs
 * validate. On an empty result it opens the welcome screen, passing the credentials, ID type and
 * school code as extras, and closes the login screen; any other result is shown as a toast.
 */
package talmedor.mobileschool.mainui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import talmedor.mobileschool.R;

final class LoginConfirmListener implements View.OnClickListener {
	private final loginActivity activity;

	LoginConfirmListener(final loginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// validate reads these fields, so they must be set before it is called.
		activity.userId = activity.idInput.getText().toString();
		activity.password = activity.passwordInput.getText().toString();
		final String result = activity.validate();
		if (result.equals("")) {
			// 验证成功
			final Intent welcomeIntent = new Intent(activity.appContext,
					welcomeActivity.class);
			welcomeIntent.putExtra("ID", activity.userId);
			welcomeIntent.putExtra("IDTYPE", activity.idType);
			welcomeIntent.putExtra(
					activity.getString(R.string.password), activity.password);
			welcomeIntent.putExtra("SCHOOLCODE", activity.schoolCode);
			activity.startActivity(welcomeIntent);
			activity.finish();
		} else {
			Toast.makeText(activity.appContext, result, Toast.LENGTH_LONG)
					.show();
		}
	}
}
