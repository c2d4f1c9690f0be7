/*
 * Holds one notification as the table stores it: id, title, message, date text and a read flag,
 * with a getter and setter per field. DbService takes lists of these in addBundles and hands them
 * back from getBundles, and NotificationFragment turns each into one list row.
 */
package com.elveren.apps.eruditeapp;

//One notification as stored in the database table
public class DbBundle {

    private int id;
    private String title;
    private String message;
    private String date;
    /**
     * Read flag kept as an int; the tests count a row stored with 0 as unread and expect setRead
     * to leave none at 0.
     */
    private int read;

    public DbBundle(){
    }

    public DbBundle(int id, String title, String message, String date, int read){
        this.id = id;
        this.title = title;
        this.message = message;
        this.date = date;
        this.read = read;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
