package com.elveren.apps.eruditeapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches notifications from the server, stores the new ones, and posts a system notification.
 */
public class TaskManager {

    private static DbService dbService;

    //Reads the notifications from the remote server
    public static void getNotifications(Context context, int caller, Fragment fragment){
        // The shared static field is replaced on every call, so concurrent callers share whichever
        // instance was assigned last.
        dbService = new DbService(context);

        InputStream feedStream;

        try{
            String urlPage = "https://acme-language.example/portal/notification/index.php?usersData=*****";
            // A setting can point the feed at another server, such as a stand-in on this machine
            urlPage = PreferenceManager.getDefaultSharedPreferences(context).getString("NotificationUrl", urlPage);
            URL url = new URL(urlPage);

            URLConnection conn = url.openConnection();
            // Ten-second connect and read timeouts; a timeout surfaces as an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            feedStream = conn.getInputStream();

            //Read the input stream and convert it into a string
            String notificationJSON = getResponse(feedStream, context);

            //create array representation of the input JSON string
            JSONArray jsonArray = new JSONArray(notificationJSON);
            ArrayList<DbBundle> dbBundles = new ArrayList<>();

            //Iterate through the Json array
            for(int i = 0; i < jsonArray.length(); i++){

                //Create each bundle
                DbBundle dbBundle = new DbBundle();

                // Any missing field or a non-object element throws JSONException and drops the
                // whole batch.
                JSONObject object = (JSONObject) jsonArray.get(i);
                dbBundle.setId(object.getInt("id"));
                dbBundle.setTitle(object.getString("title"));
                dbBundle.setMessage(object.getString("message"));
                dbBundle.setDate(object.getString("date"));
                // Every fetched entry starts unread; entries already stored are skipped by title,
                // so they keep their state.
                dbBundle.setRead(0);

                //Add the bundle to the list of bundles
                dbBundles.add(dbBundle);
            }

            //Add the list of bundles to the data table
            dbService.addBundles(dbBundles);

            //Check for new notifications here
            checkNewNotifications(context, caller, fragment);

        } catch(MalformedURLException ex) {
            // Toasts from a background thread need a Looper; called from the IntentService thread,
            // this can throw.
            Toast.makeText(context, "Error Occured [Page Not Found]!", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } catch(IOException ex){
            Toast.makeText(context,"Error Occured [Server input/output error]!", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } catch(JSONException ex) {
            Toast.makeText(context, "Error Occured [Server invalid request]!", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }


        /*
          Check for the first boolean value associated with this setting. If first boolean
          value is equal to true, then this is the first ever synchronization!
         */

        // Get the shared preferences instance
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // read the state of this value from SharedPreference Infrastructure.
        // It has a default value of True so the first synchronization has the value true
        boolean first_value = preferences.getBoolean("FirstTime", true);

        //If true, set the value to False and send the very first notification to user
        if(first_value) {
            // Runs even after a failed fetch, so the welcome notification is always sent on the
            // first call.
            preferences.edit().putBoolean("FirstTime", false).apply();
            sendNotification(context, 0, "Welcome to AcmeApp");
        }
    }

    private static void checkNewNotifications(Context context, int caller, Fragment fragment){

        // Every unread row is counted, including rows inserted earlier that were never seen, and
        // all of them are then marked read.
        int countUnRead = dbService.getAllUnread();
        if(countUnRead > 0){
            // The "last" message is the final row in table order, not the newest by date.
            DbBundle dbBundle = dbService.getLastMessage();
            dbService.setRead();

            //Now send the notification to the user
            sendNotification(context, countUnRead, dbBundle.getMessage());

            //If a new notification is formed when the user is in the notification page, then refresh the page
            if(caller != 0 && fragment!=null){
                ((NotificationFragment)fragment).refreshPage();
            }
        }
    }

    private static void sendNotification(Context context, int count, String lastMessage){

        Intent resultIntent = new Intent(context, NotificationPage.class);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The back stack built from NotificationPage's manifest parent lets Back leave the opened
        // notification sensibly.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NotificationPage.class);

        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("AcmeApp")
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentInfo(Integer.toString(count)+" Notifications")
                .setContentText(lastMessage);

        // Builds the notification and issues it.
        Notification notification = mBuilder.build();
        notification.defaults |= Notification.DEFAULT_SOUND; //Will use default ringtone sound
        // A fixed id, so each new notification replaces the previous one instead of stacking.
        mNotifyMgr.notify(7964,notification);

    }

    /**
     * Reads the whole stream into memory with a 1024-byte buffer and decodes it as UTF-8.
     */
    private static String getResponse(InputStream in, Context context) throws IOException {


        // Null is returned only after the NullPointerException path, and new JSONArray(null) then
        // fails in the caller.
        String responseJSON = null;
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int count = 0;
            while ((count = in.read(buf)) != -1)
            {
                out.write(buf, 0, count);
            }
            byte[] respBytes = out.toByteArray();
            responseJSON = new String(respBytes, "UTF-8");
        }
        catch(NullPointerException ex){
            //Toast a message to user
            Toast.makeText(context, "Unable to get notifications due to internet connection", Toast.LENGTH_LONG).show();
        }
        finally
        {
            // The stream is always closed, even when reading fails.
            if (in != null)
            {
                in.close();
            }
        }
        return responseJSON;
    }
}
