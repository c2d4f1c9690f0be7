package com.elveren.apps.eruditeapp;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Launcher screen that applies the fonts, starts periodic synchronization and routes menu actions.
 */
public class MainScreen extends AppCompatActivity {

    TextView text1, text2, descr1, descr2, welcome;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);

        //Referencing of components
        text1 = (TextView) findViewById(R.id.title1);
        text2 = (TextView) findViewById(R.id.title2);
        descr1 = (TextView) findViewById(R.id.detail1);
        descr2 = (TextView) findViewById(R.id.detail2);
        welcome = (TextView) findViewById(R.id.welcome);

        //Call the set up method
        setUp();
    }

    //Set up the Main-screen page to be ready for user navigation
    private void setUp(){

        applyFonts();

        //Starts up the procedure to wake up the synchronization service at specified intervals
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        // Starts the alarm only when AlarmReceiver reports it is not already on, so that a second
        // schedule is not added.
        if(! alarmReceiver.getAlarmOn()){
            alarmReceiver.startSynchronization(this.getApplicationContext());
        }
    }

    //Loads the custom fonts defined in the FontHelper class
    private void applyFonts(){
        // The first call loads all five fonts; later calls reuse the cached Typefaces.
        text1.setTypeface(FontHelper.getTypeface(this, FontHelper.CALIBR));
        text2.setTypeface(FontHelper.getTypeface(this,FontHelper.CALIBR));
        descr1.setTypeface(FontHelper.getTypeface(this, FontHelper.CALIBR));
        descr2.setTypeface(FontHelper.getTypeface(this,FontHelper.CALIBR));
        welcome.setTypeface(FontHelper.getTypeface(this,FontHelper.CALIBR));
    }

    //Loads the practice page
    public void mainPage(View view){

        //animate the button
        Util.doAnimation(this,view,R.anim.rotator);

        final String link = "https://acme-language.example/practices.php";
        Intent intent = new Intent(this, MainPage.class);
        // MainPage reads the target URL from the "LINK" extra.
        intent.putExtra("LINK",link);

        //inform user that service portal is under construction
        String message = "Service Portal is still under construction.";
        Toast.makeText(this, message,Toast.LENGTH_SHORT).show();

        // The toast is shown before navigation and stays visible over the new activity.
        startActivity(intent);

        //Show transition
        overridePendingTransition(R.anim.activity_on_from_right,R.anim.activity_off_to_left);
    }

    // The main portal
    public void mainPortal(View view) {

        //Animate the button
        Util.doAnimation(this,view,R.anim.rotator);

        final String link = "https://acme-language.example/portal";
        Intent intent = new Intent(this, MainPage.class);
        intent.putExtra("LINK",link);

        //inform user about the page
        String message = "If you are experiencing any difficulty, please switch your device to landscape " +
                "mode. You can also visit https://acme-language.example/portal to access the learning portal on your desktop.";
        Toast.makeText(this, message,Toast.LENGTH_LONG).show();

        startActivity(intent);

        //Show transition
        overridePendingTransition(R.anim.activity_on_from_right,R.anim.activity_off_to_left);

    }


    @Override
    public void onBackPressed(){
        new AlertDialog.Builder(this)
                .setMessage("Do you want to close this app?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("NO", null)
                .setTitle("App Closing Detected")
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not listed here go to the superclass so that system items such as Home still work.
        boolean wasHandled = true;

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //Handle different actions from the menu
        if (id == R.id.menu_exit) {
            exitApp();
        }else if (id == R.id.share){
            shareApp();
        }else if(id == R.id.update){
            updateApp();
        }else if(id == R.id.note) {
            showNotification();
        }else if(id == R.id.portal){
            loadPortal();
        }else if(id == R.id.about){
            aboutApp();
        } else if(id == R.id.mail){
            mail();
        } else {
            wasHandled = super.onOptionsItemSelected(item);
        }

        return wasHandled;
    }

    //Loads the notification page of the application
    private void showNotification() {
        startActivity(new Intent(this, NotificationPage.class));
        overridePendingTransition(R.anim.activity_on_from_right,R.anim.activity_off_to_left);
    }

    //Loads some short descriptions of the application
    private void aboutApp() {
        String txt="Acme Language Limited (RC 1234567)\n\n" +
                "Acme Language Limited was established in 2012 to project language practice beyond the Nigerian " +
                "academia and cater for linguistic needs of the society. To combine aggressive strategic training with quality " +
                "products and services at reasonable prices to cater for linguistic needs of Nigerians and Africans. " +
                "We are blessed with a combined pool of resource persons from talented young trainers to distinguished lecturers outsourced from prestigious universities.. \n\n" +
                "We combine aggressive strategic training with quality products and services at reasonable prices to cater for linguistic " +
                "needs of Nigerians and Africans. We are into \n\nEditing, Translation, Copywriting, Transcription, Language Documentation, " +
                "Teacher Recruitment and .\n\nYou can contact us using any of the following:\n" +
                "Tel: "+"+2340000000001 , +2340000000002\n" +
                "Email: "+"info@acme-language.example, acme.contact@mail.example";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.logo);
        builder.setTitle("Acme Language");
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Send Message", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mail();
            }
        });
        builder.setMessage(txt);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //Handles the exit menu item
    public void exitApp(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // what happens when the dialog buttons are clicked
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // Only the positive button acts; the negative case ends the dialog without doing
                // anything.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        return;
                    case DialogInterface.BUTTON_NEGATIVE:
                }
            }
        };

        builder.setMessage("Are you sure to exit application?").
                setPositiveButton("YES", onClickListener)
                .setNegativeButton("NO", onClickListener).show();
    }

    //Loads the main portal
    private void loadPortal(){

        final String link = "https://acme-language.example/portal";
        Intent intent = new Intent(this, MainPage.class);
        intent.putExtra("LINK",link);

        startActivity(intent);

        //Show transition
        overridePendingTransition(R.anim.activity_on_from_right,R.anim.activity_off_to_left);
    }

    //Loads the mail application of the phone
    private void mail(){

        String[] emailaddress = {"acme.contact@mail.example", "info@acme-language.example"};

        String message = "Type your message :)";

        //Creation of an intent
        Intent sm = new Intent(Intent.ACTION_SEND);

        //Putting data into the intent
        sm.putExtra(Intent.EXTRA_EMAIL, emailaddress);
        sm.putExtra(Intent.EXTRA_SUBJECT,"Message through AcmeApp: Enquire Acme");
        sm.setType("text/plain");
        sm.putExtra(Intent.EXTRA_TEXT, message);

        //Start an intent, if an app can handle it
        MyStartActivity(sm);
    }

    //Share the application
    public void shareApp() {
        final  ApplicationInfo app = getApplicationContext().getApplicationInfo();
        // sourceDir is the path of the installed APK, so the APK file itself is what gets shared.
        final  String filePath = app.sourceDir;

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("*/*");

        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));

        // Choose sharing action
        startActivity(Intent.createChooser(intent, "Share App via"));
    }

    //Tries to start the activity. Returns true if activity is successfully started
    private boolean MyStartActivity(Intent aIntent) {
        // Returns false when no app can handle the intent, instead of letting
        // ActivityNotFoundException crash the screen.
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e){
            return false;
        }
    }

    //Tries to open the google play store so we can update App
    public void updateApp(){
        String package_name = "com.elveren.apps.eruditeapp";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Tries the Play Store app first through the market scheme, then the web page, and shows a
        // toast only if both fail.
        intent.setData(Uri.parse("market://details?id=" + package_name));

        if(! MyStartActivity(intent)) {

            //if market app is not installed, open details page in browser
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + package_name));
            if(! MyStartActivity(intent)) {
                Toast.makeText(this,
                        "Could not open Android market, please install the google play store.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
