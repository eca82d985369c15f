/*
 * Exercises the home-screen widget end to end. The provider and the refresh broadcasts start
 * Widget1Updater with the placed ids. The configuration activity stores a theme per widget id in
 * the themes preferences, and the updater asks the companion for data and draws each widget from
 * its reply. Tests place widgets through the shadow AppWidgetManager and drop the starts this
 * causes, then start the updater or configuration themselves and answer the companion with Host.
 */
package com.talvoto.mysolat.extrawidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The highlight colour of the next prayer's row in every theme.
     */
    static final int NEXT = Color.parseColor("#c5ed4e");

    ShadowAppWidgetManager widgets;

    @Before
    public void placeNothingYet() {
        widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
    }

    private int[] place(int count) {
        int[] ids = widgets.createWidgets(Widget1Provider.class, R.layout.widget1_default, count);
        // Placing widgets runs the provider, which starts the updater; those starts are cleared so
        // each test sees only the ones it causes.
        shadowOf(Host.app()).clearStartedServices();
        return ids;
    }

    private static void startUpdater(int[] ids) {
        // The updater's request to the companion stays queued until the test answers it with
        // Host.answer.
        Robolectric.buildService(Widget1Updater.class, new Intent(Host.app(), Widget1Updater.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)).create().startCommand(0, 1);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int color(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void configurationSavesTheThemeAndRedrawsEveryPlacedWidget() {
        Host.installCompanion();
        int[] ids = place(2);
        Activity config = Robolectric.buildActivity(Widget1Config.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[1])).setup().get();

        Spinner spinner = config.findViewById(R.id.spinner);
        assertEquals(4, spinner.getAdapter().getCount());
        // Entry 2 of the four is Transparent Black, the theme chosen below.
        assertEquals("Transparent Black", text(spinner.getAdapter().getView(2, null, spinner), R.id.company));
        spinner.setSelection(2);
        config.findViewById(R.id.saveButton).performClick();

        // The theme is stored under "theme" plus the widget id, so only ids[1] gets one; -1 would
        // mean nothing was saved.
        assertEquals(2, config.getSharedPreferences("themes", Context.MODE_PRIVATE).getInt("theme" + ids[1], -1));
        Intent redraw = shadowOf(Host.app()).getNextStartedService();
        assertEquals(Widget1Updater.class.getName(), redraw.getComponent().getClassName());
        // The redraw covers every placed widget, not just the configured one.
        assertArrayEquals(ids, redraw.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        assertTrue(config.isFinishing());
        // RESULT_OK carrying the widget id is what the widget host needs to keep a newly placed
        // widget.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(ids[1], shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void configurationWithoutCompanionOffersItsDownload() {
        Activity config = Robolectric.setupActivity(Widget1Config.class);

        assertNull(config.findViewById(R.id.spinner));
        config.findViewById(R.id.downloadButton).performClick();
        assertEquals("market://details?id=com.phonegap.uprayer", shadowOf(config).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(instrumentedPackages = "com.talvoto.mysolat.extrawidget.Widget1Updater") // its clock stands still
    public void eachWidgetIsDrawnInItsThemeWithTheNextPrayerHighlighted() throws Exception {
        Host.installCompanion();
        int[] ids = place(4);
        for (int theme = 0; theme < 4; theme++) {
            // Widget i gets theme i, so the four widgets cover all themes.
            Host.app().getSharedPreferences("themes", 0).edit().putInt("theme" + ids[theme], theme).commit();
        }
        startUpdater(ids);

        // Index 3 makes Zohor the next prayer, so its row must carry NEXT in every theme.
        Intent request = Host.answer(Host.kualaLumpur(3));
        assertEquals("getdefaultdata", request.getStringExtra("action"));

        // Asar, a row that is not next, shows each theme's plain text colour: white for 0 and 1,
        // black for 2, light grey for 3.
        int[] rowColors = {Color.WHITE, Color.WHITE, Color.BLACK, Color.parseColor("#cccccc")};
        for (int theme = 0; theme < 4; theme++) {
            View widget = widgets.getViewFor(ids[theme]);
            assertEquals("Kuala Lumpur", text(widget, R.id.TitleW));
            assertEquals("5 Rejab 1448", text(widget, R.id.todayW));
            assertEquals("Zohor  1:15 PM", text(widget, R.id.zohorW).replace('\u202f', ' '));
            assertEquals(NEXT, color(widget, R.id.zohorW));
            assertEquals(rowColors[theme], color(widget, R.id.asarW));
            // Only themes 1 and 2 have the app button.
            assertEquals(theme == 1 || theme == 2, widget.findViewById(R.id.app_button) != null);
        }
        View black = widgets.getViewFor(ids[2]);
        assertEquals(Color.BLACK, color(black, R.id.TitleW));
        ImageView icon = black.findViewById(R.id.app_button);
        assertEquals(R.drawable.ic_app_black, shadowOf(icon.getDrawable()).getCreatedFromResId());
        for (int id : ids) {
            // Clicking any widget opens an activity of the companion package.
            widgets.getViewFor(id).performClick();
            assertEquals(Host.COMPANION, shadowOf(Host.app()).getNextStartedActivity().getPackage());
        }
    }

    @Test
    public void aReplyWithoutSuccessOrMukimShowsError() throws Exception {
        Host.installCompanion();
        int[] ids = place(1);
        // nextWaktu 0 is kept and only mukimName is removed, so the missing name alone must lead
        // to ERROR.
        Bundle noMukim = Host.kualaLumpur(0);
        noMukim.remove("mukimName");
        Bundle failed = new Bundle();
        failed.putBoolean("success", false);
        for (Bundle reply : new Bundle[] {noMukim, failed}) {
            // Each reply needs a fresh request, so the updater is started again before each
            // answer.
            startUpdater(ids);
            Host.answer(reply);
            assertEquals("ERROR", text(widgets.getViewFor(ids[0]), R.id.TitleW));
        }
    }

    @Test
    public void theHostsUpdateStartsTheUpdaterWithTheNewIds() {
        // Unlike place, this keeps the start that the host's first update causes.
        int id = widgets.createWidget(Widget1Provider.class, R.layout.widget1_default);

        Intent update = shadowOf(Host.app()).getNextStartedService();
        assertEquals(Widget1Updater.class.getName(), update.getComponent().getClassName());
        assertArrayEquals(new int[] {id}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Test
    public void theRefreshBroadcastRestartsTheUpdaterOnlyForPlacedWidgets() {
        // With no widget placed, a date change starts nothing.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(Host.app()).getNextStartedService());

        int[] ids = place(2);
        // Once widgets exist, a time change restarts the updater with all of their ids.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent refresh = shadowOf(Host.app()).getNextStartedService();
        assertEquals(Widget1Updater.class.getName(), refresh.getComponent().getClassName());
        assertArrayEquals(ids, refresh.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
}
