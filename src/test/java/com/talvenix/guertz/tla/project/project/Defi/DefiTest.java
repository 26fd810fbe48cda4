/*
 * Exercises the challenge section under Robolectric. A user logs in through AppRun, takes the
 * drawer's challenge item, and then follows each link: registration, the ticket, the PDF
 * documents, last year's photos and the yearly rankings. Data comes from the api object that
 * AppRun.api() returns; tests edit its arrays and db tables before opening a screen so the app
 * loads the changed content. openDefi and openRanking build the shared paths. openRanking waits
 * for the application's years and events lists before tapping the rankings link, then picks the
 * first year. The Choreographer is paused in setUp because the sponsor carousel keeps posting
 * frames.
 */
package com.talvenix.guertz.tla.project.project.Defi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Defi.Classement.Classements;
import com.talvenix.guertz.tla.project.project.Defi.Classement.YearListActivity;
import com.talvenix.guertz.tla.project.project.Defi.WebViewer.ParcoursActivity;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.InscriptionCompleteActivity;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.InscriptionTypeActivity;
import com.talvenix.guertz.tla.project.project.Login.StartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import apistandin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DefiTest {

    /**
     * Backend data for the current test. Changes made before openDefi decide what the app fetches.
     */
    private ApiStandIn api;

    @Before
    public void setUp() {
        api = AppRun.api();
        // the sponsor carousel scrolls for ever: frames wait for the clock, as on a device
        ShadowChoreographer.setPaused(true);
    }

    /** Logs in and takes the drawer's "defi" item, as a user reaches the challenge. */
    private DefiActivity openDefi(String email, String password) {
        // loginAs returns the home activity, and the challenge is reached only through its drawer.
        Activity home = AppRun.loginAs(email, password);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu item's handler without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.defi, 0);
        return AppRun.follow(DefiActivity.class);
    }

    /** Marie's challenge, then the first year's rankings with their first page of 10 shown. */
    private Classements openRanking() {
        DefiActivity defi = openDefi("marie@example.com", "secret1");
        ApplicationClass app = (ApplicationClass) defi.getApplicationContext();
        // Waits for the application-wide years and events lists to reach the sizes the test data
        // gives (two years, eight events) before tapping the rankings link.
        AppRun.waitUntil(() -> app.years.size() == 2 && app.events.size() == 8);
        defi.findViewById(R.id.classement_tv).performClick();
        RecyclerView yearRows = AppRun.follow(YearListActivity.class).findViewById(R.id.years_rv);
        AppRun.waitUntil(() -> yearRows.getChildCount() == 2);
        yearRows.getChildAt(0).performClick();
        Classements ranking = AppRun.follow(Classements.class);
        RecyclerView rows = ranking.findViewById(R.id.participant_rv);
        // Ten items is the first page. The child count check makes sure rows are laid out, so
        // getChildAt returns a view.
        AppRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 0);
        return ranking;
    }

    private static String text(Activity a, int id) {
        // Searches the whole decor view of the window rather than only the content view.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Not registered: the description, the sponsor carousel, and the button leads to registration. */
    @Test
    public void challengeForNewUser() {
        DefiActivity defi = openDefi("marie@example.com", "secret1");
        // The description is checked by its opening only, so the rest of the text can change.
        assertTrue(text(defi, R.id.body_tv).startsWith("Le défi 5-10 km revient en juin"));
        RecyclerView sponsors = defi.findViewById(R.id.commanditaire_rv);
        // Waits for the carousel to lay out at least one sponsor; its first child may be any of
        // the four.
        AppRun.waitUntil(() -> sponsors.getChildCount() > 0);
        assertTrue(List.of("Boulangerie Saint-Jean", "Sports Laurentides", "Caisse du Quartier", "Imprimerie Lemieux")
                .contains(sponsors.getChildAt(0).getContentDescription().toString()));
        // ten rounds of the four sponsors: the carousel runs on
        assertEquals(40, sponsors.getAdapter().getItemCount());
        // With no registration, the registration view must not read as a ticket link.
        assertFalse(text(defi, R.id.inscription_iv).equals("voir billet"));

        // With no registration, the button row leads to the registration type screen.
        defi.findViewById(R.id.button_rl).performClick();
        assertEquals(InscriptionTypeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    /** A registered runner gets "voir billet" and his ticket; a volunteer's ticket is told apart by its shape. */
    @Test
    public void registeredSeeTheirTicket() {
        // Two registrations are added. The first has an event_id and the second has none; the
        // missing field is the shape that marks a volunteer's registration.
        api.array("registrations").add(ApiStandIn.obj("user_id", 2, "challenge_id", 3, "event_id", 32, "sweater_id", 4));
        api.array("registrations").add(ApiStandIn.obj("user_id", 1, "challenge_id", 3, "sweater_id", 9));

        DefiActivity defi = openDefi("luc@example.com", "secret2");
        assertEquals("voir billet", text(defi, R.id.inscription_iv));
        defi.findViewById(R.id.inscription_iv).performClick();
        Intent ticket = AppRun.nextStarted();
        assertEquals(InscriptionCompleteActivity.class.getName(), ticket.getComponent().getClassName());
        // The schedule link travels as the horaire extra.
        assertEquals("http://challenge.example/horaire2019.html", ticket.getStringExtra("horaire"));
        // The default here is true, so this passes only if benevole is present and false.
        assertFalse(ticket.getBooleanExtra("benevole", true));

        DefiActivity volunteer = openDefi("marie@example.com", "secret1");
        // The default is false here, so this passes only if benevole is present and true on the
        // intent that opened the challenge.
        assertTrue(volunteer.getIntent().getBooleanExtra("benevole", false));
    }

    /** A guest is asked for an account instead of reaching the challenge. */
    @Test
    public void guestNeedsAnAccount() {
        // Declining the account offer on the welcome screen enters the app as a guest.
        StartTest.click(StartTest.startToWelcome(), "Non merci");
        HomeActivity home = AppRun.follow(HomeActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.defi, 0);
        // For a guest, the drawer item shows a dialog instead of starting DefiActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.need_account)));
    }

    /** The circuit and the sponsorship plan go to the device's PDF viewer at the code's addresses. */
    @Test
    public void documents() {
        DefiActivity defi = openDefi("marie@example.com", "secret1");
        // ParcoursActivity passes the PDF address on, so the viewer intent is the next activity
        // started.
        defi.findViewById(R.id.parcour_tv).performClick();
        ParcoursActivity circuit = AppRun.follow(ParcoursActivity.class);
        Intent viewer = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("http://challenge.example/pdf/Parcours2019.pdf", viewer.getDataString());
        // The in-between activity finishes itself once the viewer has been launched.
        assertTrue(circuit.isFinishing());

        defi.findViewById(R.id.commandites_tv).performClick();
        // The same in-between activity serves the other document, with a different address.
        AppRun.follow(ParcoursActivity.class);
        assertEquals("http://challenge.example/pdf/PlanCommandites.pdf", AppRun.nextStarted().getDataString());
    }

    /** Last year's photos in the grid; a year without photos says so. */
    @Test
    public void lastYearsPhotos() {
        DefiActivity defi = openDefi("marie@example.com", "secret1");
        defi.findViewById(R.id.underline).performClick();
        OldPicturesActivity photos = AppRun.follow(OldPicturesActivity.class);
        RecyclerView grid = photos.findViewById(R.id.photos);
        // Four photos in the test data. The first two share a top and the third starts lower, so
        // the grid has two columns.
        AppRun.waitUntil(() -> grid.getChildCount() == 4);
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(0).getTop());

        // Sets the challenge_images table to an empty array, so the next fetch returns no photos.
        api.db.add("challenge_images", new JsonArray());
        defi.findViewById(R.id.underline).performClick();
        AppRun.follow(OldPicturesActivity.class);
        // The empty case is reported by a toast, so the test waits on the latest toast text.
        AppRun.waitUntil(() -> "Il n'y a pas de photos pour l'an passé".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Two years; a year's run 10 km ranking pages on at the bottom; the other year shows its own events. */
    @Test
    public void rankingsOfTwoYears() {
        DefiActivity defi = openDefi("marie@example.com", "secret1");
        ApplicationClass app = (ApplicationClass) defi.getApplicationContext();
        AppRun.waitUntil(() -> app.years.size() == 2 && app.events.size() == 8);
        defi.findViewById(R.id.classement_tv).performClick();
        YearListActivity years = AppRun.follow(YearListActivity.class);
        RecyclerView yearRows = years.findViewById(R.id.years_rv);
        AppRun.waitUntil(() -> yearRows.getChildCount() == 2);
        // Years are listed newest first.
        assertEquals(List.of("2018", "2017"), AppRun.texts(yearRows));

        yearRows.getChildAt(0).performClick();
        Classements ranking = AppRun.follow(Classements.class);
        RecyclerView rows = ranking.findViewById(R.id.participant_rv);
        AppRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        // Scrolling far past the bottom asks for the next page, which grows the list from 10 to 12
        // items.
        rows.scrollBy(0, 5000);
        AppRun.waitUntil(() -> rows.getAdapter().getItemCount() == 12);
        // A second scroll brings the appended rows into view, so a name from the second page can
        // be found among the laid-out children.
        rows.scrollBy(0, 5000);
        AppRun.waitUntil(() -> AppRun.texts(rows).contains("Alex Pelletier"));

        yearRows.getChildAt(1).performClick();
        RecyclerView olderRows = AppRun.follow(Classements.class).findViewById(R.id.participant_rv);
        // The older year has only two results, shown as two rows.
        AppRun.waitUntil(() -> olderRows.getChildCount() == 2);
        // Each row gives rank, name and time, in that order.
        assertEquals(List.of("1", "Simon Fortin", "00:36:00", "2", "Annie Gagné", "00:46:00"), AppRun.texts(olderRows));
    }

    /** Scrolling on at the bottom while the next page loads asks for it once; a tap on "5 km" loads once. */
    @Test
    public void rankingLoadsOnce() throws Exception {
        Classements ranking = openRanking();
        RecyclerView rows = ranking.findViewById(R.id.participant_rv);

        // Counters taken just before the scrolls. As this test reads them, index 0 counts page
        // requests started and index 1 counts pages received.
        AtomicInteger[] tasks = AppRun.tasks();
        // Reaches the bottom, then scrolls up and down by small amounts while that page is still
        // loading. Only one request may go out.
        rows.scrollBy(0, 5000);
        rows.scrollBy(0, -10);
        rows.scrollBy(0, 10);
        assertEquals(1, tasks[0].get());
        // the page is in, but the list shown changes only on the UI thread
        for (long end = System.currentTimeMillis() + 30000; tasks[1].get() < 1 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Still 10: the page has arrived but has not yet been applied on the UI thread.
        assertEquals(10, rows.getAdapter().getItemCount());
        AppRun.waitUntil(() -> rows.getAdapter().getItemCount() == 12);

        View km5 = ranking.findViewById(R.id.btn_5);
        // A down and an up event 50 ms apart reach the 5 km button as touch input rather than
        // through performClick.
        km5.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        km5.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The filter adds exactly one request to the single one made by the scrolls.
        assertEquals(2, tasks[0].get());
        // Two results exist for 5 km.
        AppRun.waitUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        assertEquals("Marc Roy", text(rows.getChildAt(0), R.id.name));
    }

    /** A name search with no hit leaves the ranking; a hit is pinned on top and highlighted. */
    @Test
    public void searchByName() {
        Classements ranking = openRanking();
        RecyclerView rows = ranking.findViewById(R.id.participant_rv);
        EditText query = ranking.findViewById(R.id.query_et);

        // The adapter is replaced on each search, so a change of identity shows that the result
        // has arrived.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        query.setText("zzz");
        ranking.findViewById(R.id.loupe_img).performClick();
        AppRun.waitUntil(() -> rows.getAdapter() != before && rows.getChildCount() > 0);
        // A query with no hit leaves the first page of 10 as it was, starting at rank 1.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("1", text(rows.getChildAt(0), R.id.position));

        query.setText("gagnon");
        ranking.findViewById(R.id.loupe_img).performClick();
        // A hit beyond the first page is pinned on top: 10 + 1 items, with its own rank 11 in the
        // first row.
        AppRun.waitUntil(() -> rows.getAdapter().getItemCount() == 11 && rows.getChildCount() > 0);
        assertEquals("11", text(rows.getChildAt(0), R.id.position));
        assertEquals("Julie Gagnon", text(rows.getChildAt(0), R.id.name));

        query.setText("lavoie");
        ranking.findViewById(R.id.loupe_img).performClick();
        // A hit that is already on the page is moved to the top with its rank 6.
        AppRun.waitUntil(() -> rows.getChildCount() > 0 && "6".equals(text(rows.getChildAt(0), R.id.position)));
        assertEquals("Chloé Lavoie", text(rows.getChildAt(0), R.id.name));
        // The pinned row's background shows the highlight colour.
        assertEquals(0xFFD3D3D3, ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor());

        // from the keyboard: a new search drops the earlier hits, and an empty one sends nothing
        RecyclerView.Adapter<?> shown = rows.getAdapter();
        query.setText("gagnon");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action also replaces the adapter, and the hit is again on top.
        AppRun.waitUntil(() -> rows.getAdapter() != shown && rows.getChildCount() > 0);
        assertEquals("Julie Gagnon", text(rows.getChildAt(0), R.id.name));
        // Fresh counters, so the count that follows covers only the empty search.
        AtomicInteger[] tasks = AppRun.tasks();
        query.setText("");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty query starts no request.
        assertEquals(0, tasks[0].get());
    }
}
