/*
 * Runs the projects page, which has a drawer menu, a toggle between a list view (a horizontal
 * category strip over a two-column project grid) and a map of project markers. fillPage wires the
 * views and reads the stored name, image, token and guest flag. It then fills both lists from the
 * lists kept on ApplicationClass or, when those are empty, through indexCategorie and
 * indexRealisation, which fetch, append to those lists and then call loadCategories or
 * loadRealisation. Reaching the bottom of the scroll view fetches the next page of projects
 * through the static HomeActivity.nextPage_url, and tapping a marker opens a project popup built
 * from the cached JSON.
 */
package com.talvenix.guertz.tla.project.project.NosProjets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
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
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.About.AboutTLA;
import com.talvenix.guertz.tla.project.project.Acceuil.AcceuilActivity;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Articles.ActualiteActivity;
import com.talvenix.guertz.tla.project.project.ContactUs.ContactUsActivity;
import com.talvenix.guertz.tla.project.project.Dialog.logoutDialog;
import com.talvenix.guertz.tla.project.project.HomePage.Categories.CategorieAdapter;
import com.talvenix.guertz.tla.project.project.HomePage.Categories.CategorieObject;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.HomePage.Realisation.RealisationAdapter;
import com.talvenix.guertz.tla.project.project.HomePage.Realisation.RealisationObject;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.ProfilConfig.ProfileActivity;
import com.talvenix.guertz.tla.project.project.Requests.GetChallenge;
import com.talvenix.guertz.tla.project.project.Requests.GetJeu;
import com.talvenix.guertz.tla.project.project.Requests.ViewProject;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.CustomTypefaceSpan;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.ScrollViewExt;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.AsyncRequest;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.RequestCommand;
import com.talvenix.guertz.tla.project.project.Tools.Map.GoogleMapUtility;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.PageInterfaces.PageUtility;
import com.talvenix.guertz.tla.project.project.Tools.PageInterfaces.ScrollViewListener;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

//Class pour gerer les differentes actions possibles de la page de nos Projets (La carte, les diiferents categories, etc.)
public class NosProjetsActivity extends AppCompatActivity implements View.OnTouchListener,OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, PageUtility,NavigationView.OnNavigationItemSelectedListener,View.OnClickListener,ScrollViewListener {

    //Controls
    private ToggleButton list_tb,carte_tb;
    /**
     * Profile picture in the drawer header, loaded with Picasso from the stored image path and
     * hidden for guests.
     */
    ImageView picture;
    private ScrollViewExt scrollView;
    /**
     * Going by fillPage, nom is given the stored first name and prenom the stored last name.
     */
    TextView nom,prenom;
    /**
     * Shown only for guests, in place of the picture; tapping either one finishes this page and
     * opens AcceuilActivity.
     */
    ImageView fleche,cercle;
    //Google Map
    private GoogleMap mGoogleMap;
    /**
     * Found through the platform fragment manager; its view is hidden in list mode and shown in
     * map mode, always together with layout_projet.
     */
    private MapFragment map;
    private RelativeLayout layout_projet;
    //Adapters
    private CategorieAdapter suggestionListAdapter;
    /**
     * Rebuilt by each call to loadCategories and loadRealisation, so it always wraps the shared
     * ApplicationClass project list.
     */
    RealisationAdapter suggestionListAdapterProject;

    /**
     * First header view of the drawer; it is set in fillPage and read by setFonts, so fillPage has
     * to run first.
     */
    private View header;
    /**
     * Read from preferences in fillPage and joined into the request URLs when each fetch task is
     * constructed, so it must be loaded before those tasks are created.
     */
    String token;
    private TextView cat,decouvrir;

    /**
     * Guest flag from the "UserInfo" preferences, false when it was never stored; it decides
     * whether account-only actions open a prompt instead.
     */
    boolean invite;

