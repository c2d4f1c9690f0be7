/*
 * Drives MainScreen in Robolectric: the fonts and the single repeating alarm set up at launch, the
 * two buttons that open MainPage with a link and show a toast, each options-menu item, and the
 * exit confirmation reached from the menu and from the back key. clickMenu returns the next
 * started activity, or null when nothing started, and clickDialogButton is shared with
 * NotificationPageTest.
 */
package com.elveren.apps.eruditeapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The same link is expected from the Portal button and from the portal menu item.
     */
    private static final String PORTAL = "https://acme-language.example/portal";

    private MainScreen screen;

    @Before
    public void launch() {
        // The alarm state lives for the whole process, which here spans every test
        AlarmReceiver.alarmOn = false;
        // setup runs create, start and resume, so the alarm is scheduled and the views are laid
        // out before each test body.
        screen = Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    @Test
    public void launchAppliesCalibriAndSchedulesOneRepeatingAlarm() {
        // assertSame checks identity, so FontHelper has to return one shared Typeface, not a new
        // one on each call.
        Typeface calibri = FontHelper.getTypeface(screen, FontHelper.CALIBR);
        for (int id : new int[]{R.id.title1, R.id.title2, R.id.detail1, R.id.detail2, R.id.welcome}) {
            assertSame(calibri, ((TextView) screen.findViewById(id)).getTypeface());
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // A positive interval shows the alarm repeats rather than firing once.
        assertTrue(alarms.getScheduledAlarms().get(0).getIntervalMs() > 0);
        long trigger = alarms.getScheduledAlarms().get(0).getTriggerAtMs();

        // A minute later a second launch neither adds nor reschedules the alarm
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The first launch already set alarmOn; a reschedule here would move the trigger a minute
        // later, and the next assert would catch that.
        Robolectric.buildActivity(MainScreen.class).setup();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(trigger, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void practiceButtonOpensPracticesPage() {
        clickButtonAndOpenPage("Practices", "https://acme-language.example/practices.php");
        assertEquals("Service Portal is still under construction.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portalButtonOpensPortalPage() {
        clickButtonAndOpenPage("Portal", PORTAL);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("If you are experiencing any difficulty"));
    }

    private void clickButtonAndOpenPage(String word, String link) {
        ArrayList<View> buttons = new ArrayList<>();
        // Matches buttons whose text contains the word, ignoring case, and takes the first match.
        screen.getWindow().getDecorView().findViewsWithText(buttons, word, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The click must also start an animation on the button.
        assertNotNull(buttons.get(0).getAnimation());

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("LINK"));
        // Builds MainPage from the very intent the button sent, so the link is checked all the way
        // to the WebView load.
        MainPage page = Robolectric.buildActivity(MainPage.class, intent).setup().get();
        assertEquals(link, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void menuItemsDoTheirJobs() {
        assertEquals(PORTAL, clickMenu(R.id.portal).getStringExtra("LINK"));
        assertEquals(NotificationPage.class.getName(), clickMenu(R.id.note).getComponent().getClassName());
        assertMail(clickMenu(R.id.mail));

        // The share intent arrives wrapped in a chooser; the real request is the inner
        // EXTRA_INTENT.
        Intent chooser = clickMenu(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // With activity checking off, any started intent is recorded, so the market link goes
        // through as is.
        assertEquals("market", clickMenu(R.id.update).getData().getScheme());
        // With no app for the market link, the web page; with none for either, the toast
        shadowOf(screen.getApplication()).checkActivities(true);
        // Null because both the market link and the web fallback fail to resolve, so the toast is
        // shown instead.
        assertNull(clickMenu(R.id.update));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not open Android market"));
        Intent web = new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse(
                "https://play.google.com/store/apps/details?id=com.elveren.apps.eruditeapp"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler for exactly the store page URL, so only the web fallback resolves on
        // the next click.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), clickMenu(R.id.update).getData());

        // Checking off again so the mail intent from the about dialog is recorded without a
        // resolver.
        shadowOf(screen.getApplication()).checkActivities(false);
        // About opens a dialog, not an activity, hence null; its negative button is the one that
        // starts the mail.
        assertNull(clickMenu(R.id.about));
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertMail(shadowOf(screen).getNextStartedActivity());

        clickMenu(R.id.menu_exit);
        // Cancelling the exit dialog must keep the screen; only the positive button finishes it.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        clickMenu(R.id.menu_exit);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backKeyAsksThenCloses() {
        // The back key raises the same exit confirmation as the menu item.
        screen.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what this click
     * started.
     */
    private Intent clickMenu(int id) {
        shadowOf(screen).clickMenuItem(id);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Checks the send action and the recipient list, including its order.
     */
    private static void assertMail(Intent mail) {
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"acme.contact@mail.example", "info@acme-language.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /**
     * Clicks a button on the most recent dialog, then idles the main looper so work posted by the
     * click, such as finishing the activity, runs before the caller asserts.
     */
    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
