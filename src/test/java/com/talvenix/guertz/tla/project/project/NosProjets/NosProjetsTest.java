/*
 * Drives the projects screen opened from the home drawer: its category list, its two-column
 * project grid that loads more rows at the bottom of the scroll, the filter by category and the
 * map with its marker popup. Each test begins with fresh(), which clears the static paging fields
 * of HomeActivity and NosProjetsActivity before taking the ApiStandIn, so one test's paging cannot
 * leak into the next. The public static helpers build on each other: open logs in and reaches a
 * screen, row and count read a RecyclerView by id, scrollToBottom triggers the next page, and
 * drain lets queued AsyncTasks finish. The numbers asserted come from the seeded data: four
 * categories, ten projects, eight in the first page.
 */
package com.talvenix.guertz.tla.project.project.NosProjets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.InformationProjet.InfoProjetActivity;
import com.talvenix.guertz.tla.project.project.Models.FullProjectObject;
import com.talvenix.guertz.tla.project.project.Tools.CustomViews.ScrollViewExt;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apistandin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NosProjetsTest {

    /**
     * Kept as a field so categoryShowsItsProjectsPagedOrNone can hold its monitor while it taps
     * two categories.
     */
    private ApiStandIn api;

    @Before
    public void setUp() {
        // fresh() rather than AppRun.api() directly, so the static paging fields are reset as
        // well.
        api = fresh();
    }

    /** The stand-in reseeded; the screens' static paging state empty as in a new process. */
    public static ApiStandIn fresh() {
        // Static fields keep their values from one test to the next in the same JVM, so they are
        // set back here, before the ApiStandIn is fetched.
        HomeActivity.nextPage_url = "";
        HomeActivity.categories = false;
        NosProjetsActivity.categories = false;
        return AppRun.api();
    }

    /** Logs in as Marie, waits for what the home screen loads (project locations, branches, levels, projects), opens a drawer item. */
    public static <T extends Activity> T open(int item, Class<T> screen) {
        Activity home = AppRun.loginAs("marie@example.com", "secret1");
        // The application object is read as ApplicationClass because the wait below checks the
        // lists it holds.
        ApplicationClass app = (ApplicationClass) home.getApplication();
        // Tapping the drawer before these loads end would let them land on the next screen
        // mid-test; the condition needs the cached JSON and all four application lists to be
        // non-empty.
        AppRun.waitUntil(() -> Cache.getJSON(home) != null && !app.branches.isEmpty() && !app.JeuxLevels.isEmpty()
                && !app.categories.isEmpty() && !app.realisations.isEmpty());
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return AppRun.follow(screen);
    }

    /** Scrolls the screen's ScrollViewExt to its bottom, as a finger would. */
    public static void scrollToBottom(ScrollViewExt scroll) {
        // Until the content is taller than the viewport, scrollTo is clamped to 0 and the bottom
        // is never reached. Example: content 2000 px tall in an 800 px view scrolls to y = 1200,
        // the last offset there is.
        AppRun.waitUntil(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
    }

    /** Waits until the requests queued before now on AsyncTask's serial executor have ended and handed over their results. */
    public static void drain() {
        // execute() puts this empty task on AsyncTask's serial executor, so it can only run after
        // every task queued before it has run.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        // FINISHED is set only after the task's result reaches the main thread, and earlier tasks
        // posted their results ahead of it, so their results are in by then too.
        AppRun.waitUntil(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    public static void touch(View v) {
        // A lone ACTION_DOWN at (1, 1) with no ACTION_UP: it reaches code that acts on the press
        // itself, not click listeners.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    public static int count(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        // -1 when no adapter is set yet, kept apart from 0 so a wait for an empty list is not met
        // before the list exists.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The view of row i of a list, laid out. */
    public static View row(Activity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        // A row far from the screen has no view holder until a layout pass binds it, so the list
        // is scrolled there first and the lookup is retried until it returns one.
        rv.scrollToPosition(i);
        AppRun.waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void tapCategory(Activity a, int i) {
        // The category name text view, not the whole row, takes the click.
        row(a, R.id.list_rv, i).findViewById(R.id.name_tv).performClick();
    }

    /** Opens the details of the project in row i of the grid. */
    public static InfoProjetActivity openProject(Activity list, int i) {
        // In the project grid the image view of the cell takes the click.
        row(list, R.id.list2_rv, i).findViewById(R.id.reali_image_iv).performClick();
        return AppRun.follow(InfoProjetActivity.class);
    }

    @Test
    public void listShowsCategoriesAndPagedProjectsAndOpensOne() {
        NosProjetsActivity a = open(R.id.projet, NosProjetsActivity.class);
        // Four categories and the first page of eight projects must be in before anything is read.
        AppRun.waitUntil(() -> count(a, R.id.list_rv) == 4 && count(a, R.id.list2_rv) == 8);
        assertEquals("Institutionnel", ((TextView) row(a, R.id.list_rv, 0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) a.findViewById(R.id.list2_rv)).getLayoutManager()).getSpanCount());

        scrollToBottom(a.findViewById(R.id.scrollViewExt));
        // Reaching the bottom loads the next page: 8 + 2 = 10 projects.
        AppRun.waitUntil(() -> count(a, R.id.list2_rv) == 10);

        // Row 9 is the last one and came with the second page, so the details shown come from the
        // paged data.
        InfoProjetActivity info = openProject(a, 9);
        assertEquals("Résidence Les Berges", ((TextView) info.findViewById(R.id.titleProject)).getText().toString());
    }

    @Test
    public void categoryShowsItsProjectsPagedOrNone() {
        NosProjetsActivity a = open(R.id.projet, NosProjetsActivity.class);
        AppRun.waitUntil(() -> count(a, R.id.list_rv) == 4 && count(a, R.id.list2_rv) == 8);

        // a second category tapped while the stand-in, held, keeps the first one's projects back: only its own show
        TextView institutionnel = row(a, R.id.list_rv, 0).findViewById(R.id.name_tv);
        TextView residentiel = row(a, R.id.list_rv, 2).findViewById(R.id.name_tv);
        assertEquals("Institutionnel", institutionnel.getText().toString());
        assertEquals("Résidentiel", residentiel.getText().toString());
        // Both taps happen while this thread holds the ApiStandIn's monitor, so the first
        // category's reply cannot arrive between them.
        synchronized (api) {
            institutionnel.performClick();
            residentiel.performClick();
        }
        // Waiting after the monitor is released lets both replies arrive, the late first one
        // included, before the grid is counted.
        drain();
        // The category Résidentiel has two projects.
        assertEquals(2, count(a, R.id.list2_rv));
        assertEquals("École des Pionniers", ((TextView) row(a, R.id.list2_rv, 0).findViewById(R.id.nom_tv)).getText().toString());
        assertEquals("Résidence Les Berges", ((TextView) row(a, R.id.list2_rv, 1).findViewById(R.id.nom_tv)).getText().toString());

        // nine projects: the second page of the category comes with the bottom of the page
        tapCategory(a, 0);
        // The category tapped has nine projects: eight come with the first page.
        AppRun.waitUntil(() -> count(a, R.id.list2_rv) == 8);
        scrollToBottom(a.findViewById(R.id.scrollViewExt));
        // The bottom of the scroll brings the ninth, so the count goes from 8 to 9.
        AppRun.waitUntil(() -> count(a, R.id.list2_rv) == 9);
        assertEquals("Musée de la rivière", ((TextView) row(a, R.id.list2_rv, 8).findViewById(R.id.nom_tv)).getText().toString());

        tapCategory(a, 3);
        // The last category has no projects; the count must reach 0, and -1 (no adapter) would not
        // match.
        AppRun.waitUntil(() -> count(a, R.id.list2_rv) == 0);
    }

    @Test
    public void mapShowsEveryProjectAndItsPopup() {
        NosProjetsActivity a = open(R.id.projet, NosProjetsActivity.class);
        // The map toggle reacts to the press itself, so touch is used instead of performClick.
        touch(a.findViewById(R.id.carte_btn));
        // Each child of the map fragment's view is read as one marker, its tag holding the Marker.
        ViewGroup map = (ViewGroup) ((MapFragment) a.getFragmentManager().findFragmentById(R.id.MainMap)).getView();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.list2_rv).getVisibility());
        // Ten markers, one per project, and a width above 0, since the bounds check below needs
        // the map laid out.
        AppRun.waitUntil(() -> map.getChildCount() == 10 && map.getWidth() > 0);
        // zoomed to fit: every marker lies inside the map
        View library = null;
        for (int i = 0; i < map.getChildCount(); i++) {
            View dot = map.getChildAt(i);
            assertTrue(dot.getLeft() >= 0 && dot.getRight() <= map.getWidth() && dot.getTop() >= 0 && dot.getBottom() <= map.getHeight());
            // LatLng.equals compares exact doubles, so the coordinates must match the seeded ones
            // to the last digit.
            if (((Marker) dot.getTag()).getPosition().equals(new LatLng(46.8139, -71.2080))) {
                library = dot;
            }
        }

        // If no marker matched, library is still null here and the click fails the test.
        library.performClick();
        ViewGroup popup = a.findViewById(R.id.parent);
        // The popup is added as the single child of R.id.parent once the marker is tapped.
        AppRun.waitUntil(() -> popup.getChildCount() == 1);
        assertEquals("Bibliothèque du Quartier", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("Québec", ((TextView) popup.findViewById(R.id.soustitre)).getText().toString());

        popup.performClick();
        InfoProjetActivity info = AppRun.follow(InfoProjetActivity.class);
        // The details screen gets the whole project through the serializable extra "Project".
        FullProjectObject project = (FullProjectObject) info.getIntent().getSerializableExtra("Project");
        assertEquals("Bibliothèque du Quartier", project.getTitle());
        // A delta of 0 asks for the exact longitude.
        assertEquals(-71.2080, project.getLocation().getLongitude(), 0);

        touch(popup.findViewById(R.id.quit));
        // the closing animation runs as the screen is drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        AppRun.waitUntil(() -> {
            a.getWindow().getDecorView().draw(canvas);
            return popup.getChildCount() == 0;
        });

        // back to the list: the toggles keep their places
        touch(a.findViewById(R.id.list_btn));
        View list = a.findViewById(R.id.list_btn), carte = a.findViewById(R.id.carte_btn);
        // list_btn must be laid out (right edge above 0) and end at or before carte_btn's left
        // edge.
        AppRun.waitUntil(() -> list.getRight() > 0 && list.getRight() <= carte.getLeft());
    }
}
