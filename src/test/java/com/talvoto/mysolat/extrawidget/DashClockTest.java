package com.talvoto.mysolat.extrawidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashClockTest {

    ExtensionData published;

    final IExtensionHost dashClock = new IExtensionHost.Stub() {
        @Override
        public void publishUpdate(ExtensionData data) {
            published = data;
        }

        @Override
        public void addWatchContentUris(String[] uris) {
        }

        @Override
        public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
        }

        @Override
        public void removeAllWatchContentUris() {
        }
    };

    @Before
    public void bindAsDashClock() throws Exception {
        Host.installCompanion();
        Host.updateDashClock(dashClock);
    }

    @Test
    public void publishesTheNextPrayerFromTheCompanionsReply() throws Exception {
        Intent request = Host.answer(Host.kualaLumpur(3));

        assertEquals("getdefaultdata", request.getStringExtra("action"));
        assertNotNull(request.getParcelableExtra("MESSENGER"));
        assertTrue(published.visible());
        assertEquals("1:15 PM-Zohor", published.status().replace('\u202f', ' '));
        assertEquals(published.status(), published.expandedTitle());
        assertEquals("Bagi Kuala Lumpur dan kawasan-kawasan yang sewaktu dengannya", published.expandedBody());
        assertEquals(R.drawable.ic_app_white, published.icon());
        assertEquals(Host.COMPANION, published.clickIntent().getPackage());
    }

    @Test
    public void aNextPrayerOutsideTheDayShowsIsyak() throws Exception {
        Host.answer(Host.kualaLumpur(7));

        assertEquals("8:27 PM-Isyak", published.status().replace('\u202f', ' '));
    }
}
