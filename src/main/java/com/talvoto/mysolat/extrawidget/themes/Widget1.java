/*
 * Builds the RemoteViews for one home-screen widget layout from a Bundle of prayer-time data, in
 * one of four visual themes. getViews stores the Context and Bundle in fields, picks a layout for
 * the theme number and passes a new RemoteViews to one of three coloring methods, which read those
 * fields. Each coloring method writes the place name, the Islamic date and seven labelled times,
 * sets a base text color, then repaints the row named by nextWaktu in a green accent. If the
 * Bundle reports failure or lacks a place name, only the title changes, to ERROR.
 */
package com.talvoto.mysolat.extrawidget.themes;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.talvoto.mysolat.extrawidget.R;

import java.text.DateFormat;
import java.util.Date;

public class Widget1 {
    /**
     * Set by getViews and read by the coloring methods for the time format, so calling a coloring
     * method directly before any getViews call meets a null field.
     */
    Context context;
    /**
     * Prayer data read by the coloring methods; getViews overwrites it, along with context, on
     * every call.
     */
    Bundle result;
    public Widget1() {
    }

    /**
     * Both arguments are stored before coloring because the coloring methods take only the view
     * and read everything else from the fields.
     */
    public RemoteViews getViews(int theme, Context context, Bundle result){
        this.context = context;
        this.result = result;
        RemoteViews views = null;
        // Themes 1 and 2 share the transparent layout and differ only in text coloring; a theme
        // outside 0 to 3 matches no case, so the method returns null.
        switch(theme) {
            // check the theme
            case 0:
                views = defaultColor(new RemoteViews(context.getPackageName(), R.layout.widget1_default));
                break;
            case 1:
                views = defaultColor(new RemoteViews(context.getPackageName(), R.layout.widget1_transparent));
                break;
            case 2:
                views = darkTextColor(new RemoteViews(context.getPackageName(), R.layout.widget1_transparent));
                break;
            case 3:
                views = holoColor(new RemoteViews(context.getPackageName(), R.layout.widget1_holo));
                break;
        }
        return views;
    }

    /**
     * Holo theme: the seven prayer rows turn light grey, and the title and date keep the layout's
     * colors.
     */
    public RemoteViews holoColor(RemoteViews view){

        // The format follows the device locale and its 12 or 24 hour setting, so the same instant
        // may show as 5:45 PM or 17:45.
        DateFormat tf = android.text.format.DateFormat.getTimeFormat(context);
        // Bundle.getBoolean gives false for a missing key, so an absent success flag is treated as
        // failure.
        Boolean success = result.getBoolean("success");
        if (success && result.getString("mukimName") != null) {
            view.setTextViewText(R.id.TitleW, result.getString("mukimName"));
            view.setTextViewText(R.id.todayW, result.getString("islamicDate"));
            // Each time is stored as epoch milliseconds; Date.getTime returns the same long, which
            // DateFormat.format accepts as a Number. A missing key reads as 0 and prints the epoch
            // instant in local time.
            view.setTextViewText(R.id.imsakW, "Imsak  " + tf.format(new Date(result.getLong("imsakLong")).getTime()));
            view.setTextViewText(R.id.subuhW, "Subuh  " + tf.format(new Date(result.getLong("subuhLong")).getTime()));
            view.setTextViewText(R.id.syurukW, "Syuruk  " + tf.format(new Date(result.getLong("syurukLong")).getTime()));
            view.setTextViewText(R.id.zohorW, "Zohor  " + tf.format(new Date(result.getLong("zohorLong")).getTime()));
            view.setTextViewText(R.id.asarW, "Asar  " + tf.format(new Date(result.getLong("asarLong")).getTime()));
            view.setTextViewText(R.id.maghribW, "Maghrib  " + tf.format(new Date(result.getLong("maghribLong")).getTime()));
            view.setTextViewText(R.id.isyakW, "Isyak  " + tf.format(new Date(result.getLong("isyakLong")).getTime()));

            // The base color is applied before the switch below so that the highlighted row is
            // painted last; reversing the order would erase the highlight.
            view.setTextColor(R.id.imsakW, Color.parseColor("#cccccc"));
            view.setTextColor(R.id.subuhW, Color.parseColor("#cccccc"));
            view.setTextColor(R.id.syurukW, Color.parseColor("#cccccc"));
            view.setTextColor(R.id.zohorW, Color.parseColor("#cccccc"));
            view.setTextColor(R.id.asarW, Color.parseColor("#cccccc"));
            view.setTextColor(R.id.maghribW, Color.parseColor("#cccccc"));
            view.setTextColor(R.id.isyakW, Color.parseColor("#cccccc"));

            // nextWaktu indexes the rows from 0 for Imsak to 6 for Isyak, so a value of 3 turns
            // only Zohor green. A missing key reads as 0 and highlights Imsak, and any value
            // outside 0 to 6 leaves every row in the base color.
            switch (result.getInt("nextWaktu")){
                case 0:
                    view.setTextColor(R.id.imsakW, Color.parseColor("#c5ed4e"));
                    break;
                case 1:
                    view.setTextColor(R.id.subuhW, Color.parseColor("#c5ed4e"));
                    break;
                case 2:
                    view.setTextColor(R.id.syurukW, Color.parseColor("#c5ed4e"));
                    break;
                case 3:
                    view.setTextColor(R.id.zohorW, Color.parseColor("#c5ed4e"));
                    break;
                case 4:
                    view.setTextColor(R.id.asarW, Color.parseColor("#c5ed4e"));
                    break;
                case 5:
                    view.setTextColor(R.id.maghribW, Color.parseColor("#c5ed4e"));
                    break;
                case 6:
                    view.setTextColor(R.id.isyakW, Color.parseColor("#c5ed4e"));
                    break;
                default:
                    break;

            }
        }
        else {
            // Only the title changes; the time rows keep whatever text and colors the layout
            // defines.
            view.setTextViewText(R.id.TitleW, "ERROR");
        }
        return view;
    }

