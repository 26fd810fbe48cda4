/*
 * Checks the two About screens against the seeded API data: their fixed texts, two tab buttons
 * that swap a heading and a body, and the level labels. It also checks the orange bar's width as a
 * share of its track, then the menu's route to the profile and the dialog shown before logout.
 * Every expected string and number holds only for the state that NosProjetsTest.fresh sets up.
 */
package com.talvenix.guertz.tla.project.project.About;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.APropos.ApropoActivity;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.Dialog.logoutDialog;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsTest;
import com.talvenix.guertz.tla.project.project.ProfilConfig.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() {
        // Runs before each test, so the assertions below read the state that NosProjetsTest.fresh
        // sets up rather than one left by an earlier test.
        NosProjetsTest.fresh();
    }

    /**
     * Throws ClassCastException when the id is not a TextView and NullPointerException when the
     * screen lacks the view, so a changed layout fails the test at once.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsItsTextsTheSwitchAndTheLevelAndOpensTheProfile() {
        AboutTLA a = NosProjetsTest.open(R.id.propo, AboutTLA.class);
        assertTrue(text(a, R.id.ftv).startsWith("Studio Orme a maintenant 20 ans."));
        assertTrue(text(a, R.id.longT2).startsWith("Le design, croisement entre l’art et la technique"));

        // The photography button fills tD2 and longT3, shows v2 and hides v1; the graphics button
        // then brings back its own texts and v1, so the switch is checked in both directions.
        a.findViewById(R.id.photographieButton).performClick();
        assertEquals("Immortaliser vos réalisations", text(a, R.id.tD2));
        assertTrue(text(a, R.id.longT3).startsWith("À l’unanimité, une photo vaut mille mots."));
        assertEquals(View.VISIBLE, a.findViewById(R.id.v2).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.v1).getVisibility());
        a.findViewById(R.id.graphismButton).performClick();
        assertEquals("Communicateur de vos projets", text(a, R.id.tD2));
        assertTrue(text(a, R.id.longT3).startsWith("Notre équipe de graphistes"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.v1).getVisibility());

        // Marie's 120 points against the stand-in's level thresholds
        AppRun.waitUntil(() -> text(a, R.id.current_level).length() > 0);
        assertEquals("Niveau 3", text(a, R.id.current_level));
        assertEquals("70", text(a, R.id.current_points));
        assertEquals("/100", text(a, R.id.total_points));
        // the bar lies under its labels, 70 of 100 of its track
        View bar = a.findViewById(R.id.orange_bar), label = a.findViewById(R.id.current_points);
        // Width stays 0 until layout runs, so comparing before this wait would measure a bar not
        // yet laid out.
        AppRun.waitUntil(() -> bar.getWidth() > 0);
        int[] barAt = new int[2], labelAt = new int[2];
        bar.getLocationInWindow(barAt);
        label.getLocationInWindow(labelAt);
        // In window coordinates, the bar's top must be at or below the bottom edge of the points
        // label.
        assertTrue(barAt[1] >= labelAt[1] + label.getHeight());
        // Integer share of the track with 1 px of slack: a 301 px track gives 301 * 70 / 100 =
        // 210, so a bar of 209 to 211 px passes.
        assertEquals(a.findViewById(R.id.progress_bar).getWidth() * 70 / 100, bar.getWidth(), 1);

        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.profil, 0);
        // Fails unless the next started Intent targets ProfileActivity, then starts that screen as
        // the system would.
        AppRun.follow(ProfileActivity.class);
    }

    /** The older About page: its bar sized once laid out, and its "Déconnexion" asks. */
    @Test
    public void olderAboutPageShowsTheLevelBarAndAsksBeforeLoggingOut() {
        NosProjetsTest.open(R.id.propo, AboutTLA.class);
        // Started directly with its default Intent once the About page has been reached; launch
        // returns only after no progress dialog is showing.
        ApropoActivity a = AppRun.launch(ApropoActivity.class, null);
        AppRun.waitUntil(() -> text(a, R.id.current_level).length() > 0);
        assertEquals("70", text(a, R.id.current_points));
        assertEquals("/100", text(a, R.id.total_points));
        View bar = a.findViewById(R.id.orange_bar);
        AppRun.waitUntil(() -> bar.getWidth() > 0);
        assertEquals(a.findViewById(R.id.progress_bar).getWidth() * 70 / 100, bar.getWidth(), 1);

        a.findViewById(R.id.logout_tv).performClick();
        // The click must show a logoutDialog rather than log out straight away.
        assertTrue(ShadowDialog.getLatestDialog() instanceof logoutDialog);
    }
}
