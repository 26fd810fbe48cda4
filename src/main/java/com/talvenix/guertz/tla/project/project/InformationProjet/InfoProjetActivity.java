/*
 * Shows one project received as the serializable "Project" extra: header image, title, city,
 * categories, client, year, description, a two-column photo grid and a map with one marker.
 * onCreate binds the views, requests the map, whose onMapReady places the marker, and then fills
 * texts and fonts. Width adjustments run in onWindowFocusChanged, when measured sizes exist: the
 * separator is capped, the title font is shrunk to fit and the title's backing image is widened. A
 * city layout listener, added only once, keeps that backing at least as wide as the city text and
 * half the screen. The back and share buttons act in onTouch.
 */
package com.talvenix.guertz.tla.project.project.InformationProjet;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Models.FullProjectObject;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.Map.GoogleMapUtility;
import com.talvenix.guertz.tla.project.project.Tools.PageInterfaces.PageUtility;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.ManualUI;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class InfoProjetActivity extends FragmentActivity implements OnMapReadyCallback, View.OnTouchListener, PageUtility {

    private ImageView imageTop_iv;
    private TextView description_tv;
    private TextView city_tv;
    private TextView client_tv;
    private TextView year_tv;
    private TextView title_tv;
    private TextView category_tv;
    private ImageButton share_ib;
    private ImageButton back_ib;
    private ShareActionProvider mShareActionProvider;
    private MapFragment map;
    private FullProjectObject project;
    // set once the city's layout listener is added: focus changes again and again
    private boolean cityWatched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_projet);

        // Must be present: loadPictures, fillPage and onMapReady all dereference it.
        project = (FullProjectObject) getIntent().getSerializableExtra("Project");

        loadPictures();

        imageTop_iv = (ImageView) findViewById(R.id.imagePrincipale);
        description_tv = (TextView) findViewById(R.id.description_tv);
        city_tv = (TextView) findViewById(R.id.cityProject);
        client_tv = (TextView) findViewById(R.id.client);
        year_tv = (TextView) findViewById(R.id.year);
        title_tv = (TextView) findViewById(R.id.titleProject);
        category_tv = (TextView) findViewById(R.id.categorie);
        View separator = findViewById(R.id.separator);
        share_ib = (ImageButton) findViewById(R.id.share_ib);

        share_ib.setOnTouchListener(this);

        back_ib = (ImageButton) findViewById(R.id.back_ib);
        back_ib.setOnTouchListener(this);
        map = (MapFragment) getFragmentManager().findFragmentById(R.id.projectMap);
        // The marker is placed later, in onMapReady, once the map is ready.
        map.getMapAsync(this);

        fillPage();
        setFonts();

        findViewById(R.id.scrollview).requestFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        View separator = findViewById(R.id.separator);
        // Runs on every focus gain and loss, so these sizes are recomputed each time.
        float width = category_tv.getWidth();
        float x = separator.getX();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        float width1 = (float) size.x;

        // Screen width minus the separator's left offset on both sides. On a 1080 px screen with x
        // 40 the cap is 1000, so a 1200 px category text gives a 1000 px separator.
        float finalToUse = width1 - x - x;


        if (width > finalToUse)
            width = finalToUse;

        separator.getLayoutParams().width = (int) width;

        final InfoProjetActivity ref = this;
        ManualUI.staticSizeToFitWidth(title_tv);
        if (!ManualUI.doesSizeFit(title_tv)) {
            ManualUI.adjustFontSizeToFitWidth(title_tv);
        }

        final ImageView backTitle = (ImageView) findViewById(R.id.backTitle);
        // Title width plus three times its left offset: a 600 px title at x 30 gives a 690 px
        // backing.
        backTitle.getLayoutParams().width = (int) (title_tv.getLayoutParams().width + title_tv.getX() + title_tv.getX() + title_tv.getX());

        if (!ManualUI.doesSizeFit(title_tv)) {
            ManualUI.adjustFontSizeToFitWidth(title_tv);
        }

        // The listener must be added only once; without this guard each focus change would stack
        // another one.
        if (cityWatched) {
            return;
        }
        cityWatched = true;
        city_tv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float width = right - left;
                Log.d("ActualWidth", "" + (title_tv.getX() + width + title_tv.getX()));
                Log.d("CurrentWidth", "" + backTitle.getLayoutParams().width);

                // Widens the backing when the city text plus both margins overflows it. With x 30
                // and a 700 px city the need is 760, so a 690 px backing becomes 790.
                if (backTitle.getLayoutParams().width < (int) (title_tv.getX() + width + title_tv.getX())) {
                    backTitle.getLayoutParams().width = (int) (width + title_tv.getX() + title_tv.getX() + title_tv.getX());
                    backTitle.invalidate();
                    backTitle.requestLayout();
                }

                // Lower bound of half the device width, e.g. 540 px on a 1080 px screen.
                if (backTitle.getLayoutParams().width < ManualUI.getDeviceWidth(ref) / 2f) {
                    backTitle.getLayoutParams().width = (int) (ManualUI.getDeviceWidth(ref) / 2f);
                    backTitle.invalidate();
                    backTitle.requestLayout();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void fillPage() {
        // Throws if the project has no images, because the first one is the header.
        Picasso.with(this).load(project.getImages().get(0)).into(imageTop_iv);
        title_tv.setText(project.getTitle());
        city_tv.setText(project.getCity());
        category_tv.setText(setCategoriesText());
        client_tv.setText("Client: " + project.getClient());
        year_tv.setText("Année: " + project.getYear());

        // Both null and the text "null", in any case, show as an empty description.
        if (project.getDescription() != null && !project.getDescription().equalsIgnoreCase("null")) {
            description_tv.setText(project.getDescription());
        } else {
            description_tv.setText("");
        }
    }

    /**
     * Joins category names with commas and " et " before the last: A, B, C gives "A, B et C"; one
     * name gives it alone; none gives "".
     */
    private String setCategoriesText() {
        String text = "";
        for (int i = 0; i < project.getCategories().size(); i++) {
            String next = project.getCategories().get(i).getName();
            String separator;
            if (i == project.getCategories().size() - 1) {
                separator = "";
            } else if (i == project.getCategories().size() - 2) {
                separator = " et ";
            } else {
                separator = ", ";
            }
            text += next + separator;
        }
        return text;
    }

    private void loadPictures() {

        RecyclerView v = (RecyclerView) findViewById(R.id.photoContainer);
        InfoProjetImagesAdatper adater = new InfoProjetImagesAdatper(this, project);
        // Project photos are laid out in a grid two columns wide.
        v.setLayoutManager(new GridLayoutManager(this, 2));
        v.setAdapter(adater);

    }

    @Override
    public void setFonts() {
        // R.id.title_tv is a different view from title_tv (R.id.titleProject); both get the
        // regular face.
        ModifyFonts.SetRegularToTextViews(this,
                (TextView) findViewById(R.id.title_tv),
                description_tv,
                city_tv,
                client_tv,
                year_tv,
                title_tv,
                category_tv);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The marker and the zoom use the same coordinates.
        GoogleMapUtility.buildSingleMarkerMap(this, googleMap, new LatLng(project.getLocation().getLatitude(), project.getLocation().getLongitude()));
        GoogleMapUtility.zoomSingleMarker(this, googleMap, new LatLng(project.getLocation().getLatitude(), project.getLocation().getLongitude()));
    }

    @Override
    public void setClicks() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Acts once per touch, when the finger is lifted, and always consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN is what keeps the following events, including ACTION_UP,
        // coming to this listener.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        switch (v.getId()) {
            case R.id.back_ib:
                PageStarter.finish(this);
                break;
            case R.id.share_ib:
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                // Shares the project's site URL as plain text through the system chooser.
                i.putExtra(Intent.EXTRA_TEXT, project.getSite_url());
                i.setType("text/plain");
                startActivity(Intent.createChooser(i, "Partager ce projet..."));
                break;
        }

        return true;
    }
}
