/*
 * Shows one game: its question, its points value and its image, a participate button, a level
 * progress bar and a feed of picture posts. onCreate reads the user data from the "UserInfo"
 * preferences, the game from the intent extra "jeu" and the current question type from the
 * application object. The intent flags "pic", "choix" and "reponse" choose which screen the
 * participate button opens. The flags "repondu" and "rep" choose the button's status text and
 * background. GetImageFeed loads one feed page in the background into the application-wide post
 * list, which onCreate empties first, and then binds that list to the RecyclerView.
 */
package com.talvenix.guertz.tla.project.project.Jeu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.About.AboutTLA;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Articles.ActualiteActivity;
import com.talvenix.guertz.tla.project.project.Camera.CameraActivity;
import com.talvenix.guertz.tla.project.project.ContactUs.ContactUsActivity;
import com.talvenix.guertz.tla.project.project.Defi.WebViewer.ParcoursActivity;
import com.talvenix.guertz.tla.project.project.Dialog.logoutDialog;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.Classement;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.NiveauObject;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.JeuObject;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.TypeObject;
import com.talvenix.guertz.tla.project.project.Jeu.NewsFeed.Pictures.PicturePostAdapter;
import com.talvenix.guertz.tla.project.project.Jeu.NewsFeed.Pictures.PicturePostObject;
import com.talvenix.guertz.tla.project.project.Jeu.Question.QuestionActivity;
import com.talvenix.guertz.tla.project.project.Jeu.Question.ReponseActivity;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsActivity;
import com.talvenix.guertz.tla.project.project.ProfilConfig.ProfileActivity;
import com.talvenix.guertz.tla.project.project.Requests.GetChallenge;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.CustomTypefaceSpan;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameHomePage extends AppCompatActivity
            implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Session token from the preferences, put into the feed URL when GetImageFeed is built; if it
     * is missing the query carries the text "null".
     */
    String token;
    TextView nom;
    TextView prenom;
    ImageView picture;
    TypeObject typeObject;
    /**
     * Answer choices of the current question type, loaded only when the user has not answered yet.
     */
    ArrayList<ReponseObject> reponse;

    TextView points;
    TextView description;
    boolean back = false;
    /**
     * These three flags come from the intent extras "pic", "reponse" and "choix". onClick tests
     * them in the order photo, choice, long answer, so if several are true the first match wins
     * and the others are ignored.
     */
    boolean photo_jeu = false;
    boolean reponsellonge = false;
    boolean jeuChoix = false;
    /**
     * True when the intent says the user already answered. onCreate then shows the "rep" status,
     * and onClick reopens the answer flow only if that status is the refusal text.
     */
    boolean repondu = false;
    JeuObject jeu;
    TextView paricipe;
    RelativeLayout participer;
    TextView titrepost;
    Button classement;
    Button reglement;
    ImageView jeu_iv;
    /**
     * Status text from the intent extra "rep"; onClick reads it again on every click instead of
     * relying on onCreate.
     */
    String result;
    RecyclerView listRecyclerView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_game_menu);
        final SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);

        back = getIntent().getBooleanExtra("back", false);
        repondu = getIntent().getBooleanExtra("repondu", false);

        // The question type is shared through the application object, not the intent. It must be
        // set before this screen opens, because onCreate and onClick both read it.
        typeObject = ((ApplicationClass) getApplicationContext()).type;

        // onCreate later reads the question, points and image from this game, and onClick passes
        // it on to the next screen.
        jeu = (JeuObject) getIntent().getSerializableExtra("jeu");
        paricipe = findViewById(R.id.participer_tv);
        titrepost = findViewById(R.id.photo_tv);

        points = findViewById(R.id.points_tv);
        description = findViewById(R.id.description_tv);
        participer = findViewById(R.id.button_rl);
        participer.setOnClickListener(this);
        classement = findViewById(R.id.classement_tv);

        reglement = findViewById(R.id.parcour_tv);
        classement.setOnClickListener(this);
        reglement.setOnClickListener(this);
        jeu_iv = findViewById(R.id.game_iv);


        token = prefs.getString("token", null);
        String imageUrl = prefs.getString("image", null);
        String lastName = prefs.getString("lastname", null);
        String userName = prefs.getString("firstname", null);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView logout = toolbar.findViewById(R.id.logout_tv);
        logout.setOnClickListener(this);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);


        // syncState makes the toolbar's drawer icon match whether the drawer is currently open or
        // closed.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View navView = navigationView.getHeaderView(0);
        TextView prenomTv = (TextView) navView.findViewById(R.id.prenom_tv);

        ModifyFonts.SetBoldToTextViews(this,  prenomTv);
        ModifyFonts.SetMediumToTextViews(this,(TextView) findViewById(R.id.lejeu_tv),
                (TextView) findViewById(R.id.participer_tv));
        ModifyFonts.SetLightToTextViews(this, (TextView) findViewById(R.id.dumois_tv));
        ModifyFonts.SetRegularToTextViews(this, (TextView) findViewById(R.id.description_tv),
                logout,
                (TextView) findViewById(R.id.points_tv),
                (TextView) findViewById(R.id.photo_tv),
                (TextView) navView.findViewById(R.id.nom_tv));
        ModifyFonts.SetRegularToButton(this, (Button) findViewById(R.id.classement_tv),
                (Button) findViewById(R.id.parcour_tv));


        // Puts the regular font on every top-level menu item and on every item of its submenu; an
        // item that has a submenu gets styled itself as well.
        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SetRegularToMenu(subMenuItem);
                }
            }

            SetRegularToMenu(mi);
        }

        Button play = navigationView.findViewById(R.id.game_btn);
        TextView defi = navigationView.findViewById(R.id.textView8);

        play.setOnClickListener(this);

        ModifyFonts.SetBoldToButtons(this, play);
        ModifyFonts.SetLightToTextViews(this, defi);

        nom = (TextView) navView.findViewById(R.id.nom_tv);
        prenom = (TextView) navView.findViewById(R.id.prenom_tv);
        picture = (ImageView) navView.findViewById(R.id.profile_image_iv);

        picture.setOnClickListener(this);
        Picasso.with(this)
                .load(imageUrl)
                .into(picture);

        nom.setText(userName);
        prenom.setText(lastName);

        if (!repondu) {
            reponse = typeObject.getReponse();
        }

        // Each flag defaults to false, so a screen started without these extras leaves the
        // participate button with no action.
        reponsellonge = getIntent().getBooleanExtra("reponse", false);

        jeuChoix = getIntent().getBooleanExtra("choix", false);

        photo_jeu = getIntent().getBooleanExtra("pic", false);

        // Both the choice game and the long-answer game title the feed "mur des réponses"; a photo
        // game keeps the layout's title.
        if (jeuChoix || reponsellonge) {
            titrepost.setText("mur des réponses");
        }
        Log.e("REFRESH_REP",  ""+repondu);
        // Only the three exact status strings below change the button. Any other text keeps the
        // default look, but the button stays enabled. Pending and refused use 15sp text and
        // accepted uses 20sp.
        if (repondu) {
            result = getIntent().getStringExtra("rep");

            participer.setEnabled(true);


            if (result.equals("En attente")) {
                participer.setBackgroundDrawable(getResources().getDrawable(R.drawable.reponse_en_attente));
                paricipe.setText("Votre réponse est en attente");
                paricipe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (result.equals("Votre réponse est refusée, réessayez")) {
                participer.setBackgroundDrawable(getResources().getDrawable(R.drawable.reponse_refusee));
                paricipe.setText(result);
                paricipe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (result.equals("Votre réponse est acceptée")) {
                participer.setBackgroundDrawable(getResources().getDrawable(R.drawable.reponse_acceptee));
                paricipe.setText(result);
                paricipe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                paricipe.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        // The question is stored as HTML, so it is rendered as styled text rather than shown as
        // raw tags.
        description.setText(Html.fromHtml(jeu.getQuestion()));
        // For a game worth 50 points this shows "+ 50 points".
        points.setText('+' + " " + jeu.getPoints() + " " + "points");

        Picasso.with(this)
                .load(jeu.getImage())
                .into(jeu_iv);

        if (HomeActivity.levelBar != null) {
            final GameHomePage ctx = this;
            // Fill the level bar in proportion to the points earned within the current level
            findViewById(R.id.progress_bar).post(new Runnable() {
                @Override
                public void run() {
                    // Points are cached as a string in "UserInfo" and parsed here.
                    int currentPoints = Integer.valueOf(Cache.getString(ctx, "UserInfo", "points"));
                    int bar_width = 0;
                    // The threshold of the last level in the list is the maximum. Points above it
                    // are capped, so the bar never goes past the top level.
                    int maxPoints = ((ApplicationClass) getApplicationContext()).JeuxLevels.get(((ApplicationClass) getApplicationContext()).JeuxLevels.size() - 1).GetPoints();
                    if (currentPoints > maxPoints) {
                         currentPoints = maxPoints;
                    }
                    int previousPoints = 0;
                    for (final NiveauObject n : ((ApplicationClass) getApplicationContext()).JeuxLevels) {
                        Log.d("levelPoints", n.GetPoints() + " | " + currentPoints);
                        // Levels are walked in list order. Each threshold already reached is
                        // skipped and becomes the base of the next one. The one exception is the
                        // last level when the points equal the maximum: it is not skipped, so the
                        // bar shows that level full instead of finding no level.
                        if (currentPoints >= n.GetPoints() && !(n.GetPoints() == maxPoints && currentPoints == maxPoints)) {
                            previousPoints = n.GetPoints();
                            continue;
                        }
                        // Example with thresholds 100, 250 and 500 and 180 points. The 100 level
                        // is skipped and the base becomes 100. At 250, actual is 80 and percent is
                        // 80/150, about 0.53, so the bar covers about 53% of the track and the
                        // labels read 80 and /150. With 600 points, the points are capped to 500,
                        // the last level matches, and percent is 250/250, a full bar.
                        int actual_points = currentPoints - previousPoints;
                        float percent = ((float) actual_points / ((float) n.GetPoints() - (float) previousPoints));
                        bar_width = (int) (((float) findViewById(R.id.progress_bar).getWidth() * (percent)));
                        Log.d("widthOfBarIs", bar_width + "  |  " + findViewById(R.id.progress_bar).getWidth() + "  |  " + actual_points + "  |  " + (n.GetPoints() - previousPoints));

                        ((TextView)findViewById(R.id.current_level)).setText(getString(R.string.level) + " " + String.valueOf(n.getLevel()));
                        ((TextView)findViewById(R.id.current_points)).setText(String.valueOf(actual_points));
                        ((TextView)findViewById(R.id.total_points)).setText(getString(R.string.slash) + String.valueOf(n.GetPoints() - previousPoints));

                        View view = findViewById(R.id.orange_bar);
                        // New layout params replace the old ones, so the orange bar's width
                        // becomes bar_width while its current height is kept.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bar_width, findViewById(R.id.orange_bar).getHeight());

                        view.setLayoutParams(params);

                        TextView current_points = findViewById(R.id.current_points);
                        TextView current_level = findViewById(R.id.current_level);
                        TextView total_points = findViewById(R.id.total_points);
                        // Moves the orange bar down by a quarter of the height of the points
                        // label.
                        view.setY(view.getY() + (current_points.getHeight() / 4));
                        // Only the first level not yet reached is drawn.
                        break;
                    }
                }
            });
        }


        // The feed is requested on every creation of this screen. The shared post list is emptied
        // first, so the page is not appended again to the posts of an earlier load.
        ((ApplicationClass) getApplicationContext()).post.clear();
        // The task reads the token and the shared post list, so it must start after both are
        // ready, as it does here at the end of onCreate.
        new GetImageFeed(this).execute();
    }

    /**
     * Loads the first feed page off the main thread while a progress dialog is shown. On success
     * it binds the shared post list to the RecyclerView; on failure it shows a toast.
     */
    public class GetImageFeed extends AsyncTask<String, String, Boolean> {
        HttpURLConnection urlConnection;
        private ProgressDialog dialog;
        /**
         * Built when the task object is created, from the token onCreate already read. It asks for
         * page 1 with at most 10 posts.
         */
        String urlString = Ip.adresse + "/questions/feed?page=1&token=" + token + "&limit=10&page=1";
        Context ctx;

        GetImageFeed(GameHomePage ctx) {
            dialog = new ProgressDialog(ctx);
            urlConnection = null;
            this.ctx = ctx;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
            // for the whole request.
            dialog.setMessage("Loading ...");
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // getFeed() returns null on any failure. fillList() then throws inside its try and
            // returns false, which leads to the error toast.
            return fillList(getFeed());
        }

        /**
         * Runs on the UI thread. The dialog is dismissed in both outcomes before the list or the
         * error toast is shown.
         */
        @Override
        protected void onPostExecute(Boolean results) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The adapter wraps the same shared list that fillList filled. Nested scrolling is
            // turned off so the list does not run its own nested scroll inside the page.
            if (results) {
                listRecyclerView = (RecyclerView) findViewById(R.id.listEvent);
                PicturePostAdapter adapter = new PicturePostAdapter(((ApplicationClass) getApplicationContext()).post, GameHomePage.this);
                listRecyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
                listRecyclerView.setAdapter(adapter);
                listRecyclerView.setNestedScrollingEnabled(false);
            } else {
                Toast.makeText(ctx, "Mistakes were made, picture", Toast.LENGTH_LONG).show();
            }
        }
        /**
         * Turns each element of the response's "data" array into a PicturePostObject and appends
         * it to the shared list. Any exception, whether null data, a missing key or a bad post,
         * gives false; posts added before the failing one stay in the list.
         */
        private Boolean fillList(JSONObject data) {
            try {
                JSONArray posts = data.getJSONArray("data");
                for (int k = 0; k < posts.length(); k++) {
                    ((ApplicationClass) getApplicationContext()).post.add(new PicturePostObject(posts.getJSONObject(k)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Sends a GET request and reads the whole body line by line, adding a newline after each
         * line, then parses it as one JSON object. Any exception gives null, and the connection is
         * closed on success and on failure alike.
         */
        @Nullable
        private JSONObject getFeed() {
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();

                // getInputStream throws for error HTTP status codes, so a server error ends in the
                // catch and gives null.
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line+"\n");
                }
                br.close();
                return  new JSONObject(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
    }

    /**
     * Loads the regular font from assets on each call and spans it over the item's whole title, so
     * every menu item is drawn in the app font.
     */
    public void SetRegularToMenu(MenuItem m) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(m.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        m.setTitle(mNewTitle);
    }


    /**
     * Back first closes an open drawer; only when the drawer is closed does it finish this screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each known item opens its screen without an animation. The challenge item runs the
     * GetChallenge task instead of starting a screen directly. Unknown ids do nothing, the drawer
     * is closed in every case, and returning true marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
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
            PageStarter.startActivityNoAnimation(this,ContactUsActivity.class);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }


    /**
     * Dispatches clicks from the participate area, the ranking and rules buttons, the logout label
     * and the drawer's profile picture and game button; ids with no case do nothing.
     */
    @Override
    public void onClick(View v) {
        result = getIntent().getStringExtra("rep");
        switch (v.getId()) {
            case (R.id.button_rl): {
                // The participate area acts only when there is no answer yet, or when the last
                // answer was refused so the user may try again.
                if (!repondu || result.equals("Votre réponse est refusée, réessayez")) {

                    if (photo_jeu) {

                        Intent intent = new Intent(GameHomePage.this, CameraActivity.class);

                        intent.putExtra("question", typeObject);
                        intent.putExtra("jeu", jeu);

                        PageStarter.startActivityEnter(GameHomePage.this, intent);
                    } else if (jeuChoix) {


                        // The choice flow gets the statement, id and choice list as separate
                        // extras, while the photo and long-answer flows get the whole question
                        // type.
                        Intent intent = new Intent(this, QuestionActivity.class);

                        intent.putExtra("question", typeObject.getStatement());
                        intent.putExtra("id", typeObject.getId());
                        intent.putExtra("jeu", jeu);
                        intent.putExtra("choix", typeObject.getReponse());

                        PageStarter.startActivityEnter(this, intent);
                    } else if (reponsellonge) {

                        Intent i = new Intent(GameHomePage.this, ReponseActivity.class);

                        i.putExtra("question", typeObject);
                        i.putExtra("jeu", jeu);

                        PageStarter.startActivityEnter(GameHomePage.this, i);
                    }
                }
            }
            break;
            case (R.id.classement_tv): {
                PageStarter.startActivityEnter(GameHomePage.this, Classement.class);
            }
            break;
            // Opens the rules in the document viewer; the "pdf" flag tells it the URL is a PDF
            // document.
            case (R.id.parcour_tv): {
                Intent intent = new Intent(GameHomePage.this, ParcoursActivity.class);

                intent.putExtra("pdf", true);
                intent.putExtra("url", "https://documents.example/ProduitsPublics/Documents/fkrqy4psqnh.pdf");

                PageStarter.startActivityEnter(GameHomePage.this, intent);
            }
            break;
            // Logout goes through a confirmation dialog rather than happening right away.
            case (R.id.logout_tv): {
                new logoutDialog(this).show();
            }
            break;
        }
    }

    /**
     * Returns true without adding any items, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
