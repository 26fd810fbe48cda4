/*
 * Builds the contact screen around the list of branches kept in the application object. fillPage
 * shows the first branch's image and details, hands the whole list to CityAdapter, and sets up the
 * drawer menu, fonts and profile header. getMapAsync later calls onMapReady, which marks and zooms
 * on that first branch and stores the map so CityAdapter can redraw it on a tap. The public view
 * and map fields are shared with CityAdapter, which writes into them. A guest flag read from
 * preferences turns the profile, challenge and game actions into a dialog that leads to
 * AcceuilActivity. Tapping the main phone number dials it once CALL_PHONE is granted.
 */
package com.talvenix.guertz.tla.project.project.ContactUs;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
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

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.About.AboutTLA;
import com.talvenix.guertz.tla.project.project.Acceuil.AcceuilActivity;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Articles.ActualiteActivity;
import com.talvenix.guertz.tla.project.project.Dialog.logoutDialog;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Models.BranchObject;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsActivity;
import com.talvenix.guertz.tla.project.project.ProfilConfig.ProfileActivity;
import com.talvenix.guertz.tla.project.project.Requests.GetChallenge;
import com.talvenix.guertz.tla.project.project.Requests.GetJeu;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.CustomTypefaceSpan;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.Map.GoogleMapUtility;
import com.talvenix.guertz.tla.project.project.Tools.PageInterfaces.PageUtility;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class ContactUsActivity extends AppCompatActivity implements PageUtility, OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Public because CityAdapter writes the selected branch's details into these views.
     */
    public ImageView image;
    public TextView title_tv, city_tv,
            adress_tv, bureau_tv, cp_tv, fax_tv, phone_tv,email_tv,phonedefault_tv;

    private RecyclerView recyclerView;

    public MapFragment map;
    /**
     * Null until onMapReady runs; CityAdapter checks it before drawing.
     */
    public GoogleMap mGoogleMap;
    TextView nom, prenom ;
    ImageView picture, cercle, fleche;

    private View header;
    private int actualHeight;
    /**
     * True for a guest session; gates profile, challenge and game actions.
     */
    boolean invite;
    /**
     * The branch shown when the screen opens and marked on the map in onMapReady.
     */
    private BranchObject first;

    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_menu); //Layout global celui de base
        image = (ImageView) findViewById(R.id.imageSite);
        title_tv = (TextView) findViewById(R.id.titlePlace);
        city_tv = (TextView) findViewById(R.id.city);
        adress_tv = (TextView) findViewById(R.id.adress);
        bureau_tv = (TextView) findViewById(R.id.bureau);
        cp_tv = (TextView) findViewById(R.id.villeCP);
        phone_tv = (TextView) findViewById(R.id.phone);
        fax_tv = (TextView) findViewById(R.id.fax);
        email_tv = (TextView) findViewById(R.id.email);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        phonedefault_tv = (TextView) findViewById(R.id.phonePrincipal);

        map = (MapFragment) getFragmentManager().findFragmentById(R.id.MainMap);
        // Registers this activity as the map callback; mGoogleMap stays null until it fires.
        map.getMapAsync(this);
        fillPage();
        setFonts();
    }

    @Override
    public void fillPage() {
        SharedPreferences sf = this.getSharedPreferences("UserInfo",MODE_PRIVATE);
        // A missing key reads as false, which is treated as a full account.
        invite = sf.getBoolean("invite",false);

        // Requires a non-empty branch list; with no branches get(0) throws
        // IndexOutOfBoundsException.
        first = ((ApplicationClass)getApplicationContext()).branches.get(0);
        phonedefault_tv.setOnClickListener(this);
        // The adapter gets the same list, so tapping the label at index 0 shows the same data as
        // this initial fill.
        CityAdapter mAdapter = new CityAdapter(this,((ApplicationClass)getApplicationContext()).branches);
        // Horizontal and not reversed, so cities run left to right in list order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        Picasso.with(this)
                .load(first.getImage())
                .into(image);
        title_tv.setText(first.getName());
        city_tv.setText(first.getCity());
        adress_tv.setText(first.getAdress());
        bureau_tv.setText(first.getBureau());
        cp_tv.setText(first.getPc_city());
        // Same prefixes as CityAdapter uses, so switching branches keeps the format.
        phone_tv.setText("T : " + first.getPhone());
        fax_tv.setText("F : " + first.getFax());
        email_tv.setText(first.getEmail());

        // Each preference read falls back to null when the key is absent.
        token = sf.getString("token",null);
        String imagePath = sf.getString("image",null);
        String Lastname = sf.getString("lastname",null);
        String Firstname = sf.getString("firstname",null);
        //Menu
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.black));
        // The logout label sits inside the toolbar and is handled by onClick.
        toolbar.findViewById(R.id.logout_tv).setOnClickListener(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();
        // Applies the regular font to each top-level item and to every item of its submenu.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            // for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SetRegularToMenu(subMenuItem);
                }
            }
            SetRegularToMenu(mi);
        }
        //Bouton de jeu

        Button game_btn = (Button)navigationView.findViewById(R.id.game_btn);
        TextView launch_jeu =(TextView) navigationView.findViewById(R.id.textView8);
        game_btn.setOnClickListener(this);

        ModifyFonts.SetBoldToButtons(this,game_btn);
        ModifyFonts.SetLightToTextViews(this,launch_jeu);

        // The drawer's first header holds the name, picture and the two guest icons.
        header = navigationView.getHeaderView(0);
        nom = (TextView) header.findViewById(R.id.nom_tv);
        prenom = (TextView) header.findViewById(R.id.prenom_tv);
        picture = (ImageView) header.findViewById(R.id.profile_image_iv);
        picture.setOnClickListener(this);
        fleche = (ImageView) header.findViewById(R.id.imageView14);
        // fleche and cercle both go to onClick, which returns to AcceuilActivity.
        fleche.setOnClickListener(this);
        cercle = (ImageView) header.findViewById(R.id.imageView15);
        cercle.setOnClickListener(this);

        Picasso.with(this)
                .load(imagePath)
                .into(picture);


        // Guests see the arrow and circle in place of the picture; for accounts visibility is left
        // as the layout sets it.
        if(invite) {
            picture.setVisibility(View.GONE);
            fleche.setVisibility(View.VISIBLE);
            cercle.setVisibility(View.VISIBLE);
        }

        // The first name goes into nom and the last name into prenom.
        nom.setText(Firstname);
        prenom.setText(Lastname);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only a second back leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the action bar gets no menu items.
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

        // Each page entry opens its activity through PageStarter with no animation.
        if (id == R.id.decouvr) {
            PageStarter.startActivityNoAnimation(this,HomeActivity.class);
        } else if (id == R.id.projet) {
            PageStarter.startActivityNoAnimation(this,NosProjetsActivity.class);
        } else if (id == R.id.article) {
            PageStarter.startActivityNoAnimation(this,ActualiteActivity.class);
        } else if (id == R.id.propo) {
            PageStarter.startActivityNoAnimation(this, AboutTLA.class);
        } else if (id == R.id.profil) {
            // Guests get a cancelable dialog whose "Terminer" button finishes this screen and
            // opens AcceuilActivity; accounts open the profile.
            if(invite){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.need_account));
                builder.setCancelable(true);

                // The listener needs a reference to the activity, since this inside the anonymous
                // class is the listener.
                final ContactUsActivity ref = this;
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
                PageStarter.startActivityNoAnimation(this,ProfileActivity.class);
            }

        } else if (id == R.id.defi) {
            // Same guest dialog as the profile entry; accounts run the GetChallenge request
            // instead.
            if(invite){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.need_account));
                builder.setCancelable(true);

                final ContactUsActivity ref = this;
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
                new GetChallenge(this).execute();
            }

        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The drawer closes after any selection, even when a guest dialog was shown; returning
        // true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void SetRegularToMenu(MenuItem mi) {
        // The font is loaded from assets again on every call, once per menu item.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, so every character uses the
        // regular font.
        mNewTitle.setSpan(new CustomTypefaceSpan("", tf), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    @Override
    public void setFonts() {
        ModifyFonts.SetRegularToTextViews(this,title_tv,city_tv,adress_tv,bureau_tv,email_tv,fax_tv,phone_tv,cp_tv,phonedefault_tv);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Stored before any marker work, so CityAdapter can still use the map if placing the
            // first marker throws.
            mGoogleMap = googleMap;
            LatLng lng = first.getLocationObject().toLatLng();

            GoogleMapUtility.buildSingleMarkerMap(this, googleMap, lng);
            // A failure while marking or zooming is printed and the screen stays usable.
            GoogleMapUtility.zoomSingleMarker(this, googleMap, lng);

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void setClicks() {

    }

    @Override
    public void onClick(View v) {
        // One handler for every clickable view, chosen by view id.
        switch (v.getId()) {
            case R.id.imageView14:
            case R.id.imageView15:
                // Finishes this screen before starting AcceuilActivity, so back does not return
                // here.
                PageStarter.finish(this);
                startActivity(new Intent(this, AcceuilActivity.class));
                break;
            case R.id.logout_tv:
                new logoutDialog(this).show();
                break;
            case R.id.game_btn:
                //XXX le test du popup s'effectue ici.
                if (invite){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.need_account));
                    builder.setCancelable(true);

                    final ContactUsActivity ref = this;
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
                else{
                    // Accounts run the GetJeu request; guests got the dialog above.
                    new GetJeu(this).execute();
                }

                break;
            case R.id.phonePrincipal:
                // CALL_PRIVILEGED is for system apps and never granted here, so only CALL_PHONE is
                // requested. The call starts directly once CALL_PHONE is granted. Every request
                // uses code 1.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        "android.permission.CALL_PRIVILEGED")
                        != PackageManager.PERMISSION_GRANTED) {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                } else if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        "android.permission.CALL_PRIVILEGED")
                        == PackageManager.PERMISSION_GRANTED) {

                    // CALL_PRIVILEGED alone does not allow the call, so CALL_PHONE is requested
                    // whichever way that check goes.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The number is the text currently shown in phonedefault_tv, so the tel: URI
                    // carries whatever that view displays.
                    intent.setData(Uri.parse("tel:" + phonedefault_tv.getText()));
                    startActivity(intent);
                }
                break;
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Code 1 is the only request code this screen uses, so it is the only case handled.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Dials the same displayed number the tap tried to call, now that CALL_PHONE
                    // was granted.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phonedefault_tv.getText()));
                    // A failure to start the call is logged under the tag "Error" and does not
                    // close the screen.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                    }


                } else {
                    // On denial or cancellation no call is made and nothing is asked again until
                    // the next tap.
                }


                return;
            }


        }
    }

}
