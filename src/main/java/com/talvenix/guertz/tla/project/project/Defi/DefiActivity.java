/*
 * Shows one challenge received through the Intent: its description, a sponsor carousel that keeps
 * scrolling, buttons that open PDFs, past photos and YearListActivity, and a registration control.
 * onCreate reads the "defi", "ticket", "horaire" and "inscris" extras and the stored user info. It
 * then builds the carousel and the navigation drawer, and registers this activity as the click
 * listener for each clickable view. onClick routes clicks by view id. The inscris flag read at
 * creation sets both the registration label and the screen that control opens. Drawer items open
 * other screens through onNavigationItemSelected.
 */
package com.talvenix.guertz.tla.project.project.Defi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.About.AboutTLA;
import com.talvenix.guertz.tla.project.project.Articles.ActualiteActivity;
import com.talvenix.guertz.tla.project.project.ContactUs.ContactUsActivity;
import com.talvenix.guertz.tla.project.project.Defi.Classement.YearListActivity;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.CommanditaireAdapter;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.CommanditaireObject;
import com.talvenix.guertz.tla.project.project.Defi.Ticket.TicketObject;
import com.talvenix.guertz.tla.project.project.Defi.WebViewer.ParcoursActivity;
import com.talvenix.guertz.tla.project.project.Dialog.logoutDialog;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.InscriptionCompleteActivity;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.InscriptionTypeActivity;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsActivity;
import com.talvenix.guertz.tla.project.project.ProfilConfig.ProfileActivity;
import com.talvenix.guertz.tla.project.project.Requests.GetChallenge;
import com.talvenix.guertz.tla.project.project.Requests.GetJeu;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.CustomTypefaceSpan;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.util.ArrayList;