    /**
     * Dark-text variant for the transparent layout: every text view and the app icon switch to
     * black.
     */
    public RemoteViews darkTextColor(RemoteViews view){

                DateFormat tf = android.text.format.DateFormat.getTimeFormat(context);

                Boolean success = result.getBoolean("success");
                if (success && result.getString("mukimName") != null) {
                    view.setTextViewText(R.id.TitleW, result.getString("mukimName"));
                    view.setTextViewText(R.id.todayW, result.getString("islamicDate"));
                    view.setTextViewText(R.id.imsakW, "Imsak  " + tf.format(new Date(result.getLong("imsakLong")).getTime()));
                    view.setTextViewText(R.id.subuhW, "Subuh  " + tf.format(new Date(result.getLong("subuhLong")).getTime()));
                    view.setTextViewText(R.id.syurukW, "Syuruk  " + tf.format(new Date(result.getLong("syurukLong")).getTime()));
                    view.setTextViewText(R.id.zohorW, "Zohor  " + tf.format(new Date(result.getLong("zohorLong")).getTime()));
                    view.setTextViewText(R.id.asarW, "Asar  " + tf.format(new Date(result.getLong("asarLong")).getTime()));
                    view.setTextViewText(R.id.maghribW, "Maghrib  " + tf.format(new Date(result.getLong("maghribLong")).getTime()));
                    view.setTextViewText(R.id.isyakW, "Isyak  " + tf.format(new Date(result.getLong("isyakLong")).getTime()));

                    // RemoteViews cannot reach the ImageView directly, so setImageResource is
                    // invoked by name with the black icon resource.
                    view.setInt(R.id.app_button, "setImageResource", R.drawable.ic_app_black);
                    // Unlike the other themes, the title and date are recolored here too, so all
                    // nine text views end up black.
                    view.setTextColor(R.id.TitleW, Color.parseColor("#000000"));
                    view.setTextColor(R.id.todayW, Color.parseColor("#000000"));
                    view.setTextColor(R.id.imsakW, Color.parseColor("#000000"));
                    view.setTextColor(R.id.subuhW, Color.parseColor("#000000"));
                    view.setTextColor(R.id.syurukW, Color.parseColor("#000000"));
                    view.setTextColor(R.id.zohorW, Color.parseColor("#000000"));
                    view.setTextColor(R.id.asarW, Color.parseColor("#000000"));
                    view.setTextColor(R.id.maghribW, Color.parseColor("#000000"));
                    view.setTextColor(R.id.isyakW, Color.parseColor("#000000"));

                    // Same index-to-row mapping as in holoColor; the green highlight overrides the
                    // black set just above.
                    switch (result.getInt("nextWaktu")){
                        case 0:
                            view.setTextColor(R.id.imsakW, Color.parseColor("#c5ed4e"));
                            break;
                        case 1:
                            view.setTextColor(R.id.subuhW, Color.parseColor("#c5ed4e"));
                            break;
                        case 2:
                            view.setTextColor(R.id.syurukW, Color.parseColor("#c5ed4e"));
                            break;
                        case 3:
                            view.setTextColor(R.id.zohorW, Color.parseColor("#c5ed4e"));
                            break;
                        case 4:
                            view.setTextColor(R.id.asarW, Color.parseColor("#c5ed4e"));
                            break;
                        case 5:
                            view.setTextColor(R.id.maghribW, Color.parseColor("#c5ed4e"));
                            break;
                        case 6:
                            view.setTextColor(R.id.isyakW, Color.parseColor("#c5ed4e"));
                            break;
                        default:
                            break;

                    }
                }
                else {
                    // On failure neither the black text nor the black icon is applied, so the
                    // widget keeps the transparent layout's own colors and icon.
                    view.setTextViewText(R.id.TitleW, "ERROR");
                }
        return view;
    }

