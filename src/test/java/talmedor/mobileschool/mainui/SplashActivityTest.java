package talmedor.mobileschool.mainui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Test
	public void tapWithoutStoredIdOpensLogin() {
		splashActivity activity = Robolectric.buildActivity(splashActivity.class).setup().get();
		activity.findViewById(R.id.splash_imageView).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(loginActivity.class.getName(), next.getComponent().getClassName());
	}
}
