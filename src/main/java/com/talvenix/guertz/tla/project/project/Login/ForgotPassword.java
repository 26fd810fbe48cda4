/*
 * Builds a screen by hand through ManualUI: a full-size background, a title, a label, a
 * single-line email field with a white rule under it, and a round image that acts as the send
 * button. onCreate calls both setup methods before it registers a global-layout listener, because
 * that listener moves backImage relative to et_email and both are created only in setupTitle. The
 * listener compares the scroll view's set height with the visible window frame to tell when the
 * soft keyboard opens or closes. It then slides the button just under the field or back to the
 * bottom. A tap on the button runs the reset request on a worker thread and reports back through
 * runOnUiThread.
 */
package com.talvenix.guertz.tla.project.project.Login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Acceuil.AcceuilActivity;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.ManualUI;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Single-field screen that posts an email address and then returns to AcceuilActivity; when the
 * request fails the user is told so and stays here. All views are placed by hand in design units
 * scaled through ui.rw/ui.rh.
 */
public class ForgotPassword extends AppCompatActivity {


    /**
     * Round button that sends the request; it is created in setupTitle and moved by the keyboard
     * animations, so it is null until setupTitle has run.
     */
    private ImageView backImage;
    /**
     * Email input whose text is sent on tap and whose position sets the button's raised target.
     */
    private EditText et_email;

    /**
     * True from the listener's call to onKeyboardShow until its call to onKeyboardHide; it stops
     * the show step from repeating on every layout pass.
     */
    private boolean wasKeyboardShown;
    /**
     * Visible frame height from the latest layout pass.
     */
    private int bottom = 0;
    /**
     * While false, the listener skips both keyboard branches; setCanTriggerKeyboard clears it for
     * half a second after a show.
     */
    private boolean canTriggerKeyboard;
    /**
     * Gates the two navigation-bar branches in the same way; in this code only
     * setCanTriggerNavigation clears it.
     */
    private boolean canTriggerNavigationBar;
    /**
     * Works out to the same number as bottom, since set height minus (set height minus visible
     * height) is the visible height.
     */
    private int keyboardMinY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ManualUI ui = new ManualUI(this);
        ui.setDesignSize(ManualUI.DESIGN_WIDTH, ManualUI.DESIGN_HEIGHT);
        // The manual view takes the full design area scaled to the screen, and its layout-params
        // height is what the listener below compares with the visible frame.
        ui.setManualView((int) ui.rw(ManualUI.DESIGN_WIDTH),(int) ui.rh(ManualUI.DESIGN_HEIGHT));
        ui.setBackgroundColor(Color.WHITE);
        // Starts in the keyboard-hidden state with both triggers enabled.
        wasKeyboardShown = false;
        canTriggerKeyboard = true;
        canTriggerNavigationBar = true;

        setupImageBackground(ui,getResources().getDrawable(R.drawable.background));
        setupTitle(ui);
        final View activityRootView = ui.getOverScrollView();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // Example: a set height of 1920 px and a visible frame of 1200 px give heightDiff
                // 720. With the keyboard closed the difference is near 0, and a negative value
                // means the visible frame is taller than the set height.
                final int heightDiff = ui.getOverScrollView().getLayoutParams().height - (r.bottom - r.top);

                bottom = r.bottom - r.top;
                keyboardMinY = ui.getOverScrollView().getLayoutParams().height - heightDiff;
                Log.e("preHeight","heightDiff = " + heightDiff + " | keyboardMinY = " + keyboardMinY);

