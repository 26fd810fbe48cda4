/*
 * Opens a project from the projects list and checks its details screen: the text fields, the main
 * image, the photo strip, the map marker, sharing and the zoomed photo gallery. details opens the
 * list through NosProjetsTest, waits for eight rows and opens row i. Each test runs after
 * NosProjetsTest.fresh(). tap sends a down and then an up touch event 50 ms apart instead of
 * calling performClick. The gallery test reads the image URLs from the intent that launched it,
 * then closes the gallery with a vertical drag released near the pager's top.
 */
package com.talvenix.guertz.tla.project.project.InformationProjet;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsActivity;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import me.crosswall.lib.coverflow.core.PagerContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoProjetTest {

    @Before
    public void setUp() {
        NosProjetsTest.fresh();
    }

    /** The details of the project in row i of the projects list. */
    private static InfoProjetActivity details(int i) {
        NosProjetsActivity list = NosProjetsTest.open(R.id.projet, NosProjetsActivity.class);
        // The list must show all eight projects of the test data before a row is opened.
        AppRun.waitUntil(() -> NosProjetsTest.count(list, R.id.list2_rv) == 8);
        return NosProjetsTest.openProject(list, i);
    }

    private static String text(InfoProjetActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheProjectAndShareItsPage() {
        InfoProjetActivity a = details(0);
        assertEquals("École des Pionniers", text(a, R.id.titleProject));
        assertEquals("Trois-Rivières", text(a, R.id.cityProject));
        // Several categories are joined with commas and a final "et".
        assertEquals("Institutionnel, Commercial et Résidentiel", text(a, R.id.categorie));
        assertEquals("Client: Centre de services scolaire", text(a, R.id.client));
        assertEquals("Année: 2016", text(a, R.id.year));
        assertEquals("Agrandissement d'une école primaire : six classes et un gymnase.", text(a, R.id.description_tv));
        AppRun.waitUntil(() -> ((ImageView) a.findViewById(R.id.imagePrincipale)).getDrawable() != null);
        // Three photos in the strip.
        assertEquals(3, NosProjetsTest.count(a, R.id.photoContainer));
        ViewGroup map = (ViewGroup) ((MapFragment) a.getFragmentManager().findFragmentById(R.id.projectMap)).getView();
        AppRun.waitUntil(() -> map.getChildCount() == 1);
        // The marker is read through the tag of the map view's single child.
        assertEquals(new LatLng(46.3432, -72.5477), ((Marker) map.getChildAt(0).getTag()).getPosition());

        tap(a.findViewById(R.id.share_ib));
        Intent chooser = AppRun.nextStarted();
        // The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://studio.example/projets/1", send.getStringExtra(Intent.EXTRA_TEXT));
        // one tap, one chooser
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A finger's tap: down, then up. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void oneCategoryAndNoDescription() {
        InfoProjetActivity a = details(1);
        assertEquals("Caserne 12", text(a, R.id.titleProject));
        assertEquals("Institutionnel", text(a, R.id.categorie));
        // A project without a description shows an empty string.
        assertEquals("", text(a, R.id.description_tv));
    }

    @Test
    public void photoOpensTheGalleryAtItAndAFlingClosesIt() {
        InfoProjetActivity a = details(0);
        // Tapping the second photo opens the gallery at index 1.
        NosProjetsTest.row(a, R.id.photoContainer, 1).performClick();
        ImageZoomedActivity zoom = AppRun.follow(ImageZoomedActivity.class);
        ViewPager pager = ((PagerContainer) zoom.findViewById(R.id.pager_container)).getViewPager();
        assertEquals(Arrays.asList("/images/p1a.png", "/images/p1b.png", "/images/p1c.png"),
                Arrays.asList(tail(zoom, 0), tail(zoom, 1), tail(zoom, 2)));
        assertEquals(3, pager.getAdapter().getCount());
        // The pager starts on the tapped photo.
        assertEquals(1, pager.getCurrentItem());

        long t = SystemClock.uptimeMillis();
        // The horizontal middle of the pager is used for every event, so the drag is purely
        // vertical.
        int x = pager.getLeft() + pager.getWidth() / 2;
        // The drag starts 10 px above the pager's bottom and is released 10 px below its top, an
        // upward move sent through the activity's own dispatchTouchEvent.
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, pager.getBottom() - 10, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, pager.getBottom() - 60, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, pager.getTop() + 10, 0));
        assertTrue(zoom.isFinishing());
    }

    private static String tail(ImageZoomedActivity zoom, int i) {
        String url = zoom.getIntent().getStringArrayListExtra("images").get(i);
        // Keeps the part from "/images/" on, so the host in the URL does not affect the
        // comparison.
        return url.substring(url.indexOf("/images/"));
    }
}