    //Cette methode est toujours appelée lors du lancement d'une Activité, ici, on initialise les différents controls de la page Nos Projets, ainsi que la GoogleMap
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate looks up a few views itself and then hands the real setup to fillPage.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nos_projet_menu);

        layout_projet = (RelativeLayout) findViewById(R.id.parent);
        carte_tb = (ToggleButton) findViewById(R.id.carte_btn);
        cat = (TextView) findViewById(R.id.cat_v);
        decouvrir = (TextView) findViewById(R.id.decouvr_tv);
        list_tb = (ToggleButton) findViewById(R.id.list_btn);
        // Both labels are the same, so the list toggle's text does not change when its checked
        // state flips.
        list_tb.setTextOff("Liste");
        list_tb.setTextOn("Liste");

        map = (MapFragment) getFragmentManager().findFragmentById(R.id.MainMap);

        // fillPage must come before setFonts, because setFonts reads views through header, which
        // fillPage assigns; in the reverse order header would still be null.
        fillPage();
        setFonts();
    }

    /**
     * Sets up the page in one pass: preferences, scroll listener, toolbar and drawer, header
     * identity, the initial list mode, the map, and the loading of both lists.
     */
    @Override
    public void fillPage(){
        carte_tb = (ToggleButton) findViewById(R.id.carte_btn);

        SharedPreferences sharedPref = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Missing key gives false, so a user with no stored flag is handled as a full account.
        invite = sharedPref.getBoolean("invite",false);

        scrollView = (ScrollViewExt) findViewById(R.id.scrollViewExt);
        // Routes scroll changes to onScrollChanged, which drives the paging of projects.
        scrollView.setScrollViewListener(this);

        // Assigns the static grid field that loadRealisation draws on, so loadRealisation only
        // works after this line has run.
        realisations = (RecyclerView) findViewById(R.id.list2_rv);
        // Lets the enclosing ScrollViewExt do the scrolling, and onScrollChanged watches that
        // view's position to detect the bottom.
        realisations.setNestedScrollingEnabled(false);

        //On Recupere le token et on le stock pour une future utilisation si ca utilisateur n'est pas un invité
        token = sharedPref.getString("token", null);
        // Each of these reads gives null when the key is absent.
        String imagepref = sharedPref.getString("image", null);
        String nompref = sharedPref.getString("lastname", null);
        String prenompref = sharedPref.getString("firstname", null);

        //On initiialise la la section suivant la page courante a l'aide d'un rewrite du menu ( Boite de menu à gauche)
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(NosProjetsActivity.this, R.color.black));
        // The toolbar's logout text is handled by the logout_tv case in onClick.
        toolbar.findViewById(R.id.logout_tv).setOnClickListener(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        // Brings the drawer icon in line with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();

        // Applies the regular font to every top-level item and to each item of its submenu, if it
        // has a non-empty one.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SetRegularToMenu(subMenuItem);

                }
            }

            SetRegularToMenu(mi);
        }

        //Bouton et Textview Directement sur le menu de gauche
        Button b = (Button) navigationView.findViewById(R.id.game_btn);
        TextView textView = (TextView) navigationView.findViewById(R.id.textView8);
        // The game button in the drawer goes to the game_btn case of onClick.
        b.setOnClickListener(this);

        ModifyFonts.SetBoldToButtons(NosProjetsActivity.this,b);
        ModifyFonts.SetLightToTextViews(NosProjetsActivity.this,textView);
        //A la creation du menu, on regle le nom, prenom et L'image de l'utilisateur
        header=navigationView.getHeaderView(0);
        nom = (TextView) header.findViewById(R.id.nom_tv);
        prenom = (TextView) header.findViewById(R.id.prenom_tv);
        picture = (ImageView) header.findViewById(R.id.profile_image_iv);
        picture.setOnClickListener(this);
        fleche = (ImageView) header.findViewById(R.id.imageView14);
        fleche.setOnClickListener(this);
        cercle = (ImageView) header.findViewById(R.id.imageView15);
        cercle.setOnClickListener(this);
        // Fills the avatar from the stored image path; for guests the avatar is hidden right
        // after.
        Picasso.with(this)
                .load(imagepref)
                .into(picture);
        // For a guest, the avatar is replaced by the arrow and circle images, which both lead back
        // to AcceuilActivity.
        if(invite){
            picture.setVisibility(View.GONE);
            fleche.setVisibility(View.VISIBLE);
            cercle.setVisibility(View.VISIBLE);
        }
        nom.setText(prenompref);
        prenom.setText(nompref);

        //On initialise le toogle du menu gauche, afin que lorsqu'on appuie sur le bouton entre "Liste" et  "Carte"
        carte_tb = (ToggleButton) findViewById(R.id.carte_btn);
        // A touch listener is used here instead of a click listener, so onTouch sets the checked
        // state itself.
        carte_tb.setOnTouchListener(this);
        // Start state is list mode: list checked, map unchecked, and the map and its layout hidden
        // a few lines below to match.
        carte_tb.setChecked(false);

        cat = (TextView) findViewById(R.id.cat_v);
        decouvrir = (TextView) findViewById(R.id.decouvr_tv);

        //Cette manière de gerer les boutons nous permet de poser des contraintes sur une évenement
        //Ce qui n'est pas possible avec un listener classique
        list_tb = (ToggleButton) findViewById(R.id.list_btn);
        list_tb.setOnTouchListener(this);
        list_tb.setChecked(true);
        // bringToFront moves the selected toggle to the top of its parent's drawing order, and
        // onTouch repeats this for whichever toggle is chosen.
        list_tb.bringToFront();
        //Initalisation de la map
        map.getView().setVisibility(View.GONE);
        layout_projet.setVisibility(View.GONE);
        // Map setup is asynchronous; markers are added later in onMapReady.
        map.getMapAsync(this);
        //On lance la récuperation des categories
        if(((ApplicationClass) getApplicationContext()).categories.isEmpty()){
            new indexCategorie(NosProjetsActivity.this).execute();
        }else{
            loadCategories();
        }

        //On lance la récuperation des réalisations
        if(((ApplicationClass) getApplicationContext()).realisations.isEmpty()){
            // Same cache check for projects; only the first fetch also sets
            // HomeActivity.nextPage_url for paging.
            new indexRealisation(NosProjetsActivity.this).execute();
        }else {
            loadRealisation();
        }

    }

    //On adapte la police du texte du menu
    public void SetRegularToMenu(MenuItem mi) {
        // The typeface is loaded from assets again on each call, once per menu item.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "Ubuntu-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, so every character takes the
        // regular font.
        mNewTitle.setSpan(new CustomTypefaceSpan("" , typeface), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Static so that other code can reach the project grid; it is assigned in fillPage.
     */
    static public RecyclerView realisations;

    /**
     * Builds the horizontal category strip. It creates a project adapter over the shared project
     * list and passes it to CategorieAdapter, together with this activity and the flag true.
     */
    private void loadCategories(){

        suggestionListAdapterProject =new RealisationAdapter(((ApplicationClass) getApplicationContext()).realisations,this);
        RecyclerView list = (RecyclerView) findViewById(R.id.list_rv);
        list.setNestedScrollingEnabled(false);
        suggestionListAdapter = new CategorieAdapter(((ApplicationClass) getApplicationContext()).categories,suggestionListAdapterProject,this,true);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        list.setAdapter(suggestionListAdapter);

    }
    /**
     * Attaches a fresh adapter over the shared project list to the two-column grid, so items
     * appended to that list by a fetch or by paging appear after this call.
     */
    private void loadRealisation(){

        suggestionListAdapterProject =new RealisationAdapter(((ApplicationClass) getApplicationContext()).realisations,this);
        suggestionListAdapterProject.notifyDataSetChanged();
        realisations.setLayoutManager(new GridLayoutManager(this, 2));
        realisations.setAdapter(suggestionListAdapterProject);

    }


    //La méthode onBackPressed est appelée lorsque l'utilisateur appuie sur le bouton retour de son mobile
    @Override
    public void onBackPressed() {
        // A back press closes an open drawer first, and only leaves the page when the drawer is
        // already closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Every action bar item is left to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the page matching the drawer item. The projects item does nothing because this is that
     * page, and the drawer is closed after every choice, including when a prompt is shown.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.decouvr) {
            //On utilise une classe utilitaire, pour se déplacer vers une autre activité
            PageStarter.startActivityNoAnimation(this,HomeActivity.class);
        } else if (id == R.id.projet) {

        } else if (id == R.id.article) {
            PageStarter.startActivityNoAnimation(this,ActualiteActivity.class);
        }else if (id == R.id.propo) {
            PageStarter.startActivityNoAnimation(this, AboutTLA.class);
        } else if (id == R.id.profil) {
            // Guests get a prompt instead of the profile; its button ends this page and opens
            // AcceuilActivity.
            if(invite) {
                // The activity is captured in a final local so the dialog's listener can pass it
                // to PageStarter and the Intent.
                final NosProjetsActivity ref = NosProjetsActivity.this;
                AlertDialog.Builder builder = new AlertDialog.Builder(NosProjetsActivity.this);
                builder.setMessage(getString(R.string.need_account));
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Terminer",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // The page is finished before the home page is started, so back
                                // from AcceuilActivity does not return here.
                                PageStarter.finish(ref);
                                startActivity(new Intent(ref, AcceuilActivity.class));
                            }
                        });

                builder.create().show();
            }else{
                //On utilise une classe utilitaire, pour se déplacer vers une autre activité
                PageStarter.startActivityNoAnimation(this, ProfileActivity.class);
            }

        } else if (id == R.id.defi) {
            // For the challenge item, a guest's prompt only closes itself and the user stays on
            // this page.
            if(invite){
                AlertDialog.Builder builder = new AlertDialog.Builder(NosProjetsActivity.this);
                builder.setMessage("Vous devez avoir un compte pour acceder à cette page");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Terminer",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.create().show();
            }else{
                //On lance la récupération du défi
                new GetChallenge(this).execute();
            }

        } else if (id == R.id.contact) {
            //On utilise une classe utilitaire, pour se déplacer vers une autre activité
            PageStarter.startActivityNoAnimation(this, ContactUsActivity.class);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the chosen drawer item as selected.
        return true;
    }

    //Cette méthode est utilisée pour changer la police du/des textSwicth si pas déjà fait au niveau du Layout
    @Override
    public void setFonts() {
        //On regler la police pour tout les elements de l'activité ayant une police défini ( utilisation du ModelFonts)
        ModifyFonts.SetRegularToToggleButton(this,carte_tb, list_tb);

        // The name fields are looked up through header, which fillPage assigns.
        ModifyFonts.SetRegularToTextViews(this,(TextView) findViewById(R.id.cat_v),(TextView) findViewById(R.id.decouvr_tv),(TextView) header.findViewById(R.id.nom_tv),(TextView) header.findViewById(R.id.prenom_tv));
    }

    //Méthode de l'interface "PageUtility"
    //Utilisé pour la mise en place des differents boutons et de leur méthode respective
    @Override
    public void setClicks(){

    }
    //Cette méthode est dupliquée depuis View.OnClickListener afin de implementer l'interface View.OnTouchListener
    //lorsque les toggles buttons sont appuyés
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event on a toggle goes through this switch, not only a completed click. The
        // chosen toggle is checked and turned white, and the other is unchecked and given the "not
        // selected" color.
        switch (v.getId()) {
            case R.id.list_btn:
                setDisabledTB(carte_tb);
                setEnabledTB(list_tb);
                RecyclerView listerv = (RecyclerView) findViewById(R.id.list_rv);
                RecyclerView list2 = (RecyclerView) findViewById(R.id.list2_rv);
                listerv.setVisibility(View.VISIBLE);
                list2.setVisibility(View.VISIBLE);
                list_tb.bringToFront();
                map.getView().setVisibility(View.GONE);
                layout_projet.setVisibility(View.GONE);
                cat.setVisibility(View.VISIBLE);
                decouvrir.setVisibility(View.VISIBLE);
                // Both lists are rebuilt from the shared lists each time list mode is chosen,
                // categories first and then the project grid.
                loadCategories();
                layout_projet.setVisibility(View.GONE);
                loadRealisation();
                break;
            case R.id.carte_btn:
                setDisabledTB(list_tb);
                setEnabledTB(carte_tb);
                carte_tb.bringToFront();
                // Map mode shows the map and its layout and hides both lists and their two
                // headings.
                map.getView().setVisibility(View.VISIBLE);
                layout_projet.setVisibility(View.VISIBLE);
                RecyclerView listerv2 = (RecyclerView) findViewById(R.id.list_rv);
                RecyclerView list3 = (RecyclerView) findViewById(R.id.list2_rv);
                listerv2.setVisibility(View.GONE);
                list3.setVisibility(View.GONE);
                cat.setVisibility(View.GONE);
                decouvrir.setVisibility(View.GONE);
                        break;
        }
       // Returning true consumes the event, so the ToggleButton's own toggling never runs and the
       // state set above is the one kept.
       return true;
    }
    private void setDisabledTB(ToggleButton tb){
        tb.setChecked(false);
        tb.setTextColor(getResources().getColor(R.color.textnotselected));
    }

    private void setEnabledTB(ToggleButton tb){
        tb.setChecked(true);
        tb.setTextColor(Color.WHITE);
    }


    //Cette méthode appelée lorsque la GoogleMap est prete on set l'OnMarkerClick a notre méthode respective
    //et on construit chaque projet avec une gestion du cache
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Marker taps go to onMarkerClick in this activity.
        mGoogleMap.setOnMarkerClickListener(this);
        // Markers come from the locally cached JSON, not from a new request, and the camera is
        // then zoomed to take in the markers.
        GoogleMapUtility.buildFromCache(NosProjetsActivity.this, Cache.getJSON(this), mGoogleMap);
        GoogleMapUtility.zoomMultipleMarkers(NosProjetsActivity.this, mGoogleMap);

    }

    //Cette methode nous permet d'afficher la popup des projets lorsque l'utilisateur clic sur une icone
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The project is found in the cached JSON by the marker's position, and its popup is
        // opened through ViewProject.
        new ViewProject(NosProjetsActivity.this,Cache.getJSON(this).getProject(marker.getPosition()).getProject(),marker.getPosition(),true).execute();
        // Returning true consumes the tap, so the map skips its default camera move and info
        // window.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the toolbar, the drawer button and the header images registered in
        // fillPage.
        switch (view.getId()) {
            case R.id.back_iv:
                //A clic sur le bouton Retour, on utilise une classe utilitaire, pour se déplacer vers une autre activité

                PageStarter.finish(this);

                break;

            //Start the GetJeu async task
            case R.id.game_btn:
                // Guests get the same account prompt as for the profile page; account users start
                // the GetJeu task.
                if(invite){
                    final NosProjetsActivity ref = NosProjetsActivity.this;
                    AlertDialog.Builder builder = new AlertDialog.Builder( NosProjetsActivity.this);
                    builder.setMessage(getString(R.string.need_account));
                    builder.setCancelable(true);

                    builder.setPositiveButton(
                            "Terminer",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    PageStarter.finish(ref);

                                    startActivity(new Intent(ref, AcceuilActivity.class));

                                }
                            });

                    builder.create().show();
                }else{
                    new GetJeu(NosProjetsActivity.this).execute();
                }
                break;
            case R.id.logout_tv:
                // Logging out is handed to logoutDialog.
                new logoutDialog(this).show();
                break;
            // The arrow and the circle, shown only to guests, both finish this page and open
            // AcceuilActivity.
            case R.id.imageView14:
                PageStarter.finish(this);
                startActivity(new Intent(this, AcceuilActivity.class));
                break;
            case R.id.imageView15:
                PageStarter.finish(this);
                startActivity(new Intent(this, AcceuilActivity.class));
                break;

        }
    }
    /**
     * Read by onScrollChanged to choose between paging all projects and the per-category request;
     * nothing in this class assigns it.
     */
    public static boolean categories;
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        // The last child of the scroll view holds the content, and its bottom edge is compared
        // with the visible bottom.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // The difference is zero only at the exact bottom. For example, with a content bottom of
        // 2400, a height of 800 and a scrollY of 1600, the difference is 2400 - (800 + 1600) = 0
        // and the next page is requested.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

        if (diff == 0) {
            // Paging of all projects runs only while a next URL is known and no category mode is
            // set. An empty URL means there are no more pages.
            if (!HomeActivity.nextPage_url.isEmpty() &&  !categories) {
                AsyncRequest aReq = new AsyncRequest(NosProjetsActivity.this, false);
                aReq.new GET(HomeActivity.nextPage_url, new RequestCommand() {
                    @Override
                    public void onPreExecute() {}
                    @Override
                    public void onSuccess(JSONObject json) throws Exception {
                        // The whole response handling is in one try, so a malformed page is only
                        // logged and the next page URL stays as it was.
                        try {
                            JSONArray array = json.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                RealisationObject newItem = new RealisationObject(array.getJSONObject(i));
                                // New items are appended to the shared list only when contains,
                                // which relies on the objects' equals, finds no match, so a page
                                // fetched twice adds nothing.
                                if(!((ApplicationClass) getApplicationContext()).realisations.contains(newItem))
                                    ((ApplicationClass) getApplicationContext()).realisations.add(newItem);
                            }

                            //Update next_page_url

                            JSONObject meta = null,pagination = null;
                            JSONObject links = null;

                            // Each level must be present. If meta, pagination or links is missing,
                            // nextPage_url is left unchanged.
                            if(json.has("meta")) {
                                meta = json.getJSONObject("meta");
                                if (meta.has("pagination")) {
                                    pagination = meta.getJSONObject("pagination");
                                    if(pagination.has("links")){
                                        links = pagination.getJSONObject("links");

                                        if(links.has("next")){

                                            HomeActivity.nextPage_url = links.getString("next");
                                        }else{
                                            // When there is no next link, the URL is set to the
                                            // empty string, which stops further paging at the
                                            // check above.
                                            HomeActivity.nextPage_url = "";

                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Error projects", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(JSONObject error) throws Exception {
                        Log.e("Erreur projects", error.toString());
                    }

                    @Override
                    public void onPostExecute(Boolean success) {
                        if(success){
                            // A fresh adapter is attached over the now longer shared list, so the
                            // new projects appear.
                            loadRealisation();
                        }else{
                            Toast.makeText(NosProjetsActivity.this,"Mistakes were made",Toast.LENGTH_LONG).show();

                        }
                    }
                }).execute();
            }else{
                // This branch also runs when the URL is empty. It then requests the projects of
                // the category last clicked in the category adapter, but only when category mode
                // is set.
                if(categories){
                    suggestionListAdapter.new indexRealisationParCategorie(NosProjetsActivity.this,suggestionListAdapter.idClicked).execute();
                }
            }
    }
    }

    //On recupere toutes les categories de réalisations
    public class indexCategorie extends AsyncTask<String, String, Boolean> {

        /**
         * Shown from onPreExecute until onPostExecute, and built on the activity that is passed
         * in.
         */
        private ProgressDialog dialog;
        Context ctx;
        /**
         * Built once when the task object is created, using the activity's token at that moment.
         */
        String urlString = Ip.adresse + "/categories?token="+token;
        /**
         * Kept as a field so the finally block of getCategories can disconnect it.
         */
        HttpURLConnection urlConnection = null;

        indexCategorie(NosProjetsActivity a) {
            dialog = new ProgressDialog(a);
            ctx = a;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading ...");
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // This runs off the UI thread. A failed download returns null, and fillList then fails
            // on the null, catches it and returns false, so the error toast is shown.
            return fillList(getCategories());
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On success, the strip is built from the shared category list that fillList just
            // extended.
            if(success){
                loadCategories();
            }else{
                Toast.makeText(ctx,"Mistakes were made",Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Appends each category of the "data" array to the shared list unless an equal one is
         * already there. Any exception, including a missing "data" key or a null json, gives
         * false.
         */
        private Boolean fillList(JSONObject json) {
            try {
                JSONArray array = json.getJSONArray("data");
                for(int j=0;j<array.length();j++){
                    CategorieObject cat = new CategorieObject(array.getJSONObject(j));
                    if(!((ApplicationClass) getApplicationContext()).categories.contains(cat))
                        ((ApplicationClass) getApplicationContext()).categories.add(cat);

                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Nullable
        private JSONObject getCategories() {
            BufferedReader bufferedReader = null;
            try {

                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // setDoOutput is set although no body is written; the request method stays GET as
                // set just above.
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));

                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                bufferedReader.close();

                return new JSONObject(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The reply comes through url.openStream(): the connection opened first is only
                // released here, with a reader that a failed read left open.
                if (urlConnection != null) urlConnection.disconnect();
                try { if (bufferedReader != null) bufferedReader.close(); } catch (Exception e) { }
            }
        }
    }
    //On recupere toutes les réalisations de la page courrante
    private class indexRealisation extends AsyncTask<String, String, Boolean> {

        /**
         * Built when the task is created, from the activity's token, like the category URL.
         */
        String urlString = Ip.adresse + "/projects?token="+token;
        HttpURLConnection urlConnection = null;


        private ProgressDialog dialog;
        Context ctx;

        indexRealisation(NosProjetsActivity a) {
            dialog = new ProgressDialog(a);
            ctx = a;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading ...");
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A null reply from getRealisations makes fillList fail and return false, which leads
            // to the error toast.
            return fillList(getRealisations());
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(success){
                loadRealisation();
            }else{
                Toast.makeText(ctx,"Mistakes were made",Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Besides adding the projects that are not yet in the shared list, it records the first
         * next-page link in HomeActivity.nextPage_url so scrolling can continue from the second
         * page.
         */
        private Boolean fillList(JSONObject json) {
            try {
                JSONArray array = json.getJSONArray("data");
                for(int j=0;j<array.length();j++){
                    RealisationObject r = new RealisationObject(array.getJSONObject(j));
                    if(!((ApplicationClass) getApplicationContext()).realisations.contains(r))
                    ((ApplicationClass) getApplicationContext()).realisations.add(r);
                }

                JSONObject meta = null,pagination = null;
                JSONObject links = null;

                // Same nested lookup as in onScrollChanged: any missing level leaves nextPage_url
                // as it was, and a missing next link sets it to the empty string.
                if(json.has("meta")) {
                    meta = json.getJSONObject("meta");
                    if (meta.has("pagination")) {
                        pagination = meta.getJSONObject("pagination");
                        if(pagination.has("links")){
                            links = pagination.getJSONObject("links");

                            if(links.has("next")){

                                HomeActivity.nextPage_url = links.getString("next");
                            }else{
                                HomeActivity.nextPage_url = "";
                            }

                        }
                    }
                }



            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Nullable
        private JSONObject getRealisations() {
            BufferedReader bufferedReader = null;
            try {

                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));

                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                bufferedReader.close();

                return new JSONObject(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The reply comes through url.openStream(): the connection opened first is only
                // released here, with a reader that a failed read left open.
                if (urlConnection != null) urlConnection.disconnect();
                try { if (bufferedReader != null) bufferedReader.close(); } catch (Exception e) { }
            }
        }
    }




}
