/*
 * Activity for an about page built from fixed text. In onCreate it fills two flowing text views,
 * wires two buttons that swap a title and body into a third text view, and sets up the toolbar,
 * navigation drawer and drawer header. The header is filled from the "UserInfo" preferences, and a
 * level progress bar is drawn from the cached points and the app-wide level list. The guest flag
 * read there is shared state: onNavigationItemSelected and onClick check it before opening
 * profile, challenge or game screens. For guests they show an account-required dialog that leads
 * to AcceuilActivity instead.
 */
package com.talvenix.guertz.tla.project.project.About;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Acceuil.AcceuilActivity;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Articles.ActualiteActivity;
import com.talvenix.guertz.tla.project.project.ContactUs.ContactUsActivity;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Dialog.logoutDialog;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.NiveauObject;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsActivity;
import com.talvenix.guertz.tla.project.project.ProfilConfig.ProfileActivity;
import com.talvenix.guertz.tla.project.project.Requests.GetChallenge;
import com.talvenix.guertz.tla.project.project.Requests.GetJeu;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.CustomTypefaceSpan;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import uk.co.deanwild.flowtextview.FlowTextView;

/**
 * Serves as its own drawer listener and click listener, so every clickable view registered in
 * onCreate is handled by the single id switch in onClick.
 */
