/*
 * Fills the login form's ID and password fields, clicks confirm and checks what follows. Each
 * rejected pair must show its own toast and start no activity. Accepted teacher and student pairs
 * must open the welcome screen with their ID type and school code, store the account in the shared
 * settings and lead on to the subscription screen.
 */
package talmedor.mobileschool.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.webaggregation.client.subscribeActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	private static loginActivity submit(String id, String password) {
		// A fresh activity for each submission, so one case's field text or started intents never
		// carry into the next.
		loginActivity activity = Robolectric.buildActivity(loginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.idEditText)).setText(id);
		((EditText) activity.findViewById(R.id.sfzEditText)).setText(password);
		activity.findViewById(R.id.confirmButton).performClick();
		return activity;
	}

	@Test
	public void badInputIsToldAndStaysOnLogin() {
		// Each row holds ID, password and the expected toast: empty ID, a too-short ID, empty
		// password, and a wrong password for a known ID.
		String[][] cases = {
				{ "", "stu123", "请输入信息门户的ID！为你的学号或者教职工编号。" },
				{ "20192", "stu123", "请输入正确的信息门户的ID！" },
				{ "2019210101", "", "请输入密码！" },
				{ "2019210101", "wrong", "身份验证失败！" } };
		for (String[] c : cases) {
			loginActivity activity = submit(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// Reading the next started activity also consumes it; it must be null for every
			// rejected case.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void goodPairWelcomesTheUserAndStoresTheAccount() {
		StandIns.targetNougat();
		Intent welcome = shadowOf(submit("2003880101", "tea123")).getNextStartedActivity();
		assertEquals(welcomeActivity.class.getName(), welcome.getComponent().getClassName());
		// IDTYPE is 1 for the teacher number and 2 for the student one below; 0 is the default the
		// getter returns, so a missing extra fails the check.
		assertEquals(1, welcome.getIntExtra("IDTYPE", 0));

		Intent student = shadowOf(submit("2019210101", "stu123")).getNextStartedActivity();
		assertEquals(2, student.getIntExtra("IDTYPE", 0));
		assertEquals(1, student.getIntExtra("SCHOOLCODE", 0));
		// The welcome screen is built from the login's intent, so it reads the same extras;
		// building it is what stores the account checked below.
		welcomeActivity activity = Robolectric.buildActivity(welcomeActivity.class, student).setup().get();
		assertEquals("欢迎您，学生！", ((TextView) activity.findViewById(R.id.welcomeTxt)).getText().toString());
		SharedPreferences settings = StandIns.settings();
		assertEquals("2019210101", settings.getString("ID", ""));
		assertEquals("stu123", settings.getString("password", ""));
		assertEquals(2, settings.getInt("IDTYPE", 0));
		assertEquals(1, settings.getInt("SCHOOLCODE", 0));

		// Continue on the welcome screen must start the subscription screen.
		activity.findViewById(R.id.continueButton).performClick();
		assertEquals(subscribeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
