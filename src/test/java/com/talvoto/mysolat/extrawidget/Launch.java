/*
 * Walks the app through its entry activity, a widget placement with its configuration screen, and
 * the DashClock extension, printing what each shows, with or without the companion installed.
 * runStartedServices carries each started request through RemotePipe, so the printed widget and
 * DashClock text come from its zone file.
 */
package com.talvoto.mysolat.extrawidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.apps.dashclock.api.ExtensionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start, not a test: runs the app's three starts in Robolectric as a phone would and prints
 * what each shows. mvn -q test -Dtest=Launch [-Dtheme=0..3] [-Dcompanion=none]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        // Any value of companion other than none installs it, including when the property is
        // unset.
        boolean companion = !"none".equals(System.getProperty("companion"));
        if (companion) {
            Host.installCompanion();
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Entry screen: " + screen(main, "activity_main"));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
        // Creating the widget already starts the updater through the provider; that start stays
        // queued and runs in runStartedServices after saving.
        int id = widgets.createWidget(Widget1Provider.class, R.layout.widget1_default);
        Widget1Config config = Robolectric.buildActivity(Widget1Config.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        System.out.println("Widget " + id + " placed, configuration: " + screen(config, "activity_widget1 (theme list)"));
        // Without the companion, both screens show the download page, so only its store link is
        // printed and the rest is skipped.
        if (!companion) {
            main.findViewById(R.id.downloadButton).performClick();
            System.out.println("Download opens " + shadowOf(main).getNextStartedActivity().getDataString());
            return;
        }
        // theme picks one of the four spinner entries, 0 to 3, and also indexes config.title.
        int theme = Integer.getInteger("theme", 0);
        ((Spinner) config.findViewById(R.id.spinner)).setSelection(theme);
        config.findViewById(R.id.saveButton).performClick();
        System.out.println("Saved theme " + theme + ": " + config.title[theme]);
        Host.runStartedServices();

        View widget = widgets.getViewFor(id);
        System.out.println("Widget shows:");
        for (int row : new int[] {R.id.TitleW, R.id.todayW, R.id.imsakW, R.id.subuhW, R.id.syurukW,
                R.id.zohorW, R.id.asarW, R.id.maghribW, R.id.isyakW}) {
            TextView text = widget.findViewById(row);
            // The next prayer's row is found by its highlight colour, the same value WidgetTest
            // checks as NEXT.
            boolean next = text.getCurrentTextColor() == Color.parseColor("#c5ed4e");
            System.out.println("  " + text.getText() + (next ? "   <- next" : ""));
        }

        Host.DashClockHost dashClock = Host.updateDashClock();
        // This drain carries the extension's request to the companion and the reply back, so
        // published is filled when it is read.
        Host.runStartedServices();
        ExtensionData published = dashClock.published;
        System.out.println("DashClock publishes: status " + published.status() + ", title "
                + published.expandedTitle() + ", body " + published.expandedBody());
    }

    /**
     * The download button exists only on the page shown when the companion is missing; otherwise
     * the given name of the installed layout is returned.
     */
    private static String screen(Activity activity, String installed) {
        return activity.findViewById(R.id.downloadButton) != null ? "activity_mysolat (download page)" : installed;
    }
}
