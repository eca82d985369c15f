/*
 * Uses the zone file's first three lines that are neither blank nor start with #, as the mukim
 * name, the Islamic date and seven space-separated H:MM times from imsak to isyak. It sets
 * nextWaktu to the first of today's times later than now.
 */
package com.phonegap.uprayer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the companion prayer-times app's RemotePipe service, which is not served here.
 * It answers "getdefaultdata" on the request's MESSENGER with the default zone read from the file
 * named by -Duprayer.zone (stubs/default-zone.txt unless set), or with success false when that file
 * gives no zone.
 */
public class RemotePipe extends Service {

    static final String[] WAKTU = {"imsak", "subuh", "syuruk", "zohor", "asar", "maghrib", "isyak"};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("getdefaultdata".equals(intent.getStringExtra("action"))) {
            Messenger messenger = intent.getParcelableExtra("MESSENGER");
            Message reply = Message.obtain(null, intent.getIntExtra("actionId", 0));
            reply.setData(defaultData());
            try {
                messenger.send(reply);
            } catch (RemoteException e) {
                Log.e("RemotePipe", "reply not delivered", e);
            }
        }
        return START_NOT_STICKY;
    }

    private Bundle defaultData() {
        Bundle data = new Bundle();
        List<String> zone = new ArrayList<String>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("uprayer.zone", "stubs/default-zone.txt")))) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) zone.add(line.trim());
            }
        } catch (IOException e) {
            Log.i("RemotePipe", "no default zone: " + e);
        }
        if (zone.size() < 3) {
            data.putBoolean("success", false);
            return data;
        }
        data.putBoolean("success", true);
        data.putString("mukimName", zone.get(0));
        data.putString("islamicDate", zone.get(1));
        String[] times = zone.get(2).split("\\s+");
        long now = System.currentTimeMillis();
        int next = -1;
        for (int i = 0; i < WAKTU.length; i++) {
            String[] hourMinute = times[i].split(":");
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
            time.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            data.putLong(WAKTU[i] + "Long", time.getTimeInMillis());
            if (next < 0 && time.getTimeInMillis() > now) next = i;
        }
        // After Isyak the next prayer is tomorrow's Imsak.
        data.putInt("nextWaktu", next < 0 ? 0 : next);
        return data;
    }
}
