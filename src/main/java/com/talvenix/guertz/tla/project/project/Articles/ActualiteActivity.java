/*
 * Shows the articles page: a navigation drawer whose header is filled from the "UserInfo"
 * preferences, a featured article, and a RecyclerView list backed by the article list held on
 * ApplicationClass. On the first open, while that shared list is empty, it fetches the first 10
 * articles, appends those not already present and stores the next-page link. When the list already
 * holds items, it renders them directly. Scrolling the ScrollViewExt exactly to its bottom fetches
 * the next page, appends it and rebuilds the adapter. The loading flag blocks overlapping
 * requests, and an empty nextPage_url marks the last page. For guests ("invite"), the game,
 * profile and challenge entries show a dialog that leads back to the welcome screen.
 */
package com.talvenix.guertz.tla.project.project.Articles;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.About.AboutTLA;
import com.talvenix.guertz.tla.project.project.Acceuil.AcceuilActivity;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.ContactUs.ContactUsActivity;
import com.talvenix.guertz.tla.project.project.Dialog.logoutDialog;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsActivity;
import com.talvenix.guertz.tla.project.project.ProfilConfig.ProfileActivity;
import com.talvenix.guertz.tla.project.project.Requests.GetChallenge;
import com.talvenix.guertz.tla.project.project.Requests.GetJeu;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.CustomTypefaceSpan;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.ScrollViewExt;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.AsyncRequest;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.RequestCommand;
import com.talvenix.guertz.tla.project.project.Tools.PageInterfaces.ScrollViewListener;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActualiteActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ScrollViewListener {

    ImageView articlePrincipale;
    TextView seemore;
    TextView title;

    /**
     * The featured article, taken once from the first entry of the shared list. It stays null
     * while that list is empty, and the "see more" click does nothing until it is set.
     */
    ArticleObject principal;
    ArrayList<ArticleObject> autreArticle;
    ImageView fleche;
    TextView prenom;
    TextView nom;
    ImageView picture;
    ImageView back;

    /**
     * Taken from meta.pagination.links.next of a response with "&limit=10" appended, or set to ""
     * when links has no "next" key.
     */
    private String nextPage_url;
    // true while a next page is being fetched, so further scroll events at the bottom start no other
    private boolean loading;
    /**
     * Read from "UserInfo"; null when the key is absent.
     */
    String token;

    /**
     * Written as true by the welcome screen's guest choice. It gates the game button, the profile
     * entry and the challenge entry.
     */
    boolean invite;

    ImageView cercle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actualites_menu);

        final SharedPreferences sh = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);


        // Every getString here defaults to null. The welcome screen clears these keys, so a guest
        // arrives with null name and image.
        token = sh.getString("token", null);

        autreArticle = new ArrayList<>();
        invite = sh.getBoolean("invite", false);

        TextView tv = findViewById(R.id.seemore_tv);
        tv.setOnClickListener(this);

        String img = sh.getString("image", null);
        String lastname = sh.getString("lastname", null);
        String firstname = sh.getString("firstname", null);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));

        TextView logout = toolbar.findViewById(R.id.logout_tv);
        logout.setOnClickListener(this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu m = navigationView.getMenu();

        // Re-styles every top-level menu item, and each item of its sub-menu, with Ubuntu-Regular
        // through SetRegularToMenu.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            //je vérifie qu item(i) possède un sous menu
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subItem = subMenu.getItem(j);
                    SetRegularToMenu(subItem);
                }
            }
            //ici je change de police
            SetRegularToMenu(mi);

        }
        Button gameButton = navigationView.findViewById(R.id.game_btn);
        TextView decouvrez = navigationView.findViewById(R.id.textView8);
        gameButton.setOnClickListener(this);

        ModifyFonts.SetBoldToButtons(this, gameButton);
        ModifyFonts.SetLightToTextViews(this, decouvrez);


        View header = navigationView.getHeaderView(0);

        this.nom = header.findViewById(R.id.nom_tv);
        this.prenom = header.findViewById(R.id.prenom_tv);


        picture = header.findViewById(R.id.profile_image_iv);
        picture.setOnClickListener(this);

        Picasso.with(this).load(img).into(picture);
        nom.setText(firstname);
        prenom.setText(lastname);


        fleche = header.findViewById(R.id.imageView14);
        fleche.setOnClickListener(this);

        cercle = header.findViewById(R.id.imageView15);
        cercle.setOnClickListener(this);

        // Guest mode hides the profile picture and shows the arrow and circle images. In onClick,
        // both of those images lead back to the welcome screen.
        if (invite) {
            picture.setVisibility(View.GONE);
            fleche.setVisibility(View.VISIBLE);
            cercle.setVisibility(View.VISIBLE);
        }


        articlePrincipale = findViewById(R.id.article_image_iv);

        title = findViewById(R.id.title_tv);

        back = findViewById(R.id.back_ib);

        ModifyFonts.SetRegularToTextViews(this, logout, (TextView) findViewById(R.id.title_tv), (TextView) header.findViewById(R.id.nom_tv));

        ModifyFonts.SetLightToTextViews(this, (TextView) findViewById(R.id.seemore_tv));

        ModifyFonts.SetBoldToTextViews(this, (TextView) header.findViewById(R.id.prenom_tv));


        // The list lives on the application object, so it outlives this activity. The first-page
        // request runs only while that list is empty; otherwise the cached items are shown and
        // nextPage_url stays null.
        if (((ApplicationClass) getApplicationContext()).article.isEmpty()) {
            AsyncRequest request = new AsyncRequest(this, true, "Chargement en cours...");
            request.new GET(Ip.adresse + "/articles?limit=10", new RequestCommand() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onSuccess(JSONObject jsonObject) throws Exception {

                    JSONArray array = jsonObject.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        ArticleObject article = new ArticleObject(array.getJSONObject(i));

                        // contains relies on ArticleObject's equality, so entries are skipped only
                        // as far as that method treats them as equal.
                        if (!((ApplicationClass) getApplicationContext()).article.contains(article)) {
                            ((ApplicationClass) getApplicationContext()).article.add(article);
                        }
                    }

                    // If meta, pagination or links is missing, nextPage_url keeps its old value,
                    // which is null on this first load. Scrolling then fetches nothing more.
                    if (jsonObject.has("meta")) {
                        JSONObject meta = jsonObject.getJSONObject("meta");

                        if (meta.has("pagination")) {
                            JSONObject pagination = meta.getJSONObject("pagination");

                            if (pagination.has("links")) {
                                JSONObject links = pagination.getJSONObject("links");

                                if (links.has("next")) {
                                    nextPage_url = pagination.getJSONObject("links").getString("next");
                                    nextPage_url += "&limit=10";
                                } else {
                                    nextPage_url = "";
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(JSONObject jsonObject) throws Exception {
                    Log.e("Erreur Articles", jsonObject.toString());
                }

                @Override
                public void onPostExecute(Boolean success) {
                    // Both branches render. After a failed request the page still builds its list
                    // from whatever the shared list holds, possibly nothing.
                    if (success) {
                        loadArticle();
                    } else {
                        loadArticle();
                    }
                }
            }).execute();
        } else {
            loadArticle();
        }
    }

    /**
     * Wraps the item's whole title in a span carrying the Ubuntu-Regular face loaded from assets.
     * The Typeface is created again on every call.
     */
    public void SetRegularToMenu(MenuItem mi) {
        //ici je récupère la police
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Regular.ttf");
        //ici je récupère le text du menu
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Called after the first fetch, on the cached path and after each extra page. Each call builds
     * a new adapter over the same shared list, so appended items appear.
     */
    private void loadArticle() {

        // the list stays empty when the first request failed
        if (principal == null && !((ApplicationClass) getApplicationContext()).article.isEmpty()) {
            // The featured article is index 0 and is also passed to the adapter with the rest of
            // the list, so it appears in both places.
            this.principal = ((ApplicationClass) getApplicationContext()).article.get(0);
            title.setText(principal.getTitre());
            Picasso.with(this).load(principal.getImage()).into(articlePrincipale);
        }

        RecyclerView recyclerView = findViewById(R.id.list_rv);
        // Stops the list from scrolling on its own inside the outer ScrollViewExt, whose scroll
        // events drive paging.
        recyclerView.setNestedScrollingEnabled(false);

        ArticleAdapter adapter = new ArticleAdapter(((ApplicationClass) getApplicationContext()).article, this);
        adapter.notifyDataSetChanged();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        ScrollViewExt scroll = findViewById(R.id.scrollview);
        // Registered again on each call, always with this activity as the listener.
        scroll.setScrollViewListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.seemore_tv:
                // Ignores the tap while no featured article has been set, for example after a
                // failed first load.
                if (principal == null) {
                    break;
                }
                Intent intent = new Intent(this, ArticleActivity.class);
                intent.putExtra("id", principal.getId());
                PageStarter.startActivityEnter(this, intent);

                break;

            case R.id.game_btn:

                // A guest gets a dialog instead of the game. Its "Terminer" button finishes this
                // page and opens the welcome screen, which clears the stored preferences.
                if (invite) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.need_account));
                    builder.setCancelable(true);

                    final ActualiteActivity ref = this;

                    builder.setPositiveButton("Terminer", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            PageStarter.finish(ref);
                            startActivity(new Intent(ref, AcceuilActivity.class));
                        }
                    });

                    builder.create().show();
                } else {
                    new GetJeu(this).execute();
                }

                break;

            // Only visible in guest mode; both return to the welcome screen.
            case R.id.imageView14:
            case R.id.imageView15:
                PageStarter.finish(this);
                startActivity(new Intent(this, AcceuilActivity.class));
                break;
            case R.id.logout_tv:
                new logoutDialog(this).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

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
            // already on the articles page
        } else if (id == R.id.propo) {
            PageStarter.startActivityNoAnimation(this, AboutTLA.class);
        } else if (id == R.id.profil) {

            if (invite) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.need_account));
                builder.setCancelable(true);
                final ActualiteActivity ref = this;

                builder.setPositiveButton("Terminer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        PageStarter.finish(ref);
                        startActivity(new Intent(ref, AcceuilActivity.class));
                    }
                });

                builder.create().show();
            } else {
                PageStarter.startActivityNoAnimation(this, ProfileActivity.class);
            }
        } else if (id == R.id.defi) {
            if (invite) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.need_account));
                builder.setCancelable(true);
                final ActualiteActivity ref = this;

                builder.setPositiveButton("Terminer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        PageStarter.finish(ref);
                        startActivity(new Intent(ref, AcceuilActivity.class));
                    }
                });

                builder.create().show();
            } else {
                new GetChallenge(this).execute();
            }

        } else if (id == R.id.contact) {
            PageStarter.startActivityEnter(this, ContactUsActivity.class);
        }

        // The drawer closes after every selection, including the entry for this page.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        // Measures, in pixels, the gap between the bottom of the scroll view's last child and the
        // bottom of the visible area. For example, with a child bottom of 2400, a height of 1800
        // and scrollY 600, diff is 0 and a page may load; at scrollY 590, diff is 10 and nothing
        // happens.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());

        if (diff == 0) {
            // The URL is null before the first load sets it or on the cached path, and empty after
            // the last page. A request starts only when a next link is known and none is running.
            if (nextPage_url != null && !nextPage_url.isEmpty() && !loading) {
                // Set before execute, so scroll events that arrive while the request runs pass the
                // check above and start nothing.
                loading = true;
                AsyncRequest request = new AsyncRequest(this, false);
                request.new GET(nextPage_url, new RequestCommand() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws Exception {
                        JSONArray array = jsonObject.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            // Unlike the first load, pages are appended without a contains check.
                            ArticleObject article = new ArticleObject(array.getJSONObject(i));
                            ((ApplicationClass) getApplicationContext()).article.add(article);
                        }

                        if (jsonObject.has("meta")) {
                            JSONObject meta = jsonObject.getJSONObject("meta");

                            if (meta.has("pagination")) {
                                JSONObject pagination = meta.getJSONObject("pagination");

                                if (pagination.has("links")) {
                                    JSONObject links = pagination.getJSONObject("links");

                                    if (links.has("next")) {
                                        nextPage_url = pagination.getJSONObject("links").getString("next");
                                        nextPage_url += "&limit=10";
                                    } else {
                                        nextPage_url = "";
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObject) throws Exception {
                        Log.e("Erreur Articles", jsonObject.toString());
                    }

                    @Override
                    public void onPostExecute(Boolean success) {
                        // Reset on both outcomes, so a later scroll to the bottom can try again.
                        // After a failure nextPage_url is unchanged, so the same page is requested
                        // again.
                        loading = false;
                        if (success) {
                            loadArticle();
                        } else {
                            Toast.makeText(ActualiteActivity.this, "Mistakes were made", Toast.LENGTH_LONG).show();
                        }
                    }
                }).execute();
            }
        }
    }
}
