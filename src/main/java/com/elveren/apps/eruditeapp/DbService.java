package com.elveren.apps.eruditeapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens a database named after the notification table, holding one table of notifications with no
 * primary key.
 */
public class DbService extends SQLiteOpenHelper{

    //Database version
    private static  final int DATABASE_VERSION = 1;

    private  static  final  String KEY_DATE = "datt";
    private  static  final  String KEY_ID = "id";
    private  static  final  String KEY_TITLE = "title";
    private  static  final  String KEY_MESSAGE = "message";
    private static final String KEY_READ = "read";

    //Table name
    private static final String RSS_DATA_TABLE_NAME = "notification";

    //SQL string to create database table
    private static final String RSS_DATA_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + RSS_DATA_TABLE_NAME + " (" + KEY_ID
            + " INTEGER , " + KEY_TITLE + " TEXT"
            + ", " + KEY_MESSAGE + " TEXT, " + KEY_DATE + " TEXT, " + KEY_READ + " INTEGER );";

    //Used when we add or delete column to the database table
    private static final String NEW_RSS_DATA_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + RSS_DATA_TABLE_NAME + " (" + KEY_ID
                    + " INTEGER, " + KEY_TITLE + " TEXT"
                    + ", " + KEY_MESSAGE + " TEXT, " + KEY_DATE + " TEXT, " + KEY_READ + " INTEGER );";


    //Constructor
    public DbService(Context context){
        // The table name doubles as the database file name passed to the helper.
        super(context, RSS_DATA_TABLE_NAME, null, DATABASE_VERSION);
    }

    //Called to create the database table when the database is first created
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RSS_DATA_TABLE_CREATE);    //Creates the database table
    }

    //Called when the database version changes
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Make sure the former table exists
        db.execSQL(RSS_DATA_TABLE_CREATE);

        //Backup old data
        ArrayList<String> cols = getColumns(db, RSS_DATA_TABLE_NAME);
        // Renames the current table first so that the next CREATE builds a fresh table instead of
        // hitting "IF NOT EXISTS".
        db.execSQL("ALTER TABLE " + RSS_DATA_TABLE_NAME + " RENAME TO temp_" + RSS_DATA_TABLE_NAME + ";");

        //create new version RSS_DATA_TABLE
        db.execSQL(NEW_RSS_DATA_TABLE_CREATE);

        //Keep only the columns common to the old and new tables
        cols.retainAll(getColumns(db, RSS_DATA_TABLE_NAME));

        //Restore the common column
        String newCols = TextUtils.join(",", cols);
        // Copies only the columns both tables share. For example, old columns
        // id,title,message,datt,read and new columns id,title,message,datt give "INSERT INTO
        // notification (id,title,message,datt) SELECT id,title,message,datt FROM
        // temp_notification".
        db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s FROM temp_%s;", RSS_DATA_TABLE_NAME, newCols, newCols, RSS_DATA_TABLE_NAME));

        //Delete the temporary table backup
        db.execSQL("DROP TABLE temp_" + RSS_DATA_TABLE_NAME + ";");
    }

    //Returns the column of a table
    public ArrayList<String> getColumns(SQLiteDatabase db, String tableName){

        // Queries every row just to learn the column names, so the cost grows with the table size.
        Cursor c = db.query(tableName, null, null, null, null, null, null);
        ArrayList<String> ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
        c.close();
        return ar;
    }


    //Returns true if a notification is unique
    public boolean isUnique(SQLiteDatabase db,String title){
        // A title stays unique unless a stored title matches it once all whitespace is removed, so
        // "Hello World" and "HelloWorld" count as duplicates.
        boolean retBool = true;

        //remove all white space
        String comp = title.replaceAll("\\s", "");

        Cursor cursor = db.rawQuery(String.format("SELECT %s FROM %s", KEY_TITLE, RSS_DATA_TABLE_NAME),null);

        //iterate through the whole table
        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            //If already in table, then exists
            String title2 = cursor.getString(0);
            // A stored row with a null title throws here, because getString returns null for a
            // null column.
            title2 = title2.replaceAll("\\s", "");

            if(comp.equals(title2)){
                retBool = false;
                break;
            }
        }

        cursor.close();
        return  retBool;

    }

    //Add a new bundle to the database table
    public void addBundle(DbBundle bundle){
        // Duplicate checking and insertion run on the same connection, which is closed after each
        // bundle.
        SQLiteDatabase db = this.getWritableDatabase();

        //Add to the table if not in it
        if(isUnique(db, bundle.getTitle())) {

            ContentValues values = new ContentValues();
            values.put(KEY_ID, bundle.getId());
            values.put(KEY_TITLE, bundle.getTitle());
            values.put(KEY_MESSAGE, bundle.getMessage());
            values.put(KEY_DATE, bundle.getDate());
            values.put(KEY_READ, bundle.getRead());

            //Inserting Row
            db.insert(RSS_DATA_TABLE_NAME, null, values);
        }
        db.close(); // Closing database connection
    }

    //Add multiple bundles to the table
    public void addBundles(ArrayList<DbBundle> dbBundles){
        // Each bundle opens and closes its own connection and scans the whole table again, so
        // storing n bundles reads the table n times.
        for(DbBundle bundle : dbBundles){
            addBundle(bundle);
        }
    }

    //Gets all the stored bundle in the database table
    public ArrayList<DbBundle> getBundles(){

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DbBundle> bundles = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + RSS_DATA_TABLE_NAME;
        Cursor c = db.rawQuery(selectQuery, null);

        //Looping through all rows
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
            // Columns are read by position, so this depends on the CREATE order id, title,
            // message, datt, read.
            DbBundle bundle = new DbBundle(c.getInt(0),c.getString(1),
                    c.getString(2),c.getString(3),c.getInt(4));
            bundles.add(bundle);
        }

        //close cursor and database
        c.close();
        db.close();

        //Return bundles
        return bundles;
    }

    //Returns the last stored bundle
    public DbBundle getLastMessage(){

        // With an empty table, moveToLast fails and the getInt below throws because the cursor has
        // no row.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + RSS_DATA_TABLE_NAME;
        Cursor c = db.rawQuery(selectQuery, null);

        //move the cursor to the last entry in the table
        c.moveToLast();

        //get the bundle
        DbBundle bundle = new DbBundle(c.getInt(0),c.getString(1),
                c.getString(2),c.getString(3),c.getInt(4));

        c.moveToNext();

        //close cursor and database
        c.close();
        db.close();

        //Return the message
        return  bundle;
    }

    //Clears all the data in the database
    public void clearAllData(){
        SQLiteDatabase db = this.getWritableDatabase();

        //delete all rows
        db.execSQL("DELETE FROM " + RSS_DATA_TABLE_NAME + ";");
        db.close();
    }

    //Deletes a single entry in the database
    public void deleteNotification(int id){
        SQLiteDatabase db = this.getWritableDatabase();

        //delete the row with the given id
        db.execSQL("DELETE FROM " + RSS_DATA_TABLE_NAME + " WHERE id=" + id);
        db.close();
    }

    //Counts the unread notifications
    public int getAllUnread() {
        // Counts rows by loading every unread row; rows with read NULL are not counted.
        String countQuery = "SELECT  * FROM " + RSS_DATA_TABLE_NAME + " WHERE " + KEY_READ + " = 0";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    //Marks all unread notifications as read
    public void setRead(){
        String sql = "UPDATE " + RSS_DATA_TABLE_NAME + " SET " + KEY_READ + " = 1 WHERE " + KEY_READ + " = 0";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

}
