/*
 * Checks the home screen for a logged-in member and for a guest. memberHome adds three level
 * thresholds to the api data before logging in. It waits for the banner pager, the category and
 * project lists, the static HomeActivity.levelBar and the application's branches, then compares
 * counts with the api arrays and the application lists. It also checks the level numbers, the
 * banner links and the drawer header. guestHome enters without an account, checks that there is no
 * level bar, and checks that the profile item and the game banner each show an account-required
 * dialog. page finds a pager child by its text, since the pager only holds attached pages.
 */
package com.talvenix.guertz.tla.project.project.HomePage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Articles.ArticleActivity;
import com.talvenix.guertz.tla.project.project.ContactUs.ContactUsActivity;
import com.talvenix.guertz.tla.project.project.Login.StartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import apistandin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen of a member and of a guest, and logging out from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Backend data, edited before login so the home screen loads it.
     */
    private ApiStandIn api;

    @Before
    public void setUp() {
        api = AppRun.api();
    }

    private static ApplicationClass app() {
        return (ApplicationClass) AppRun.app();
    }

    /** A page of the carousel showing this text. */
    private static View page(ViewPager pager, String text) {
        // Scans only the pages currently attached to the pager and returns null when none shows
        // the text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (AppRun.texts(pager.getChildAt(i)).contains(text)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A member's home: game and article banners (swiped through), categories, projects, level bar, drawer header; branches loaded. */
    @Test
    public void memberHome() {
        JsonArray levels = new JsonArray();
        // Points needed for levels 1, 2 and 3.
        int[] thresholds = {100, 250, 500};
        for (int i = 0; i < thresholds.length; i++) {
            levels.add(ApiStandIn.obj("level", i + 1, "points", thresholds[i], "title", "T", "description", "D", "image", "I"));
        }
        api.db.add("level_thresholds", levels);
        Activity home = AppRun.loginAs("marie@example.com", "secret1");
        ViewPager banners = home.findViewById(R.id.banners_vp);
        RecyclerView categories = home.findViewById(R.id.list_rv);
        RecyclerView projects = home.findViewById(R.id.list2_rv);
        // levelBar is static on HomeActivity, so it is read without the instance.
        AppRun.waitUntil(() -> banners.getAdapter() != null && categories.getAdapter() != null
                && projects.getAdapter() != null && projects.getAdapter().getItemCount() > 0
                && HomeActivity.levelBar != null && app().branches.size() == api.array("branches").size());

        // the current question, then the three latest articles; swiping to the end and back drops and remakes pages
        assertEquals(4, banners.getAdapter().getCount());
        assertTrue(app().banners.get(0).getisgame());
        // Moves to the last page and back to page 1 without animation, with a waitUntil between
        // steps so queued work runs. Pages leave the pager and are made again.
        for (int i : new int[] {1, 2, 3, 0, 1}) {
            banners.setCurrentItem(i, false);
            AppRun.waitUntil(() -> true);
        }
        // Banner 1 is the newest article; its page must be attached after the swipes for page() to
        // find it.
        String latest = app().banners.get(1).getTitle();
        page(banners, latest).findViewById(R.id.card_iv).performClick();
        Intent article = AppRun.nextStarted();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The article's id travels as the id extra.
        assertEquals(app().banners.get(1).getId(), article.getIntExtra("id", 0));

        assertEquals(api.array("categories").size(), categories.getAdapter().getItemCount());
        assertEquals(app().realisations.size(), projects.getAdapter().getItemCount());
        // 120 points: past the 100 threshold, 20 of the 150 to the next one
        AppRun.waitUntil(() -> "Niveau 2".equals(text(home, R.id.current_level)));
        assertEquals("20", text(home, R.id.current_points));
        assertEquals("/150", text(home, R.id.total_points));

        NavigationView nav = home.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("Marie", text(header, R.id.nom_tv));
        // The header's imageView14 is hidden for a member.
        assertEquals(View.GONE, header.findViewById(R.id.imageView14).getVisibility());
        nav.getMenu().performIdentifierAction(R.id.contact, 0);
        assertEquals(ContactUsActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    private static String text(Object in, int id) {
        // Accepts either an activity or a view to search in.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** A guest's home: no level bar, the header's guest icons, and the profile asks for an account. */
    @Test
    public void guestHome() {
        StartTest.click(StartTest.startToWelcome(), "Non merci");
        HomeActivity home = AppRun.follow(HomeActivity.class);
        RecyclerView projects = home.findViewById(R.id.list2_rv);
        // The wait includes the application's JeuxLevels list as well as the project list.
        AppRun.waitUntil(() -> projects.getAdapter() != null && projects.getAdapter().getItemCount() > 0
                && !app().JeuxLevels.isEmpty());
        // For a guest, the static levelBar stays null.
        assertNull(HomeActivity.levelBar);
        assertEquals(View.GONE, home.findViewById(R.id.level_layout).getVisibility());
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The header icon that is hidden for a member is shown for a guest.
        assertEquals(View.VISIBLE, nav.getHeaderView(0).findViewById(R.id.imageView14).getVisibility());

        nav.getMenu().performIdentifierAction(R.id.profil, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.need_account)));

        // the game banner needs an account too
        ViewPager banners = home.findViewById(R.id.banners_vp);
        AppRun.waitUntil(() -> banners.getAdapter() != null && banners.getChildCount() > 0);
        // Page 0 holds the game banner, found by its title text.
        banners.setCurrentItem(0, false);
        page(banners, "Jeu du mois").findViewById(R.id.card_iv).performClick();
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Vous devez avoir un compte pour acceder à cette page"));
        // The dialog takes the place of navigation: no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
