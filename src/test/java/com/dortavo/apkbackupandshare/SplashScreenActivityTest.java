/*
 * Starts SplashScreenActivity under Robolectric and checks its header font and that each button
 * starts the expected activity or store address.
 */
package com.dortavo.apkbackupandshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
	/**
	 * JUnit makes a new test instance for each test, so each test gets a freshly set-up activity.
	 */
	private final SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);

	private String clickAndOpen(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void opensWithHeaderFont() {
		Typeface font = ((TextView) activity.findViewById(R.id.tvHeaderTitle)).getTypeface();
		// Comparing with a new plain TextView's typeface shows that a custom font was applied to
		// the header.
		assertNotEquals(new TextView(activity).getTypeface(), font);
	}

	@Test
	public void startOpensMainActivityAfterTheAdAndWithoutOne() {
		// The InterstitialAd on this classpath clears its loaded flag in show() and calls
		// onAdClosed at once. Two clicks in a row therefore cover starting both with and without
		// an ad, and both must open MainActivity.
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.btnStart).performClick();
			assertEquals(MainActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void storeButtonsSendTheirAddresses() {
		assertEquals("market://search?q=pub:Sample Studio", clickAndOpen(R.id.btnGetMore));
		assertEquals("market://details?id=com.dortavo.apkbackupandshare", clickAndOpen(R.id.btnRateUs));
		// imgApp2's tag supplies the package id that the store address ends with.
		assertEquals("market://details?id=" + activity.findViewById(R.id.imgApp2).getTag(),
				clickAndOpen(R.id.imgApp2));
	}
}
