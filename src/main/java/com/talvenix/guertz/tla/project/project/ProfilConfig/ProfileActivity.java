/*
 * Shows the signed-in user's profile screen and lets the user change the profile picture, rate the
 * app, read the terms, open the level, email, password and credits pages, and log out. onCreate
 * reads the name, picture URL and points from the "UserInfo" store, fills both the page and the
 * navigation drawer header, and works out the level from the application's level table. Every tap
 * on the page or in the drawer goes to onClick or onNavigationItemSelected, which pick the action
 * by view or item id. A picture change runs in this order: a dialog, then the camera (after the
 * permission check) or the gallery, then onActivityResult, then an upload POST, then a user-update
 * POST with the returned image id. The newpicture and newPictureId fields carry data between these
 * steps, and the cached URL is read back into both image views at the end.
 */
package com.talvenix.guertz.tla.project.project.ProfilConfig;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.About.AboutTLA;
import com.talvenix.guertz.tla.project.project.Articles.ActualiteActivity;
import com.talvenix.guertz.tla.project.project.ContactUs.ContactUsActivity;
import com.talvenix.guertz.tla.project.project.Defi.WebViewer.ParcoursActivity;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.NiveauObject;
import com.talvenix.guertz.tla.project.project.Login.SplashScreen;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsActivity;
import com.talvenix.guertz.tla.project.project.ProfilConfig.Niveau.NiveauActivity;
import com.talvenix.guertz.tla.project.project.Requests.GetChallenge;
import com.talvenix.guertz.tla.project.project.Requests.GetJeu;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.CustomTypefaceSpan;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ImageHandling.ImageEncoder;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.AsyncRequest;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.RequestCommand;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The activity is its own listener for drawer items and for every clickable view, so adding a
 * clickable row needs both a setOnClickListener call in onCreate and a matching case in onClick.
 */
