package com.talvenix.guertz.tla.project.project.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvenix.guertz.tla.project.project.Acceuil.AcceuilActivity;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Inscription.InscriptionPartie1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apistandin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Start-up routing, the forced update and the welcome screen, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ApiStandIn api;

    @Before
    public void setUp() {
        api = AppRun.api();
    }

    public static AcceuilActivity startToWelcome() {
        AppRun.launch(SplashScreen.class, null);
        return AppRun.follow(AcceuilActivity.class);
    }

    /** The view under root that shows exactly this text. */
    public static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity screen, String text) {
        byText(screen.getWindow().getDecorView(), text).performClick();
    }

    private static int versionCode() throws Exception {
        return AppRun.app().getPackageManager().getPackageInfo(AppRun.app().getPackageName(), 0).versionCode;
    }

    /** Without a stored login the splash opens the welcome screen; with one (a second user's) the home screen. */
    @Test
    public void splashRoutesByStoredLogin() throws Exception {
        // the app at exactly the lowest accepted version is up to date
        api.db.addProperty("min_version", versionCode());
        AcceuilActivity welcome = startToWelcome();
        assertTrue(welcome.getIntent().getBooleanExtra("validated", true));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        AppRun.loginAs("luc@example.com", "secret2");
        AppRun.launch(SplashScreen.class, null);
        AppRun.follow(HomeActivity.class);
    }

    /** An app older than the server's min_version is held on the welcome screen: every button asks for the update. */
    @Test
    public void outOfDateAppOnlyOffersTheStore() throws Exception {
        api.db.addProperty("min_version", versionCode() + 1);
        AcceuilActivity welcome = startToWelcome();
        assertFalse(welcome.getIntent().getBooleanExtra("validated", true));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        click(welcome, "Se connecter");
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(AppRun.texts(second.getWindow().getDecorView()).contains("Mettre à jour"));
        ((AlertDialog) second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.talvenix.guertz.tla", store.getDataString());
    }

    /** The welcome screen's three ways on: sign up, log in, or go on as a guest. */
    @Test
    public void welcomeButtons() {
        AcceuilActivity welcome = startToWelcome();
        click(welcome, "S'inscrire");
        assertEquals(InscriptionPartie1Activity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        click(welcome, "Se connecter");
        assertEquals(ConnexionOneActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        click(welcome, "Non merci");
        AppRun.follow(HomeActivity.class);
        assertTrue(AppRun.app().getSharedPreferences("UserInfo", 0).getBoolean("invite", false));
    }
}