public class DefiActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    RecyclerView listRecyclerView;
    /**
     * Read once from the "inscris" extra. When true, the registration views show "voir billet" and
     * open InscriptionCompleteActivity with the ticket instead of InscriptionTypeActivity.
     */
    boolean inscris = false;
    /**
     * The scroll listener reassigns this field each time the carousel nears its end and reads it
     * back for the item count, so the scroller always targets the current adapter.
     */
    CommanditaireAdapter suggestionListAdapter;
    RelativeLayout inscription_rl;
    TextView nom;
    TextView prenom;
    ImageView picture;
    ImageView defiPic;
    TextView nameDefi;
    TextView descDefi;
    /**
     * horaire and ticket are used only to be forwarded to InscriptionCompleteActivity in the
     * registered branch of onClick.
     */
    String horaire;
    TicketObject ticket;
    String token;
    TextView inscription;
    /**
     * Deserialized from the "defi" extra; it supplies the sponsor list, the description text and
     * the circuit PDF address.
     */
    DefiObject defiObject;
    RelativeLayout underline_rl;
    TextView photo;

    TextView description;
    Button classement;
    Button parcour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defi_menu);

        // This file supplies the token, image, lastname and firstname read
        // here; any missing key yields null.
        SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);

        // A missing boolean extra gives false; a missing serializable or string extra gives null.
        ticket = (TicketObject) getIntent().getSerializableExtra("ticket");
        horaire = getIntent().getStringExtra("horaire");
        defiObject = (DefiObject) getIntent().getSerializableExtra("defi");
        inscris = getIntent().getBooleanExtra("inscris", false);

        token = prefs.getString("token", null);

        listRecyclerView = findViewById(R.id.commanditaire_rv);
        inscription_rl = findViewById(R.id.button_rl);
        // The row and the label inside it (inscription_iv) both lead to the same registration
        // branch in onClick.
        inscription_rl.setOnClickListener(this);

        // Final because the scroll listener below captures it to rebuild the adapter from the same
        // list.
        final ArrayList<CommanditaireObject> everySuggestion = new ArrayList<>();
        // In the support library a frozen RecyclerView drops touch events and its own scroll
        // methods; the motion here is started through the layout manager's startSmoothScroll.
        listRecyclerView.setLayoutFrozen(true);
        if (defiObject != null) {
            // repeat the sponsors so the carousel seems endless
            for (int i = 0; i < 10; i++)
                everySuggestion.addAll(defiObject.getCommandit());
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(DefiActivity.this, LinearLayoutManager.HORIZONTAL, false);
            suggestionListAdapter = new CommanditaireAdapter(everySuggestion, DefiActivity.this);
            listRecyclerView.setLayoutManager(mLayoutManager);
            listRecyclerView.setAdapter(suggestionListAdapter);

            // calculateSpeedPerPixel returns milliseconds per pixel using integer division. At 480
            // dpi that gives 2000 / 480 = 4 ms per pixel, and at 160 dpi it gives 12.
            final LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(listRecyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 2000 / displayMetrics.densityDpi;
                }
            };
            // Targets one past the last index, so the scroller runs to the end. For example, 3
            // sponsors repeated 10 times give a target of 30.
            linearSmoothScroller.setTargetPosition(suggestionListAdapter.getItemCount());
            mLayoutManager.startSmoothScroll(linearSmoothScroller);

            listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recycler, final int newState) {
                    super.onScrollStateChanged(recycler, newState);

                    // Whenever scrolling stops, including after a touch
                    // interrupts it, the same scroller is restarted toward the end.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        linearSmoothScroller.setTargetPosition(suggestionListAdapter.getItemCount());
                        mLayoutManager.startSmoothScroll(linearSmoothScroller);

                    }

                    // This check runs on every scroll-state change, not only at idle, so it can
                    // fire in the same call as the idle restart above.
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // near the end: reset the adapter and keep scrolling
                    if (pastVisiblesItems + visibleItemCount >= totalItemCount - 6) {
                        // A new adapter over the unchanged list replaces the old one, and the
                        // layout manager is set again before scrolling restarts toward the new
                        // item count.
                        suggestionListAdapter = new CommanditaireAdapter(everySuggestion, DefiActivity.this);
                        listRecyclerView.setLayoutManager(mLayoutManager);
                        listRecyclerView.setAdapter(suggestionListAdapter);

                        linearSmoothScroller.setTargetPosition(suggestionListAdapter.getItemCount());
                        mLayoutManager.startSmoothScroll(linearSmoothScroller);

                    }


                }
            });

        }
        // These three values fill the drawer header further down.
        String image = prefs.getString("image", null);
        String last_name = prefs.getString("lastname", null);
        String first_name = prefs.getString("firstname", null);
        nameDefi = findViewById(R.id.titre_tv);
        descDefi = findViewById(R.id.body_tv);

        underline_rl = findViewById(R.id.underline);
        underline_rl.setOnClickListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));


        TextView tv = toolbar.findViewById(R.id.logout_tv);
        tv.setOnClickListener(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 is the first header view, which holds the name and profile-picture views looked
        // up below.
        View header = navigationView.getHeaderView(0);
        Menu m = navigationView.getMenu();
        // Applies the regular font to each top-level item, and also to each sub-item when the item
        // has a non-empty submenu.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SetRegularToMenu(subMenuItem);

                }
            }

            SetRegularToMenu(mi);
        }
        // These views belong to the NavigationView rather than the main layout, so they are looked
        // up through it.
        Button gameBtn = navigationView.findViewById(R.id.game_btn);
        TextView versionTV = navigationView.findViewById(R.id.textView8);
        gameBtn.setOnClickListener(this);
        ModifyFonts.SetBoldToButtons(this, gameBtn);
        ModifyFonts.SetLightToTextViews(this, versionTV);

        nom = header.findViewById(R.id.nom_tv);
        prenom = header.findViewById(R.id.prenom_tv);
        picture = header.findViewById(R.id.profile_image_iv);
        defiPic = findViewById(R.id.imageView3);
        inscription = findViewById(R.id.inscription_iv);
        photo = findViewById(R.id.details_tv);
        classement = findViewById(R.id.classement_tv);
        parcour = findViewById(R.id.parcour_tv);

        // Only the label changes here; the click listener stays the same, and onClick chooses the
        // branch from inscris.
        if (inscris) {
            inscription.setText("voir billet");
        }

        ModifyFonts.SetMediumToTextViews(this, (TextView) findViewById(R.id.details_tv), inscription);
        ModifyFonts.SetRegularToButton(this, (Button) findViewById(R.id.classement_tv), (Button) findViewById(R.id.parcour_tv), (Button) findViewById(R.id.commandites_tv));
        ModifyFonts.SetRegularToTextViews(this, tv, (TextView) findViewById(R.id.body_tv), (TextView) header.findViewById(R.id.nom_tv));
        ModifyFonts.SetBoldToTextViews(this, (TextView) header.findViewById(R.id.prenom_tv));

        inscription.setOnClickListener(this);
        picture.setOnClickListener(this);
        findViewById(R.id.commandites_tv).setOnClickListener(this);


        classement.setOnClickListener(this);
        parcour.setOnClickListener(this);
        // Picasso loads the stored image address asynchronously into the header picture.
        Picasso.with(this).load(image).into(picture);

        // nom_tv receives the stored first name and prenom_tv the stored last name.
        nom.setText(first_name);
        prenom.setText(last_name);

        classement.setOnClickListener(this);

        descDefi.setText(defiObject.getDescription());

    }

    /**
     * Wraps the item's current title in a span that carries the regular font and sets it back on
     * the item. A new Typeface is created from the asset on every call, once per menu item and
     * sub-item. The span runs from 0 to the full length and is inclusive at both ends, so text
     * later inserted at either edge also takes the font.
     */
    public void SetRegularToMenu(MenuItem mi) {

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());

        mNewTitle.setSpan(new CustomTypefaceSpan("", myTypeface), 0, mNewTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mi.setTitle(mNewTitle);
    }

    @Override
    public void onClick(View view) {
        // Routes each registered view by its id; a view with no matching case does nothing.
        switch (view.getId()) {
            case R.id.underline:
                Log.d("Clicked", "OldPictures");
                PageStarter.startActivityEnter(DefiActivity.this, OldPicturesActivity.class);
                break;
            // Opens ParcoursActivity with the "pdf" flag set and a fixed document address. The
            // parcour_tv case below instead passes the circuit PDF address taken from defiObject.
            case R.id.commandites_tv:

                Intent intent = new Intent(this, ParcoursActivity.class);

                intent.putExtra("pdf", true);
                intent.putExtra("url", "http://challenge.example/pdf/PlanCommandites.pdf");
                PageStarter.startActivityEnter(this, intent);
                break;
            case R.id.game_btn:
                // Runs the GetJeu request with this activity as its context instead of starting a
                // screen directly.
                new GetJeu(DefiActivity.this).execute();
                break;
            case R.id.logout_tv:
                new logoutDialog(this).show();
                break;
            case R.id.classement_tv:
                PageStarter.startActivityEnter(this, new Intent(this, YearListActivity.class));
                break;
            case R.id.parcour_tv: {
                Intent intent1 = new Intent(this, ParcoursActivity.class);

                intent1.putExtra("pdf", true);
                intent1.putExtra("url", defiObject.getCercuit_pdf());
                PageStarter.startActivityEnter(this, intent1);
            }
            break;

            // The row and its label share this branch. When registered, it forwards the horaire
            // and ticket received at creation, always sets "sponsor" to true, and copies
            // "benevole" from the incoming Intent (false if absent). Otherwise it passes the
            // challenge to InscriptionTypeActivity under "defi".
            case R.id.button_rl:
            case R.id.inscription_iv: {
                if (inscris) {

                    boolean benevole = getIntent().getBooleanExtra("benevole", false);
                    Intent i = new Intent(DefiActivity.this, InscriptionCompleteActivity.class);
                    i.putExtra("horaire", horaire);
                    i.putExtra("ticket", ticket);
                    i.putExtra("sponsor", true);
                    i.putExtra("benevole", benevole);
                    PageStarter.startActivityEnter(DefiActivity.this, i);
                } else {
                    Intent ink = new Intent(this, InscriptionTypeActivity.class);
                    ink.putExtra("defi", defiObject);
                    PageStarter.startActivityEnter(this, ink);
                }
            }

        }
    }

    /**
     * Back first closes an open drawer; PageStarter finishes the screen only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else
            PageStarter.finish(DefiActivity.this);
    }

    /**
     * Inflates nothing, so the toolbar shows no options items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer item opens its screen without a transition, except the defi item, which runs a
     * GetChallenge request. The drawer closes after any selection, matched or not. Returning true
     * marks the item as selected.
     */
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
            PageStarter.startActivityNoAnimation(DefiActivity.this, ContactUsActivity.class);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }
}
