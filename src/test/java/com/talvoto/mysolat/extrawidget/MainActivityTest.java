/*
 * Checks both faces of the entry activity: without the companion it offers a store link, and with
 * it the normal screen appears with its ad slot loaded.
 */
package com.talvoto.mysolat.extrawidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void withoutCompanionTheDownloadButtonOpensItsStoreListing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // No spinner here shows that the download page replaced the normal layout.
        assertNull(activity.findViewById(R.id.spinner));
        activity.findViewById(R.id.downloadButton).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.phonegap.uprayer", store.getDataString());
    }

    @Test
    public void withCompanionTheMainScreenShowsWithItsAdLoaded() {
        Host.installCompanion();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertNull(activity.findViewById(R.id.downloadButton));
        // Light grey is the colour AdView.loadAd paints here, so it shows that loadAd was called.
        assertEquals(Color.LTGRAY, ((ColorDrawable) activity.findViewById(R.id.adView).getBackground()).getColor());
    }
}
