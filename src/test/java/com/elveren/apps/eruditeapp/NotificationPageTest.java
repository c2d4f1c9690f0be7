/*
 * Tests NotificationPage and its NotificationFragment against two unread rows stored before each
 * test. Opening the page marks them read and lists them; the delete menu item clears the table
 * after confirmation. The back key is ignored, while the back menu item opens MainScreen and
 * finishes. A long press removes one row, and delete still works after recreation. listOf reads
 * the adapter of the fragment found under the container id, so it checks what the screen shows.
 */
package com.elveren.apps.eruditeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationPageTest {

    private DbService dbService;

    @Before
    public void storeNotifications() {
        dbService = new DbService(RuntimeEnvironment.getApplication());
        dbService.addBundles(new ArrayList<>(Arrays.asList(
                new DbBundle(1, "Exam", "Exam on Monday", "2026-12-01", 0),
                new DbBundle(2, "Holiday", "No class on Friday", "2026-12-02", 0))));
    }

    /**
     * Static so SyncTest can read the same list.
     */
    static ListAdapter listOf(NotificationPage page) {
        return ((NotificationFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.container)).getListAdapter();
    }

    @Test
    public void openingMarksAllReadAndListsThem() {
        NotificationPage page = Robolectric.buildActivity(NotificationPage.class).setup().get();

        // Both rows were stored with read 0, so without the mark on opening this count would be 2.
        assertEquals(0, dbService.getAllUnread());
        assertEquals(2, listOf(page).getCount());
        // Each row is title, message and date joined by newlines, in the order the table returns
        // them.
        assertEquals("Exam\nExam on Monday\n2026-12-01", listOf(page).getItem(0));
    }

    @Test
    public void menuDeleteBackAndBackKey() {
        NotificationPage page = Robolectric.buildActivity(NotificationPage.class).setup().get();
        shadowOf(page).clickMenuItem(R.id.delete);
        MainScreenTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dbService.getBundles().isEmpty());
        assertEquals(0, listOf(page).getCount());

        page.onBackPressed();
        // The back key alone does not close the page.
        assertFalse(page.isFinishing());
        shadowOf(page).clickMenuItem(R.id.back);
        assertEquals(MainScreen.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void longPressDeletesThatNotification() {
        NotificationPage page = Robolectric.buildActivity(NotificationPage.class).setup().get();
        ListView list = ((NotificationFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.container)).getListView();
        // Calls the listener directly; the null view is fine because the handler only uses the
        // position, and position 0 is Exam, so Holiday is what remains.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));

        assertEquals(1, dbService.getBundles().size());
        assertEquals("Holiday", dbService.getBundles().get(0).getTitle());
        assertEquals(1, listOf(page).getCount());
        assertEquals("Holiday\nNo class on Friday\n2026-12-02", listOf(page).getItem(0));
    }

    @Test
    public void deleteAllAfterRecreation() {
        ActivityController<NotificationPage> controller = Robolectric.buildActivity(NotificationPage.class).setup();
        // recreate tears the activity down and builds a new one, and get() returns that new
        // instance, so the menu goes to the rebuilt page and its restored fragment.
        controller.recreate();
        NotificationPage page = controller.get();
        shadowOf(page).clickMenuItem(R.id.delete);
        MainScreenTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(dbService.getBundles().isEmpty());
        assertEquals(0, listOf(page).getCount());
    }
}
