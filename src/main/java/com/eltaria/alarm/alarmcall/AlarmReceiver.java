/*
 * Bridges AlarmManager to RingtonePlayingService: the broadcast scheduled in MainActivity arrives
 * here, and its two string extras are copied unchanged into a service start, so the receiver
 * itself does no other work.
 */
package com.eltaria.alarm.alarmcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm set by MainActivity and hands its "extra" and "time" extras on to
 * RingtonePlayingService.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, RingtonePlayingService.class);
        service.putExtra("extra", intent.getExtras().getString("extra"));
        service.putExtra("time", intent.getExtras().getString("time"));
        context.startService(service);
    }
}
