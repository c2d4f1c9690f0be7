package com.elveren.apps.eruditeapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

//Wakes up the synchronization service at specified intervals
public class AlarmReceiver extends BroadcastReceiver {

    //Kept for the whole process, since each screen asks a new instance
    static boolean alarmOn = false;

    //Starts the synchronization service when the alarm goes off
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BackgroundService.class));
    }

    //Schedules the repeating alarm that broadcasts to this receiver
    public void startSynchronization(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Same request code and target on every call, so a repeat call gets the same PendingIntent
        // and replaces the scheduled alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // The first run is half an hour from now. Inexact, so the system may shift it, and it
        // wakes the device.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
        // Nothing here clears this flag; tests reset it by hand.
        alarmOn = true;
    }

    //Reports whether the alarm has been scheduled
    public boolean getAlarmOn(){
        return alarmOn;
    }
}
