/*
 * Runs the app inside Robolectric from its launcher entry and prints the visible text of the
 * screen it opens. With the feed property set, it stores that URL as the NotificationUrl
 * preference before launch. It then fires the alarm the launch scheduled, runs the started service
 * on the test thread, and prints every posted notification followed by the NotificationPage list.
 */
package com.elveren.apps.eruditeapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.robolectric.Shadows.shadowOf;

//Starts the app as Android's launcher would and prints what MainScreen shows; with -Dfeed=URL it
//then does the host's part of one sync and prints the notification and the listed rows (see README)
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the launch so the sync run later reads this feed address.
        if (System.getProperty("feed") != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("NotificationUrl", System.getProperty("feed")).apply();
        }
        // Resolves the activity the package declares for the launcher instead of naming a screen
        // class directly.
        Intent launcher = app.getPackageManager()
                .getLaunchIntentForPackage("com.elveren.apps.eruditeapp");
        // asSubclass throws a ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> screen =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the whole create, start and resume sequence, so views exist before they are
        // printed.
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();

        System.out.println("== " + activity.getTitle() + " (" + screen.getSimpleName() + ")");
        print(activity.findViewById(android.R.id.content));
        if (System.getProperty("feed") == null) {
            return;
        }

        //The alarm goes off, AlarmReceiver asks for BackgroundService, and the host runs it
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Assumes the launch scheduled at least one alarm; get(0) fails otherwise.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // The broadcast is delivered on the main looper, so idling is what runs
        // AlarmReceiver.onReceive and queues the service start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        // onHandleIntent is called directly on this thread, so fetching and storing finish before
        // the notifications are read below.
        Robolectric.buildService(BackgroundService.class, service).create().get().onHandleIntent(service);

        for (Notification notification : shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("== Notification: " + notification.extras.getCharSequence(Notification.EXTRA_INFO_TEXT)
                    + ", " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // A fresh NotificationPage, so its list shows the rows the sync just stored.
        Activity page = Robolectric.buildActivity(NotificationPage.class).setup().get();
        System.out.println("== " + page.getTitle() + " (NotificationPage)");
        print(page.findViewById(android.R.id.content));
    }

    /**
     * Walks the view tree depth first; a view that is not visible is skipped together with its
     * children, and buttons print too because Button extends TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
