/*
 * Checks DbService on a Robolectric database seeded before each test with two rows, one of them
 * unread. The first test checks that isUnique compares titles with whitespace dropped and that
 * setRead clears the unread count. The second runs onUpgrade from version 1 to 2 and expects both
 * rows back with every field unchanged.
 */
package com.elveren.apps.eruditeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbServiceTest {

    private DbService dbService;

    @Before
    public void storeNotifications() {
        dbService = new DbService(RuntimeEnvironment.getApplication());
        dbService.addBundles(new ArrayList<>(Arrays.asList(
                new DbBundle(1, "HelloWorld", "First", "2026-12-01", 0),
                new DbBundle(2, "Exam", "Second", "2026-12-02", 1))));
    }

    @Test
    public void uniqueTitlesIgnoreWhitespaceAndSetReadClearsUnread() {
        SQLiteDatabase db = dbService.getReadableDatabase();
        // HelloWorld is stored, so "Hello World" is a duplicate once its space is dropped, while
        // "Hello Moon" matches nothing.
        assertFalse(dbService.isUnique(db, "Hello World"));
        assertTrue(dbService.isUnique(db, "Hello Moon"));
        db.close();

        // Only the seeded row with read 0 counts here.
        assertEquals(1, dbService.getAllUnread());
        dbService.setRead();
        assertEquals(0, dbService.getAllUnread());
    }

    @Test
    public void upgradeKeepsEveryRow() {
        SQLiteDatabase db = dbService.getWritableDatabase();
        dbService.onUpgrade(db, 1, 2);
        db.close();

        ArrayList<DbBundle> rows = dbService.getBundles();
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList(1, "HelloWorld", "First", "2026-12-01", 0), fields(rows.get(0)));
        assertEquals(Arrays.asList(2, "Exam", "Second", "2026-12-02", 1), fields(rows.get(1)));
    }

    /**
     * Flattens a row into one list so all five fields are compared in a single assert.
     */
    private static List<Object> fields(DbBundle bundle) {
        return Arrays.asList(bundle.getId(), bundle.getTitle(), bundle.getMessage(), bundle.getDate(), bundle.getRead());
    }
}