    /**
     * Used for both the default layout and the plain transparent theme, so any change here affects
     * both themes 0 and 1.
     */
    public RemoteViews defaultColor(RemoteViews view){

                DateFormat tf = android.text.format.DateFormat.getTimeFormat(context);

                Boolean success = result.getBoolean("success");
                // Both conditions must hold: success true and a non-null place name; either one
                // failing leads to the ERROR branch.
                if (success && result.getString("mukimName") != null) {
                    view.setTextViewText(R.id.TitleW, result.getString("mukimName"));
                    view.setTextViewText(R.id.todayW, result.getString("islamicDate"));
                    view.setTextViewText(R.id.imsakW, "Imsak  " + tf.format(new Date(result.getLong("imsakLong")).getTime()));
                    view.setTextViewText(R.id.subuhW, "Subuh  " + tf.format(new Date(result.getLong("subuhLong")).getTime()));
                    view.setTextViewText(R.id.syurukW, "Syuruk  " + tf.format(new Date(result.getLong("syurukLong")).getTime()));
                    view.setTextViewText(R.id.zohorW, "Zohor  " + tf.format(new Date(result.getLong("zohorLong")).getTime()));
                    view.setTextViewText(R.id.asarW, "Asar  " + tf.format(new Date(result.getLong("asarLong")).getTime()));
                    view.setTextViewText(R.id.maghribW, "Maghrib  " + tf.format(new Date(result.getLong("maghribLong")).getTime()));
                    view.setTextViewText(R.id.isyakW, "Isyak  " + tf.format(new Date(result.getLong("isyakLong")).getTime()));

                    // Only the seven prayer rows are recolored; title and date keep their layout
                    // colors.
                    view.setTextColor(R.id.imsakW, Color.WHITE);
                    view.setTextColor(R.id.subuhW, Color.WHITE);
                    view.setTextColor(R.id.syurukW, Color.WHITE);
                    view.setTextColor(R.id.zohorW, Color.WHITE);
                    view.setTextColor(R.id.asarW, Color.WHITE);
                    view.setTextColor(R.id.maghribW, Color.WHITE);
                    view.setTextColor(R.id.isyakW, Color.WHITE);

                    // White rows with one green row; for example, nextWaktu 5 turns only Maghrib
                    // green.
                    switch (result.getInt("nextWaktu")){
                        case 0:
                            view.setTextColor(R.id.imsakW, Color.parseColor("#c5ed4e"));
                            break;
                        case 1:
                            view.setTextColor(R.id.subuhW, Color.parseColor("#c5ed4e"));
                            break;
                        case 2:
                            view.setTextColor(R.id.syurukW, Color.parseColor("#c5ed4e"));
                            break;
                        case 3:
                            view.setTextColor(R.id.zohorW, Color.parseColor("#c5ed4e"));
                            break;
                        case 4:
                            view.setTextColor(R.id.asarW, Color.parseColor("#c5ed4e"));
                            break;
                        case 5:
                            view.setTextColor(R.id.maghribW, Color.parseColor("#c5ed4e"));
                            break;
                        case 6:
                            view.setTextColor(R.id.isyakW, Color.parseColor("#c5ed4e"));
                            break;
                        default:
                            break;

                    }
                }
                else {
                    view.setTextViewText(R.id.TitleW, "ERROR");
                }
        // Returns the same instance it was given, now holding the queued text and color actions,
        // which getViews passes back to its caller.
        return view;
    }


}
