/*
 * Shows the user's progress toward the next game level as a sized bar, fills the navigation drawer
 * header with the stored name and profile picture, and sends drawer choices to other screens.
 * onCreate reads the points from Cache and the level list from the application object. It then
 * defers the bar sizing with post until the layout has real widths. The "UserInfo" preferences
 * supply the token, image and names. Clicks on the two images change a label's text, the logout
 * label opens a dialog, and back closes an open drawer before it finishes the screen.
 */
package com.talvenix.guertz.tla.project.project.APropos;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Articles.ActualiteActivity;
import com.talvenix.guertz.tla.project.project.Defi.DefiActivity;
import com.talvenix.guertz.tla.project.project.Dialog.logoutDialog;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.NiveauObject;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsActivity;
import com.talvenix.guertz.tla.project.project.ProfilConfig.ProfileActivity;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.CustomTypefaceSpan;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class ApropoActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener{

    TextView text, nom, prenom;
    ImageView pixx, griff, picture;

    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apropos_menu);


        // The cached points must parse as an integer, or Integer.valueOf throws and onCreate
        // fails.
        int points = Integer.valueOf(Cache.getString(this,"UserInfo","points"));
        // The last element of JeuxLevels gives the top threshold, so the list must not be empty;
        // an empty list makes get(-1) throw.
        int maxlevelPoints = ((ApplicationClass)getApplicationContext())
                .JeuxLevels.get(((ApplicationClass)getApplicationContext())
                .JeuxLevels.size() -1).GetPoints();

        // Caps the points at the top threshold. For example, 1500 points with a last threshold of
        // 1000 gives 1000, so the bar fraction cannot pass 1 for that level.
        int totalPoints = (points > maxlevelPoints)?maxlevelPoints:points ;

        // The sizes are read once the bar has been laid out; in onCreate they are still 0.
        findViewById(R.id.progress_bar).post(new Runnable() {
            @Override
            public void run() {
                int lastLevelPoints = 0;

                // The label lets the break at the end leave the for-each loop from inside its
                // body.
                out:
                for (NiveauObject n :((ApplicationClass)getApplicationContext()).JeuxLevels) {
                    // Each level whose threshold is below the total is skipped, and its threshold
                    // becomes the start of the next span. The first level with a threshold at or
                    // above the total is the current one. With thresholds 100, 300 and 600 and 250
                    // points, 100 is skipped (lastLevelPoints = 100) and 300 is chosen.
                    if(totalPoints > n.GetPoints()){
                        lastLevelPoints = n.GetPoints();
                        continue;
                    }
                    // Points earned inside the current level: 250 - 100 = 150 in that example.
                    int currentPoints = (totalPoints-lastLevelPoints);
                    int screenWidth = findViewById(R.id.progress_bar).getWidth();
                    // Share of the level's span already covered: 150 / (300 - 100) = 0.75. The
                    // float cast keeps integer division from truncating this to 0.
                    float widthRelativeToScreenWidth = (currentPoints / (float)(n.GetPoints() - lastLevelPoints)) ;
                    // Scales the full bar width by that share. For example, 0.75 of 400 px gives
                    // 300 px, truncated to an int.
                    int widthOfBar = (int)(screenWidth*widthRelativeToScreenWidth);

                    Log.d("widthOfBarIs", widthOfBar + "  |  " + findViewById(R.id.progress_bar).getWidth()+ "  |  "+currentPoints + "  |  " + (n.GetPoints() - lastLevelPoints));

                    ((TextView)findViewById(R.id.current_level)).setText(getString(R.string.level)+" "+String.valueOf(n.getLevel()));
                    ((TextView)findViewById(R.id.current_points)).setText(String.valueOf(currentPoints));
                    ((TextView)findViewById(R.id.total_points)).setText(getString(R.string.slash)+String.valueOf(n.GetPoints() - lastLevelPoints));


                    View progresss = findViewById(R.id.orange_bar);
                    // New RelativeLayout.LayoutParams keep the orange bar's current height but
                    // drop any rules or margins it had in its previous params.
                    progresss.setLayoutParams(new RelativeLayout.LayoutParams(widthOfBar,findViewById(R.id.orange_bar).getHeight()));
                    TextView points_tv = (TextView)findViewById(R.id.current_points);
                    TextView level_tv = (TextView)findViewById(R.id.current_level);
                    TextView pointstot_tv = (TextView)findViewById(R.id.total_points);
                    // Moves the bar down by a quarter of the points label's height, relative to
                    // where it was positioned.
                    progresss.setY(progresss.getY()+points_tv.getHeight()/4);
                    // Only the first level reached is drawn.
                    break out;

                }
            }
        });



        // Each missing key in the "UserInfo" file comes back as null.
        SharedPreferences pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
        token = pref.getString("token", null); // getting String
        String image = pref.getString("image", null); // getting String
        String laste = pref.getString("lastname", null); // getting String
        String name = pref.getString("firstname", null); // getting String

        pixx = (ImageView)findViewById(R.id.pixx_iv);
        griff = (ImageView)findViewById(R.id.graff_iv);
        text = (TextView)findViewById(R.id.text_tv);
        // Both images route clicks to this activity's onClick, which tells them apart by view id.
        pixx.setOnClickListener(this);
        griff.setOnClickListener(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));

        TextView logout = (TextView) toolbar.findViewById(R.id.logout_tv);
        logout.setOnClickListener(this);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer's open and close events. syncState makes the toolbar
        // icon match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu m = navigationView.getMenu();
        // Each top-level item, and each item of its submenu where there is one, gets its title
        // restyled by SetRegularToMenu.
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);

            //for submenu
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SetRegularToMenu(subMenuItem);
                }
            }

            //the method we have create in activity
            SetRegularToMenu(mi);
        }

        Button gameButton = (Button)navigationView.findViewById(R.id.game_btn);
        TextView gameTextView = (TextView)navigationView.findViewById(R.id.textView8);
        gameButton.setOnClickListener(this);


        ModifyFonts.SetBoldToButtons(this,gameButton);
        ModifyFonts.SetLightToTextViews(this,gameTextView);
        View header = navigationView.getHeaderView(0);

        nom = (TextView)header.findViewById(R.id.nom_tv);
        prenom = (TextView)header.findViewById(R.id.prenom_tv);
        picture = (ImageView)header.findViewById(R.id.profile_image_iv);
        picture.setOnClickListener(this);

        // Picasso loads the stored image into the header picture. The two header labels take the
        // stored firstname and lastname.
        Picasso.with(this).load(image).into(picture);
        nom.setText(name);
        prenom.setText(laste);


        ModifyFonts.SetLightToTextViews(this,(TextView)findViewById(R.id.textView5),(TextView)findViewById(R.id.textView4),(TextView)findViewById(R.id.textView55));
        ModifyFonts.SetRegularToTextViews(this,(TextView)findViewById(R.id.textView6),(TextView)findViewById(R.id.textView3),(TextView)findViewById(R.id.textView7),logout,nom,(TextView)findViewById(R.id.textView),(TextView)findViewById(R.id.textView77),(TextView)findViewById(R.id.text_tv));
        ModifyFonts.SetBoldToTextViews(this,(TextView)header.findViewById(R.id.prenom_tv));

    }

    /**
     * Wraps the item's title in a SpannableString with a CustomTypefaceSpan over its whole length.
     * The font is created from assets again on every call, which means once per menu item.
     */
    public void SetRegularToMenu(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/Ubuntu-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("" , font) , 0 , mNewTitle.length() ,  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    @Override
    public void onClick(View view) {
        // The profile picture and the game button also send clicks here. They match no case, so
        // nothing happens for them.
        switch (view.getId()){
            case R.id.pixx_iv:{
                text.setText("pixx");
                break;
            }
            case R.id.graff_iv:{
                text.setText("graff");
                break;
            }
            case R.id.logout_tv:{
                new logoutDialog(this).show();
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is shut does it finish the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is shown with no items.
        return true;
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

        // Each choice starts its screen with no transition animation. The propo entry opens
        // nothing and only closes the drawer below.
        if (id == R.id.decouvr) {
            PageStarter.startActivityNoAnimation(this,HomeActivity.class);
        } else if (id == R.id.projet) {
            PageStarter.startActivityNoAnimation(this,NosProjetsActivity.class);
        } else if (id == R.id.article) {
            PageStarter.startActivityNoAnimation(this,ActualiteActivity.class);
        } else if (id == R.id.propo) {

        } else if (id == R.id.profil) {
            PageStarter.startActivityNoAnimation(this,ProfileActivity.class);
        } else  if (id == R.id.defi){
            PageStarter.startActivityNoAnimation(this,DefiActivity.class);
        }

        // Whatever item was picked, the drawer closes. Returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
