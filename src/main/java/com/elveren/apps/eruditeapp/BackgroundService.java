package com.elveren.apps.eruditeapp;

import android.app.IntentService;
import android.content.Intent;

//IntentService class for synchronization with the remote server
public class BackgroundService extends IntentService {

    //An instance of the class (service)
    private static BackgroundService singleton;

    /**
     * Fixes the worker thread name; the IntentService handles each queued intent on that one
     * thread, one at a time.
     */
    public BackgroundService() {
        super("Background Synchronized Service");
    }

    //Calls the function that involves the synchronization logic
    @Override
    protected void onHandleIntent(Intent intent) {
        // Holds the last instance that handled an intent, so getInstance returns null until the
        // first intent arrives.
        singleton = this;

        //calling the main task manager class to do the synchronization
        TaskManager.getNotifications(getApplicationContext(),0,null);
    }

    //Returns the service
    public static BackgroundService getInstance(){
        // May still return an instance whose work has finished and which the system has stopped.
        return singleton;
    }

}