                // Runs once per opening: wasKeyboardShown blocks repeats, and
                // setCanTriggerKeyboard blocks the hide branch for 500 ms, so layout passes in
                // that half second do not undo the move.
                if (heightDiff > ui.rh(100) && wasKeyboardShown == false && canTriggerKeyboard != false) { // if more than 100 pixels, its probably a keyboard...
                    onKeyboardShow(ui);
                    wasKeyboardShown = true;
                    setCanTriggerKeyboard();

                } else if (wasKeyboardShown == true && canTriggerKeyboard != false && heightDiff < ui.rh(100)) {
                    // Hide fires only after a show, once heightDiff drops back under rh(100). A
                    // difference between rh(40) and rh(100) with no keyboard shown falls into the
                    // navigation-bar branches below, which do nothing.
                    onKeyboardHide(ui);
                    wasKeyboardShown = false;
                } else if (heightDiff > ui.rh(40) && heightDiff > 0 && canTriggerNavigationBar != false) {
                    // navigation bar changes are ignored

                } else if (heightDiff < ui.rh(40) * -1 && heightDiff < 0 && canTriggerNavigationBar != false) {
                    // navigation bar changes are ignored
                }


            }
        });
    }


    /**
     * Locks keyboard triggering for 500 ms on a background thread. If the sleep is interrupted,
     * the reset is skipped and canTriggerKeyboard stays false, which leaves both keyboard branches
     * off.
     */
    private void setCanTriggerKeyboard(){
        canTriggerKeyboard = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(500);
                    canTriggerKeyboard = true;
                }catch(Exception e){}
            }
        }).start();
    }

    /**
     * Same 500 ms lock, applied to the navigation-bar branches.
     */
    private void setCanTriggerNavigation(){
        canTriggerNavigationBar = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(500);
                    canTriggerNavigationBar = true;
                }catch(Exception e){}
            }
        }).start();
    }

    /**
     * Moves the button from its current Y to rh(35) below ui.maxY(et_email); measuring from the
     * current Y lets it start partway through another slide.
     */
    public  void onKeyboardShow(final ManualUI ui) {

        float startPosition = backImage.getY();
        // Example: a button at Y 1700 and a target of 600 give totalDistance −1100, so each step
        // below moves it about −18.3 px.
        final float totalDistance = ui.maxY(et_email) + ui.rh(35) - startPosition;


        ui.animatepost(60, 5, 0, new Runnable() {
            @Override
            public void run() {
                // Sixty steps of totalDistance/60 add up to the whole distance; the divisor
                // matches the 60 passed to animatepost.
                backImage.setY(backImage.getY() + (totalDistance/60));
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    public void onKeyboardHide(final ManualUI ui){
        float startPosition = backImage.getY();
        // The target rh(DESIGN_HEIGHT) − rw(125) is the resting Y that setupTitle first gives the
        // button; if the two expressions differ, the button will not come back to where it
        // started.
        final float totalDistance =  ui.rh(ManualUI.DESIGN_HEIGHT) -ui.rw(125) - startPosition;


        ui.animatepost(60, 5, 0, new Runnable() {
            @Override
            public void run() {
                backImage.setY(backImage.getY() + (totalDistance/60));
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void setupImageBackground(ManualUI ui, Drawable drawable) {
        ImageView backImg = new ImageView(this);
        backImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backImg.setImageDrawable(drawable);
        // Covers the whole design area with center crop, so the drawable fills it and is trimmed
        // rather than stretched.
        ui.setPosition(backImg,0,0, ui.rw(ManualUI.DESIGN_WIDTH), ui.rh(ManualUI.DESIGN_HEIGHT));


        ui.addView(backImg);
    }


    /**
     * Each view's Y is built from the view above it (its Y, plus its layout-params height, plus a
     * gap), so ui.setPosition must have set both before the next line reads them; moving the title
     * shifts the whole column.
     */
    public void setupTitle(final ManualUI ui){
        TextView title = new TextView(this);
        ui.setPosition(title,ui.rw(25),ui.rh(80), ui.rw(275), ui.rh(90));
        title.setText("Récuperer votre mot de passe");
        title.setTextColor(Color.WHITE);
        ui.setFont(title,"Ubuntu-Regular");
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,ui.rw(35));



        ui.addView(title);

        final TextView eamilHint = new TextView(this);
        // In design units, and if rh scales linearly, a title at 80 with height 90 and a gap of 5
        // puts this label at 175; the field then sits at 175 + 20 + 3 = 198.
        ui.setPosition(eamilHint,ui.rw(25),title.getY() + title.getLayoutParams().height + ui.rh(5), ui.rw(275), ui.rh(20));
        eamilHint.setText("ADRESSE COURRIEL");
        eamilHint.setTextColor(Color.WHITE);
        ui.setFont(eamilHint, "Ubuntu-Light");
        eamilHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,ui.rw(10));

        ui.addView(eamilHint);


        et_email = new EditText(this);
        // No padding and a transparent background keep the text flush with the label and let the
        // white rule drawn below act as the field's underline.
        et_email.setPadding(0,0,0,0);
        et_email.setBackgroundColor(Color.TRANSPARENT);
        et_email.setHighlightColor(Color.TRANSPARENT);
        et_email.setMaxLines(1);
        et_email.setSingleLine(true);
        ui.setPosition(et_email,ui.rw(25),eamilHint.getY() + eamilHint.getLayoutParams().height + ui.rh(3), ui.rw(275), ui.rh(20));
        et_email.setTextColor(Color.WHITE);
        ui.setFont(et_email , "Ubuntu-Light");
        et_email.setTextSize(TypedValue.COMPLEX_UNIT_PX,ui.rw(16));

        ui.addView(et_email);
        // Rule one design unit tall, 4 units under the field, with the field's X and width.
        ui.createHR((int)et_email.getX(),(int) (et_email.getY() + et_email.getLayoutParams().height + ui.rh(4)), et_email.getLayoutParams().width, ui.rh(1), Color.WHITE);

        backImage = new ImageView(this);
        backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.rounded_button));
        // Width and height both use rw, so the button stays square on any screen ratio; this Y is
        // the resting position that onKeyboardHide returns to.
        ui.setPosition(backImage, ui.rw(150), ui.rh(ManualUI.DESIGN_HEIGHT) - ui.rw(125), ui.rw(75), ui.rw(75));

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network work runs on a new thread because Android does not allow it on the main
                // thread; each tap starts its own request.
                new Thread(new Runnable() {
                    public void run() {
                        HttpURLConnection conn = null;
                        try {
                            //Set up HTTP post

                            URL url = new URL(Ip.adresse + "password/reset");
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            conn.setDoInput(true);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.connect();

                            OutputStream os = conn.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                            // The body is a single form field, email=<field text>, with both parts
                            // URL-encoded to match the Content-Type set above.
                            String data = URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(et_email.getText().toString(), "UTF-8");

                            writer.write(data);

                            writer.flush();

                            writer.close();

                            os.close();

                            // HttpURLConnection throws here for an error status, so a rejected
                            // request ends in the catch block rather than the success toast.
                            InputStream IS= conn.getInputStream();

                            // The reply is decoded as ISO-8859-1 and its lines are joined with
                            // newlines.
                            BufferedReader BReader = new BufferedReader(new InputStreamReader(IS,"iso-8859-1"));
                            String res="";
                            StringBuilder sb= new StringBuilder();
                            String line= null;

                            while((line=BReader.readLine())!=null)
                            {
                                sb.append(line + "\n");
                            }

                            // do this after ALL data has been buffered
                            BReader.close();
                            IS.close();
                            conn.disconnect();

                            res=sb.toString();
                            // Parsing acts as the success check: a reply that is not a JSON object
                            // throws into the catch block.
                            JSONObject obj = new JSONObject(res);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ForgotPassword.this, "Un courriel vous à été envoyé",Toast.LENGTH_LONG).show();
                                    // The one-second wait runs off the main thread, so the toast
                                    // is on screen before the next activity starts.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent i = new Intent(ForgotPassword.this,AcceuilActivity.class);
                                                    // When an AcceuilActivity is already in the task,
                                                    // CLEAR_TOP closes the activities above it, this
                                                    // screen included.
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(i);
                                                }
                                            });
                                        }
                                    }).start();

                                }
                            });

                        } catch (Exception e) {
                            // Closes whatever connection was opened, whichever step threw.
                            if (conn != null) {
                                conn.disconnect();
                            }

                            // No email was sent: the user is told so and stays here to try again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ForgotPassword.this, "Le courriel n'a pas pu être envoyé, veuillez réessayer",Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    }
                }).start();


            }
        });

        ui.addView(backImage);


        float startPosition = backImage.getY();
        // Right after placement the button runs the same slide as onKeyboardShow, rising from the
        // bottom to just under the field; a later onKeyboardShow measures from that raised Y, so
        // it finds little or no distance left.
        final float totalDistance = ui.maxY(et_email) + ui.rh(35) - startPosition;


        ui.animatepost(60, 5, 0, new Runnable() {
            @Override
            public void run() {
                backImage.setY(backImage.getY() + (totalDistance/60));
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });

    }
    @Override
    public void onBackPressed() {
        // Back goes through PageStarter.finish instead of the default behaviour.
        PageStarter.finish(this);
    }

}
