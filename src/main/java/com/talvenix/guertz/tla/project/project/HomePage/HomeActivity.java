/*
 * Builds the home screen from lists kept in ApplicationClass. Banners, categories and projects are
 * fetched only when their list is empty, so later visits bind the cached data without a request.
 * Each of those fetches fills its list in onSuccess and binds the view in onPostExecute, which
 * runs whether or not the request succeeded. Further pages of projects load as the scroll view
 * reaches its bottom, through the static nextPage_url. The static categories flag and realisations
 * grid are shared with CategorieAdapter, which switches the grid to one category.
 */
package com.talvenix.guertz.tla.project.project.HomePage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.About.AboutTLA;
import com.talvenix.guertz.tla.project.project.Acceuil.AcceuilActivity;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Articles.ActualiteActivity;
import com.talvenix.guertz.tla.project.project.ContactUs.ContactUsActivity;
import com.talvenix.guertz.tla.project.project.Dialog.logoutDialog;
import com.talvenix.guertz.tla.project.project.HomePage.Banners.BannersAdapter;
import com.talvenix.guertz.tla.project.project.HomePage.Banners.BannersObject;
import com.talvenix.guertz.tla.project.project.HomePage.Categories.CategorieAdapter;
import com.talvenix.guertz.tla.project.project.HomePage.Categories.CategorieObject;
import com.talvenix.guertz.tla.project.project.HomePage.Realisation.RealisationAdapter;
import com.talvenix.guertz.tla.project.project.HomePage.Realisation.RealisationObject;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.NiveauObject;
import com.talvenix.guertz.tla.project.project.Models.BranchObject;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsActivity;
import com.talvenix.guertz.tla.project.project.Notification.NotificationActivity;
import com.talvenix.guertz.tla.project.project.ProfilConfig.ProfileActivity;
import com.talvenix.guertz.tla.project.project.Requests.GetChallenge;
import com.talvenix.guertz.tla.project.project.Requests.GetJeu;
import com.talvenix.guertz.tla.project.project.Requests.GetLevels;
import com.talvenix.guertz.tla.project.project.Requests.ProjectsLocations;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.CustomTypefaceSpan;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.ScrollViewExt;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.AsyncRequest;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.RequestCommand;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.PageInterfaces.ScrollViewListener;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//Page d'accueil (Découvrir) : bannières (jeu du mois et dernières actualités), barre de niveau du membre,
//catégories et réalisations. Elle charge aussi ce dont les autres pages ont besoin : niveaux, positions
//des projets et succursales.
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ScrollViewListener {

    //Lien de la page suivante des réalisations (vide = aucune)
    public static String nextPage_url = "";
    //Vrai lorsque la grille montre une catégorie
    public static boolean categories;
    //Grille des réalisations, remplie aussi par CategorieAdapter
    public static RecyclerView realisations;
    //Barre de niveau, non nulle une fois affichée
    public static View levelBar;

    /**
     * Kept so the scroll handler can ask it for the next page of the clicked category.
     */
    private CategorieAdapter categorieAdapter;
    private ViewPager bannersPager;
    /**
     * Read from preferences; when it is absent it is null, and the URLs below then contain the
     * text "null" in place of a token.
     */
    String token;
    /**
     * True for guest users; it is checked before every action that needs an account.
     */
    boolean invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_menu);

        SharedPreferences userPref = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Both values are read once here, so a change in preferences takes effect only when the
        // activity is created again.
        invite = userPref.getBoolean("invite", false);
        token = userPref.getString("token", null);

        // The picture URL and both names come from the same preferences file as the token.
        setDrawer(userPref.getString("image", null), userPref.getString("firstname", null), userPref.getString("lastname", null));

        bannersPager = (ViewPager) findViewById(R.id.banners_vp);
        realisations = (RecyclerView) findViewById(R.id.list2_rv);
        // Nested scrolling is turned off so the grid scrolls with the outer scroll view, whose
        // listener drives paging.
        realisations.setNestedScrollingEnabled(false);
        ((ScrollViewExt) findViewById(R.id.scrollViewExt)).setScrollViewListener(this);
        findViewById(R.id.notification_iv).setOnClickListener(this);
        ModifyFonts.SetRegularToTextViews(this, (TextView) findViewById(R.id.cat_v), (TextView) findViewById(R.id.decouvr_tv));

        //La grille montre toutes les réalisations au départ
        categories = false;
        // Static fields survive a previous instance of this page, so both are reset before
        // anything can set them again.
        levelBar = null;

        // Each of these may bind at once from cache or later from a request, and none of the three
        // waits for another's result.
        loadBanners();
        indexCategories();
        indexRealisations();

        // GetLevels is subclassed so the bar is drawn once the levels have arrived;
        // super.onPostExecute runs first so its own handling ends before the list is read.
        if (app().JeuxLevels.isEmpty()) {
            new GetLevels(this) {
                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    showLevelBar();
                }
            }.execute();
        } else {
            showLevelBar();
        }
        // Runs on every creation, with no cache check here.
        new ProjectsLocations(this).execute();
        // Skipped when the shared list already holds branches.
        if (app().branches.isEmpty()) {
            indexBranches();
        }
    }

    private ApplicationClass app() {
        return (ApplicationClass) getApplicationContext();
    }

    //Menu de gauche, comme sur les autres pages
    private void setDrawer(String image, String firstName, String lastName) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar before the drawer toggle is built on it.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        TextView logoutTextView = (TextView) toolbar.findViewById(R.id.logout_tv);
        logoutTextView.setOnClickListener(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState draws the toggle icon in the state that matches the drawer, which is closed at
        // start.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();
        // Each top-level item gets the font, and so does each item of its sub-menu when there is
        // one.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    SetRegularToMenu(subMenu.getItem(j));
                }
            }
            SetRegularToMenu(mi);
        }

        Button playButton = (Button) navigationView.findViewById(R.id.game_btn);
        playButton.setOnClickListener(this);
        ModifyFonts.SetBoldToButtons(this, playButton);
        ModifyFonts.SetLightToTextViews(this, (TextView) navigationView.findViewById(R.id.textView8));

        // The header holds the member's picture and names; guests see the arrow and circle images
        // instead of the picture.
        View header = navigationView.getHeaderView(0);
        TextView nom = (TextView) header.findViewById(R.id.nom_tv);
        TextView prenom = (TextView) header.findViewById(R.id.prenom_tv);
        ImageView picture = (ImageView) header.findViewById(R.id.profile_image_iv);
        ImageView fleche = (ImageView) header.findViewById(R.id.imageView14);
        ImageView cercle = (ImageView) header.findViewById(R.id.imageView15);
        fleche.setOnClickListener(this);
        cercle.setOnClickListener(this);
        Picasso.with(this).load(image).into(picture);
        // For guests the picture is replaced by two images that lead back to the welcome screen,
        // as the button of needAccount does.
        if (invite) {
            picture.setVisibility(View.GONE);
            fleche.setVisibility(View.VISIBLE);
            cercle.setVisibility(View.VISIBLE);
        }
        nom.setText(firstName);
        prenom.setText(lastName);
        ModifyFonts.SetBoldToTextViews(this, prenom);
        ModifyFonts.SetRegularToTextViews(this, logoutTextView, nom);
    }

    public void SetRegularToMenu(MenuItem mi) {
        // The font asset is loaded again on each call, and the span covers the whole title from 0
        // to its length, so the entire item title uses the regular font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    //Bannières : la question du jeu du mois, puis les dernières actualités
    private void loadBanners() {
        // The shared list is captured so both callbacks add to the same list that showBanners
        // binds.
        final ArrayList<BannersObject> banners = app().banners;
        // A cached list is shown at once, and no request is made.
        if (!banners.isEmpty()) {
            showBanners();
            return;
        }
        new AsyncRequest(this, false).new GET(Ip.adresse + "questions?token=" + token, new RequestCommand() {
            @Override
            public void onPreExecute() {}

            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONArray data = json.getJSONArray("data");
                // Only the first question of the reply becomes a banner, and it is built with the
                // extra true argument, unlike the articles.
                if (data.length() > 0)
                    banners.add(new BannersObject(data.getJSONObject(0), true));
            }

            @Override
            public void onFailure(JSONObject error) throws Exception {
                Log.e("Erreur questions", error.toString());
            }

            @Override
            public void onPostExecute(Boolean success) {
                // The articles request starts from onPostExecute, so it runs even when the
                // questions request failed, and the question, if there is one, always stays ahead
                // of the articles in the list.
                new AsyncRequest(HomeActivity.this, false).new GET(Ip.adresse + "/articles?limit=3", new RequestCommand() {
                    @Override
                    public void onPreExecute() {}

                    @Override
                    public void onSuccess(JSONObject json) throws Exception {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++)
                            banners.add(new BannersObject(data.getJSONObject(i)));
                    }

                    @Override
                    public void onFailure(JSONObject error) throws Exception {
                        Log.e("Erreur articles", error.toString());
                    }

                    @Override
                    public void onPostExecute(Boolean success) {
                        // showBanners runs even after two failures, which binds an empty pager.
                        showBanners();
                    }
                }).execute();
            }
        }).execute();
    }

    private void showBanners() {
        // A fresh adapter over the shared list replaces any previous one.
        bannersPager.setAdapter(new BannersAdapter(this, app().banners));
    }

    //Catégories, comme sur la page Nos Projets
    private void indexCategories() {
        // A filled list, kept from an earlier visit, is bound at once.
        if (!app().categories.isEmpty()) {
            loadCategories();
            return;
        }
        new AsyncRequest(this, false).new GET(Ip.adresse + "/categories?token=" + token, new RequestCommand() {
            @Override
            public void onPreExecute() {}

            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONArray array = json.getJSONArray("data");
                for (int j = 0; j < array.length(); j++)
                    app().categories.add(new CategorieObject(array.getJSONObject(j)));
            }

            @Override
            public void onFailure(JSONObject error) throws Exception {
                Log.e("Erreur categories", error.toString());
            }

            @Override
            public void onPostExecute(Boolean success) {
                loadCategories();
            }
        }).execute();
    }

    private void loadCategories() {
        RecyclerView list = (RecyclerView) findViewById(R.id.list_rv);
        list.setNestedScrollingEnabled(false);
        // The category adapter gets its own RealisationAdapter over the same shared projects list,
        // with false as its last argument.
        categorieAdapter = new CategorieAdapter(app().categories, new RealisationAdapter(app().realisations, this), this, false);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(categorieAdapter);
    }

    //Réalisations de la première page, puis des suivantes en bas de page
    private void indexRealisations() {
        // From cache only the grid is bound again; nextPage_url, being static, keeps the link left
        // by the last page load.
        if (!app().realisations.isEmpty()) {
            loadRealisation();
            return;
        }
        getRealisations(Ip.adresse + "/projects?token=" + token);
    }

    /**
     * Used for the first page and for each following page, and every page is appended to the same
     * shared list.
     */
    private void getRealisations(String url) {
        new AsyncRequest(this, false).new GET(url, new RequestCommand() {
            @Override
            public void onPreExecute() {}

            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONArray array = json.getJSONArray("data");
                for (int j = 0; j < array.length(); j++)
                    app().realisations.add(new RealisationObject(array.getJSONObject(j)));
                // Example: links {"next": ".../projects?page=3"} stores that link; links without
                // "next" store "", so no further page is requested.
                JSONObject links = json.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links");
                nextPage_url = links.has("next") ? links.getString("next") : "";
            }

            @Override
            public void onFailure(JSONObject error) throws Exception {
                Log.e("Erreur projects", error.toString());
            }

            @Override
            public void onPostExecute(Boolean success) {
                // Each page binds the grid again with a new adapter over the grown list, so the
                // grid is redrawn after every page.
                loadRealisation();
            }
        }).execute();
    }

    private void loadRealisation() {
        // Two columns; the layout manager is set again on every bind.
        realisations.setLayoutManager(new GridLayoutManager(this, 2));
        realisations.setAdapter(new RealisationAdapter(app().realisations, this));
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        // The last child is the scroll content, and its bottom equals the height plus the scroll
        // offset only at the very end. Example: bottom 2400, height 800 and scrollY 1600 give 0
        // and load a page, while scrollY 1599 gives 1 and does nothing.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        if (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0) {
            // In category mode this branch runs each time the bottom is reached, and it uses the
            // category last clicked in the adapter.
            if (categories) {
                categorieAdapter.new indexRealisationParCategorie(this, categorieAdapter.idClicked).execute();
            } else if (!nextPage_url.isEmpty()) {
                // The link is cleared before the request so further scroll events at the bottom do
                // not start the same page again; getRealisations sets it once the page arrives.
                String next = nextPage_url;
                nextPage_url = "";
                getRealisations(next);
            }
        }
    }

    //Barre de niveau du membre : ses points dans le niveau en cours
    private void showLevelBar() {
        final ArrayList<NiveauObject> levels = app().JeuxLevels;
        // Guests and an empty level list get no bar, and levelBar stays null.
        if (invite || levels.isEmpty()) {
            return;
        }
        levelBar = findViewById(R.id.level_layout);
        levelBar.setVisibility(View.VISIBLE);
        final View progressBar = findViewById(R.id.progress_bar);
        // Posting delays the work until the bar has been laid out, so getWidth returns its
        // measured width instead of 0.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // Points are cached as text, so a missing or non-numeric value makes this
                // conversion throw.
                int points = Integer.valueOf(Cache.getString(HomeActivity.this, "UserInfo", "points"));
                // The last level's threshold is taken as the top, which holds when the levels come
                // in ascending order.
                int maxPoints = levels.get(levels.size() - 1).GetPoints();
                // The clamp keeps the bar from going past full at the last level.
                if (points > maxPoints)
                    points = maxPoints;
                int previousPoints = 0;
                // Example with thresholds 100, 250 and 500 and 180 points: 100 is passed and
                // becomes the base, and 250 is the first level not reached, so the bar shows 80 of
                // 150. With 600 points clamped to 500, the 500 level is not skipped and shows 250
                // of 250.
                for (NiveauObject n : levels) {
                    //Les niveaux atteints sont passés, sauf le dernier quand le maximum est atteint
                    if (points >= n.GetPoints() && n.GetPoints() != maxPoints) {
                        previousPoints = n.GetPoints();
                        continue;
                    }
                    // Points earned inside the current level, counted from its base.
                    int actualPoints = points - previousPoints;
                    // The share of the level's span already earned, between 0 and 1 after the
                    // clamp; 80 / 150 gives about 0.533.
                    float percent = (float) actualPoints / (float) (n.GetPoints() - previousPoints);
                    ((TextView) findViewById(R.id.current_level)).setText(getString(R.string.level) + " " + n.getLevel());
                    ((TextView) findViewById(R.id.current_points)).setText(String.valueOf(actualPoints));
                    ((TextView) findViewById(R.id.total_points)).setText(getString(R.string.slash) + (n.GetPoints() - previousPoints));
                    View orangeBar = findViewById(R.id.orange_bar);
                    // Example: a 600 px bar at 0.533 gives an orange width of 320 px.
                    orangeBar.getLayoutParams().width = (int) (progressBar.getWidth() * percent);
                    orangeBar.requestLayout();
                    // Only the first level not yet reached is drawn.
                    return;
                }
            }
        });
    }

    //Succursales, lues par la page Nous joindre
    private void indexBranches() {
        // Sent without a token.
        new AsyncRequest(this, false).new GET(Ip.adresse + "/branches", new RequestCommand() {
            @Override
            public void onPreExecute() {}

            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONArray array = json.getJSONArray("data");
                for (int j = 0; j < array.length(); j++)
                    app().branches.add(new BranchObject(array.getJSONObject(j)));
            }

            @Override
            public void onFailure(JSONObject error) throws Exception {
                Log.e("Erreur branches", error.toString());
            }

            @Override
            public void onPostExecute(Boolean success) {}
        }).execute();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the page only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    //Les invités doivent se créer un compte
    private void needAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.need_account));
        // The dialog is cancelable, so back or a tap outside dismisses it and leaves the guest on
        // this page.
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Terminer",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // This page closes before the welcome screen starts.
                        PageStarter.finish(HomeActivity.this);
                        startActivity(new Intent(HomeActivity.this, AcceuilActivity.class));
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Découvrir is this page, so only the drawer is closed.
        if (id == R.id.decouvr) {

        } else if (id == R.id.projet) {
            PageStarter.startActivityNoAnimation(this, NosProjetsActivity.class);
        } else if (id == R.id.article) {
            PageStarter.startActivityNoAnimation(this, ActualiteActivity.class);
        } else if (id == R.id.propo) {
            PageStarter.startActivityNoAnimation(this, AboutTLA.class);
        } else if (id == R.id.profil) {
            // Guests get the account prompt instead of the profile.
            if (invite)
                needAccount();
            else
                PageStarter.startActivityNoAnimation(this, ProfileActivity.class);
        } else if (id == R.id.defi) {
            // Members fetch the challenge through GetChallenge; guests get the prompt.
            if (invite)
                needAccount();
            else
                new GetChallenge(this).execute();
        } else if (id == R.id.contact) {
            PageStarter.startActivityNoAnimation(this, ContactUsActivity.class);
        }

        // The drawer closes after any item, even an unhandled one, and returning true marks the
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logout_tv:
                new logoutDialog(this).show();
                break;
            //Entrée des notifications, à côté de la barre du haut
            case R.id.notification_iv:
                // The same guest check guards both the notifications and the game.
                if (invite)
                    needAccount();
                else
                    PageStarter.startActivityEnter(this, NotificationActivity.class);
                break;
            case R.id.game_btn:
                if (invite)
                    needAccount();
                else
                    new GetJeu(this).execute();
                break;
            // Both images are visible only for guests, and they lead straight to the welcome
            // screen without the prompt.
            case R.id.imageView14:
            case R.id.imageView15:
                PageStarter.finish(this);
                startActivity(new Intent(this, AcceuilActivity.class));
                break;
        }
    }
}
