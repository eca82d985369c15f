/*
 * Gives the tests the parts of Android that Robolectric does not run by itself. installCompanion
 * registers the companion package, and updateDashClock binds the extension. answer or reply then
 * deliver a companion reply such as kualaLumpur builds, while runStartedServices drains the app's
 * started services end to end through RemotePipe. Replies travel through the Messenger carried in
 * each request and take effect once the main looper is idled, which reply and runStartedServices
 * both do.
 */
package com.talvoto.mysolat.extrawidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;
import com.phonegap.uprayer.RemotePipe;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/**
 * The Android system's part, which Robolectric leaves to the caller: installing the companion app,
 * running the services that the app starts and binding the extension as DashClock does.
 */
final class Host {

    static final String COMPANION = "com.phonegap.uprayer";
    static final String DASHCLOCK = "net.nurik.roman.dashclock";
    /**
     * The uid that updateDashClock maps to the DashClock package and reports as the binder's
     * calling uid.
     */
    static final int DASHCLOCK_UID = 10123;

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the companion app with a launcher activity. */
    static void installCompanion() {
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        PackageInfo companion = new PackageInfo();
        companion.packageName = COMPANION;
        packages.installPackage(companion);
        ComponentName launcher = new ComponentName(COMPANION, COMPANION + ".MainActivity");
        // Besides the package, a MAIN/LAUNCHER activity is registered so a lookup of the
        // companion's launch intent resolves to it.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Runs each service that the app has started, in order: requests to the companion go to its
     * stand-in, the app's own services to themselves. The main looper runs after each, so the
     * companion's replies are handled.
     */
    static void runStartedServices() throws ClassNotFoundException {
        Intent started;
        // getNextStartedService removes the intent it returns, so each start runs once, and starts
        // made while a service runs join the queue and are handled by this same loop.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            // Intents aimed at the companion name only its package, so they cannot be loaded by
            // class name and go to RemotePipe; any other intent must carry a component, or
            // getComponent gives null and this line throws.
            Class<? extends Service> service = COMPANION.equals(started.getPackage())
                    ? RemotePipe.class
                    : Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, started).create().startCommand(0, 1);
            // Idling runs the replies posted through the request's Messenger before the next start
            // is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Plays the companion: answers the app's next started request with data, and returns it. */
    static Intent answer(Bundle data) throws RemoteException {
        // A started request must still be pending; with none, request is null and the next line
        // throws.
        Intent request = shadowOf(app()).getNextStartedService();
        reply(request.getParcelableExtra("MESSENGER"), data);
        return request;
    }

    /** Sends data to a request's MESSENGER, as the companion replies, and handles it. */
    static void reply(Messenger messenger, Bundle data) throws RemoteException {
        Message reply = Message.obtain();
        reply.setData(data);
        messenger.send(reply);
        // Idling the main looper runs the reply's handling before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The companion's reply for Kuala Lumpur, with today's times from 5:52 Imsak to 20:27 Isyak. */
    static Bundle kualaLumpur(int nextWaktu) {
        Bundle data = new Bundle();
        data.putBoolean("success", true);
        data.putString("mukimName", "Kuala Lumpur");
        data.putString("islamicDate", "5 Rejab 1448");
        String[] waktu = {"imsak", "subuh", "syuruk", "zohor", "asar", "maghrib", "isyak"};
        int[][] times = {{5, 52}, {6, 2}, {7, 13}, {13, 15}, {16, 37}, {19, 14}, {20, 27}};
        // Each time is today's date at the given hour and minute, keeping the current seconds; for
        // example, index 3 gives zohorLong at 13:15 today.
        for (int i = 0; i < waktu.length; i++) {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, times[i][0]);
            time.set(Calendar.MINUTE, times[i][1]);
            data.putLong(waktu[i] + "Long", time.getTimeInMillis());
        }
        // nextWaktu indexes the waktu array, so 3 marks zohor.
        data.putInt("nextWaktu", nextWaktu);
        return data;
    }

    /** DashClock's side of the extension: it keeps what the extension publishes. */
    static class DashClockHost extends IExtensionHost.Stub {
        /**
         * Null until the first publishUpdate; each later publish replaces it.
         */
        ExtensionData published;

        @Override
        public void publishUpdate(ExtensionData data) {
            published = data;
        }

        /**
         * The watch and screen-on requests are accepted and ignored.
         */
        @Override
        public void addWatchContentUris(String[] uris) {
        }

        @Override
        public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
        }

        @Override
        public void removeAllWatchContentUris() {
        }
    }

    /**
     * Binds the extension as the DashClock app would, initialises it and asks for an update, then
     * waits for the extension's own thread. The companion's request is left started, for the
     * caller to answer.
     */
    static DashClockHost updateDashClock() throws Exception {
        DashClockHost host = new DashClockHost();
        // The fake DashClock package gets the signature the extension library expects, read from
        // its private field. Its uid is made the calling uid, so the extension takes the bind as
        // coming from DashClock.
        Signature signature = ReflectionHelpers.getStaticField(DashClockExtension.class, "DASHCLOCK_SIGNATURE");
        PackageInfo dashClock = new PackageInfo();
        dashClock.packageName = DASHCLOCK;
        dashClock.signatures = new Signature[] {signature};
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.installPackage(dashClock);
        packages.setPackagesForUid(DASHCLOCK_UID, DASHCLOCK);
        ShadowBinder.setCallingUid(DASHCLOCK_UID);

        ServiceController<DashClock> controller = Robolectric.buildService(DashClock.class,
                new Intent(DashClockExtension.ACTION_EXTENSION)).create();
        // Binding in-process returns the extension's local binder, which asInterface wraps so the
        // calls below run directly.
        IExtension extension = IExtension.Stub.asInterface(controller.get().onBind(controller.getIntent()));
        // The host is handed over first, so the update below has somewhere to publish.
        extension.onInitialize(host, false);
        extension.onUpdate(DashClockExtension.UPDATE_REASON_INITIAL);
        // The update runs on the service's own worker looper, read from mServiceLooper by
        // reflection; idling it runs the queued update, which sends the companion request.
        Looper extensionLooper = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
        shadowOf(extensionLooper).idle();
        return host;
    }
}
