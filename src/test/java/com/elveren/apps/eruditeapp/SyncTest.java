/*
 * Checks the sync path end to end against a local NotificationServer serving a temporary JSON
 * file, with NotificationUrl pointed at it before each test. The tests cover the alarm starting
 * BackgroundService, which stores the feed and posts a welcome, and a later sync storing only
 * titles that are new once spaces are ignored. They also cover error toasts for a bad reply and a
 * stopped server, and the refresh menu item. The server reads the file on each request, so serve
 * can change the feed between syncs within one test.
 */
package com.elveren.apps.eruditeapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubs.NotificationServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Path feed;
    private HttpServer server;

    @Before
    public void startFeed() throws IOException {
        app = RuntimeEnvironment.getApplication();
        feed = folder.newFile("feed.json").toPath();
        // Port 0 takes a free port, which is read back from getAddress to build the URL.
        server = NotificationServer.start(0, feed);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NotificationUrl", "http://127.0.0.1:"
                + server.getAddress().getPort() + "/portal/notification/index.php").apply();
    }

    @After
    public void stopFeed() {
        // Stops at once, with no wait for open exchanges.
        server.stop(0);
    }

    private void serve(String... entries) throws IOException {
        // Joins the entries into a JSON array; with no entries it writes an empty array.
        Files.write(feed, ("[" + String.join(",", entries) + "]").getBytes(UTF_8));
    }

    private static String entry(int id, String title, String message) {
        // The date is built from the id, so each entry in a test gets a distinct date.
        return String.format("{\"id\": %d, \"title\": \"%s\", \"message\": \"%s\", \"date\": \"2026-12-0%d\"}",
                id, title, message, id);
    }

    private Notification posted() {
        // Looks up the notification posted under id 7964; the tests expect each sync to post under
        // it, so a later one replaces an earlier one.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7964);
    }

    private String postedText(String key) {
        // String.valueOf turns a missing extra into "null", so the assert fails with a message
        // instead of throwing.
        return String.valueOf(posted().extras.getCharSequence(key));
    }

    @Test
    public void alarmStartsServiceThatStoresTheFeed() throws IOException {
        serve(entry(1, "Exam", "Exam on Monday"), entry(2, "Holiday", "No class on Friday"));
        // Reset so this launch schedules the alarm again within the shared process.
        AlarmReceiver.alarmOn = false;
        Robolectric.buildActivity(MainScreen.class).setup();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // Delivers the alarm broadcast, which queues the start of BackgroundService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        // Runs the service body directly on the test thread so the rows are stored before the
        // asserts.
        Robolectric.buildService(BackgroundService.class, started).create().get().onHandleIntent(started);

        ArrayList<DbBundle> stored = new DbService(app).getBundles();
        assertEquals(2, stored.size());
        // Rows come back in feed order, so Holiday is second.
        assertEquals("Holiday", stored.get(1).getTitle());
        // The first sync into an empty table posts a welcome text instead of a notification count.
        assertEquals("Welcome to AcmeApp", postedText(Notification.EXTRA_TEXT));
    }

    @Test
    public void secondSyncStoresNewTitlesOnlyWithoutWelcome() throws IOException {
        serve(entry(1, "Exam", "Exam on Monday"));
        // First sync fills the table with the Exam entry.
        TaskManager.getNotifications(app, 0, null);

        // "Ex am" matches the stored Exam once its space is dropped and is skipped, so only
        // Holiday is added: 2 rows in total and a count of 1.
        serve(entry(2, "Ex am", "Exam again"), entry(3, "Holiday", "No class on Friday"));
        TaskManager.getNotifications(app, 0, null);
        assertEquals(2, new DbService(app).getBundles().size());
        assertEquals("1 Notifications", postedText(Notification.EXTRA_INFO_TEXT));
        assertEquals("No class on Friday", postedText(Notification.EXTRA_TEXT));

        // The content intent opens a back stack with MainScreen at the bottom and NotificationPage
        // on top, so leaving the page lands on the main screen.
        Intent[] stack = shadowOf(posted().contentIntent).getSavedIntents();
        assertEquals(MainScreen.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(NotificationPage.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    @Test
    public void invalidReplyAndUnreachableFeedShowErrorsAndStoreNothing() throws IOException {
        // An object instead of an array is rejected as an invalid request, and nothing is stored.
        Files.write(feed, "{\"error\": \"denied\"}".getBytes(UTF_8));
        TaskManager.getNotifications(app, 0, null);
        assertEquals("Error Occured [Server invalid request]!", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the connection fails and gives the input/output toast.
        server.stop(0);
        TaskManager.getNotifications(app, 0, null);
        assertEquals("Error Occured [Server input/output error]!", ShadowToast.getTextOfLatestToast());
        assertTrue(new DbService(app).getBundles().isEmpty());
    }

    @Test
    public void refreshOnNotificationPageListsNewEntry() throws IOException {
        // The page opens while the table is empty, so the refresh has to fetch and reload before
        // the entry shows.
        NotificationPage page = Robolectric.buildActivity(NotificationPage.class).setup().get();
        serve(entry(1, "Exam", "Exam on Monday"));

        shadowOf(page).clickMenuItem(R.id.refresh);
        assertEquals("Exam\nExam on Monday\n2026-12-01", NotificationPageTest.listOf(page).getItem(0));
    }
}