public class AboutTLA extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Body texts for the two service buttons; onClick puts text into Text3 for the graphism button
     * and text2 for the photography button.
     */
    private String text = "Notre équipe de graphistes parle le langage des couleurs, des formes et des images afin d’exprimer avec créativité la personnalité de vos projets grâce aux divers supports de communication visuelle. Orme Graphisme complète le service d’architecture en offrant rapidement des outils de communication personnalisés pour chacun de nos clients. \n\n   Outre la clientèle du service d’architecture, Orme Graphisme dessert avec célérité une foule d’entreprises œuvrant dans différents secteurs comme celui de la finance, de la construction, de l’électricité, de la sommellerie, de l’arpentage et de l’excavation. De plus, cette équipe est particulièrement impliquée dans les actions caritatives auprès des jeunes." ;
    private String text2 = "À l’unanimité, une photo vaut mille mots. Voilà pourquoi, Orme Photo a pour objectif de fixer à jamais des images de vos projets architecturaux et de vos évènements sociaux.  \n\n   Ce service a d’abord été mis sur pied pour répondre aux besoins internes de Studio Orme. Au fil du temps, Orme Photo a fait son chemin et a offert des solutions de communications visuelles à nos clients que se soit pour produire des rapports démontrant l’évolution des travaux jusqu’au produit final, ou pour témoigner de la beauté des espaces et des diverses réalisations." ;

    /**
     * Titles paired with text and text2 and written into Title by the same button cases.
     */
    private String title1 = "Communicateur de vos projets";
    private String title2 = "Immortaliser vos réalisations";

    /**
     * Buttons for the two services, the graphism layout and the photography layout.
     */
    private RelativeLayout btn1;
    private RelativeLayout btn2;

    /**
     * Text1 and Text2 look up the same view ids as presentationText and designText in onCreate, so
     * they refer to the same two views and are used here only to apply fonts.
     */
    private FlowTextView Text1;
    private FlowTextView Text2;
    private TextView Text3;

    private TextView Title;

    /**
     * Indicator views: onClick shows one and makes the other INVISIBLE, which keeps its layout
     * space so the row does not shift.
     */
    private View v1;
    private View v2;

    private ScrollView SV;

    TextView nom;
    TextView prenom;

    ImageView picture;

    ImageView fleche;
    ImageView cercle;

    String token;

    /**
     * Guest flag from preferences, false by default; it decides whether profile, challenge and
     * game actions run or show the account dialog.
     */
    boolean invite;

    TextView t1;
    TextView t2;
    TextView t3;

    TextView s1;
    TextView s2;
    TextView s3;

    ImageView griff;
    ImageView pixx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apropos_menu);

        // Every value here comes from the private "UserInfo" file. A missing name or image comes
        // back null, and a missing guest flag counts as a registered user.
        SharedPreferences userPref = getSharedPreferences("UserInfo", MODE_PRIVATE);
        invite = userPref.getBoolean("invite", false);
        token = userPref.getString("token", null);
        String image = userPref.getString("image", null);
        String lastName = userPref.getString("lastname", null);
        String firstName = userPref.getString("firstname", null);

        // 12 times the display's scaledDensity, e.g. 24 at a scaledDensity of 2, so the text
        // follows screen density and the system font scale.
        float spSize = AboutTLA.this.getResources().getDisplayMetrics().scaledDensity * 12;

        FlowTextView presentationText = (FlowTextView) AboutTLA.this.findViewById(R.id.ftv);
        presentationText.setText("Studio Orme a maintenant 20 ans. Nous sommes fiers de nos très nombreuses réalisations architecturales des plus diversifiées. Et notre réputation est à l’avenant. Au fil des ans, de nombreuses bannières prestigieuses nous ont fait confiance. Aujourd’hui, notre clientèle en constante évolution nous confie des projets de grande envergure que nous réalisons rapidement et efficacement.\n" +
                "\n" +
                "Fort d’une équipe dynamique, inspirée et avide de nouveaux défis, Orme continue d’innover pour mieux se démarquer de la concurrence. Le grand virage technologique de notre atelier doté du logiciel Revit® pour la technologie BIM (modélisation des données du bâtiment) facilite la coordination des intervenants et des rendus. L’application de construction Approplan aide à suivre les progrès sur le chantier. Enfin, des logiciels à la fine pointe permettent de réaliser des rendus en 3D et des animations immersives réalistes.");
        presentationText.setTextSize(spSize);
        presentationText.setTextColor(Color.parseColor("#505050"));

        // Uses the same size and colour as the presentation text so both flowing blocks match.
        FlowTextView designText = (FlowTextView) findViewById(R.id.longT2);
        designText.setText("Le design, croisement entre l’art et la technique, joue un rôle de charnière entre vous et vos lieux de vie. Les sept designers de l’équipe de Orme Design travaillent les formes, conçoivent des aménagements fonctionnels, portent attention aux considérations environnementales, économiques, temporelles et même philosophiques. Au-delà de leur grande créativité, ils ont la capacité d’unir les différentes sphères de votre projet, la philosophie de votre entreprise, vos besoins fonctionnels et esthétiques. Leurs propositions innovantes permettent de réaliser des environnements qui se démarquent et qui laisseront leur empreinte dans leur communauté");
        designText.setTextSize(spSize);
        designText.setTextSize(spSize);
        designText.setTextColor(Color.parseColor("#505050"));

        btn1 = (RelativeLayout) findViewById(R.id.graphismButton);
        btn2 = (RelativeLayout) findViewById(R.id.photographieButton);

        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);

        Title = (TextView) findViewById(R.id.tD2);

        Text1 = (FlowTextView) findViewById(R.id.ftv);
        Text2 = (FlowTextView) findViewById(R.id.longT2);
        Text3 = (TextView) findViewById(R.id.longT3);

        SV = (ScrollView) findViewById(R.id.scrollView);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));

        TextView logoutTextView = (TextView)toolbar.findViewById(R.id.logout_tv);
        logoutTextView.setOnClickListener(this);

        // The toggle links the drawer to the toolbar's navigation button; syncState makes the icon
        // match the drawer's current open or closed state.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Walks the top-level drawer items and the items of any non-empty submenu, giving each
        // title the regular font.
        final Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            final SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SetRegularToMenu(subMenuItem);
                }
            }

            // These lookups and the font calls below sit inside the loop body, so they run once
            // per top-level menu item with the same views each time.
            t1 = (TextView) findViewById(R.id.tArchitechture);
            t2 = (TextView) findViewById(R.id.tArchitechture2);
            t3 = (TextView) findViewById(R.id.tDI);

            s1 = (TextView) findViewById(R.id.DI2);
            s2 = (TextView) findViewById(R.id.tD2);
            s3 = (TextView) findViewById(R.id.DI3);

            SetRegularToMenu(menuItem);

            ModifyFonts.SetLightToFlowTextViews(this, Text1, Text2);
            ModifyFonts.SetLightToTextViews(this, Text3);
            ModifyFonts.SetRegularToTextViews(this, t1, t2, t3, s1, s2, s3);
        }

        Button playButton = (Button)navigationView.findViewById(R.id.game_btn);
        TextView challengeTextView = (TextView)navigationView.findViewById(R.id.textView8);
        playButton.setOnClickListener(this);
        ModifyFonts.SetBoldToButtons(this, playButton);
        ModifyFonts.SetLightToTextViews(this, challengeTextView);

        // Header views come from header 0 of the navigation view, not from the activity layout, so
        // they are looked up on headerView.
        View headerView = navigationView.getHeaderView(0);
        nom = (TextView) headerView.findViewById(R.id.nom_tv);
        prenom = (TextView) headerView.findViewById(R.id.prenom_tv);

        picture = (ImageView) headerView.findViewById(R.id.profile_image_iv);
        picture.setOnClickListener(this);

        // Picasso loads the saved image URL or path asynchronously into the header picture.
        Picasso.with(this).load(image).into(picture);

        nom.setText(firstName);
        prenom.setText(lastName);

        fleche = (ImageView)headerView.findViewById(R.id.imageView14);
        fleche.setOnClickListener(this);

        cercle = (ImageView)headerView.findViewById(R.id.imageView15);
        cercle.setOnClickListener(this);

        // Guests get the arrow and circle images in place of the profile picture; both send the
        // user to AcceuilActivity in onClick.
        if(invite){
            picture.setVisibility(View.GONE);
            fleche.setVisibility(View.VISIBLE);
            cercle.setVisibility(View.VISIBLE);
        }

        ModifyFonts.SetBoldToTextViews(this, prenom);
        ModifyFonts.SetRegularToTextViews(this, logoutTextView, nom);

        // The progress bar is filled only when HomeActivity's static levelBar is non-null.
        if(HomeActivity.levelBar != null) {
            // post() defers the work until after layout, so getWidth() on the bar returns its
            // measured width instead of 0.
            final AboutTLA ctx = this;
            // Sizes the orange bar to the user's progress within the current level
            findViewById(R.id.progress_bar).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A missing or non-numeric cached points value makes Integer.valueOf
                        // throw, and the empty catch below leaves the bar as laid out; an empty
                        // level list fails the same way at get(size - 1).
                        int points = Integer.valueOf(Cache.getString(ctx, "UserInfo", "points"));
                        // The last level in the list is taken as the highest threshold.
                        int highest_points = ((ApplicationClass)getApplicationContext()).JeuxLevels.get(((ApplicationClass)getApplicationContext()).JeuxLevels.size() - 1).GetPoints();
                        // Capping points at the highest threshold makes the loop always reach a
                        // matching level. E.g. with thresholds 100, 250, 500, a score of 600
                        // becomes 500 and lands on the last level as a full bar.
                        if(points > highest_points) {
                            points = highest_points;
                        }

                        // old_points holds the previous level's threshold, so each level's span is
                        // its threshold minus the one before it.
                        int old_points = 0;
                        for(NiveauObject niveau : ((ApplicationClass)getApplicationContext()).JeuxLevels) {
                            // The first level whose threshold exceeds the score matches. A score
                            // exactly at the top threshold matches the last level through the
                            // second condition. A score equal to a lower threshold, e.g. 250, does
                            // not match that level and moves on to the next one.
                            if(points < niveau.GetPoints() || (niveau.GetPoints() == highest_points && points == highest_points)) {
                                // Converts total points into points earned within the matched
                                // level. E.g. with thresholds 100 and 250, a score of 180 gives
                                // 180 - 100 = 80.
                                points = points - old_points;
                                // Float division gives the fraction of the level done. 80 / (250 -
                                // 100) is about 0.533, while a capped top score gives 1.0.
                                float percentage = points / ((float)niveau.GetPoints() - (float)old_points);
                                // Width scales the full bar's pixel width; a 300 px bar at 0.533
                                // gives an orange bar of 159 px after truncation.
                                int widthOfBar = (int)(findViewById(R.id.progress_bar).getWidth() * percentage);
                                Log.d("widthOfBarIs", widthOfBar + "  |  " + findViewById(R.id.progress_bar).getWidth() + "  |  " + points + "  |  " + (niveau.GetPoints() - old_points));

                                ((TextView)findViewById(R.id.current_level)).setText(getString(R.string.level) + " " + String.valueOf(niveau.getLevel()));
                                ((TextView)findViewById(R.id.current_points)).setText(String.valueOf(points));
                                ((TextView)findViewById(R.id.total_points)).setText(getString(R.string.slash) + String.valueOf(niveau.GetPoints() - old_points));
                                // New RelativeLayout params set the computed width and keep the
                                // orange bar's current height.
                                View orangeBar = findViewById(R.id.orange_bar);
                                orangeBar.setLayoutParams(new RelativeLayout.LayoutParams(widthOfBar, findViewById(R.id.orange_bar).getHeight()));
                                TextView textView1 = (TextView)findViewById(R.id.current_points);
                                TextView textView2 = (TextView)findViewById(R.id.current_level);
                                TextView textView3 = (TextView)findViewById(R.id.total_points);
                                // Shifts the orange bar down by a quarter of the points label's
                                // height. Return ends the loop after the first matching level, so
                                // the bar is only sized once.
                                orangeBar.setY(orangeBar.getY() + (textView1.getHeight() / 4));
                                return;
                            }
                            old_points = niveau.GetPoints();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

    }

    /**
     * Loads Ubuntu-Regular from assets on every call and spans it over the item's whole title.
     * INCLUSIVE_INCLUSIVE makes the span also cover text inserted at either end.
     */
    public void SetRegularToMenu(MenuItem item) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Regular.ttf");
        SpannableString spannableString = new SpannableString(item.getTitle());
        spannableString.setSpan(new CustomTypefaceSpan("", font), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(spannableString);
    }

    /**
     * Back first closes an open drawer. Only when the drawer is closed does it finish the
     * activity, calling the superclass finish directly rather than PageStarter.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.finish();
        }
    }

    /**
     * Inflates nothing, so the toolbar's options menu stays empty.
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
     * Each branch starts a page or shows a dialog, then control falls through to close the drawer.
     * Returning true marks the item as selected. The R.id.propo branch starts nothing, so choosing
     * it only closes the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.decouvr) {
            PageStarter.startActivityNoAnimation(this, HomeActivity.class);
        } else if (id == R.id.projet) {
            PageStarter.startActivityNoAnimation(this, NosProjetsActivity.class);
        } else if (id == R.id.article) {
            PageStarter.startActivityNoAnimation(this, ActualiteActivity.class);
        } else if (id == R.id.propo) {

        } else if (id == R.id.profil) {
            // Guests cannot open the profile. The cancelable dialog can be dismissed to stay here,
            // while its positive button finishes this activity and opens AcceuilActivity.
            if (invite){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.need_account));
                builder.setCancelable(true);
                final AboutTLA ref = this;
                builder.setPositiveButton(
                        "Terminer",
                        new DialogInterface.OnClickListener() {

                            // dialog.cancel() is called before finishing, so the dialog is
                            // dismissed before this activity closes.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                PageStarter.finish(ref);
                                startActivity(new Intent(ref, AcceuilActivity.class));

                            }
                        });

                builder.create().show();
            }else {
                PageStarter.startActivityNoAnimation(this, ProfileActivity.class);
            }
        } else if (id == R.id.defi) {
            // Same guest check and dialog as the profile branch; registered users start the
            // GetChallenge task with this activity as its context.
            if (invite){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.need_account));
                builder.setCancelable(true);
                final AboutTLA ref = this;
                builder.setPositiveButton(
                        "Terminer",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                PageStarter.finish(ref);
                                startActivity(new Intent(ref, AcceuilActivity.class));

                            }
                        });

                builder.create().show();
            }else {
                new GetChallenge(this).execute();
            }
        } else if (id == R.id.contact) {
            PageStarter.startActivityNoAnimation(this, ContactUsActivity.class);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Single handler for every view that registered this activity as its click listener in
     * onCreate, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shows the first indicator and swaps in the graphism title and body.
            case R.id.graphismButton:
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.INVISIBLE);

                Text3.setText(text);
                Title.setText(title1);

                // Scrolls to the bottom of the scroll view so the swapped description is brought
                // into view.
                SV.fullScroll(View.FOCUS_DOWN);

                break;

            case R.id.photographieButton:
                v1.setVisibility(View.INVISIBLE);
                v2.setVisibility(View.VISIBLE);

                Text3.setText(text2);
                Title.setText(title2);

                SV.fullScroll(View.FOCUS_DOWN);

                break;
            // Same guest dialog as the drawer's profile and challenge items; registered users
            // start the GetJeu task.
            case R.id.game_btn:
                if(invite) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.need_account));
                    builder.setCancelable(true);
                    final AboutTLA ref = this;
                    builder.setPositiveButton(
                            "Terminer",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    PageStarter.finish(ref);
                                    startActivity(new Intent(ref, AcceuilActivity.class));

                                }
                            });

                    builder.create().show();
                }
                else {
                    new GetJeu(this).execute();
                }
                break;

            case R.id.back_iv:
                PageStarter.finish(this);
                break;
            // The logout text view in the toolbar opens logoutDialog.
            case R.id.logout_tv:
                new logoutDialog(this).show();
                break;
            // The arrow and circle images are shown only to guests. Both finish this activity
            // through PageStarter and open AcceuilActivity.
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
}
