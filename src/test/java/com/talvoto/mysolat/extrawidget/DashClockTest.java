/*
 * Checks what the DashClock extension publishes once the companion answers its request. Each test
 * starts from a bound, initialised extension whose first update has already sent a request to the
 * companion. The test then plays the companion's reply through Host.
 */
package com.talvoto.mysolat.extrawidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashClockTest {

    /**
     * Receives every ExtensionData the extension publishes; published holds only the latest one.
     */
    Host.DashClockHost dashClock;

    @Before
    public void bindAsDashClock() throws Exception {
        Host.installCompanion();
        dashClock = Host.updateDashClock();
    }

    @Test
    public void publishesTheNextPrayerFromTheCompanionsReply() throws Exception {
        Intent request = Host.answer(Host.kualaLumpur(3));

        assertEquals("getdefaultdata", request.getStringExtra("action"));
        assertNotNull(request.getParcelableExtra("MESSENGER"));
        assertTrue(dashClock.published.visible());
        // The time text may separate the AM/PM marker with a narrow no-break space, so that is
        // turned into a plain space before comparing.
        assertEquals("1:15 PM-Zohor", dashClock.published.status().replace('\u202f', ' '));
        assertEquals(dashClock.published.status(), dashClock.published.expandedTitle());
        assertEquals("Bagi Kuala Lumpur dan kawasan-kawasan yang sewaktu dengannya", dashClock.published.expandedBody());
        assertEquals(R.drawable.ic_app_white, dashClock.published.icon());
        assertEquals(Host.COMPANION, dashClock.published.clickIntent().getPackage());
    }

    @Test
    public void aNextPrayerOutsideTheDayShowsIsyak() throws Exception {
        // Index 7 is past isyak, the last of the seven times at index 6, yet the status still
        // names Isyak at 8:27 PM.
        Host.answer(Host.kualaLumpur(7));

        assertEquals("8:27 PM-Isyak", dashClock.published.status().replace('\u202f', ' '));
    }

    @Test
    public void withoutADefaultLocationItAsksForOneEvenAfterAnEarlierReply() throws Exception {
        Bundle failed = new Bundle();
        failed.putBoolean("success", false);
        Messenger extension = Host.answer(failed).getParcelableExtra("MESSENGER");
        assertEquals("No Default", dashClock.published.status());
        assertEquals("Error!", dashClock.published.expandedTitle());
        assertEquals("No default is set. Click me to setup now.", dashClock.published.expandedBody());

        // A good reply followed by a failed one on the same messenger shows "No Default" again, so
        // earlier data is not kept over a failure.
        Host.reply(extension, Host.kualaLumpur(3));
        Host.reply(extension, failed);
        assertEquals("No Default", dashClock.published.status());
    }
}
