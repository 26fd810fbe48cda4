/*
 * Walks every drawer screen and the game screen from a logged-in home, taps Déconnexion on each,
 * and answers no. It then confirms yes from home. asksThenStays counts the shown dialogs before
 * and after the tap, so each screen must show exactly one new dialog. It checks that the dialog
 * mentions logging out, closes it and asserts that nothing was started. The final part checks that
 * yes restarts at SplashScreen with the logOut extra, that the stored token is gone and that the
 * application's realisations list is empty.
 */
package com.talvenix.guertz.tla.project.project.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.NavigationView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Acceuil.AcceuilActivity;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Jeu.GameHomePage;
import com.talvenix.guertz.tla.project.project.Login.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        // Called only to prepare the backend data; the returned object is not kept.
        AppRun.api();
        // the challenge's sponsor carousel scrolls without end
        ShadowChoreographer.setPaused(true);
    }

    /** Each drawer screen's "Déconnexion" asks first; no keeps the user, yes from home restarts logged out. */
    @Test
    public void everyDrawerScreenAsksBeforeLoggingOut() {
        Activity home = AppRun.loginAs("marie@example.com", "secret1");
        int[] items = {R.id.projet, R.id.article, R.id.propo, R.id.profil, R.id.defi, R.id.contact};
        // Class names relative to the project package, in the same order as items.
        String[] screens = {"NosProjets.NosProjetsActivity", "Articles.ActualiteActivity", "About.AboutTLA",
                "ProfilConfig.ProfileActivity", "Defi.DefiActivity", "ContactUs.ContactUsActivity"};
        for (int i = 0; i < items.length; i++) {
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[i], 0);
            asksThenStays(AppRun.follow(AppRun.activityClass(screens[i])));
        }
        home.findViewById(R.id.game_btn).performClick();
        asksThenStays(AppRun.follow(GameHomePage.class));

        // Waits for realisations to fill, so that it being empty afterwards shows that logout
        // cleared it.
        AppRun.waitUntil(() -> !((ApplicationClass) AppRun.app()).realisations.isEmpty());
        home.findViewById(R.id.logout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Yes from home restarts at the splash screen.
        SplashScreen splash = AppRun.follow(SplashScreen.class);
        assertTrue(splash.getIntent().getBooleanExtra("logOut", false));
        // The welcome screen that follows does not carry the validated extra.
        assertFalse(AppRun.follow(AcceuilActivity.class).getIntent().hasExtra("validated"));
        // The token key is gone from the UserInfo preferences.
        assertFalse(AppRun.app().getSharedPreferences("UserInfo", 0).contains("token"));
        assertTrue(((ApplicationClass) AppRun.app()).realisations.isEmpty());
    }

    private static void asksThenStays(Activity screen) {
        int shown = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.logout_tv).performClick();
        // The message carries the screen's name, so a screen that shows no dialog or two is
        // identified.
        assertEquals(screen.getLocalClassName(), shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("déconnecter")));
        // The app's logoutDialog has a no button; any other dialog is closed by cancel.
        if (dialog instanceof logoutDialog) {
            dialog.findViewById(R.id.no).performClick();
        } else {
            dialog.cancel();
        }
        assertFalse(dialog.isShowing());
        // Answering no starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
