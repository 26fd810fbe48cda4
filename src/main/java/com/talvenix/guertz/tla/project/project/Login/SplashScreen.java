/*
 * Shows the splash layout and, after a fixed one-second delay, opens the next screen and finishes
 * itself. When ForceUpdate.validate() returns true, a logOut extra first wipes the saved UserInfo
 * preferences and the lists cached on ApplicationClass; a saved id then picks HomeActivity over
 * AcceuilActivity. When validate returns false or throws, AcceuilActivity opens with validated set
 * to false. Every route is posted through a Handler on the main thread, so nothing moves on until
 * the delay has passed.
 */
package com.talvenix.guertz.tla.project.project.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Acceuil.AcceuilActivity;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;

public class SplashScreen extends Activity {

    /**
     * Delay in milliseconds shared by all four delayed routes.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    /**
     * Read from the logOut intent extra; false when the extra is absent.
     */
    boolean logout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Log.e("TLAARCHITECTES","Splashscreen reach");

        final ForceUpdate progress = new ForceUpdate();
        // Anything thrown by validate or by the logout clearing lands in the catch below and is
        // handled like a failed validation.
        try{
            if(progress.validate()){
                logout = getIntent().getBooleanExtra("logOut",false);
                if(logout){
                    SharedPreferences settings = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    // Clears every key, id included, and apply updates the in-memory preferences
                    // at once. So check_session below already returns false and a logged-out user
                    // goes to AcceuilActivity; the shared lists on ApplicationClass are emptied
                    // next.
                    settings.edit().clear().apply();

                    ((ApplicationClass)(getApplicationContext())).article.clear();
                    ((ApplicationClass)(getApplicationContext())).banners.clear();
                    ((ApplicationClass)(getApplicationContext())).categories.clear();
                    ((ApplicationClass)(getApplicationContext())).locationsProjects.clear();
                    ((ApplicationClass)(getApplicationContext())).fullProjectObjects.clear();
                    ((ApplicationClass)(getApplicationContext())).realisations.clear();
                    ((ApplicationClass)(getApplicationContext())).commanditaire.clear();
                    ((ApplicationClass)(getApplicationContext())).branches.clear();
                    ((ApplicationClass)(getApplicationContext())).packages.clear();
                    ((ApplicationClass)(getApplicationContext())).filter.clear();
                    ((ApplicationClass)(getApplicationContext())).years.clear();
                    ((ApplicationClass)(getApplicationContext())).participants.clear();
                    ((ApplicationClass)(getApplicationContext())).searchResult.clear();
                    ((ApplicationClass)(getApplicationContext())).participantsJeux.clear();
                    ((ApplicationClass)(getApplicationContext())).searchResultJeux.clear();
                    ((ApplicationClass)(getApplicationContext())).JeuxLevels.clear();
                    ((ApplicationClass)(getApplicationContext())).events.clear();
                    ((ApplicationClass)(getApplicationContext())).curentEvents.clear();
                    ((ApplicationClass)(getApplicationContext())).filter.clear();
                    ((ApplicationClass)(getApplicationContext())).post.clear();
                    ((ApplicationClass)(getApplicationContext())).taille.clear();
                    ((ApplicationClass)(getApplicationContext())).notifications.clear();
                }
                if(check_session()){
                    // Handler() binds to the current thread's looper, here the main thread, so the
                    // intent starts there after SPLASH_DISPLAY_LENGTH.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        /* Create an intent that will start the main activity. */
                            Intent mainIntent = new Intent(SplashScreen.this, HomeActivity.class);
                            // Calling finish right after the start takes the splash off the back
                            // stack.
                            SplashScreen.this.startActivity(mainIntent);
                            // close this activity
                            finish();

                        }
                    }, SPLASH_DISPLAY_LENGTH);
                }else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        /* Create an intent that will start the main activity. */
                            Intent mainIntent = new Intent(SplashScreen.this, AcceuilActivity.class);
                            SplashScreen.this.startActivity(mainIntent);
                            // close this activity
                            finish();

                        }
                    }, SPLASH_DISPLAY_LENGTH);
                }
            }else {


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /* Create an intent that will start the main activity. */
                        Intent mainIntent = new Intent(SplashScreen.this, AcceuilActivity.class);
                        // Marks this route through the validated extra; the routes taken after a
                        // successful validate set no such extra.
                        mainIntent.putExtra("validated",false);
                        SplashScreen.this.startActivity(mainIntent);
                        // close this activity
                        finish();

                    }
                }, SPLASH_DISPLAY_LENGTH);

            }
        }catch(Exception e){
            // Only the message is logged; the user still moves on to AcceuilActivity after the
            // same delay.
            Log.e("TLAARCHITECTES","Exception before validate with : " + e.getMessage());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                        /* Create an intent that will start the main activity. */
                    Intent mainIntent = new Intent(SplashScreen.this, AcceuilActivity.class);
                    mainIntent.putExtra("validated",false);
                    SplashScreen.this.startActivity(mainIntent);
                    // close this activity
                    finish();

                }
            }, SPLASH_DISPLAY_LENGTH);}
    }
    /**
     * A session counts as open when UserInfo holds an id key, whatever its value; the logout path
     * removes it.
     */
    private boolean check_session(){
        SharedPreferences settings = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        if(settings.contains("id")){
            return true;
        }else return false;
    }
}
