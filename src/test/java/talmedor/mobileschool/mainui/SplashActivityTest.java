/*
 * Checks where the splash screen leads. Tapping its image opens login when no ID is stored, the
 * subscription screen when an ID is stored but no site is subscribed, and the home screen once one
 * is. Pressing back asks before leaving. Every start waits for the update dialog the splash screen
 * raises on its own, so that check has finished before the test acts.
 */
package talmedor.mobileschool.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.webaggregation.client.subscribeActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/**
	 * Starts the splash screen and waits for its silent update check, which offers the stand-in's
	 * newer version.
	 */
	private static splashActivity start() {
		StandIns.mobile();
		splashActivity activity = Robolectric.buildActivity(splashActivity.class).setup().get();
		// String.valueOf keeps a null message from throwing while the wait polls.
		StandIns.until(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.startsWith("有新的更新，下载吗?"));
		return activity;
	}

	private static String tapOpens() {
		splashActivity activity = start();
		activity.findViewById(R.id.splash_imageView).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The splash screen must finish itself whenever it moves on.
		assertTrue(activity.isFinishing());
		return next.getComponent().getClassName();
	}

	@Test
	public void tapWithoutStoredIdOpensLogin() {
		assertEquals(loginActivity.class.getName(), tapOpens());
	}

	@Test
	public void tapWithStoredIdOpensSubscribeUntilASiteIsSubscribed() {
		StandIns.settings().edit().putString("ID", "2019210101").commit();
		assertEquals(subscribeActivity.class.getName(), tapOpens());

		// Subscribing one site is enough to change the target to the home screen.
		StandIns.subscribe(100);
		assertEquals(mainActivity.class.getName(), tapOpens());
	}

	@Test
	public void backAsksBeforeLeaving() {
		splashActivity activity = start();
		// Back does not leave at once; it raises the confirmation dialog.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIns.until(activity::isFinishing);
	}
}
