package com.elveren.apps.eruditeapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

//Notification page
public class NotificationPage extends AppCompatActivity {

    NotificationFragment notificationFragment;
    DbService dbService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_page);

        //Creation of new instances of each component on the page
        notificationFragment = new NotificationFragment();
        // Marks everything read before the fragment shows, so the unread count is zero once the
        // page is open.
        dbService = new DbService(getApplicationContext());

        //Set the read parameter of all notifications to true as soon as the user gets into the page
        dbService.setRead();

        // On recreation the fragment manager restores the old fragment, so the field points at it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, notificationFragment)
                    .commit();
        } else {
            notificationFragment = (NotificationFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }


    @Override
    public void onBackPressed() {
        //Do nothing so the back-key is disabled
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Inflate the menu
        getMenuInflater().inflate(R.menu.menu1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //Takes actions based on the selected menu item
        if (id == R.id.refresh) {
            refresh();
            return true;
        }else if(id == R.id.delete){
            deleteAll();
            return true;
        } else if(id == R.id.back){
            goBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Launches the main-screen
    private void goBack(){
        startActivity(new Intent(this, MainScreen.class));
        finish();
    }

    //Deletes all stored notifications on the database table
    private void deleteAll(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // what happens when the dialog buttons are clicked
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Refreshing afterwards shows the now empty list.
                        new DbService(getApplicationContext()).clearAllData();
                        notificationFragment.refreshPage();
                        return;
                    case DialogInterface.BUTTON_NEGATIVE:
                }
            }
        };

        builder.setMessage("Are you sure to delete all notifications?").
                setPositiveButton("YES", onClickListener)
                .setNegativeButton("NO", onClickListener).show();

    }

    //Checks the remote server for new notifications
    private void refresh(){
        // Caller 1 with a fragment lets checkNewNotifications refresh this page.
        TaskManager.getNotifications(getApplicationContext(), 1, notificationFragment);
    }

}