public class ProfileActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * GALLERY_REQUEST and CAMERA_PIC_REQUEST tell apart the two results that reach
     * onActivityResult; CAMERA_PIC_REQUEST is also the permission request code that
     * onRequestPermissionsResult checks.
     */
    private static final int GALLERY_REQUEST = 1102;
    private static final int CAMERA_PIC_REQUEST = 1101;
    /**
     * nom and the other unsuffixed views are on the page itself, while nom_, prenom_ and picture_
     * are in the drawer header; nom_ is given the first name and prenom_ the last name.
     */
    TextView nom, nom_, prenom_;
    TextView niveau;
    TextView notif;
    TextView termes;
    TextView evaluation;
    TextView credits;
    TextView modifier;
    TextView niveaux;
    String token;
    /**
     * Parsed once in onCreate from the cached string, and used only to compute the displayed
     * level.
     */
    int points;
    ImageView picture;
    ImageView picture_;
    /**
     * Holds the full bitmap from the last gallery or camera result; this uncropped bitmap is what
     * gets Base64-encoded and uploaded, not the square preview shown on screen.
     */
    private Bitmap newpicture;
    /**
     * Set by the upload request's onSuccess when the server reports success, then read by the
     * user-update request that the upload's onPostExecute starts.
     */
    private String newPictureId;
    SharedPreferences sp;
    RelativeLayout emailRl, rateAppRl, niveauxRl, conditionsRl;
    Switch notifOnOff;

    /**
     * Reloads both pictures from the stored URL when the user comes back to this screen, so an
     * image cached while another activity was on top is shown without recreating the page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Picasso.with(this).load(sp.getString("image", null)).into(picture);
        Picasso.with(this).load(sp.getString("image", null)).into(picture_);
        Log.d("ImageProfil", sp.getString("image", null));
    }

    /**
     * Re-reads the system notification setting each time the screen comes to the front, so the
     * switch matches any change made on the settings page that the switch itself opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (notifOnOff != null)
            notifOnOff.setChecked(NotificationManagerCompat.from(this).areNotificationsEnabled());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profil_menu);
        sp = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sp.getString("token", null);
        // The cached "points" value must be a decimal integer string; Integer.valueOf throws
        // NumberFormatException otherwise and creation stops here.
        points = Integer.valueOf(Cache.getString(this, "UserInfo", "points"));

        String lastname = sp.getString("lastname", null);
        String firstname = sp.getString("firstname", null);
        String profileImage = sp.getString("image", null);
        emailRl = this.findViewById(R.id.rl2);
        rateAppRl = this.findViewById(R.id.rl6);
        niveauxRl = this.findViewById(R.id.rl4);
        conditionsRl = this.findViewById(R.id.rl5);
        notifOnOff = this.findViewById(R.id.switch1);
        // The row ids rl2 to rl7 lead to email, password, levels, terms, rating and credits
        // through the matching cases in onClick.
        this.findViewById(R.id.rl3).setOnClickListener(this);
        this.findViewById(R.id.rl6).setOnClickListener(this);
        this.findViewById(R.id.rl7).setOnClickListener(this);
        emailRl.setOnClickListener(this);
        rateAppRl.setOnClickListener(this);
        niveauxRl.setOnClickListener(this);
        conditionsRl.setOnClickListener(this);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        TextView logoutTv = toolbar.findViewById(R.id.logout_tv);
        logoutTv.setOnClickListener(this);

        ModifyFonts.SetRegularToTextViews(this,
                (TextView) findViewById(R.id.notif_tv),
                (TextView) findViewById(R.id.niveau_tv),
                (TextView) findViewById(R.id.parametre_tv),
                (TextView) findViewById(R.id.name_tv),
                (TextView) findViewById(R.id.niveaux_tv),
                (TextView) findViewById(R.id.termes_tv),
                (TextView) findViewById(R.id.evoluer_tv),
                (TextView) findViewById(R.id.credit_tv));
        ModifyFonts.SetMediumToTextViews(this, (TextView) findViewById(R.id.modifier_tv));

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));

        // The toggle links the toolbar's navigation icon to the drawer, and syncState makes the
        // icon match the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = this.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu navMenu = navigationView.getMenu();

        // Each top-level menu item gets the regular font, and so does each entry of its submenu
        // when there is one, because a submenu's items are not reached through navMenu.getItem.
        for (int i = 0; i < navMenu.size(); i++) {
            MenuItem item = navMenu.getItem(i);
            SubMenu subMenu = item.getSubMenu();

            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subItem = subMenu.getItem(j);
                    SetRegularToMenu(subItem);
                }
            }

            SetRegularToMenu(item);
        }

        // The game button sits inside the navigation view rather than in its menu, so its tap is
        // handled in onClick, which starts GetJeu, and not through onNavigationItemSelected.
        Button jeuBtn = navigationView.findViewById(R.id.game_btn);
        TextView jeuTextTv = navigationView.findViewById(R.id.textView8);
        jeuBtn.setOnClickListener(this);

        ModifyFonts.SetBoldToButtons(this, jeuBtn);
        ModifyFonts.SetLightToTextViews(this, jeuTextTv);

        // Index 0 is the first header view of the navigation view; the drawer's name labels and
        // picture are found inside it, not in the activity layout.
        View header = navigationView.getHeaderView(0);
        nom_ = header.findViewById(R.id.nom_tv);
        prenom_ = header.findViewById(R.id.prenom_tv);
        picture_ = header.findViewById(R.id.profile_image_iv);
        picture_.setOnClickListener(this);

        ModifyFonts.SetRegularToTextViews(this,
                (TextView) header.findViewById(R.id.nom_tv),
                logoutTv);
        ModifyFonts.SetBoldToTextViews(this,
                (TextView) header.findViewById(R.id.prenom_tv));

        nom_.setText(firstname);
        prenom_.setText(lastname);
        Picasso.with(this).load(profileImage).into(picture_);

        picture = this.findViewById(R.id.profile_image_iv);
        nom = this.findViewById(R.id.name_tv);
        niveau = this.findViewById(R.id.niveaux_tv);
        niveaux = this.findViewById(R.id.niveau_tv);
        notif = this.findViewById(R.id.notif_tv);
        termes = this.findViewById(R.id.termes_tv);
        evaluation = this.findViewById(R.id.evoluer_tv);
        credits = this.findViewById(R.id.credit_tv);
        modifier = this.findViewById(R.id.modifier_tv);

        picture.setOnClickListener(this);
        nom.setOnClickListener(this);
        niveaux.setOnClickListener(this);
        notif.setOnClickListener(this);
        termes.setOnClickListener(this);
        evaluation.setOnClickListener(this);
        credits.setOnClickListener(this);
        modifier.setOnClickListener(this);

        Picasso.with(this).load(profileImage).into(picture);
        nom.setText(firstname + " " + lastname);
        // The level is the highest threshold that the points reach, as in the game's ranking
        int level = 1;
        // Example: with thresholds of 0, 100 and 250 points for levels 1, 2 and 3, and 180 points,
        // the loop sets 1 and then 2 and skips 3. The last match wins, so the result is the
        // highest level only when JeuxLevels is in ascending order; points below every threshold
        // leave the default 1.
        for (NiveauObject n : ((ApplicationClass) getApplicationContext()).JeuxLevels) {
            if (n.GetPoints() <= points) {
                level = n.getLevel();
            }
        }
        niveau.setText("Niveau " + String.valueOf(level));
        // A tap (no swipe) on the switch opens the app's system settings page
        notifOnOff.setOnTouchListener(new View.OnTouchListener() {
            // Horizontal position of the last ACTION_DOWN, kept across calls so that ACTION_UP can
            // measure how far the finger moved.
            float x = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Example: down at x=50 and up at x=58 gives 8, which is within 10, so the
                        // settings page opens. Returning true then keeps the switch from toggling
                        // itself. Down at 50 and up at 70 gives 20, which returns false and lets
                        // the switch handle the gesture as usual.
                        if (Math.abs(x - event.getX()) <= 10) {
                            flag = true;
                        }
                        if (flag) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package" URI with this app's package name makes the
                            // details-settings intent open this app's own page.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                        break;
                    }
                }
                return flag;
            }
        });

        // This second font pass also covers the email and password labels, which the first pass
        // leaves out.
        ModifyFonts.SetRegularToTextViews(this,
                (TextView) findViewById(R.id.notif_tv),
                (TextView) findViewById(R.id.niveau_tv),
                (TextView) findViewById(R.id.parametre_tv),
                (TextView) findViewById(R.id.name_tv),
                (TextView) findViewById(R.id.niveaux_tv),
                (TextView) findViewById(R.id.termes_tv),
                (TextView) findViewById(R.id.evoluer_tv),
                (TextView) findViewById(R.id.credit_tv),
                (TextView) findViewById(R.id.email_tv),
                (TextView) findViewById(R.id.psswd_tv));
    }

    /**
     * Loads the regular font from assets on each call and wraps the whole title in one span, from
     * 0 to its length, so the full menu text uses that font.
     */
    public void SetRegularToMenu(MenuItem item) {
        Typeface face = Typeface.createFromAsset(this.getAssets(), "fonts/Ubuntu-Regular.ttf");
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new CustomTypefaceSpan("", face), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(s);
    }


    /**
     * Opens the store app's page for this package through the market: scheme; if no installed app
     * handles that scheme, startActivity throws ActivityNotFoundException and the same page opens
     * as a web URL instead.
     */
    private void RateApp() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The first back press closes an open drawer; only when the drawer is already closed does the
     * press leave the screen through PageStarter.finish.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            PageStarter.finish(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.decouvr) {
            PageStarter.startActivityNoAnimation(this, HomeActivity.class);
        } else if (id == R.id.projet) {
            PageStarter.startActivityNoAnimation(this, NosProjetsActivity.class);
        } else if (id == R.id.article) {
            PageStarter.startActivityNoAnimation(this, ActualiteActivity.class);
        } else if (id == R.id.propo) {
            PageStarter.startActivityNoAnimation(this, AboutTLA.class);
        } else if (id == R.id.profil) {
            PageStarter.startActivityNoAnimation(this, ProfileActivity.class);
        } else if (id == R.id.defi) {
            new GetChallenge(this).execute();
        } else if (id == R.id.contact) {
            PageStarter.startActivityNoAnimation(this, ContactUsActivity.class);
        }

        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Cases are matched by view id. The page picture and the drawer header picture share the
        // profile_image_iv id, so taps on either land in the same case.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.rl3: {
                PageStarter.startActivityEnter(this, ChangePasswordActivity.class);
                break;
            }
            case R.id.rl6: {
                RateApp();
                break;
            }
            case R.id.rl7: {
                PageStarter.startActivityEnter(this, CreditActivity.class);
                break;
            }
            case R.id.rl2: {
                PageStarter.startActivityEnter(this, ChangeEmailActivity.class);
                break;
            }
            case R.id.notif_tv:
            case R.id.profile_image_iv:
                // Nothing to do
                break;
            // The terms row and the terms label both open ParcoursActivity with "pdf" set to true
            // and the terms document's URL, so that activity shows a PDF rather than a web page.
            case R.id.rl5:
            case R.id.termes_tv: {
                Intent tintent = new Intent(this, ParcoursActivity.class);
                tintent.putExtra("pdf", true);
                tintent.putExtra("url", "https://www.docs-host.example/documents/termes_conditions_fr.pdf");
                PageStarter.startActivityEnter(this, tintent);
                break;
            }
            case R.id.evoluer_tv: {
                RateApp();
                break;
            }
            case R.id.credit_tv: {
                PageStarter.startActivityEnter(this, CreditActivity.class);
                break;
            }
            case R.id.rl4:
                PageStarter.startActivityEnter(this, NiveauActivity.class);
                break;
            case R.id.game_btn: {
                new GetJeu(this).execute();
                break;
            }
            case R.id.modifier_tv: {
                // The positive button starts the camera path and the negative button starts the
                // gallery path; both return their picture through onActivityResult.
                AlertDialog.Builder picBuilder = new AlertDialog.Builder(this);
                picBuilder.setTitle("Choisissez");
                picBuilder.setCancelable(true);
                picBuilder.setPositiveButton("Prendre une photo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setNewPicture();
                    }
                });
                picBuilder.setNegativeButton("Choisir une photo existante", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setExistingPicture();
                    }
                });
                AlertDialog alertd = picBuilder.create();
                alertd.show();
                break;
            }
            case R.id.logout_tv: {
                // The dialog title and message are built with Html.fromHtml so that their text
                // shows in black.
                AlertDialog.Builder logOutBuilder = new AlertDialog.Builder(this);
                logOutBuilder.setTitle(Html.fromHtml("<font color='#000000'>Déconnexion</font>"));
                logOutBuilder.setMessage(Html.fromHtml("<font color='#000000'>Êtes-vous sûr de vouloir vous déconnecter de TLA</font>"));
                logOutBuilder.setCancelable(true);
                logOutBuilder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The logOut extra is passed to SplashScreen together with CLEAR_TOP and
                        // NEW_TASK, so the splash screen starts in a fresh task; "Non" only
                        // cancels the dialog.
                        Intent intent = new Intent(ProfileActivity.this, SplashScreen.class);
                        intent.putExtra("logOut", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                logOutBuilder.setNegativeButton("Non", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertd = logOutBuilder.create();
                alertd.show();
                break;
            }
        }
    }

    /**
     * Sends the image id as a URL-encoded form field to the user endpoint, with the cached token
     * in the query string. For example, an id of "a b" is sent as "image_id=a+b". On success it
     * stores the returned data.profile_image URL, shows a toast and closes the screen; any
     * exception thrown while building or starting the request is caught and dropped without a
     * message.
     */
    private void changePicture(String id) {
        try {
            new AsyncRequest(this, true, "Modification de votre photo...").new POST(Ip.adresse + "/user?token="
                    + Cache.getString(this, "UserInfo", "token"),
                    URLEncoder.encode("image_id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8"),
                    new RequestCommand() {
                        @Override
                        public void onSuccess(JSONObject response) throws Exception {
                            Cache.editString(ProfileActivity.this, "UserInfo", "image", response.getJSONObject("data").getString("profile_image"));
                            Log.d("NewImageUrl", response.getJSONObject("data").getString("profile_image"));
                        }

                        @Override
                        public void onFailure(JSONObject response) throws Exception {
                            Toast.makeText(ProfileActivity.this, "Une erreur s'est produite lors de la modification de photo", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onPostExecute(Boolean success) {

                            if (success) {
                                Toast.makeText(ProfileActivity.this, "Photo modifiée!", Toast.LENGTH_SHORT).show();
                                PageStarter.finish(ProfileActivity.this);

                            } else {
                                Toast.makeText(ProfileActivity.this, "Une erreur s'est produite lors de la modification de photo", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onPreExecute() {

                        }
                    }).execute();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // For a gallery pick, the chosen content URI is resolved to a file path through the
        // MediaStore DATA column. picturePath stays null if the query returns no cursor, the
        // cursor is empty, or the column is missing.
        if (requestCode == GALLERY_REQUEST) {
            if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {

                Uri selectedImage = imageReturnedIntent.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                    // The cursor is closed as soon as the path has been read, whether or not a row
                    // was found.
                    cursor.close();
                }
                newpicture = BitmapFactory.decodeFile(picturePath);
                picture.setImageBitmap(newpicture);
            }
        }


        if (requestCode == CAMERA_PIC_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {
                // Without an output URI, the capture intent returns its picture as a Bitmap in the
                // "data" extra.
                newpicture = (Bitmap) imageReturnedIntent.getExtras().get("data");

                Bitmap bitmap;

                // Crop the preview to a centered square
                if (newpicture.getWidth() >= newpicture.getHeight()) {

                    bitmap = Bitmap.createBitmap(
                            newpicture,
                            newpicture.getWidth() / 2 - newpicture.getHeight() / 2,
                            0,
                            newpicture.getHeight(),
                            newpicture.getHeight()
                    );

                } else {

                    bitmap = Bitmap.createBitmap(
                            newpicture,
                            0,
                            newpicture.getHeight() / 2 - newpicture.getWidth() / 2,
                            newpicture.getWidth(),
                            newpicture.getWidth()
                    );
                }
                // Only the cropped copy is shown on screen; newpicture keeps the full frame for
                // the upload below.
                picture.setImageBitmap(bitmap);
            }
        }
        // Only a picture handed back by the gallery or the camera is uploaded
        if (resultCode != Activity.RESULT_OK || imageReturnedIntent == null
                || (requestCode != GALLERY_REQUEST && requestCode != CAMERA_PIC_REQUEST)) {
            return;
        }
        // Two chained requests. The first posts the Base64 picture to the upload endpoint and
        // keeps the returned image_id. When it succeeds, onPostExecute posts that id to the user
        // endpoint, whose onSuccess caches the new data.profile_image URL. That second request's
        // onPostExecute then reloads both image views from sp. An exception thrown while building
        // the first request shows a toast; one thrown while building the second is only logged.
        try {
            new AsyncRequest(this, true, "Modification de l'image de profil...").new POST(Ip.adresse + "/upload?token="
                    + Cache.getString(this, "UserInfo", "token"),
                    URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(ImageEncoder.getBase64Image(newpicture), "UTF-8"),
                    new RequestCommand() {
                        @Override
                        public void onSuccess(JSONObject response) throws Exception {
                            // The id is kept only when the response's success field is true;
                            // otherwise newPictureId keeps any earlier value.
                            if (response.getBoolean("success")) {
                                newPictureId = response.getString("image_id");
                            }
                        }

                        @Override
                        public void onFailure(JSONObject response) throws Exception {
                            Toast.makeText(ProfileActivity.this, "Une erreur s'est produite lors du changement ce photo", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onPostExecute(Boolean success) {
                            if (success) {
                                try {
                                    new AsyncRequest(ProfileActivity.this, true, "Modification de votre photo...").new POST(Ip.adresse + "/user?token="
                                            + Cache.getString(ProfileActivity.this, "UserInfo", "token"),
                                            URLEncoder.encode("image_id", "UTF-8") + "=" + URLEncoder.encode(newPictureId, "UTF-8"),
                                            new RequestCommand() {
                                                @Override
                                                public void onSuccess(JSONObject response) throws Exception {
                                                    Cache.editString(ProfileActivity.this, "UserInfo", "image", response.getJSONObject("data").getString("profile_image"));
                                                }

                                                @Override
                                                public void onFailure(JSONObject response) throws Exception {
                                                    Toast.makeText(ProfileActivity.this, "Une erreur s'est produite lors du changement ce photo", Toast.LENGTH_SHORT).show();

                                                }

                                                @Override
                                                public void onPostExecute(Boolean success) {
                                                    if (success) {
                                                        Toast.makeText(ProfileActivity.this, "Photo modifiée!", Toast.LENGTH_SHORT).show();
                                                        // Both views are reloaded from the store that
                                                        // Cache.editString has just updated, so the page and
                                                        // the drawer header show the same new picture.
                                                        Picasso.with(ProfileActivity.this).load(sp.getString("image", null)).into(picture);
                                                        Picasso.with(ProfileActivity.this).load(sp.getString("image", null)).into(picture_);
                                                    }
                                                }

                                                @Override
                                                public void onPreExecute() {

                                                }
                                            }).execute();
                                } catch (Exception e) {
                                    Log.e("Error", e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onPreExecute() {

                        }
                    }).execute();
        } catch (Exception e) {
            Toast.makeText(this, "Une erreur s'est produite lors du changement ce photo", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * ACTION_PICK on the external images collection lets the user choose one existing image; its
     * content URI arrives in onActivityResult under GALLERY_REQUEST.
     */
    private void setExistingPicture() {
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, GALLERY_REQUEST);
    }


    /**
     * When the camera permission is already granted, the capture intent starts at once. Otherwise,
     * on Android M and later, the permission is requested, and the camera is started from
     * onRequestPermissionsResult once the user grants it.
     */
    private void setNewPicture() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PIC_REQUEST);
            }
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PIC_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
            }
        }
    }

    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 100;
}
